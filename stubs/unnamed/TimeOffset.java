// Stand-in for the media engine's timestamp adjuster (library code merged into the app).
package unnamed;

/** The offset, in microseconds, applied to the timestamps of one stream. */
public final class TimeOffset {
    public final long firstSampleTimestampUs;

    public TimeOffset(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }
}
