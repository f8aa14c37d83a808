// Stand-in for the media engine's cue list (library code merged into the app).
package unnamed;

import java.util.List;

public final class ItemList {
    private final List<?> items;

    public ItemList(List<?> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }
}
