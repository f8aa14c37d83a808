// Stand-in for Kotlin's Reader.readText (kotlin.io; library code merged into the app).
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class Readers {
    private Readers() {
    }

    /** Reads the rest of the reader into a string; the reader stays open. */
    public static String readText(Reader reader) throws IOException {
        StringBuilder out = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) >= 0) {
            out.append(buffer, 0, n);
        }
        return out.toString();
    }
}
