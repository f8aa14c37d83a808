package com.briteto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityBinder;
import unnamed.ApkInfo;
import unnamed.ApkUpdater;
import unnamed.BackAction;
import unnamed.BaseValue;
import unnamed.BrowserView;
import unnamed.ConfigResult;
import unnamed.DialogClickListener;
import unnamed.DohResolver;
import unnamed.ErrorResult;
import unnamed.WebViewFeatures;
import unnamed.InstallListener;
import unnamed.InstallState;
import unnamed.JsResultCallback;
import unnamed.Job;
import unnamed.Lazy;
import unnamed.LocalServer;
import unnamed.MapUtils;
import unnamed.MediaHelper;
import unnamed.MirrorRouter;
import unnamed.NetworkMonitor;
import unnamed.UpdateCheckTask;
import unnamed.ParsedUrl;
import unnamed.Pair;
import unnamed.SeoClient;
import unnamed.SessionFactory;
import unnamed.CoreUtils;
import unnamed.StringOps;
import unnamed.Success;
import unnamed.ActivityTask;
import unnamed.UpdateManager;
import unnamed.UrlBuilder;
import unnamed.UrlUtils;
import unnamed.ViewUtils;
import unnamed.WindowInsetsListener;

public final class MainActivity extends Activity {

    public static final int DEFAULT_FLAGS = 0;

    // -- 依赖 --
    public final Lazy rootLayout = new Lazy(new ActivityBinder(this, 0));
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * All three executors are stopped with shutdownNow in onDestroy. The two single-thread ones
     * each run one task at a time: backgroundExecutor runs the listener task queued by
     * addInstallListener, and downloadExecutor runs the download task queued by
     * requestInstallPermission.
     */
    public final ExecutorService workerExecutor = Executors.newFixedThreadPool(2);
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Read through getSession, which casts the value to ApkUpdater. Its availableUpdate and
     * updateManager feed install state and status JSON.
     */
    public final Lazy sessionProvider = new Lazy(new SessionFactory(2));

    // -- 状态 --
    public BrowserView webContainer;
    /**
     * Holds the last error dialog. showErrorDialog refuses a second one while it is showing, and
     * loadPage and onDestroy dismiss it.
     */
    public AlertDialog dialog;
    /**
     * True between onResume and onPause. launchPendingIntent starts an install intent only while
     * this is set, and loadPage uses it for the new view's foreground state.
     */
    public boolean resumed;
    /**
     * Relative path with query, saved under "path" and restored in onCreate. It starts as "/".
     */
    public String currentPath = "/";
    /**
     * Set when a download task is queued. While it is set, requestInstallPermission returns early,
     * and buildStatusJson may report a changed package.
     */
    public boolean apkDownloading;
    /**
     * An InstallState built with these arguments is the reset state, built again by
     * syncInstallState and requestInstallPermission.
     */
    public InstallState installState = new InstallState(null, null, 0L, null, 31);
    /**
     * Null when no listener batch is open. addInstallListener creates the list and queues one
     * task, and later calls append to the same list.
     */
    public ArrayList pendingInstallListeners;
    /**
     * Install intent waiting for the activity to be resumed. It is dropped whenever
     * syncInstallState replaces installState and at the start of requestInstallPermission.
     */
    public Intent pendingIntent;

    public final Lazy connectivityProvider = new Lazy(new ActivityBinder(this, 1));
    public Network lastNetwork;
    /**
     * Records whether registration succeeded, so onDestroy only unregisters a callback that was
     * actually registered.
     */
    public boolean networkCallbackRegistered;
    public final NetworkMonitor networkCallback = new NetworkMonitor(this);

    /**
     * Posted to mainHandler on each onResume and removed in onPause.
     */
    public final UpdateCheckTask updateCheckTask = new UpdateCheckTask(3, this);

    // Runs the default back action only while the given view is still the current container
    public static void backPressIfCurrent(MainActivity self, BrowserView view) {
        // A back action made for a container that loadPage has since replaced, or onDestroy has
        // cleared, is dropped. A late callback therefore cannot trigger the system back.
        if (self.isDestroyed() || view != self.webContainer) {
            return;
        }
        self.callSuperOnBackPressed();
    }

    public final ApkUpdater getSession() {
        return (ApkUpdater) this.sessionProvider.getValue();
    }

    /**
     * Leaves currentPath unchanged when the builder throws IllegalArgumentException or
     * UrlUtils.isAllowed rejects the result. Otherwise it stores the path plus "?" and the encoded
     * query, so a URL with path /a and query b=1 gives /a?b=1.
     */
    public final void setPathFromUrl(String url) {
        ParsedUrl valid = null;
        ParsedUrl built = null;
        String query;
        try {
            UrlBuilder builder = new UrlBuilder();
            builder.parse(null, url);
            built = builder.build();
        } catch (IllegalArgumentException e) {
        }
        if (built != null) {
            if (UrlUtils.isAllowed(built)) {
                valid = built;
            }
            if (valid != null) {
                String path = valid.path();
                String qs = valid.encodedQuery;
                if (qs != null) {
                    // An empty encoded query still adds a bare "?", while a null one adds nothing.
                    query = "?".concat(qs);
                } else {
                    query = "";
                }
                this.currentPath = path.concat(query);
            }
        }
    }

    /**
     * Each call builds a fresh BrowserView rather than navigating the existing one.
     */
    public final void loadPage(String target) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Both WebView features are required. On an older WebView the error dialog shows, no new
        // container is created and any previous one stays in place.
        if (!WebViewFeatures.isEnabled("WEB_MESSAGE_LISTENER") || !WebViewFeatures.isEnabled("DOCUMENT_START_SCRIPT")) {
            showErrorDialog("系统 WebView 版本过旧，请更新 Android System WebView。");
            return;
        }
        BrowserView webContainer = this.webContainer;
        if (webContainer != null) {
            FrameLayout layout = (FrameLayout) this.rootLayout.getValue();
            // The old container is detached from the root layout before destroy, so the layout
            // never holds a destroyed view.
            layout.removeView(webContainer);
            webContainer.destroy();
        }
        BrowserView browserView = new BrowserView(this);
        this.webContainer = browserView;
        FrameLayout layout = (FrameLayout) this.rootLayout.getValue();
        layout.addView(browserView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The new view starts in the foreground only if the activity is resumed at this moment.
        // onPause and onResume keep it in step afterwards.
        browserView.setForeground(this.resumed);

        // Only a single-slash relative path is appended to the asset origin
        if (target.length() <= 0 || !BaseValue.charEquals(target.charAt(0), '/', false)
                || StringOps.startsWith(target, "//", false)) {
            target = null;
        }
        String safePath = target != null ? target : "";
        String baseOrigin = "https://appassets.androidplatform.net";
        String url = baseOrigin.concat(safePath);
        browserView.webView.loadUrl(url);
    }

    /**
     * Resets installState to the empty state when the stored state belongs to a different APK than
     * newInfo. A null newInfo set against a stored APK counts as different. A state with no
     * apkInfo is never reset.
     */
    public final void syncInstallState(ApkInfo newInfo) {
        InstallState original = this.installState;
        ApkInfo existingApk = original.apkInfo;
        if (existingApk != null && !existingApk.equals(newInfo)) {
            original = new InstallState(null, null, 0L, null, 31);
        }
        // Identity comparison: pendingIntent is cleared only when a reset actually happened.
        if (original != this.installState) {
            this.installState = original;
            this.pendingIntent = null;
        }
    }

    /**
     * The first call creates the list and queues one ActivityTask holding it on
     * backgroundExecutor. Calls made while the list is non-null only append to it, so one task
     * serves the whole batch. A null listener still opens a batch but is not added.
     */
    public final void addInstallListener(InstallListener listener) {
        ArrayList currentListeners = this.pendingInstallListeners;
        if (currentListeners != null) {
            if (listener != null) {
                currentListeners.add(listener);
            }
            return;
        }
        ArrayList newList = new ArrayList();
        if (listener != null) {
            newList.add(listener);
        }
        this.pendingInstallListeners = newList;
        ActivityTask task = new ActivityTask(this, newList, 6);
        this.backgroundExecutor.execute(task);
    }

    /**
     * Replaces phase and message through InstallState.copy, then pushes the full status JSON to
     * the page. Without a container the state still changes but nothing is sent.
     */
    public final void updateInstallState(String phase, String message) {
        this.installState = InstallState.copy(this.installState, phase, null, message, 26);
        BrowserView webContainer = this.webContainer;
        if (webContainer != null) {
            webContainer.dispatchAppUpdate(buildStatusJson());
        }
    }

    /**
     * First reconciles installState with the APK of the current availableUpdate, which can drop
     * pendingIntent. Then, only while resumed, it starts the stored install intent once.
     */
    public final void launchPendingIntent() {
        ApkInfo apkInfo = null;
        ApkUpdater session = getSession();
        ConfigResult updateInfo = session.availableUpdate;
        if (updateInfo != null) {
            apkInfo = updateInfo.apkInfo;
        }
        syncInstallState(apkInfo);

        if (this.pendingIntent == null || !this.resumed) {
            return;
        }
        Intent installIntent = this.pendingIntent;
        // Cleared before the attempt, so a failed launch is not retried on the next resume.
        this.pendingIntent = null;

        Object result;
        try {
            startActivity(installIntent);
            result = Success.INSTANCE;
        } catch (Throwable t) {
            result = new ErrorResult(t);
        }

        boolean failed = result instanceof ErrorResult;
        if (!failed) {
            return;
        }
        // Any throwable from startActivity, such as no activity handling the intent, becomes the
        // error phase shown to the page.
        updateInstallState("error", "无法打开系统安装界面，请重试。");
    }

    public final void showErrorDialog(String message) {
        boolean showing = this.dialog != null && this.dialog.isShowing();
        // Only one error dialog at a time, and none while finishing.
        if (showing || isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        // The three buttons share DialogClickListener with modes 0, 1 and 2, labelled retry, open
        // in browser and exit.
        DialogClickListener retryListener = new DialogClickListener(this, 0);
        builder.setPositiveButton("重试", retryListener);

        DialogClickListener openBrowserListener = new DialogClickListener(this, 1);
        builder.setNeutralButton("在浏览器中打开", openBrowserListener);

        DialogClickListener exitListener = new DialogClickListener(this, 2);
        builder.setNegativeButton("退出", exitListener);

        this.dialog = builder.show();
    }

    /**
     * Ignored while a download is queued or while already waiting in the permission phase. On
     * Android O and later without install permission, it opens the system setting for this package
     * and waits, and onResume continues from there. Otherwise it queues the download.
     */
    public final void requestInstallPermission() {
        if (this.apkDownloading) return;

        String currentPhase = this.installState.phase;
        if (CoreUtils.areEqual(currentPhase, "permission")) return;

        ApkUpdater session = getSession();
        ConfigResult updateInfo = session.availableUpdate;
        // A stale install intent is dropped before any new attempt.
        this.pendingIntent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = getPackageManager();
            boolean canInstall = pm.canRequestPackageInstalls();
            if (!canInstall) {
                // Reset first, so no earlier progress or APK is reported while waiting for the
                // user in settings.
                this.installState = new InstallState(null, null, 0L, null, 31);
                updateInstallState("permission", null);

                String pkgName = getPackageName();
                Uri uri = Uri.parse("package:" + pkgName);
                Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri);

                Object settingsResult;
                try {
                    startActivity(settingsIntent);
                    settingsResult = Success.INSTANCE;
                } catch (Throwable t) {
                    settingsResult = new ErrorResult(t);
                }

                boolean failed = settingsResult instanceof ErrorResult;
                if (failed) {
                    ApkInfo apkInfo = updateInfo != null ? updateInfo.apkInfo : null;
                    // The settings screen could not be opened, so the update's APK is recorded on
                    // the state before it shows the error.
                    this.installState = InstallState.copy(this.installState, null, apkInfo, null, 29);
                    updateInstallState("error", "无法打开安装授权设置。请在系统设置中允许此 App 安装应用后重试。");
                }
                return;
            }
        }

        // Set before queuing, so a second call cannot queue a second download.
        this.apkDownloading = true;
        ApkInfo apkInfo = updateInfo != null ? updateInfo.apkInfo : null;
        this.installState = new InstallState(null, apkInfo, 0L, null, 29);
        updateInstallState("downloading", null);

        this.downloadExecutor.execute(new ActivityTask(updateInfo, this, 9));
    }

    /**
     * Calls syncInstallState first so the reported phase matches the current update. It then
     * reports browser versions from the update manager's saved state, this build's code 113 and
     * name 1.0.13, and cluster seo. With a manifest it adds the latest version name and the
     * required flag, and it ends with the install phase, message and byte counts.
     */
    public final JSONObject buildStatusJson() {
        try {
            ConfigResult updateInfo = getSession().availableUpdate;
            ApkInfo apkInfo = updateInfo != null ? updateInfo.apkInfo : null;
            syncInstallState(apkInfo);

            boolean originChanged = false;
            // If the download flag is still set but the phase reads idle, the JSON reports
            // downloading with a message that the package changed and can be reinstalled once the
            // old download ends.
            if (apkDownloading) {
                String currentPhase = installState.phase;
                originChanged = CoreUtils.areEqual(currentPhase, "idle");
            }

            ApkUpdater session = getSession();
            UpdateManager manager = session.updateManager;
            Map baseMap;
            // Both reads happen while holding the manager's monitor, the same lock onCreate takes
            // to clear resolved.
            synchronized (manager) {
                Pair active = new Pair("activeBrowserVersion", manager.stateStore.loadUpdateState().activeVersion);
                Pair pending = new Pair("pendingBrowserVersion", manager.stateStore.loadUpdateState().pendingVersion);
                Integer versionCode = 113;
                baseMap = MapUtils.mapOf(active, pending, new Pair("apkVersionCode", versionCode),
                        new Pair("apkVersionName", "1.0.13"));
            }
            JSONObject manifest = (updateInfo != null) ? updateInfo.apkJson : null;

            JSONObject json = new JSONObject(baseMap).put("cluster", "seo");

            String phase;
            String installMessage;
            if (manifest != null) {
                String latestApkVersionName = manifest.getString("versionName");
                json.put("latestApkVersionName", latestApkVersionName);
                int minSupported = manifest.getInt("minSupportedVersionCode");
                // True when this build's 113 is below the manifest minimum. For example,
                // minSupportedVersionCode 120 gives true and 113 gives false.
                boolean required = 113 < minSupported;
                json.put("required", required);
            }

            phase = originChanged ? "downloading" : installState.phase;
            installMessage = originChanged ? "安装包已变更，旧下载结束后可以重新安装。" : installState.message;
            json.put("apkInstallPhase", phase);
            json.put("apkInstallMessage", installMessage);
            json.put("apkDownloadedBytes", installState.downloadedBytes);
            json.put("apkTotalBytes", installState.totalBytes);
            return json;
        } catch (JSONException e) {
            // A JSONException, for example from a manifest without versionName or
            // minSupportedVersionCode, reaches the caller unchecked.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onBackPressed() {
        // Order of handling: no container uses system back, a destroyed container runs the action,
        // and a waiting request means the press is ignored. An open custom view is closed when the
        // boss key is not open, and an unrendered page goes to BrowserView.handleBack. Otherwise
        // the page is asked through JavaScript.
        BrowserView container = this.webContainer;
        if (container == null) {
            super.onBackPressed();
            return;
        }
        BackAction action = new BackAction(this, container, 0);
        WebView webView = container.webView;
        if (container.destroyed) {
            action.invoke();
            return;
        }
        // A non-null pendingBackTask means a close request is already waiting. Extra presses are
        // ignored until it is cleared.
        if (container.pendingBackTask != null) {
            return;
        }
        if (!container.bossKeyOpen) {
            boolean closedCustomView = container.hideCustomView();
            if (closedCustomView) {
                return;
            }
        }
        if (!container.rendered) {
            BrowserView.handleBack(container, action);
            return;
        }

        // The fallback is stored and posted before the script runs, so it still fires after 600 ms
        // if the page never answers. The callback is given the same task and action.
        ActivityTask task = new ActivityTask(container, action, 0);
        container.pendingBackTask = task;
        webView.postDelayed(task, 600L);
        String script;
        // With the boss key open, the script dispatches the close event and always yields true.
        // Otherwise it yields true only if window.aidyCloseOverlay exists and returns true.
        if (container.bossKeyOpen) {
            script = "(window.dispatchEvent(new Event('aidy:close_boss_key')), true)";
        } else {
            script = "window.aidyCloseOverlay?.() === true";
        }
        JsResultCallback callback = new JsResultCallback(container, task, action);
        webView.evaluateJavascript(script, callback);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaHelper holderLock = MediaHelper.instance;
        Context context = getApplicationContext();

        // Double-checked on mirrorRouter, which is assigned last inside the lock and is the field
        // both checks test. The shared preferences, the DoH-backed mirror router, the SEO client,
        // the update manager and the local server are built once per process.
        if (MediaHelper.mirrorRouter == null) {
            synchronized (holderLock) {
                if (MediaHelper.mirrorRouter == null) {
                    Context appContext = context.getApplicationContext();
                    SharedPreferences prefs = appContext.getSharedPreferences("aidy_kv_seo", Context.MODE_PRIVATE);
                    MediaHelper.migrateLegacyPreferences(prefs);
                    MediaHelper.preferences = prefs;

                    DohResolver resolver = new DohResolver();
                    MirrorRouter mirror = new MirrorRouter(appContext, resolver);
                    SeoClient client = new SeoClient(appContext, mirror);
                    UpdateManager updater = new UpdateManager(appContext, mirror, client);

                    MediaHelper.seoClient = client;
                    MediaHelper.updateManager = updater;
                    MediaHelper.localServer = new LocalServer(appContext, client.client);
                    MediaHelper.mirrorRouter = mirror;
                }
            }
        }

        MirrorRouter router = MediaHelper.mirrorRouter;
        // Starts a router Job whenever no origin is active yet, on every creation of the activity
        // including recreations.
        if (router != null && router.routingState.activeOrigin == null) {
            router.executor.execute(new Job(5, router));
        }

        UpdateManager updateManager = MediaHelper.updateManager;
        if (updateManager != null) {
            synchronized (updateManager) {
                // Cleared under the manager's monitor each time the activity is created.
                updateManager.resolved = false;
            }
        }

        FrameLayout root = (FrameLayout) this.rootLayout.getValue();
        setContentView(root);
        ViewUtils.setInsetsListener(root, new WindowInsetsListener(0));

        // Falls back to "/" on a fresh start or when nothing was saved. loadPage filters the value
        // again.
        String path = savedInstanceState != null ? savedInstanceState.getString("path") : null;
        this.currentPath = path != null ? path : "/";

        if (savedInstanceState != null) {
            boolean awaitingApkPermission = savedInstanceState.getBoolean("awaitingApkPermission");
            if (awaitingApkPermission) {
                // Only the permission phase survives recreation. The APK, byte counts and message
                // start empty, and onResume checks the permission again.
                this.installState = new InstallState("permission", null, 0L, null, 30);
            }
        }

        loadPage(this.currentPath);

        Object registerResult;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) this.connectivityProvider.getValue();
            // A missing ConnectivityManager is thrown, so it takes the same path as a failed
            // registration and leaves networkCallbackRegistered false.
            if (connMgr == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            NetworkMonitor callback = this.networkCallback;
            connMgr.registerDefaultNetworkCallback(callback);
            registerResult = Success.INSTANCE;
        } catch (Throwable t) {
            registerResult = new ErrorResult(t);
        }

        boolean success = !(registerResult instanceof ErrorResult);
        this.networkCallbackRegistered = success;
    }

    @Override
    public final void onDestroy() {
        // Teardown order: unregister the callback if registered, drop every pending handler post
        // including the update check, close the dialog and container, then stop the executors,
        // which attempts to interrupt running tasks.
        if (this.networkCallbackRegistered) {
            ConnectivityManager connMgr = (ConnectivityManager) this.connectivityProvider.getValue();
            if (connMgr != null) {
                NetworkMonitor callback = this.networkCallback;
                connMgr.unregisterNetworkCallback(callback);
            }
        }
        this.mainHandler.removeCallbacksAndMessages(null);
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        BrowserView container = this.webContainer;
        if (container != null) {
            container.destroy();
        }
        // Cleared so backPressIfCurrent treats any earlier container as stale.
        this.webContainer = null;
        this.workerExecutor.shutdownNow();
        this.backgroundExecutor.shutdownNow();
        this.downloadExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        this.resumed = false;
        // The update check must not run while paused. onResume posts it again.
        this.mainHandler.removeCallbacks(this.updateCheckTask);
        // The container's foreground state follows resumed.
        BrowserView container = this.webContainer;
        if (container != null) {
            container.setForeground(false);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        BrowserView container = this.webContainer;
        if (container != null) {
            container.setForeground(true);
        }

        String phase = this.installState.phase;
        // Back from the permission setting, the state is rebuilt for the current update's APK with
        // no phase. If permission is still missing on O and later, an error is reported. Otherwise
        // requestInstallPermission proceeds to the download, since the phase no longer reads
        // permission.
        if (CoreUtils.areEqual(phase, "permission")) {
            ApkUpdater session = getSession();
            ConfigResult updateInfo = session.availableUpdate;
            ApkInfo apkInfo = updateInfo != null ? updateInfo.apkInfo : null;
            this.installState = new InstallState(null, apkInfo, 0L, null, 29);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PackageManager pm = getPackageManager();
                boolean can = pm.canRequestPackageInstalls();
                if (!can) {
                    updateInstallState("error", "还未允许安装应用。可以重新授权后继续。");
                } else {
                    requestInstallPermission();
                }
            } else {
                requestInstallPermission();
            }
        }

        // Runs after the permission branch, now that resumed is true, so a waiting install intent
        // can launch. The update check is then posted again after onPause removed it.
        launchPendingIntent();
        this.mainHandler.post(this.updateCheckTask);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the path and whether the permission phase is active are saved. Other install state
        // is rebuilt after recreation.
        outState.putString("path", this.currentPath);
        outState.putBoolean("awaitingApkPermission", CoreUtils.areEqual(this.installState.phase, "permission"));
        super.onSaveInstanceState(outState);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the checked exception is thrown as it is. Callers
        // write "throw sneakyThrow(e)" only for flow analysis, because the method never returns.
        throw (T) thrown;
    }

    private void callSuperOnBackPressed() {
        // Lets the static helper reach Activity's default back handling, which this class's
        // override would otherwise replace.
        super.onBackPressed();
    }
}
