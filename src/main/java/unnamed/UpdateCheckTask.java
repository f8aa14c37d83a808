/*
 * On each run for kind 3 it checks the activity is still resumed and alive, compares the boot-time
 * clock with the session's next check time, and re-posts itself on the same main handler; any
 * other kind throws.
 */
package unnamed;

import android.os.SystemClock;

import com.briteto.MainActivity;

/**
 * Kind 3 (MainActivity): the periodic update check while the activity is in the foreground.
 * onResume posts it and onPause removes it; each run starts a check once the session's next
 * check time has passed (a null listener still runs it, and the result reaches the page through
 * dispatchAppUpdate), then posts itself again.
 */
public final class UpdateCheckTask implements Runnable {
    /**
     * The shorter of the session's two check intervals (30 s after a failure), so a due check
     * starts at most this late.
     */
    public static final long INTERVAL_MS = 30000L;
    public final int kind;
    public final Object target;

    public UpdateCheckTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                MainActivity activity = (MainActivity) this.target;
                // A run that arrives after pause or destruction ends the loop, because it returns
                // before posting itself again.
                if (!activity.resumed || activity.isDestroyed()) {
                    return;
                }
                // elapsedRealtime keeps counting through deep sleep and ignores wall-clock
                // changes, so nextCheckTime is compared on that same clock.
                if (SystemClock.elapsedRealtime() >= activity.getSession().nextCheckTime) {
                    activity.addInstallListener(null);
                }
                // Removing first leaves one pending copy even if this same instance was already
                // posted, so the interval is not doubled up.
                activity.mainHandler.removeCallbacks(this);
                activity.mainHandler.postDelayed(this, INTERVAL_MS);
                return;
            }
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
