/*
 * Supplies one 55-byte array, built from fixed values, as a constant named header for every type
 * that implements this interface.
 */
package com.jalnovo.viewer;

public interface HeaderProvider {

   /**
    * Built once when the interface is initialized. All implementers, such as SocketClient, see
    * this same array.
    */
   public byte[] header = createHeader();

   static byte[] createHeader()
   {
      // Only the indexes set below get values. Every other slot keeps the default zero.
      byte[] bitmapHeader = new byte[55];

      bitmapHeader[0] = 0x42;
      bitmapHeader[1] = 0x4D;
      bitmapHeader[2] = 0x36;
      bitmapHeader[3] = (byte) 0xB0;
      bitmapHeader[4] = 0x04;
      bitmapHeader[10] = 0x36;
      bitmapHeader[14] = 0x28;
      bitmapHeader[18] = 0x40;
      bitmapHeader[19] = 0x01;
      bitmapHeader[22] = 0x10;
      bitmapHeader[23] = (byte) 0xFF;
      bitmapHeader[24] = (byte) 0xFF;
      bitmapHeader[25] = (byte) 0xFF;
      bitmapHeader[26] = 0x01;
      bitmapHeader[28] = 0x18;
      bitmapHeader[35] = (byte) 0xB0;
      bitmapHeader[36] = 0x04;
      bitmapHeader[38] = 0x13;
      bitmapHeader[39] = 0x0B;
      bitmapHeader[42] = 0x13;
      bitmapHeader[43] = 0x0B;

      return bitmapHeader;
   }
}
