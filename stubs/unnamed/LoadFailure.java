// Stand-in for the media engine's load-error information (library code merged into the app).
package unnamed;

import java.io.IOException;

public final class LoadFailure {
    public final IOException exception;
    public final int errorCount;

    public LoadFailure(IOException exception, int errorCount) {
        this.exception = exception;
        this.errorCount = errorCount;
    }
}
