// Stand-in for the media engine's video renderer (library code merged into the app); it renders nothing.
package unnamed;

import android.view.Surface;

public class VideoRenderer {
    public final RendererEvents eventDispatcher;
    public Surface displaySurface;
    public boolean firstFrameReported;
    public int droppedFrames;
    public int consecutiveDroppedFrames;

    public VideoRenderer(RendererEvents eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * The engine also reports dropped frames to eventDispatcher once a threshold is reached; this
     * stub never does.
     */
    public void updateDroppedCounts(int droppedInputCount, int droppedDecoderCount) {
        int dropped = droppedInputCount + droppedDecoderCount;
        droppedFrames += dropped;
        consecutiveDroppedFrames += dropped;
    }
}
