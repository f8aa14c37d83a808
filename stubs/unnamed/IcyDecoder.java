// Stand-in for the media engine's ICY (SHOUTcast) stream metadata decoder (library code merged into the app).
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IcyDecoder extends FeatureFlags {
    private static final Pattern FIELD = Pattern.compile("(.+?)='(.*?)';", Pattern.DOTALL);

    /** One ICY metadata block: the raw text and its StreamTitle / StreamUrl fields. */
    public static final class Info implements Service {
        public final String rawMetadata;
        public final String title;
        public final String url;

        public Info(String rawMetadata, String title, String url) {
            this.rawMetadata = rawMetadata;
            this.title = title;
            this.url = url;
        }
    }

    public IcyDecoder() {
    }

    @Override
    public DecodeResult decode(DecodeContext context, ByteBuffer payload) {
        byte[] bytes = new byte[payload.remaining()];
        payload.get(bytes);
        // Malformed UTF-8 bytes become replacement characters here, whereas the media engine's
        // decoder retries the bytes as ISO-8859-1 instead.
        String text = new String(bytes, StandardCharsets.UTF_8);
        String title = null;
        String url = null;
        Matcher matcher = FIELD.matcher(text);
        while (matcher.find()) {
            String key = matcher.group(1).trim().toLowerCase();
            if (key.equals("streamtitle")) {
                title = matcher.group(2);
            } else if (key.equals("streamurl")) {
                url = matcher.group(2);
            }
        }
        return new DecodeResult(new Info(text, title, url));
    }
}
