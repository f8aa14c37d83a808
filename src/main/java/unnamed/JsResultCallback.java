/*
 * Settles a back press that was first offered to the page. Whichever of this callback and the
 * timeout task runs first wins, by checking and clearing pendingBackTask.
 */
package unnamed;

import android.webkit.ValueCallback;

/**
 * Receives the page's answer to a back press. The answer counts only while its timeout task is
 * still pending; "true" means the page consumed the press (boss key or overlay closed), anything
 * else falls back to the native back handling.
 */
public final class JsResultCallback implements ValueCallback<String> {
    public final BrowserView container;
    public final ActivityTask task;
    public final BackAction action;

    public JsResultCallback(BrowserView container, ActivityTask task, BackAction action) {
        this.container = container;
        this.task = task;
        this.action = action;
    }

    @Override
    public final void onReceiveValue(String result) {
        BrowserView view = this.container;
        // The timeout already ran (or the page changed): that path handled the press.
        if (view.pendingBackTask != this.task) {
            return;
        }
        // The timeout task is removed before the field is cleared, so it cannot later run the
        // native back handling a second time.
        view.webView.removeCallbacks(this.task);
        view.pendingBackTask = null;
        if (!"true".equals(result)) {
            BrowserView.handleBack(view, this.action);
        }
    }
}
