/*
 * Immutable snapshot of the six OTA fields. copyWith builds a changed copy from an old state and a
 * bit mask, so a writer names only the fields it changes. equals and hashCode cover all six
 * fields, so two snapshots with the same values compare equal.
 */
package unnamed;

import java.util.Objects;

/**
 * The browser-bundle OTA state, in the order OtaStateStore stores it. Every writer keeps
 * bootingVersion either null or equal to activeVersion, so the boot trial always concerns the
 * active bundle.
 */
public final class UpdateState {
    /** The bundle served now; null means the packaged assets. */
    public final String activeVersion;
    /** Staged and waiting to be selected at the next resolution. */
    public final String pendingVersion;
    /** The last bundle that reported browser-rendered; the one to fall back to. */
    public final String healthyVersion;
    /** The bundle on trial: selected but not yet confirmed by browser-rendered. */
    public final String bootingVersion;
    /** The last bundle that failed its trial. */
    public final String rejectedVersion;
    /** Unconfirmed starts of bootingVersion in a row. */
    public final int bootCrashCount;

    /**
     * Stores the values as given and checks nothing; the bootingVersion rule is up to the callers.
     */
    public UpdateState(String activeVersion, String pendingVersion, String healthyVersion, String bootingVersion, String rejectedVersion, int bootCrashCount) {
        this.activeVersion = activeVersion;
        this.pendingVersion = pendingVersion;
        this.healthyVersion = healthyVersion;
        this.bootingVersion = bootingVersion;
        this.rejectedVersion = rejectedVersion;
        this.bootCrashCount = bootCrashCount;
    }

    /**
     * Bit i of mask set means field i keeps its value from state; a clear bit takes the argument.
     */
    public static UpdateState copyWith(UpdateState state, String activeVersion, String pendingVersion, String healthyVersion, String bootingVersion, String rejectedVersion, int bootCrashCount, int mask) {
        // The bits are 1 active, 2 pending, 4 healthy, 8 booting, 16 rejected, 32 count. Example:
        // mask 63 minus 8 is 55, which keeps all but bootingVersion, so passing null there ends
        // the trial; mask 0 takes every argument.
        return new UpdateState(
                (mask & 1) != 0 ? state.activeVersion : activeVersion,
                (mask & 2) != 0 ? state.pendingVersion : pendingVersion,
                (mask & 4) != 0 ? state.healthyVersion : healthyVersion,
                (mask & 8) != 0 ? state.bootingVersion : bootingVersion,
                (mask & 16) != 0 ? state.rejectedVersion : rejectedVersion,
                (mask & 32) != 0 ? state.bootCrashCount : bootCrashCount);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateState)) {
            return false;
        }
        UpdateState that = (UpdateState) other;
        // Objects.equals treats two nulls as equal, so two states that both serve the packaged
        // assets (null activeVersion) match.
        return Objects.equals(activeVersion, that.activeVersion)
                && Objects.equals(pendingVersion, that.pendingVersion)
                && Objects.equals(healthyVersion, that.healthyVersion)
                && Objects.equals(bootingVersion, that.bootingVersion)
                && Objects.equals(rejectedVersion, that.rejectedVersion)
                && bootCrashCount == that.bootCrashCount;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal states always give equal hash codes.
        return Objects.hash(activeVersion, pendingVersion, healthyVersion, bootingVersion, rejectedVersion, bootCrashCount);
    }
}
