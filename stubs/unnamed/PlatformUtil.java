// Stand-in for the media engine's platform utilities (library code merged into the app).
package unnamed;

import android.media.AudioFormat;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class PlatformUtil {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private PlatformUtil() {
    }

    /** Milliseconds to microseconds; the unset sentinel passes through. */
    public static long msToUs(long timeMs) {
        return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }

    public static AudioFormat getAudioFormat(int sampleRate, int channelConfig, int encoding) {
        return new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelConfig).setEncoding(encoding).build();
    }

    public static String trackTypeName(int trackType) {
        switch (trackType) {
            case -2:
                return "none";
            case -1:
                return "unknown";
            case 0:
                return "default";
            case 1:
                return "audio";
            case 2:
                return "video";
            case 3:
                return "text";
            case 4:
                return "image";
            case 5:
                return "metadata";
            case 6:
                return "camera motion";
            default:
                return trackType >= 10000 ? "custom (" + trackType + ")" : "?";
        }
    }

    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    /** The values written in radix 36 (the bundle keys of the media types). */
    public static List<String> intList(int... values) {
        List<String> keys = new ArrayList<>(values.length);
        for (int value : values) {
            keys.add(Integer.toString(value, Character.MAX_RADIX));
        }
        return keys;
    }

    public static final String manufacturer = Build.MANUFACTURER;
    public static final String model = Build.MODEL;

    /** The short bundle key of a field: its number in radix 36. */
    public static String fieldKey(int field) {
        return Integer.toString(field, Character.MAX_RADIX);
    }

    /** A language tag in its normal form ("pt_BR" -> "pt-br"); null stays null. */
    public static String checkKey(String language) {
        if (language == null) {
            return null;
        }
        // Only separators and case change here; the engine's language normalizer also swaps
        // three-letter codes such as eng for their two-letter forms.
        return language.replace('_', '-').toLowerCase(java.util.Locale.ROOT);
    }

    /** Milliseconds since boot. */
    public static long nowMillis() {
        return android.os.SystemClock.elapsedRealtime();
    }

    /** The wall-clock instant of a time given in milliseconds since boot. */
    public static java.time.Instant toWallClock(long elapsedRealtimeMs) {
        return java.time.Instant.ofEpochMilli(System.currentTimeMillis() - (android.os.SystemClock.elapsedRealtime() - elapsedRealtimeMs));
    }

    public static long toEpochMillis(java.time.Instant instant) {
        return instant.toEpochMilli();
    }
}
