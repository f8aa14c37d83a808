// Stand-in for the media engine's event-message metadata entry (library code merged into the app).
package unnamed;

public final class SegmentInfo implements Service {
    public final String source;
    public final String title;
    public final long start;
    public final long duration;
    public final byte[] data;

    public SegmentInfo(String source, String title, long start, long duration, byte[] data) {
        this.source = source;
        this.title = title;
        this.start = start;
        this.duration = duration;
        this.data = data;
    }
}
