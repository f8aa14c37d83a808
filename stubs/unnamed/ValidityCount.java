// Stand-in for the media engine's track count pair (total, counted) (library code merged into the app).
package unnamed;

public final class ValidityCount {
    public final int total;
    public final int count;

    public ValidityCount(int total, int count) {
        this.total = total;
        this.count = count;
    }
}
