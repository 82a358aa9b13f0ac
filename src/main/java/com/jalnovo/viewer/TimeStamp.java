/*
 * Mutable holder that toTimeStamp fills with calendar and clock fields for formatting.
 */
package com.jalnovo.viewer;

/**
 * 时间戳数据结构
 * 用于表示录像的时间信息
 */
final class TimeStamp {
	short year;
	short month;
	short day;
	short hour;
	short minute;
	short second;
	short millisecond;
}
