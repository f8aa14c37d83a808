/*
 * Sends the result of one app-control request back to the page as a JSON message. onResult may be
 * called on any thread; it moves itself to the main thread, then sends through the reply proxy
 * unless the view is already destroyed.
 */
package unnamed;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers one app-control request ({"type":"app-control","id":..,"result":..}) through the
 * page's reply proxy. Results may arrive from any thread; the reply is always sent on the main
 * thread, and dropped once the view is destroyed.
 */
public final class InstallListener {
    public final BrowserView browserView;
    public final ReplyProxy replyProxy;
    public final int id;

    public InstallListener(BrowserView browserView, ReplyProxy replyProxy, int id) {
        this.browserView = browserView;
        this.replyProxy = replyProxy;
        this.id = id;
    }

    public final void onResult(JSONObject result) {
        // Off the main thread the call re-enters itself through the activity's handler, so the
        // destroyed check and the send below only ever run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.browserView.activity.mainHandler.post(() -> onResult(result));
            return;
        }
        if (this.browserView.destroyed) {
            return;
        }
        String reply;
        try {
            reply = new JSONObject().put("type", "app-control").put("id", this.id).put("result", result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.replyProxy.postMessage(reply);
    }
}
