// Stand-in for the media engine's media source (library code merged into the app): one media item to be opened.
package unnamed;

public class MediaSourceBase {
    public final PlaybackItem item;

    public MediaSourceBase(PlaybackItem item) {
        this.item = item;
    }
}
