package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * The router's origin plan: the configured origins in order and the revision they came with.
 * Revision 0 is the built-in list; a manifest's routing section must carry a higher revision to
 * replace it.
 */
public final class OriginPlan {
    public final long revision;
    public final List<String> origins;

    public OriginPlan(long revision, List<String> origins) {
        this.revision = revision;
        this.origins = Collections.unmodifiableList(origins);
    }

    /**
     * SHA-256 (lowercase hex) of the revision and the origins, one per line. Stored next to the
     * list so that a damaged or hand-edited copy is not trusted on the next start.
     */
    public String originHash() {
        StringBuilder text = new StringBuilder().append(this.revision);
        for (String origin : this.origins) {
            text.append('\n').append(origin);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
