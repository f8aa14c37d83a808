// Stand-in for the media engine's load-error fallback selection (library code merged into the app).
package unnamed;

public final class FallbackChoice {
    public final int type;
    public final long exclusionDurationMs;

    /**
     * A negative exclusionDurationMs is accepted here, whereas the media engine's constructor
     * rejects one.
     */
    public FallbackChoice(int type, long exclusionDurationMs) {
        this.type = type;
        this.exclusionDurationMs = exclusionDurationMs;
    }
}
