package com.jalnovo.viewer;

/**
 * Holds up to four start and length pairs, one pair per index.
 */
public final class PacketInfo {
    int mode;
    int offset;
    int length;
    int[] starts;
    int[] lengths;
    
    public PacketInfo() {
          this.starts = new int[4];
   	this.lengths = new int[4];
   }

}
