// Stand-in for the media engine's API 29 AudioTrack offload helper (library code merged into the app).
package unnamed;

import android.media.AudioTrack;

public final class AudioOffload {
    private AudioOffload() {
    }

    public static void setOffloadedPlayback(AudioTrack.Builder builder, boolean offload) {
        builder.setOffloadedPlayback(offload);
    }
}
