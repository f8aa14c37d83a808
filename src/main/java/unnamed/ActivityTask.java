/*
 * Bundles one of MainActivity's deferred jobs with two untyped arguments whose types depend on
 * kind; run() casts them back. The background kinds, 6 and 9, do their work on the calling thread
 * and then post one lambda to the main handler, which checks isDestroyed before touching views or
 * listeners. The download kind also serves as the ProgressCallback given to buildInstallIntent, so
 * both progress and completion pass through belongsTo and are dropped once the offer has changed.
 * pendingBackTask and pendingInstallListeners are compared by identity, so each task clears only
 * the entry it owns.
 */
package unnamed;

import android.content.Intent;

import com.briteto.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * MainActivity's runnables.
 * 0 (BrowserView, BackAction): the 600 ms back-press timeout; the page did not answer in time.
 * 6 (MainActivity, listeners): the update check on the background executor; listeners get the
 *   status on the main thread.
 * 7 (BrowserView, MainActivity): reload after reloadWithFile rolled a failed bundle back.
 * 9 (ConfigResult, MainActivity): the APK download on the download executor; it also receives the
 *   download progress.
 */
public final class ActivityTask implements Runnable, ProgressCallback {
    public final Object first;
    public final Object second;
    public final int kind;

    public ActivityTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BrowserView container = (BrowserView) this.first;
                // A JsResultCallback that already answered cleared the field.
                if (container.pendingBackTask != this) {
                    return;
                }
                // Cleared first, so the field never points at a task that has already fired.
                container.pendingBackTask = null;
                BrowserView.handleBack(container, (BackAction) this.second);
                return;
            }
            case 6:
                // The raw ArrayList holds InstallListener objects; each one is cast when it is
                // called.
                runCheck((MainActivity) this.first, (ArrayList) this.second);
                return;
            case 7: {
                BrowserView view = (BrowserView) this.first;
                MainActivity activity = (MainActivity) this.second;
                // The new container picks up the rolled-back bundle; the failed view itself may
                // already be destroyed.
                if (view == activity.webContainer && !activity.isDestroyed()) {
                    activity.loadPage(activity.currentPath);
                }
                return;
            }
            case 9:
                runDownload((ConfigResult) this.first, (MainActivity) this.second);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    private static void runCheck(MainActivity activity, ArrayList listeners) {
        try {
            activity.getSession().scheduleCheck();
        } catch (Throwable ignored) {
            // scheduleCheck has already set the retry time; the status below shows no new offer.
        }
        activity.mainHandler.post(() -> {
            // Cleared before anything else, so a later request can start a new check.
            if (activity.pendingInstallListeners == listeners) {
                activity.pendingInstallListeners = null;
            }
            if (activity.isDestroyed()) {
                return;
            }
            // One status object is built and shared by every waiting listener and by the page
            // dispatch.
            JSONObject status = activity.buildStatusJson();
            for (Object listener : listeners) {
                ((InstallListener) listener).onResult(status);
            }
            BrowserView container = activity.webContainer;
            if (container != null) {
                container.dispatchAppUpdate(status);
            }
        });
    }

    private void runDownload(ConfigResult updateInfo, MainActivity activity) {
        Intent intent = null;
        Throwable failure = null;
        try {
            // A missing offer takes the same failure path as a failed download instead of crashing
            // the task.
            if (updateInfo == null) {
                throw new IOException("no update offer");
            }
            // Passing this makes the download report its progress through onProgress below.
            intent = activity.getSession().buildInstallIntent(updateInfo, this);
        } catch (Throwable t) {
            failure = t;
        }
        // intent and failure are each set by at most one branch. These copies are effectively
        // final, so the lambda can capture them.
        Intent installIntent = intent;
        boolean failed = failure != null;
        activity.mainHandler.post(() -> {
            // Cleared even when the activity is gone or the offer changed, so the flag never stays
            // set after this download ends.
            activity.apkDownloading = false;
            if (activity.isDestroyed()) {
                return;
            }
            // A package that changed during the download must not get the old installer; the
            // state already belongs to the new offer, so the page is only told the status.
            if (!belongsTo(activity, updateInfo)) {
                BrowserView container = activity.webContainer;
                if (container != null) {
                    container.dispatchAppUpdate(activity.buildStatusJson());
                }
                return;
            }
            if (failed) {
                // Only a download for the offer that is still current reaches the error or the
                // ready state.
                activity.updateInstallState("error", "安装包下载失败，请重试。");
                return;
            }
            activity.pendingIntent = installIntent;
            activity.updateInstallState("ready", null);
            activity.launchPendingIntent();
        });
    }

    /**
     * True while both the install state and the session's current offer are still for the
     * package this download was started for.
     */
    private static boolean belongsTo(MainActivity activity, ConfigResult updateInfo) {
        // Example: a download started for versionCode 5, while the session now offers versionCode
        // 6, makes offered differ from latestInfo, so the result is false. When there is no offer
        // at all (offered is null), only installState.apkInfo being null too decides the result.
        ApkInfo offered = updateInfo != null ? updateInfo.apkInfo : null;
        ConfigResult latest = activity.getSession().availableUpdate;
        ApkInfo latestInfo = latest != null ? latest.apkInfo : null;
        // Objects.equals tolerates a null install-state package. The second check relies on
        // ApkInfo's value equality, not on identity.
        return Objects.equals(activity.installState.apkInfo, offered) && (offered == null || offered.equals(latestInfo));
    }

    /**
     * Called on the download thread; the counts are applied on the main thread while the state
     * still belongs to this download.
     */
    @Override
    public final void onProgress(long downloadedBytes, Long totalBytes) {
        MainActivity activity = (MainActivity) this.second;
        ConfigResult updateInfo = (ConfigResult) this.first;
        activity.mainHandler.post(() -> {
            // Progress that arrives after the phase has left "downloading" is dropped, so it
            // cannot overwrite the ready or error state.
            if (activity.isDestroyed() || !"downloading".equals(activity.installState.phase) || !belongsTo(activity, updateInfo)) {
                return;
            }
            InstallState state = activity.installState;
            state.downloadedBytes = downloadedBytes;
            // Stored as given, including a null total.
            state.totalBytes = totalBytes;
            BrowserView container = activity.webContainer;
            if (container != null) {
                container.dispatchAppUpdate(activity.buildStatusJson());
            }
        });
    }
}
