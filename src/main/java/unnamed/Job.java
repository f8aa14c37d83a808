/*
 * One Runnable type serves two posted tasks, chosen by kind: kind 0 is a BrowserView's render
 * watchdog, and kind 5 runs a MirrorRouter route lookup. The target is cast to the class its kind
 * expects, so a mismatched pair fails with ClassCastException.
 */
package unnamed;

/**
 * Background and delayed jobs.
 * 0 (BrowserView): the render watchdog, posted 12 s after a page starts. A page that has not sent
 *   a valid browser-rendered by then is treated as a load failure.
 * 5 (MirrorRouter): route lookup on the router's executor, run when no origin is known.
 */
public final class Job implements Runnable {
    public final int kind;
    public final Object target;

    public Job(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BrowserView browser = (BrowserView) this.target;
                // A newer page start or cancelRenderWatchdog replaced or cancelled this watchdog.
                if (browser.renderWatchdog != this) {
                    return;
                }
                // Cleared before the reload, so a later cancel or restart does not take this
                // finished watchdog for a pending one.
                browser.renderWatchdog = null;
                if (!browser.destroyed && !browser.rendered) {
                    browser.reloadWithFile();
                }
                return;
            }
            case 5:
                ((MirrorRouter) this.target).lookupRoute();
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
