// Stand-in for Kotlin's EmptyMap object (kotlin.collections; library code merged into the app).
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyMaps {
    /** The shared empty, immutable map. */
    public static final Map INSTANCE = Collections.emptyMap();

    private EmptyMaps() {
    }
}
