// Stand-in for the media engine's load-error fallback options (library code merged into the app).
package unnamed;

/**
 * This class lacks the track counts and the isFallbackAvailable check that the media engine's
 * fallback options have.
 */
public final class FallbackInfo {
    public final int locationCount;
    public final int excludedLocationCount;

    public FallbackInfo(int locationCount, int excludedLocationCount) {
        this.locationCount = locationCount;
        this.excludedLocationCount = excludedLocationCount;
    }
}
