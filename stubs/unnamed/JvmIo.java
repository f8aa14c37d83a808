// Stand-in for the I/O library's JVM holder (Okio's logger, library code merged into the app).
package unnamed;

import java.util.logging.Logger;

public final class JvmIo {
    public static final Logger logger = Logger.getLogger("okio.Okio");

    private JvmIo() {
    }
}
