/*
 * Persists update and routing state in an app-private SharedPreferences file. loadUpdateState and
 * saveUpdateState use the same six keys, so an UpdateState round-trips through them.
 * saveOriginConfig and saveUpdateState commit synchronously and report a failed write through
 * Failures. saveRecoveryMirrors writes with apply, which reports nothing. The second constructor
 * takes an already opened SharedPreferences instead of a Context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OtaStateStore {
    public final SharedPreferences prefs;

    public OtaStateStore(Context context) {
        this.prefs = context.getSharedPreferences("aidy_router_seo", Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read back as null versions and a crash count of 0.
     */
    public UpdateState loadUpdateState() {
        SharedPreferences prefs = this.prefs;
        String activeVersion = prefs.getString("browser_active_ota_version", null);
        String pendingVersion = prefs.getString("browser_pending_ota_version", null);
        String healthyVersion = prefs.getString("browser_healthy_ota_version", null);
        String bootingVersion = prefs.getString("browser_booting_ota_version", null);
        String rejectedVersion = prefs.getString("browser_rejected_ota_version", null);
        int bootCrashCount = prefs.getInt("browser_boot_crash_count", 0);
        return new UpdateState(activeVersion, pendingVersion, healthyVersion, bootingVersion, rejectedVersion, bootCrashCount);
    }

    public void saveOriginConfig(RoutingState state) {
        SharedPreferences.Editor editor = this.prefs.edit();
        OriginPlan plan = state.plan;
        // The revision, the JSON-array form of the origins, and their hash come from the same plan
        // and go in one edit, so they are stored together.
        SharedPreferences.Editor edit = editor.putLong("revision", plan.revision)
                .putString("origins", new JSONArray(plan.origins).toString())
                .putString("originHash", plan.originHash())
                .putString("active", state.activeOrigin)
                .putString("source", state.source);
        // commit() blocks until the write finishes and returns false on failure, which throws
        // IllegalStateException (Kotlin check). All keys go in one edit so they land together.
        if (!edit.commit()) {
            Failures.illegalState("线路保存失败");
        }
    }

    public void saveUpdateState(UpdateState state) {
        SharedPreferences.Editor editor = this.prefs.edit();
        // Null fields go through putString with null, which SharedPreferences treats as removing
        // the key, so a later load reads them as null again.
        SharedPreferences.Editor edit = editor.putString("browser_active_ota_version", state.activeVersion)
                .putString("browser_pending_ota_version", state.pendingVersion)
                .putString("browser_healthy_ota_version", state.healthyVersion)
                .putString("browser_booting_ota_version", state.bootingVersion)
                .putString("browser_rejected_ota_version", state.rejectedVersion)
                .putInt("browser_boot_crash_count", state.bootCrashCount);
        // A false commit result is turned into a failure, so callers never continue believing
        // unsaved state was stored.
        if (!edit.commit()) {
            Failures.illegalState("Could not persist update state");
        }
    }

    public void saveRecoveryMirrors(List recoveryMirrors) throws JSONException {
        JSONArray array = new JSONArray();
        Iterator it = recoveryMirrors.iterator();
        while (it.hasNext()) {
            MirrorEntry mirror = (MirrorEntry) it.next();
            // Each mirror is stored as an object holding url and failures, in list order.
            array.put(new JSONObject().put("url", mirror.url).put("failures", mirror.failures));
        }
        // The single "recoveryMirror" key is removed in the same edit; apply writes in the
        // background and gives no success result.
        this.prefs.edit().putString("recoveryMirrors", array.toString()).remove("recoveryMirror").apply();
    }

    public OtaStateStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
