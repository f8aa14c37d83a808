// Stand-in for Kotlin's EmptyList object (kotlin.collections; library code merged into the app).
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyItems {
    /** The shared empty, immutable list; usable as a list of any element type. */
    public static final List INSTANCE = Collections.emptyList();

    private EmptyItems() {
    }
}
