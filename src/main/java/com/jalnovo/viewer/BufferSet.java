/*
 * Holds 32 CharBuffers slots, all null at first, and four counts.
 */
package com.jalnovo.viewer;

public final class BufferSet {
    CharBuffers[] buffers;
    int[] counts;
    
    public BufferSet( ) {
	this.buffers = new CharBuffers[ 32 ];
	this.counts = new int[4];
    }
}
