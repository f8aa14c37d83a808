// Stand-in for the media engine's merging media period (library code merged into the app).
package unnamed;

public final class MergedPeriod implements PlaybackSource {
    public final LoadCallback callback;
    public final ChildPeriod[] children;
    // Children still to report prepared.
    public int pendingPrepareCount;
    // Null until every child is prepared.
    public TrackGroupList trackGroups;

    public MergedPeriod(LoadCallback callback, ChildPeriod... children) {
        this.callback = callback;
        this.children = children;
        this.pendingPrepareCount = children.length;
    }
}
