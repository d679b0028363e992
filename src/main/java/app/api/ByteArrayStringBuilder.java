/*
 * Builds an eight-byte string on each toString call by taking one byte from each of eight integer
 * constants after an unsigned right shift, decoding them with the default charset; the seed field
 * ends each call holding the last constant.
 */
package app.api;

class ByteArrayStringBuilder {
   int seed;

   // Builds the string from bytes taken out of shifted integer constants
   @Override
   public String toString() {
      byte[] bytes = new byte[8];
      this.seed = 1244554385;
      // Only the low eight bits of each shifted value survive the byte cast.
      bytes[0] = (byte)(this.seed >>> 8);
      this.seed = -205376861;
      bytes[1] = (byte)(this.seed >>> 7);
      this.seed = -2019713312;
      bytes[2] = (byte)(this.seed >>> 14);
      this.seed = -2037359325;
      bytes[3] = (byte)(this.seed >>> 9);
      this.seed = -1661506410;
      bytes[4] = (byte)(this.seed >>> 8);
      this.seed = -507563469;
      bytes[5] = (byte)(this.seed >>> 18);
      this.seed = 732188109;
      bytes[6] = (byte)(this.seed >>> 5);
      this.seed = 330455379;
      bytes[7] = (byte)(this.seed >>> 6);
      return new String(bytes);
   }
}
