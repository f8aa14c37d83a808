// Stand-in for the media engine's constants holder (nil UUID) (library code merged into the app).
package unnamed;

import java.util.UUID;

public final class MediaIds {
    public static final UUID unsetUuid = new UUID(0L, 0L);

    private MediaIds() {
    }
}
