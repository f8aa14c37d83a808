// Stand-in for the media engine's playlist entry snapshot (uid and source) (library code merged into the app).
package unnamed;

public final class HolderInfo {
    public final Object uid;
    public final TimelineSource source;

    public HolderInfo(Object uid, TimelineSource source) {
        this.uid = uid;
        this.source = source;
    }
}
