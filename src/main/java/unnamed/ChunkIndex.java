/*
 * Holds per-sample data for one track as parallel arrays indexed by sample number: offset, size,
 * time and flags. It can find the first flagged sample at or after a given time. The constructor
 * rejects arrays whose lengths differ from timesUs.
 */
package unnamed;

public final class ChunkIndex {
    public final long[] offsets;
    public final int[] sizes;
    public final int maxSize;
    public final long[] timesUs;
    public final int[] flags;
    public final long durationUs;
    public final int length;
    public final Track track;

    public ChunkIndex(Track track, long[] offsets, int[] sizes, int maxSize, long[] timesUs, int[] flags, long durationUs) {
        CheckUtils.require(sizes.length == timesUs.length);
        CheckUtils.require(offsets.length == timesUs.length);
        CheckUtils.require(flags.length == timesUs.length);
        this.track = track;
        this.offsets = offsets;
        this.sizes = sizes;
        this.maxSize = maxSize;
        this.timesUs = timesUs;
        this.flags = flags;
        this.durationUs = durationUs;
        this.length = offsets.length;
        if (flags.length > 0) {
            // Sets bit 536870912 on the last sample's flags. This writes into the caller's array
            // in place, and it is skipped when there are no samples.
            flags[flags.length - 1] = flags[flags.length - 1] | 536870912;
        }
    }

    public final int indexOfSyncSample(long targetTimeUs) {
        long[] timesUs = this.timesUs;
        // Starts from the index floorIndex gives for the target time, then scans forward to the
        // first entry with flag bit 1 set. Returns -1 if it reaches the end without finding one.
        int length = ArrayOps.floorIndex(timesUs, targetTimeUs, true);
        while (length < timesUs.length) {
            if ((flags[length] & 1) != 0) {
                return length;
            }
            length += 1;
        }
        return -1;
    }
}
