// Stand-in for Kotlin's MutableCollection.addAll(Iterable) (kotlin.collections; library code merged into the app).
package unnamed;

import java.util.Collection;

public final class CollectionOps {
    private CollectionOps() {
    }

    public static boolean addAllInto(Collection target, Iterable items) {
        if (items instanceof Collection) {
            return target.addAll((Collection) items);
        }
        boolean changed = false;
        for (Object item : items) {
            if (target.add(item)) {
                changed = true;
            }
        }
        return changed;
    }
}
