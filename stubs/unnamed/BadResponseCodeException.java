// Stand-in for the media engine's invalid-response-code exception (library code merged into the app).
package unnamed;

import java.io.IOException;

public class BadResponseCodeException extends IOException {
    public final int responseCode;

    public BadResponseCodeException(int responseCode, String message) {
        super("Response code: " + responseCode + (message != null ? " " + message : ""));
        this.responseCode = responseCode;
    }
}
