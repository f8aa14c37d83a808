// Stand-in for the media engine's playlist timeline: one window and one period per playlist entry (library code merged into the app).
package unnamed;

import java.util.List;

public final class PlaylistTimeline extends Timeline {
    public final int windowCount;
    public final Object[] uids;

    /** holders are HolderInfo entries; the shuffle order is not kept, since play runs in playlist order. */
    public PlaylistTimeline(List holders, ShuffleOrderImpl shuffleOrder) {
        this.windowCount = holders.size();
        this.uids = new Object[windowCount];
        for (int i = 0; i < windowCount; i++) {
            HolderInfo holder = (HolderInfo) holders.get(i);
            uids[i] = holder.uid;
        }
    }

    @Override
    public boolean isEmpty() {
        return windowCount == 0;
    }

    /** -1 when no entry has this uid. */
    public int indexOf(Object uid) {
        for (int i = 0; i < windowCount; i++) {
            if (uids[i].equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public PeriodHolder getPeriod(Object uid, PeriodHolder holder) {
        int index = indexOf(uid);
        if (index < 0) {
            throw new IllegalArgumentException("No period " + uid + " in this playlist");
        }
        holder.setWindowIndex(index);
        // Durations are known only once the media is opened, which the timeline does not track.
        holder.durationTicks = -9223372036854775807L;
        return holder;
    }
}
