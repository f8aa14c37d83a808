// Stand-in for the media engine's flag set (a set of event ids) (library code merged into the app).
package unnamed;

import android.util.SparseBooleanArray;

/** The event ids that are set. Two sets are equal when they hold the same ids. */
public final class Sink {
    public final SparseBooleanArray flags = new SparseBooleanArray();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Sink)) {
            return false;
        }
        SparseBooleanArray that = ((Sink) other).flags;
        if (flags.size() != that.size()) {
            return false;
        }
        for (int i = 0; i < flags.size(); i++) {
            if (flags.keyAt(i) != that.keyAt(i) || flags.valueAt(i) != that.valueAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = flags.size();
        for (int i = 0; i < flags.size(); i++) {
            result = result * 31 + flags.keyAt(i) * 2 + (flags.valueAt(i) ? 1 : 0);
        }
        return result;
    }
}
