/*
 * Groups char arrays of 32, 64, 24 and 48 slots with a count and an index, both starting at zero.
 */
package com.jalnovo.viewer;

final class CharBuffers {
	char[] buffer32;
	char[] buffer64;
	char[] buffer24;
	char[] buffer48;
	int count;
	int index;
	
	public CharBuffers() {
	    this.buffer32 = new char[32];
	    this.buffer64 = new char[64];
	    this.buffer24 = new char[24];
	    this.buffer48 = new char[48];
	}
}
