// Stand-in for the media engine's playback-session listener (library code merged into the app).
package unnamed;

/** Receives the session the tracker selected: its id, its start time and the position it was selected at. */
public class Element {
    public String currentSessionId;
    public long sessionStartTime;

    /** Forgets the previous session before a new one is reported. */
    public void reset() {
        this.currentSessionId = null;
        this.sessionStartTime = 0L;
    }

    /** The stand-in keeps no playback metrics, so a selection needs no further work. */
    public void notifySelected(Timeline timeline, PeriodPosition periodPosition) {
    }
}
