/*
 * Computes the reflected CRC-32 incrementally. A 256-entry table is built once for the class, and
 * each update folds bytes into a running register that starts at all ones and is inverted when
 * read.
 */
package app.checksum;

/**
 * CRC-32 checksum (reflected polynomial 0xEDB88320).
 */
public class Crc32 {
  /**
   * Entry n is byte n after eight reflected polynomial steps; all instances share the table.
   */
  public static int[] crcTable = new int[256];
  /**
   * Running register, all ones at start and after reset.
   */
  public int crc = -1;

  static {
    int val;
    for (int i = 0; i < 256; i++) {
      val = i;
      for (int j = 0; j < 8; j++)
	if ((val & 1) != 0)
	  val = 0xedb88320 ^ (val >>> 1);
	else
	  val = val >>> 1;
      crcTable[i] = val;
    }
  }

  /**
   * Returns the inverted register; after updateBytes of the ASCII bytes "123456789" this is
   * 0xCBF43926.
   */
  public int getValue() {
    return ~crc;
  }

  public void updateByte(int val) {
    // Only the low eight bits of val affect the result.
    crc = crcTable[(val ^ crc) & 0xff] ^ (crc >>> 8);
  }

  public void updateBytes(byte[] buf) {
    int len = buf.length;
    for (int i = 0; i < len; i++)
      crc = crcTable[(buf[i] ^ crc) & 0xff] ^ (crc >>> 8);
  }

  public void updateBytes(byte[] buf, int off, int len) {
    for (int i = 0; i < len; i++)
      crc = crcTable[(buf[off + i] ^ crc) & 0xff] ^ (crc >>> 8);
  }

  public void reset() {
    crc = -1;
  }

}
