/*
 * Holds an SCTE-35 time_signal splice command: a PTS value and the matching playback position.
 * They are written to a Parcel as two longs in field order. parseSpliceTime decodes a splice_time
 * field from a byte reader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeSignalCommand extends SpliceCommand {

    public static final Parcelable.Creator<TimeSignalCommand> CREATOR = new CreatorFactory(15);
    
    public final long ptsTime;
    public final long playbackPositionUs;

    public TimeSignalCommand(long ptsTime, long playbackPositionUs) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
    }

    public static long parseSpliceTime(long ptsAdjustment, ByteReader byteArray) {
        long timeFlag = byteArray.readUnsignedByte();
        // With the top flag bit set, the 33-bit time is the flag's low bit plus 32 more bits,
        // shifted by ptsAdjustment and wrapped to 33 bits. Example: flag 0x81 and 16 give 2^32 +
        // 16. Otherwise only one byte is read and a sentinel is returned.
        if ((timeFlag & 0x80L) != 0) {
            return ((((timeFlag & 0x1L) << 32) | byteArray.readUnsignedInt()) + ptsAdjustment) & 0x1FFFFFFFFL;
        }
        return -9223372036854775807L;
    }

    @Override public final String toString() {
        return "SCTE-35 TimeSignalCommand { ptsTime=" + this.ptsTime + ", playbackPositionUs= " + this.playbackPositionUs + " }";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.ptsTime);
        out.writeLong(this.playbackPositionUs);
    }
}
