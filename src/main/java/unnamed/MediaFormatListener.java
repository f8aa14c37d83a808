/*
 * Callback that receives a time, a duration, a TrackFormat and an Android MediaFormat together.
 */
package unnamed;

import android.media.MediaFormat;

public interface MediaFormatListener {

    void onMediaFormatReady(long timeUs, long durationUs, TrackFormat format, MediaFormat mediaFormat);
}
