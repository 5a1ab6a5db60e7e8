/*
 * Holds the values read from one zip entry's local header, plus flags for a stream cut short
 * inside the header and for a signature that did not match. create is the only way to build one
 * and passes every value through unchanged.
 */
package unnamed;

/** The local header of one zip entry, as read from a stream. */
public final class ZipEntryHeader {
    public final String name;
    public final long compressedSize;
    public final int compressionMethod;
    /** True when the stream ended inside the header. */
    public final boolean incomplete;
    /**
     * The array passed in is stored as is, not copied, so later writes to it show through here.
     */
    public final byte[] headerBytes;
    public final boolean invalidSignature;

    private ZipEntryHeader(String name, long compressedSize, int compressionMethod, boolean incomplete,
                           byte[] headerBytes, boolean invalidSignature) {
        this.name = name;
        this.compressedSize = compressedSize;
        this.compressionMethod = compressionMethod;
        this.incomplete = incomplete;
        this.headerBytes = headerBytes;
        this.invalidSignature = invalidSignature;
    }

    public static ZipEntryHeader create(String name, long compressedSize, int compressionMethod, boolean incomplete,
                                        byte[] headerBytes, boolean invalidSignature) {
        return new ZipEntryHeader(name, compressedSize, compressionMethod, incomplete, headerBytes, invalidSignature);
    }
}
