// Stand-in for a media engine buffer of fixed capacity (the kind 7 delegate of MediaBridge) (library code merged into the app).
package unnamed;

public final class SizedBuffer {
    public final int capacity;

    public SizedBuffer(int capacity) {
        this.capacity = capacity;
    }
}
