// Stand-in for the media engine's first-frame-rendered event task (library code merged into the app).
package unnamed;

import android.view.Surface;

public final class FrameRenderedTask implements Runnable {
    public final RendererEvents events;
    public final Surface surface;
    public final long renderTimeMs;

    public FrameRenderedTask(RendererEvents events, Surface surface, long renderTimeMs) {
        this.events = events;
        this.surface = surface;
        this.renderTimeMs = renderTimeMs;
    }

    @Override
    public void run() {
        events.listener.onRenderedFirstFrame(surface, renderTimeMs);
    }
}
