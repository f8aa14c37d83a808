/*
 * Singleton holding a lazily created MediaBridge. Every SharedHolder equals any other of the exact
 * same class, and all share one constant hash.
 */
package unnamed;

public final class SharedHolder {

    public static final SharedHolder INSTANCE = new SharedHolder();
    public MediaBridge pool;

    static {
        PlatformUtil.intList(0, 1, 2, 3, 4);
    }

    public SharedHolder() {
    }

    /**
     * Creates the bridge on the first call, passing this holder, and returns that same instance
     * afterwards.
     */
    public final MediaBridge getPool() {
        if (pool == null) {
            pool = new MediaBridge(this);
        }
        return pool;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else if (other != null) {
            if (SharedHolder.class == other.getClass()) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return 486696559;
    }

}
