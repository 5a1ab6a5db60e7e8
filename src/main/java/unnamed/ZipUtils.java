/*
 * Static helpers for little-endian unsigned header fields; the private constructor keeps the class
 * from being instantiated.
 */
package unnamed;

/** Reads little-endian numbers from zip headers. */
public final class ZipUtils {
    private ZipUtils() {
    }

    public static long readUInt32(byte[] buffer, int offset) {
        // Low half from offset, high half from offset+2: bytes 01 02 03 04 give 0x04030201.
        return ((long) readUInt16(buffer, offset + 2) << 16) | readUInt16(buffer, offset);
    }

    public static int readUInt16(byte[] buffer, int offset) {
        return (buffer[offset] & 0xff) | ((buffer[offset + 1] & 0xff) << 8);
    }
}
