// Stand-in for the media engine's condition variable (library code merged into the app).
package unnamed;

/** A gate that waiters block on (with the object's monitor) until open is set. */
public final class Latch {
    public boolean open;
}
