// Stand-in for the media engine's media period id (library code merged into the app).
package unnamed;

/**
 * Identifies a period of the timeline and a position in it. index and subIndex are the ad group and
 * the ad in it, or -1 for content.
 */
public final class PeriodPosition {
    public final Object uid;
    public final int index;
    public final int subIndex;
    public final long positionUs;

    /** Content position in the period uid. */
    public PeriodPosition(long positionUs, Object uid) {
        this(-1, -1, positionUs, uid);
    }

    /** Ad group index at positionUs in the period uid. */
    public PeriodPosition(int index, long positionUs, Object uid) {
        this(index, -1, positionUs, uid);
    }

    private PeriodPosition(int index, int subIndex, long positionUs, Object uid) {
        this.uid = uid;
        this.index = index;
        this.subIndex = subIndex;
        this.positionUs = positionUs;
    }

    public boolean isAd() {
        return index != -1;
    }
}
