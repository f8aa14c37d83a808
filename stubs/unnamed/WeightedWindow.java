// Stand-in for a media engine size-bounded map (the kind 21 delegate of MediaBridge) (library code merged into the app).
package unnamed;

import java.util.LinkedHashMap;

public final class WeightedWindow extends LinkedHashMap<Object, Object> {
    public WeightedWindow(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }
}
