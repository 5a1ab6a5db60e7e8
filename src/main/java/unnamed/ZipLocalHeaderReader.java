/*
 * Accumulates a zip local file header from input that may arrive in chunks of any size. consume
 * first buffers the fixed 30-byte part and parses the signature, sizes and name length from it. It
 * then keeps buffering until the name and extra field are complete, returning how many input bytes
 * it took, or -1 when it needs more. buildEntry turns the buffered bytes into a ZipEntryHeader and
 * resets the reader only when the header was complete, so one instance can parse entry after
 * entry. The buffer only ever grows.
 */
package unnamed;

import java.util.Arrays;

/**
 * Reads the local file header of zip entries from chunks of a byte stream.
 */
public final class ZipLocalHeaderReader {
    private static final int LOCAL_HEADER_BUFFER_SIZE = 1024 * 4;

    /**
     * consume doubles this buffer when a header does not fit. reset leaves the enlarged array in
     * place.
     */
    public byte[] buffer = new byte[LOCAL_HEADER_BUFFER_SIZE];

    public int bytesBuffered;
    /**
     * -1 marks a header whose fixed part has not been parsed yet, so repeated consume calls parse
     * it only once per entry.
     */
    public long headerSignature;

    /**
     * Starts at 30 after reset, so the second buffering step in consume takes nothing until the
     * real length is known. It stays 30 when the signature is invalid.
     */
    public int totalHeaderLength;

    public int nameLength;
    public long compressedSize;
    public int compressionMethod;
    public String name;
    public boolean invalidSignature;

    public ZipLocalHeaderReader() {
        reset();
    }

    // Buffers input until size bytes are held; returns the bytes taken, or -1 while more are needed.
    public final int readInto(int size, byte[] inputBuffer, int offset, int length) {

        // When size bytes are already held, no input is taken and 0 is returned, so consume can
        // call this again for the same target without reading anything.
        if (bytesBuffered < size) {

            int readLength = Math.min(length, size - bytesBuffered);

            System.arraycopy(inputBuffer, offset, buffer, bytesBuffered, readLength);

            bytesBuffered += readLength;

            if (bytesBuffered < size) {
                return -1;
            }

            return readLength;
        }
        return 0;
    }

    public final int consume(byte[] inputBuffer, int offset, int length) {
        int nameOffset = 0;
        int headerOffset = 0;

        // The fixed part of a local file header is 30 bytes long.
        if ((nameOffset = readInto(30, inputBuffer, offset, length)) != -1) {
            if (headerSignature == -1) {
                headerSignature = ZipUtils.readUInt32(buffer, 0);

                // Fields sit at fixed offsets in the zip local header layout: the method at 8, the
                // compressed size at 18, the name length at 26 and the extra-field length at 28.
                if (headerSignature == 0x04034b50L) {
                    invalidSignature = false;

                    compressedSize = ZipUtils.readUInt32(buffer, 18);
                    compressionMethod = ZipUtils.readUInt16(buffer, 8);
                    nameLength = ZipUtils.readUInt16(buffer, 26);
                    headerOffset = 30;
                    totalHeaderLength = headerOffset + nameLength + ZipUtils.readUInt16(buffer, 28);

                    // For example, a header of 30 + 5000 + 0 bytes doubles 4096 to 8192 before
                    // copying, and bytes already buffered are kept.
                    int targetSize = buffer.length;
                    if (targetSize < totalHeaderLength) {
                        do {
                            targetSize += targetSize;
                        } while (targetSize < totalHeaderLength);
                        buffer = Arrays.copyOf(buffer, targetSize);
                    }
                } else {
                    invalidSignature = true;
                }
            }
            // Reading continues just after the bytes the first readInto took. For example, with a
            // 40-byte header, a 25-byte chunk returns -1. A following 100-byte chunk then gives 5
            // from the first step and 10 from this one, so consume returns 15.
            if ((headerOffset = readInto(totalHeaderLength, inputBuffer, offset + nameOffset, length - nameOffset)) ==-1) {
                return -1;
            }
            headerOffset += nameOffset;

            if (!invalidSignature && name == null) {
                // Decoded with the platform default charset and set only once per entry.
                name = new String(buffer, 30, nameLength);
            }

            return headerOffset;
        }

        return -1;
    }

    public final ZipEntryHeader buildEntry() {

        // For an incomplete header, true is passed with the bytes held so far, and the reader is
        // not reset, so consuming can continue.
        if (bytesBuffered < totalHeaderLength) {
            return ZipEntryHeader.create(
                    name, compressedSize, compressionMethod, true,  Arrays.copyOf(buffer, bytesBuffered), invalidSignature);
        } else {
            ZipEntryHeader zipEntry = ZipEntryHeader.create(name, compressedSize, compressionMethod, false,
                    Arrays.copyOf(buffer, totalHeaderLength), invalidSignature);

            // The reset happens only after a complete header, so the next consume starts a new
            // entry.
            reset();

            return zipEntry;
        }
    }

    public final int getHeaderLength() {
        return totalHeaderLength;
    }

    public final void reset() {
        bytesBuffered = 0;
        nameLength = -1;
        headerSignature = -1;
        invalidSignature = false;
        totalHeaderLength = 30;
        compressedSize = -1;
        compressionMethod = -1;
        name = null;
    }
}
