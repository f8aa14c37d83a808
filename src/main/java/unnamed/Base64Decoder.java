/*
 * Decodes a base64 string through one shared Base64Codec and wraps any decoding failure in a
 * DecodeException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public abstract class Base64Decoder {
    public static final Base64Codec decoder = new Base64Codec(0);

    public static byte[] decode(String s) {
        // Starts the buffer at 3 bytes per 4 characters; for example, 8 characters give 6.
        int expectedEncodedBytes = (s.length() / 4) * 3;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream(expectedEncodedBytes);
        try {
            decoder.decode(s, bOut);
        } catch (Exception e) {
            throw new DecodeException("unable to decode base64 string: " + e.getMessage(), e, 1);
        }
        return bOut.toByteArray();
    }
}
