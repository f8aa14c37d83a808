// Stand-in for outlined library throw helpers (unsupported MIME type in the media engine, Kotlin's file-tree deletion failure).
package unnamed;

import java.io.File;
import java.io.IOException;

public final class Errors {
    private Errors() {
    }

    /** Always throws IllegalArgumentException(prefix + value). */
    public static void illegalArgument(String value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    /** Always throws IOException(prefix + file). */
    public static void ioFailure(File file, String prefix) throws IOException {
        throw new IOException(prefix + file);
    }
}
