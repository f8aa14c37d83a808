// Stand-in for the media engine's parser exception (library code merged into the app).
package unnamed;

import java.io.IOException;

public class MediaParseException extends IOException {
    public MediaParseException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The container is malformed: the callers throw what this returns. */
    public static MediaParseException create(String message, Throwable cause) {
        // Only the message and cause are kept; the engine's exception also records that the
        // content is malformed, and its data type.
        return new MediaParseException(message, cause);
    }
}
