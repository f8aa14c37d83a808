// Stand-in for the media engine's renderer event dispatcher (library code merged into the app).
package unnamed;

import android.os.Handler;
import android.view.Surface;

public class RendererEvents {
    /** Receives the renderer events; every method defaults to doing nothing. */
    public interface Listener {
        default void onAudioSinkError(Exception error) {
        }

        default void onRenderedFirstFrame(Surface surface, long renderTimeMs) {
        }
    }

    // Null when nobody listens: the callers then only log.
    public final Handler handler;
    public final Listener listener;

    public RendererEvents(Handler handler, Listener listener) {
        // A listener with a null handler passes; the real dispatcher throws.
        this.handler = listener != null ? handler : null;
        this.listener = listener;
    }
}
