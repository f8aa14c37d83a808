// Stand-in for the media engine's playback-session descriptor (library code merged into the app).
package unnamed;

/**
 * One playback session of a tracker. It starts uncommitted (-1) unless it is made for a content
 * position; an ad session keeps its ad position as the pending one.
 */
public final class Session {
    public final SessionTracker owner;
    public final String id;
    public final int windowIndex;
    public final PeriodPosition pendingPosition;
    public long committedPositionUs;
    public boolean prepared;
    public boolean selectedReported;

    public Session(SessionTracker owner, String id, int windowIndex, PeriodPosition position) {
        this.owner = owner;
        this.id = id;
        this.windowIndex = windowIndex;
        this.committedPositionUs = position == null ? -1L : position.positionUs;
        this.pendingPosition = position != null && position.isAd() ? position : null;
    }
}
