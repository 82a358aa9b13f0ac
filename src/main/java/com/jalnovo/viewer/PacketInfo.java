package com.jalnovo.viewer;

/**
 * Holds the sensor and relay counts and up to four words of state bits for each.
 */
public final class PacketInfo {
    int sensorCount;
    int offset;
    int relayCount;
    int[] sensorStates;
    int[] relayStates;
    
    public PacketInfo() {
          this.sensorStates = new int[4];
   	this.relayStates = new int[4];
   }

}
