/*
 * Enumerates connection list fields, each carrying a fixed number from 1 to 5.
 */
package com.jalnovo.viewer;

/**
 * 连接列表项域
 *
 */
enum ConnectionField {
	/**
	 * 连接名称
	 */
	Name(1),
	/**
	 * 连接Ip
	 */
	IP(2),
	/**
	 * 连接端口
	 */
	Port(3),
	/**
	 * 连接用户id
	 */
	userid(4),
	/**
	 * 连接密码
	 */
	password(5);
    
	private int value;
	
    private ConnectionField(int value) {
            this.value = value;
    }
    
    /**
     * Differs from ordinal(): Name gives 1, not 0.
     */
    public final int getValue(){
    	return value;
    }
}
