// Stand-in for the media engine's track selection (length and per-track exclusion) (library code merged into the app).
package unnamed;

public interface EntryList {
    int length();

    boolean isValidAt(int index, long nowMs);
}
