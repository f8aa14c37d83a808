// Stand-in for the media engine's source of the largest queued sample time (library code merged into the app).
package unnamed;

/** Reports the latest sample time queued so far, in microseconds. */
public interface TimeBaseSource {
    /** Knows no time: callers taking the later of this and their own base time keep the base time. */
    TimeBaseSource DEFAULT = includeDisabledTracks -> Long.MIN_VALUE;

    long getTimeUs(boolean includeDisabledTracks);
}
