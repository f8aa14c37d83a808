// Stand-in for the media engine's player listener interface (library code merged into the app).
package unnamed;

/** Player events, delivered on the player's application Looper. Every method defaults to doing nothing. */
public interface PlayerListener {
    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    default void onPlaybackStateChanged(int state) {
    }

    default void onIsPlayingChanged(boolean isPlaying) {
    }

    /** The media could not be opened; the player is idle again. */
    default void onPlayerError(Exception error) {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    /** A seekTo has been carried out. */
    default void onSeekProcessed() {
    }
}
