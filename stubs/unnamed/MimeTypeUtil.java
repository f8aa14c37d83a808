// Stand-in for the media engine's MIME type helpers (library code merged into the app).
package unnamed;

public final class MimeTypeUtil {
    private MimeTypeUtil() {
    }

    /** Track type for a sample MIME type: 1 audio, 2 video, 3 text, 4 image, 5 metadata, -1 unknown. */
    public static int trackTypeOf(String mimeType) {
        if (mimeType == null || mimeType.isEmpty()) {
            return -1;
        }
        if (mimeType.startsWith("audio/")) {
            return 1;
        }
        if (mimeType.startsWith("video/")) {
            return 2;
        }
        if (mimeType.startsWith("image/")) {
            return 4;
        }
        switch (mimeType) {
            case "text/vtt":
            case "text/x-ssa":
            case "application/x-subrip":
            case "application/ttml+xml":
            case "application/x-mp4-vtt":
            case "application/x-quicktime-tx3g":
            case "application/pgs":
            case "application/dvbsubs":
            case "application/cea-608":
            case "application/cea-708":
                return 3;
            case "application/id3":
            case "application/x-emsg":
            case "application/x-scte35":
            case "application/x-icy":
            case "application/vnd.dvb.ait":
                return 5;
            // No camera-motion type or registered custom MIME type is recognised in this stub,
            // unlike the engine's helper.
            default:
                return mimeType.startsWith("text/") ? 3 : -1;
        }
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }
}
