// Stand-in for the I/O library's immutable byte string (Okio's ByteString, library code merged into the app).
package unnamed;

public final class ByteString {
    public static final ByteString EMPTY = new ByteString(new byte[0]);
    public final byte[] data;
    /** The text the bytes were encoded from, when known. */
    public String utf8;

    public ByteString(byte[] data) {
        this.data = data;
    }
}
