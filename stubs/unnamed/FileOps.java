// Stand-in for Kotlin's file helpers deleteRecursively and writeText (kotlin.io; library code merged into the app).
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class FileOps {
    private FileOps() {
    }

    /**
     * Deletes the file or the whole tree under it, the root included. A missing path counts as
     * deleted. Never throws; returns false if something could not be deleted.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursively(child);
            }
        }
        return (file.delete() || !file.exists()) && ok;
    }

    /** Writes the text's bytes in the given charset; the stream stays open. */
    public static void writeText(OutputStream out, String text, Charset charset) throws IOException {
        out.write(text.getBytes(charset));
    }
}
