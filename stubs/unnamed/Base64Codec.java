// Stand-in for BouncyCastle's Base64 encoder (library code merged into the app).
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/** Decodes standard Base64 text; whitespace (line breaks) is ignored, anything else invalid throws. */
public final class Base64Codec {
    public final int kind;

    public Base64Codec(int kind) {
        this.kind = kind;
    }

    public void decode(String data, ByteArrayOutputStream out) {
        StringBuilder text = new StringBuilder(data.length());
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (!Character.isWhitespace(c)) {
                text.append(c);
            }
        }
        byte[] bytes = Base64.getDecoder().decode(text.toString());
        out.write(bytes, 0, bytes.length);
    }
}
