// Stand-in for Kotlin's collectionSizeOrDefault (kotlin.collections; library code merged into the app).
package unnamed;

import java.util.Collection;

public final class Iterables {
    private Iterables() {
    }

    /** The size of a collection, else 10: a capacity hint for a list built from items. */
    public static int sizeOrDefault(Iterable items) {
        // The default is fixed at 10 here; Kotlin's collectionSizeOrDefault takes it as an
        // argument.
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
