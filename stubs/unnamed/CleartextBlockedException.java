// Stand-in for the media engine's cleartext-not-permitted exception (library code merged into the app).
package unnamed;

import java.io.IOException;

public class CleartextBlockedException extends IOException {
    public CleartextBlockedException(String message) {
        super(message);
    }
}
