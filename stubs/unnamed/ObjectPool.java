// Stand-in for a media engine object pool of fixed capacity (library code merged into the app).
package unnamed;

public final class ObjectPool {
    public final int capacity;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
    }
}
