// Stand-in for the media engine's data-source exception (library code merged into the app).
package unnamed;

import java.io.IOException;

public class SourceException extends IOException {
    public final int reason;

    public SourceException(String message, Throwable cause, int reason) {
        super(message, cause);
        this.reason = reason;
    }
}
