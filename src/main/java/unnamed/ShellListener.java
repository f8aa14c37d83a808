package unnamed;

/**
 * The app's "AidyShell" message listener for one BrowserView (kind 0). The WebView's listener
 * adapter (MediaBridge.onPostMessage) handles each message for the view held in target.
 */
public final class ShellListener {
    public final int kind;
    public final Object target;

    public ShellListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
