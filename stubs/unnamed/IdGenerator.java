// Stand-in for the media engine's session-id supplier (library code merged into the app).
package unnamed;

import java.util.Base64;

/** kind 0 makes a fresh random session id: 12 random bytes, URL-safe Base64. */
public final class IdGenerator {
    public final int kind;

    public IdGenerator(int kind) {
        this.kind = kind;
    }

    public Object get() {
        switch (kind) {
            case 0:
                byte[] bytes = new byte[12];
                SessionTracker.RANDOM.nextBytes(bytes);
                return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            default:
                throw new IllegalStateException("No id generator of kind " + kind);
        }
    }
}
