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
                // A newer page start or clearPendingRunnable replaced or cancelled this watchdog.
                if (browser.pendingRemoval != this) {
                    return;
                }
                browser.pendingRemoval = null;
                if (!browser.destroyed && !browser.updateAvailable) {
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
