package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the page's public-write POST (feedback, events) through SeoClient on a background thread,
 * then answers the page on the main thread:
 * {"type":"public-write","id":id,"result":{"status":code,"body":text}} or {"result":{"error":...}}.
 * The reply is dropped once the browser is destroyed.
 */
public final class PublicWriteTask implements Runnable {
    public final String path;
    public final BrowserView browserView;
    public final int id;
    public final String body;
    public final ReplyProxy replyProxy;

    public PublicWriteTask(String path, JSONObject message, BrowserView browserView, int id, String body, ReplyProxy replyProxy) {
        this.path = path;
        this.browserView = browserView;
        this.id = id;
        this.body = body;
        this.replyProxy = replyProxy;
    }

    @Override
    public void run() {
        String reply;
        try {
            JSONObject result;
            try {
                SeoClient client = MediaHelper.seoClient;
                HttpResponse response = client != null ? client.request("POST", this.path, this.body, null) : null;
                if (response == null) {
                    result = new JSONObject().put("error", "暂无可用节点");
                } else {
                    result = new JSONObject().put("status", response.code).put("body", response.body);
                }
            } catch (Exception e) {
                result = new JSONObject().put("error", "暂时无法连接服务节点");
            }
            reply = new JSONObject().put("type", "public-write").put("id", this.id).put("result", result).toString();
        } catch (JSONException e) {
            return;
        }
        BrowserView view = this.browserView;
        view.activity.mainHandler.post(() -> {
            if (!view.destroyed) {
                this.replyProxy.postMessage(reply);
            }
        });
    }
}
