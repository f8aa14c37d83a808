// Stand-in for Guava's Hashing.smear (library code merged into the app).
package unnamed;

public final class Hashing {
    private Hashing() {
    }

    /** Spreads the bits of a hash code so that linear probing on its low bits stays short. */
    public static int smear(int hashCode) {
        return 0x1b873593 * Integer.rotateLeft(hashCode * 0xcc9e2d51, 15);
    }
}
