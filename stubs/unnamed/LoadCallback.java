// Stand-in for the media engine's media period callback interface (library code merged into the app).
package unnamed;

public interface LoadCallback {
    void onPlaybackStateChange(PlaybackSource source);

    /** Called once the period is prepared; nothing to do by default. */
    default void onPrepared(PlaybackSource source) {
    }
}
