// Stand-in for the media engine's analytics event time (library code merged into the app).
package unnamed;

/** Where playback was when an event happened: the timeline, the window in it and the period position (null if none). */
public final class SelectionEvent {
    public Timeline timeline;
    public int windowIndex;
    public PeriodPosition periodPosition;
}
