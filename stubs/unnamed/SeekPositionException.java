// Stand-in for the media engine's illegal-seek-position exception (library code merged into the app).
package unnamed;

public class SeekPositionException extends IllegalStateException {
    public SeekPositionException() {
        super();
    }
}
