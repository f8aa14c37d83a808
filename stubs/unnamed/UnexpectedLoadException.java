// Stand-in for the media engine's unexpected-loader exception (library code merged into the app).
package unnamed;

import java.io.IOException;

public class UnexpectedLoadException extends IOException {
    public UnexpectedLoadException(Throwable cause) {
        super("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }
}
