// Stand-in for the media engine's SCTE-35 splice command base (library code merged into the app).
package unnamed;

import android.os.Parcelable;

/** A parcelable splice command; subclasses write their own fields. */
public abstract class SpliceCommand implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
