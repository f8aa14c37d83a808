/*
 * An interface for stopping and releasing, which also holds a shared pool constant.
 */
package unnamed;

public interface Stoppable {
    ObjectPool CACHE = new ObjectPool(25);

    void stop();

    void release();
}
