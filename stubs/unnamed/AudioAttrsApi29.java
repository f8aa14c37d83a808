// Stand-in for the media engine's API 29 audio-attributes helper (library code merged into the app).
package unnamed;

import android.media.AudioAttributes;

public final class AudioAttrsApi29 {
    private AudioAttrsApi29() {
    }

    public static void apply(AudioAttributes.Builder builder) {
        // Always sets ALLOW_CAPTURE_BY_ALL. The library's helper takes the policy as an argument.
        builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }
}
