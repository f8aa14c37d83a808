// Stand-in for the media engine's media item (library code merged into the app).
package unnamed;

public final class PlaybackItem {
    /** Where the media is loaded from. */
    public static final class LocalConfig {
        public final String url;

        public LocalConfig(String url) {
            this.url = url;
        }
    }

    public final LocalConfig localConfig;

    public PlaybackItem(LocalConfig localConfig) {
        this.localConfig = localConfig;
    }

    public static PlaybackItem fromUri(String url) {
        return new PlaybackItem(new LocalConfig(url));
    }
}
