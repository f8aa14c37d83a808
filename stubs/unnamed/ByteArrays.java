// Stand-in for the I/O library's array helpers (Okio, library code merged into the app).
package unnamed;

import java.util.Arrays;

public final class ByteArrays {
    private ByteArrays() {
    }

    /** A copy of the first length bytes. */
    public static byte[] copyPrefix(byte[] bytes, int length) {
        return Arrays.copyOf(bytes, length);
    }
}
