/*
 * Derives an update offer from a MirrorManifest. The constructor requires an "apk" object, so a
 * manifest without one fails with JSONException instead of producing an offer.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update offer made from one accepted manifest: its "apk" object, the manifest with its mirror
 * URLs, and the package identity.
 */
public final class ConfigResult {
    public final JSONObject apkJson;
    public final MirrorManifest manifest;
    public final ApkInfo apkInfo;

    public ConfigResult(MirrorManifest manifest) throws JSONException {
        this.manifest = manifest;
        this.apkJson = manifest.manifest.getJSONObject("apk");
        this.apkInfo = new ApkInfo(this.apkJson);
    }
}
