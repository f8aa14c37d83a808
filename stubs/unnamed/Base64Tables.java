// Stand-in for the I/O library's Base64 alphabets (Okio, library code merged into the app).
package unnamed;

import java.nio.charset.StandardCharsets;

public final class Base64Tables {
    /** The RFC 4648 standard alphabet. */
    public static final byte[] STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(StandardCharsets.US_ASCII);

    private Base64Tables() {
    }
}
