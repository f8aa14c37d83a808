// Stand-in for the media engine's Parcelable creators of metadata entries (library code merged into the app).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** kind 15 reads a TimeSignalCommand back in the order its writeToParcel wrote it. */
public final class CreatorFactory implements Parcelable.Creator {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 15:
                long ptsTime = in.readLong();
                long playbackPositionUs = in.readLong();
                return new TimeSignalCommand(ptsTime, playbackPositionUs);
            default:
                throw new IllegalStateException("No creator of kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 15:
                return new TimeSignalCommand[size];
            default:
                throw new IllegalStateException("No creator of kind " + kind);
        }
    }
}
