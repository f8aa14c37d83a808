/*
 * Holds a snapshot of the install flow's phase, package and message, plus byte counters that
 * progress updates change in place. The public constructor builds a fresh state from a default
 * mask. copy makes a new state for a phase, package or message change and carries the byte counts
 * over, so download progress survives the transition.
 */
package unnamed;

/**
 * Where the APK install flow stands, as shown to the page. Field order: phase, apkInfo, message,
 * downloadedBytes, totalBytes.
 */
public final class InstallState {
    public final String phase;
    /** The package this state belongs to; a state for another package is dropped. */
    public final ApkInfo apkInfo;
    public final String message;
    /** Updated in place by download progress on the main thread. */
    public long downloadedBytes;
    public Long totalBytes;

    /**
     * Bit i of mask set means field i takes its default: phase "idle", no package; the message
     * always starts null.
     */
    public InstallState(String phase, ApkInfo apkInfo, long downloadedBytes, Long totalBytes, int mask) {
        // Example: mask 3 (bits 1 and 2) gives phase "idle" and a null apkInfo whatever was
        // passed; mask 24 zeroes downloadedBytes and clears totalBytes; mask 0 takes every
        // argument.
        this.phase = (mask & 1) != 0 ? "idle" : phase;
        this.apkInfo = (mask & 2) != 0 ? null : apkInfo;
        this.message = null;
        this.downloadedBytes = (mask & 8) != 0 ? 0L : downloadedBytes;
        this.totalBytes = (mask & 16) != 0 ? null : totalBytes;
    }

    private InstallState(String phase, ApkInfo apkInfo, String message, long downloadedBytes, Long totalBytes) {
        this.phase = phase;
        this.apkInfo = apkInfo;
        this.message = message;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    /**
     * Bit i of mask set means field i keeps its value from state; the byte counts are always kept.
     */
    public static InstallState copy(InstallState state, String phase, ApkInfo apkInfo, String message, int mask) {
        // Example: mask 5 (bits 1 and 4) keeps phase and message from state and takes apkInfo from
        // the argument.
        return new InstallState(
                (mask & 1) != 0 ? state.phase : phase,
                (mask & 2) != 0 ? state.apkInfo : apkInfo,
                (mask & 4) != 0 ? state.message : message,
                state.downloadedBytes,
                state.totalBytes);
    }
}
