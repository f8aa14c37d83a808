// Stand-in for the media engine's Matroska extractor state (library code merged into the app); samples are read past, not decoded.
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;

public final class MatroskaReader {
    public final VarLengthReader varintReader = new VarLengthReader();
    public final SparseArray<MkvTrack> tracks = new SparseArray<>();
    public final ByteReader scratch = new ByteReader(new byte[4], 0);
    public final ByteReader seekEntryIdBytes = new ByteReader(new byte[4], 4);
    public final ByteReader blockAdditionalData = new ByteReader(new byte[0], 0);
    public long segmentContentPosition = -1;
    public long timecodeScale = -9223372036854775807L;
    public int seekEntryId = -1;
    public long seekEntryPosition = -1;
    public MkvTrack currentTrack;
    public long clusterTimecodeUs = -9223372036854775807L;
    // Null outside a Cues element.
    public ArrayList<Long> cueTimes;
    public ArrayList<Long> cueClusterPositions;
    public boolean cuePositionSeen;
    public long discardPaddingNs;
    // Block reading state: 0 track number, 1 header and lace sizes, 2 samples.
    public int blockState;
    public long blockTimeUs;
    public long blockDurationUs = -9223372036854775807L;
    public int blockSampleIndex;
    public int blockSampleCount;
    public int[] blockSampleSizes;
    public int blockTrackNumber;
    public int blockTrackNumberLength;
    public int blockFlags;
    public int blockAdditionalId;
    public boolean blockHasReference;

    public void requireTrack(int elementId) throws MediaParseException {
        if (currentTrack == null) {
            throw MediaParseException.create("Element " + elementId + " must be in a TrackEntry", null);
        }
    }

    public void requireCuePoint(int elementId) throws MediaParseException {
        if (cueTimes == null || cueClusterPositions == null) {
            throw MediaParseException.create("Element " + elementId + " must be in a Cues", null);
        }
    }

    public long scaleTimecode(long unscaledTimecode) throws MediaParseException {
        if (timecodeScale == -9223372036854775807L) {
            throw MediaParseException.create("Can't scale timecode prior to timecodeScale being set.", null);
        }
        return unscaledTimecode * timecodeScale / 1000;
    }

    /** Makes scratch hold at least requiredLength bytes of the block, reading only what is missing. */
    public void readScratch(ExtractorInput input, int requiredLength) throws MediaParseException {
        int have = scratch.limit;
        if (have >= requiredLength) {
            return;
        }
        if (scratch.data.length < requiredLength) {
            scratch.data = Arrays.copyOf(scratch.data, Math.max(scratch.data.length * 2, requiredLength));
        }
        input.readFully(scratch.data, have, requiredLength - have);
        scratch.limit = requiredLength;
    }

    /** Reads one sample of size bytes past the input and returns the bytes taken. */
    public int writeSampleData(ExtractorInput input, MkvTrack track, int size, boolean isBlockGroup) throws MediaParseException {
        int stripped = track.sampleStrippedBytes != null ? track.sampleStrippedBytes.length : 0;
        // isBlockGroup and track.output are ignored, and the bytes are skipped here, where the
        // engine's Matroska extractor writes the stripped header and sample data to the track's
        // output.
        input.skipFully(size);
        return size + stripped;
    }

    public void commitSample(MkvTrack track, long timeUs, int flags, int size, int offset) {
        // Only the count and time are kept; flags, size and offset are ignored, whereas the
        // engine's extractor hands them to the track output as sample metadata.
        track.sampleCount++;
        track.lastSampleTimeUs = timeUs;
    }
}
