// Stand-in for the media engine's media period (child of a merged period) (library code merged into the app).
package unnamed;

public class ChildPeriod {
    // Null until the period is prepared.
    public TrackGroupList trackGroups;

    public void assertPrepared() {
        if (trackGroups == null) {
            throw new IllegalStateException("period not prepared");
        }
    }
}
