// Stand-in for the media engine's track group array (library code merged into the app).
package unnamed;

public final class TrackGroupList {
    public final int length;
    private final TrackGroup[] groups;

    public TrackGroupList(TrackGroup... groups) {
        this.groups = groups;
        this.length = groups.length;
    }

    public TrackGroup get(int index) {
        return groups[index];
    }
}
