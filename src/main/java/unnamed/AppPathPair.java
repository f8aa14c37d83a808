/*
 * Value object that pairs an AssetHandler with the fixed path "/_app/". Equality requires the
 * identical target instance, and the hash XORs the target's hash with the path's hash.
 */
package unnamed;

public final class AppPathPair {
    public final AssetHandler target;

    public AppPathPair(AssetHandler target) {
        this.target = target;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (other instanceof AppPathPair) {
            String path1 = "/_app/";
            AppPathPair other2 = (AppPathPair) other;
            result = path1.equals("/_app/") && other2.target == this.target;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.target.hashCode() ^ "/_app/".hashCode();
    }

    @Override
    public final String toString() {
        return "Pair{/_app/ " + this.target + "}";
    }
}
