/*
 * Turns an Image into PNG bytes held in memory. encode reads the ARGB pixels and keeps only red,
 * green and blue, so alpha is dropped. It puts each row behind a filter byte, wraps the rows in a
 * zlib stream and writes the PNG signature and the IHDR, IDAT and IEND chunks. Each chunk gets a
 * CRC-32 computed from a table that is built on the first call and reused after that.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;

/**
 * Writes an Image as a PNG file: truecolour, 8 bits a sample, the zlib stream made of stored
 * (uncompressed) deflate blocks, since CLDC has no compressor.
 */
public final class PngEncoder {
  private static int[] crcTable;

  public static byte[] encode(Image img, int bitDepth) {
    int w = img.getWidth();
    int h = img.getHeight();
    int[] argb = new int[w * h];
    img.getRGB(argb, 0, w, 0, 0, w, h);
    // each row: filter type 0, then R G B of every pixel
    byte[] raw = new byte[h * (1 + w * 3)];
    int p = 0;
    for (int y = 0; y < h; y++) {
      raw[p++] = 0;
      for (int x = 0; x < w; x++) {
        int c = argb[y * w + x];
        raw[p++] = (byte) (c >> 16);
        raw[p++] = (byte) (c >> 8);
        raw[p++] = (byte) c;
      }
    }
    ByteArrayOutputStream z = new ByteArrayOutputStream();
    // The zlib header is 0x78 0x01: deflate with a 32K window. 0x7801 = 30721 = 31 * 991, which
    // passes the header check.
    z.write(0x78);
    z.write(0x01);
    // Stored blocks carry at most 65535 bytes, so 58630 bytes fit in one block, which is marked
    // final. The block header is the final flag, then LEN low byte first, then its ones'
    // complement.
    for (int off = 0; off < raw.length; off += 65535) {
      int len = Math.min(65535, raw.length - off);
      z.write(off + len == raw.length ? 1 : 0);
      z.write(len);
      z.write(len >> 8);
      z.write(~len);
      z.write(~len >> 8);
      z.write(raw, off, len);
    }
    // This is Adler-32 with modulus 65521. a starts at 1 and b at 0, and b is written in the high
    // 16 bits after the data.
    int a = 1;
    int b = 0;
    for (int i = 0; i < raw.length; i++) {
      a = (a + (raw[i] & 0xFF)) % 65521;
      b = (b + a) % 65521;
    }
    writeInt(z, (b << 16) | a);

    ByteArrayOutputStream png = new ByteArrayOutputStream();
    png.write(0x89);
    png.write('P');
    png.write('N');
    png.write('G');
    png.write(0x0D);
    png.write(0x0A);
    png.write(0x1A);
    png.write(0x0A);
    ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
    writeInt(ihdr, w);
    writeInt(ihdr, h);
    ihdr.write(bitDepth);
    ihdr.write(2); // colour type: RGB
    ihdr.write(0);
    ihdr.write(0);
    ihdr.write(0);
    writeChunk(png, "IHDR", ihdr.toByteArray());
    writeChunk(png, "IDAT", z.toByteArray());
    writeChunk(png, "IEND", new byte[0]);
    return png.toByteArray();
  }

  /**
   * The value is written big-endian. ByteArrayOutputStream.write keeps only the low 8 bits of each
   * shifted value.
   */
  private static void writeInt(ByteArrayOutputStream out, int v) {
    out.write(v >>> 24);
    out.write(v >>> 16);
    out.write(v >>> 8);
    out.write(v);
  }

  private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) {
    // The CRC covers the 4 type letters and the data but not the length field.
    byte[] body = new byte[4 + data.length];
    for (int i = 0; i < 4; i++) {
      body[i] = (byte) type.charAt(i);
    }
    System.arraycopy(data, 0, body, 4, data.length);
    writeInt(out, data.length);
    out.write(body, 0, body.length);
    writeInt(out, crc(body));
  }

  private static int crc(byte[] buf) {
    if (crcTable == null) {
      crcTable = new int[256];
      for (int n = 0; n < 256; n++) {
        int c = n;
        for (int k = 0; k < 8; k++) {
          // This is the reflected CRC-32 polynomial. Each entry is the CRC of one byte value after
          // 8 shift steps.
          c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
        }
        crcTable[n] = c;
      }
    }
    int c = 0xFFFFFFFF;
    for (int i = 0; i < buf.length; i++) {
      c = crcTable[(c ^ buf[i]) & 0xFF] ^ (c >>> 8);
    }
    return ~c;
  }
}
