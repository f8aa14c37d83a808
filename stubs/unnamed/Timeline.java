// Stand-in for the media engine's timeline (library code merged into the app).
package unnamed;

/** The periods and windows of the media being played. The base timeline is empty; playlists override it. */
public class Timeline {
    public static final Timeline EMPTY = new Timeline();

    public boolean isEmpty() {
        return true;
    }

    /** Fills holder with the period whose uid is given. An empty timeline has no periods. */
    public PeriodHolder getPeriod(Object uid, PeriodHolder holder) {
        // The engine's empty timeline throws IndexOutOfBoundsException here, not
        // IllegalArgumentException.
        throw new IllegalArgumentException("No period " + uid + " in an empty timeline");
    }
}
