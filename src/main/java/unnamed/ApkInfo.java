/*
 * Identifies an offered APK by the versionCode and sha256 read from the manifest's apk object.
 * equals and hashCode use exactly these two fields, so offers built by separate checks compare
 * equal when both fields match.
 */
package unnamed;

import java.util.Objects;

import org.json.JSONObject;

/**
 * The APK a manifest offers. Equal by value: every check builds a new offer, and the install state
 * must survive a check that offers the same package again.
 */
public final class ApkInfo {
    public final int versionCode;
    public final String sha256;

    public ApkInfo(JSONObject apk) {
        // optInt and optString never throw on a missing key, so sha256 is never null and equals
        // can call it directly.
        this.versionCode = apk.optInt("versionCode");
        this.sha256 = apk.optString("sha256");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ApkInfo)) {
            return false;
        }
        ApkInfo that = (ApkInfo) other;
        return versionCode == that.versionCode && sha256.equals(that.sha256);
    }

    @Override
    public int hashCode() {
        return Objects.hash(versionCode, sha256);
    }
}
