// Stand-in for the media engine's timeline period holder (library code merged into the app).
package unnamed;

/** A reusable holder filled by Timeline.getPeriod with the window a period belongs to and its duration. */
public final class PeriodHolder {
    public int windowIndex;
    /** Duration in milliseconds. */
    public long durationTicks;

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }
}
