// Stand-in for the media engine's API 32 audio-attributes helper (library code merged into the app).
package unnamed;

import android.media.AudioAttributes;

public final class AudioAttrsApi32 {
    private AudioAttrsApi32() {
    }

    public static void apply(AudioAttributes.Builder builder) {
        // Always AUTO; the engine's helper passes on the caller's chosen behaviour.
        builder.setSpatializationBehavior(AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO);
    }
}
