/*
 * A mutable record: findMirror in MirrorRouter resets failures to 0 after a successful probe and
 * adds one after each failed probe.
 */
package unnamed;

/**
 * A recovery mirror origin ("scheme://host[:port]") and how many probes in a row have failed on it.
 * Mirrors with fewer failures are tried first.
 */
public final class MirrorEntry {
    public final String url;
    public int failures;

    public MirrorEntry(String url, int failures) {
        this.url = url;
        this.failures = failures;
    }
}
