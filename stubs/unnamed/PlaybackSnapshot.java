// Stand-in for the media engine's immutable playback info (library code merged into the app).
package unnamed;

public final class PlaybackSnapshot {
    public final Timeline timeline;
    public final PeriodPosition periodId;
    // 1 idle, 2 buffering, 3 ready, 4 ended.
    public final int state;

    public PlaybackSnapshot(Timeline timeline, PeriodPosition periodId, int state) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.state = state;
    }

    public PlaybackSnapshot withState(int state) {
        return new PlaybackSnapshot(timeline, periodId, state);
    }
}
