package com.jalnovo.viewer;

/**
 * Shares one 55-byte array built once when the interface loads. Every implementing class sees the
 * same instance.
 */
public interface HeaderProvider {

   public byte[] header = createHeader();

   static byte[] createHeader()
   {
      // Only the indexes set below are non-zero, and all other bytes stay 0. Changing the length
      // or any index changes every user of header.
      byte[] __strbmp1 = new byte[55];

      __strbmp1[0] = 0x42;
      __strbmp1[1] = 0x4D;
      __strbmp1[2] = 0x36;
      __strbmp1[3] = (byte) 0xB0;
      __strbmp1[4] = 0x04;
      __strbmp1[10] = 0x36;
      __strbmp1[14] = 0x28;
      __strbmp1[18] = 0x40;
      __strbmp1[19] = 0x01;
      __strbmp1[22] = 0x10;
      __strbmp1[23] = (byte) 0xFF;
      __strbmp1[24] = (byte) 0xFF;
      __strbmp1[25] = (byte) 0xFF;
      __strbmp1[26] = 0x01;
      __strbmp1[28] = 0x18;
      __strbmp1[35] = (byte) 0xB0;
      __strbmp1[36] = 0x04;
      __strbmp1[38] = 0x13;
      __strbmp1[39] = 0x0B;
      __strbmp1[42] = 0x13;
      __strbmp1[43] = 0x0B;

      return __strbmp1;
   }
}
