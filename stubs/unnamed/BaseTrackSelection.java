// Stand-in for the media engine's base track selection (library code merged into the app).
package unnamed;

import java.util.List;

/** A selection of tracks (indices into group) of which one is playing at a time. */
public abstract class BaseTrackSelection {
    public final TrackGroup group;
    public final int[] tracks;

    public BaseTrackSelection(TrackGroup group, int[] tracks) {
        this.group = group;
        this.tracks = tracks;
    }

    public abstract int getSelectedIndex();

    public abstract int getSelectionReason();

    public abstract Object getSelectionData();

    public abstract void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List queue, MediaChunkIterator[] mediaChunkIterators);
}
