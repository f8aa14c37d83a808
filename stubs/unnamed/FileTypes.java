// Stand-in for the media engine's container-type inference from a MIME type or a URI (library code merged into the app).
package unnamed;

import android.net.Uri;
import java.util.Locale;

/**
 * Type ids as DefaultExtractorsFactory.addExtractorFor uses them: 0 AC-3, 1 AC-4, 2 ADTS, 3 AMR,
 * 4 FLAC, 5 FLV, 6 Matroska/WebM, 7 MP3, 8 MP4, 9 Ogg, 10 MPEG-PS, 11 MPEG-TS, 12 WAV, 13 WebVTT,
 * 14 JPEG, 15 MIDI, 16 AVI, 17 PNG, 18 WebP, 19 BMP, 20 HEIF, 21 AVIF; -1 unknown.
 */
public final class FileTypes {
    private FileTypes() {
    }

    public static int typeFromMimeType(String mimeType) {
        if (mimeType == null) {
            return -1;
        }
        String mime = mimeType.toLowerCase(Locale.ROOT);
        int semicolon = mime.indexOf(';');
        if (semicolon >= 0) {
            mime = mime.substring(0, semicolon);
        }
        switch (mime.trim()) {
            case "audio/ac3": case "audio/eac3": case "audio/eac3-joc": return 0;
            case "audio/ac4": return 1;
            case "audio/aac": case "audio/aacp": case "audio/x-aac": case "audio/mp4a-latm": return 2;
            case "audio/amr": case "audio/amr-wb": case "audio/3gpp": return 3;
            case "audio/flac": case "audio/x-flac": return 4;
            case "video/x-flv": return 5;
            case "video/x-matroska": case "audio/x-matroska": case "video/webm": case "audio/webm": return 6;
            case "audio/mpeg": case "audio/mp3": return 7;
            case "video/mp4": case "audio/mp4": case "application/mp4": return 8;
            case "audio/ogg": case "audio/opus": case "audio/vorbis": case "application/ogg": return 9;
            case "video/mp2p": return 10;
            case "video/mp2t": return 11;
            case "audio/wav": case "audio/x-wav": case "audio/vnd.wave": return 12;
            case "text/vtt": return 13;
            case "image/jpeg": return 14;
            case "audio/midi": case "audio/x-midi": return 15;
            case "video/x-msvideo": case "video/avi": return 16;
            case "image/png": return 17;
            case "image/webp": return 18;
            case "image/bmp": return 19;
            case "image/heif": case "image/heic": return 20;
            case "image/avif": return 21;
            default: return -1;
        }
    }

    /** Infers the type from the extension of the URI's last path segment. */
    public static int typeFromUri(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            return -1;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return -1;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "ac3": case "ec3": return 0;
            case "ac4": return 1;
            case "adts": case "aac": return 2;
            case "amr": return 3;
            case "flac": return 4;
            case "flv": return 5;
            case "mkv": case "mka": case "mks": case "webm": return 6;
            case "mp3": return 7;
            case "mp4": case "m4a": case "m4v": case "mov": return 8;
            case "ogg": case "oga": case "ogv": case "opus": return 9;
            case "ps": case "mpg": case "mpeg": case "m2p": return 10;
            case "ts": case "m2ts": return 11;
            case "wav": case "wave": return 12;
            case "vtt": case "webvtt": return 13;
            case "jpg": case "jpeg": return 14;
            case "mid": case "midi": case "smf": return 15;
            case "avi": return 16;
            case "png": return 17;
            case "webp": return 18;
            case "bmp": case "dib": return 19;
            case "heic": case "heif": return 20;
            case "avif": return 21;
            default: return -1;
        }
    }
}
