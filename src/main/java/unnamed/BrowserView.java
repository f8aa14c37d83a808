/*
 * Hosts a full-size WebView for a page served from the app-assets origin. At construction it
 * registers a message listener and a document-start script for that origin only. The script
 * carries protocol settings, allowed paths, the current mirror origin and stored values. After
 * that, the page's events, the back key, foreground changes and update notices move it through
 * fullscreen, playback and reload handling. The destroyed flag guards later calls after destroy().
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.briteto.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONObject;

public final class BrowserView extends FrameLayout {
    /**
     * A static pool of two threads, shared by every instance rather than owned by one view.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public final MainActivity activity;
    public final PageState bridge;
    public final PageContract config;
    public final WebView webView;
    public boolean bossKeyOpen;
    public boolean rendered;
    public boolean fullscreenLandscape;
    public boolean destroyed;
    public Pair customViewHolder;
    public ActivityTask pendingBackTask;
    public Job renderWatchdog;

    public BrowserView(MainActivity activity) {
        super(activity);
        try {
            this.activity = activity;
            WebView webView = new WebView(activity);
            this.webView = webView;
            this.config = new PageContract(activity);
            // PageState drives fullscreen and playback for this view and WebView, and is later
            // disabled and released by destroy().
            PageState pageState = new PageState(this, webView, new ValueSource(0, this));
            this.bridge = pageState;
            // Opaque black for both the container and the WebView.
            setBackgroundColor(Color.BLACK);
            webView.setBackgroundColor(Color.BLACK);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            // Media may start playing without a user gesture, so the page can resume playback on
            // its own.
            settings.setMediaPlaybackRequiresUserGesture(false);
            // This origin holds the native bridge, so nothing on it loads over plain HTTP.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            // Only documents from this origin get the "AidyShell" message listener; pages from any
            // other origin cannot post to it.
            Set originRules = CollectionUtils.setOf("https://appassets.androidplatform.net");
            ShellListener listener = new ShellListener(0, this);
            // Both feature checks throw UnsupportedOperationException on an older WebView, and the
            // outer catch rethrows it, so construction fails rather than producing a view without
            // its bridge.
            if (!WebViewFeatures.WEB_MESSAGE_LISTENER.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            WebViewGlue.provider.createWebView(webView).addWebMessageListener("AidyShell", (String[]) originRules.toArray(new String[0]), new MessageListenerWrapper(0, new MediaBridge(0, listener)));
            PageContract contract = this.config;
            // optBoolean turns a missing option into false, so the page always sees both flags.
            JSONObject base = new JSONObject().put("cluster", "seo").put("protocolVersion", contract.protocolVersion).put("playbackVersion", contract.playbackVersion).put("webFullscreenOrientation", contract.options.optBoolean("webFullscreenOrientation")).put("manualReconnect", contract.options.optBoolean("manualReconnect")).put("controlActions", new JSONArray(contract.controlActions));
            PageContract pathConfig = this.config;
            JSONObject withPaths = base.put("storageKeys", new JSONArray(pathConfig.storageKeys)).put("readPaths", new JSONArray(pathConfig.readPaths)).put("writePaths", new JSONArray(pathConfig.writePaths));
            MirrorRouter router = MediaHelper.mirrorRouter;
            // The origin falls back to an empty string when there is no mirror router or it has no
            // active origin, so the JSON always has an "origin" string.
            String origin = null;
            if (router != null) {
                origin = router.routingState.activeOrigin;
            }
            if (origin == null) {
                origin = "";
            }
            JSONObject localBrowser = withPaths.put("origin", origin);
            SharedPreferences sharedPreferences = MediaHelper.preferences;
            JSONObject nativeStorageSeed;
            // Copies each configured storage key whose stored value is non-null. Keys with no
            // value are left out, and without preferences the seed is an empty object. The copy
            // runs while holding the helper's lock.
            if (sharedPreferences != null) {
                MediaHelper helper = MediaHelper.instance;
                Set storageKeys = this.config.storageKeys;
                synchronized (helper) {
                    nativeStorageSeed = new JSONObject();
                    for (String key : (Set<String>) storageKeys) {
                        String value = helper.getPreferenceValue(sharedPreferences, key);
                        if (value != null) {
                            nativeStorageSeed.put(key, value);
                        }
                    }
                }
            } else {
                nativeStorageSeed = new JSONObject();
            }
            AssetManager assets = activity.getAssets();
            InputStream stream = assets.open("aidy-browser.js");
            InputStreamReader inputStreamReader = new InputStreamReader(stream, Encodings.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String source;
            // On a read failure the reader is closed with the error attached, and the same error
            // is rethrown. On success it is closed normally.
            try {
                source = Readers.readText(bufferedReader);
            } catch (Throwable error) {
                StateUtils.closeFinally(bufferedReader, error);
                throw error;
            }
            bufferedReader.close();
            String script = StringOps.replace(StringOps.replace("window.aidyRecordOperations=true;\nwindow.aidyLocalBrowser=" + localBrowser + ";\nwindow.aidyNativeStorageSeed=" + nativeStorageSeed + ";\n" + source, "\u2028", "\\u2028"), "\u2029", "\\u2029");
            WebView webView2 = this.webView;
            Set originRules2 = CollectionUtils.setOf("https://appassets.androidplatform.net");
            if (!WebViewFeatures.DOCUMENT_START_SCRIPT.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            // The script is registered for the same single origin, so it runs at the start of
            // every document loaded from there.
            ScriptHandlerBoundaryInterface scriptHandler = (ScriptHandlerBoundaryInterface) BaseValue.proxyFor(ScriptHandlerBoundaryInterface.class, WebViewGlue.provider.createWebView(webView2).addDocumentStartJavaScript(script, (String[]) originRules2.toArray(new String[0])));
            this.webView.setWebChromeClient(new ChromeClient(this));
            this.webView.setWebViewClient(new WebViewInterceptor(this));
            // The WebView fills the container; a custom fullscreen view is added alongside it
            // later and removed in hideCustomView.
            addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Throwable thrown) {
            // Rethrows any checked exception from asset reading or JSON building unchanged, so the
            // constructor needs no throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Cancels the posted render watchdog if any; safe to call when none is pending.
     */
    public final void cancelRenderWatchdog() {
        Job runnable = this.renderWatchdog;
        if (runnable != null) {
            this.webView.removeCallbacks(runnable);
        }
        // Cleared even when nothing was posted, so a later call never removes a stale runnable.
        this.renderWatchdog = null;
    }

    /**
     * The page opened its boss-key screen: HTML5 and media fullscreen end and inline playback
     * pauses, so nothing shows or plays behind it.
     */
    public final void onBossKeyOpen() {
        hideCustomView();
        PageState pageState = this.bridge;
        // The native session is ended first, then the page is told with an event so its own
        // fullscreen state matches.
        if (pageState.fullscreenSession != null) {
            pageState.updateFullscreen(false, false);
            this.webView.evaluateJavascript("window.dispatchEvent(new Event('aidy:media-fullscreen-exit'));", null);
        }
        // Clearing the play request before applyForegroundState lets that call pause inline
        // playback from the new state.
        pageState.playRequested = false;
        pageState.applyForegroundState();
    }

    /**
     * A valid browser-rendered arrived: the page is alive, so the render watchdog is cancelled.
     */
    public final void onRendered() {
        cancelRenderWatchdog();
    }

    /**
     * browser-rendered came from a page that does not speak this protocol version (or before the
     * media bridge was enabled): handled as a failed load.
     */
    public final void onRenderMismatch() {
        reloadWithFile();
    }

    /**
     * Returns true only if a custom view was shown; fullscreenLandscape is cleared either way. The holder
     * is nulled before the callback, so a re-entrant call returns false.
     */
    public final boolean hideCustomView() {
        this.fullscreenLandscape = false;
        Pair pair = this.customViewHolder;
        if (pair == null) {
            return false;
        }
        View view = (View) pair.first;
        WebChromeClient.CustomViewCallback callback = (WebChromeClient.CustomViewCallback) pair.second;
        this.customViewHolder = null;
        removeView(view);
        // The WebView was hidden while the custom view covered it.
        this.webView.setVisibility(View.VISIBLE);
        this.bridge.updateFullscreen(false, false);
        callback.onCustomViewHidden();
        return true;
    }

    /**
     * Treats the current page as a failed load. If the page file is the update manager's resolved
     * file, and the stored state names it as both booting and active, a state rebuilt from the
     * healthy version is saved. In that case a retry task is posted; otherwise an error dialog is
     * shown. Example: file "x", resolved "x", booting and active both "x" gives a changed state,
     * so resolvedFileName takes its activeVersion and task 7 is posted. If booting were "y", the
     * state stays equal and the dialog appears.
     */
    public final void reloadWithFile() {
        if (this.destroyed) {
            return;
        }
        // Stops the watchdog so it cannot trigger a second failure handling for the same load.
        cancelRenderWatchdog();
        UpdateManager updateManager = MediaHelper.updateManager;
        boolean changed = false;
        if (updateManager != null) {
            File file = (File) this.config.pageFile.getValue();
            synchronized (updateManager) {
                if (file != null) {
                    if (CoreUtils.areEqual(file.getName(), updateManager.resolvedFileName)) {
                        UpdateState state = updateManager.stateStore.loadUpdateState();
                        String name = file.getName();
                        UpdateState updated;
                        if (CoreUtils.areEqual(state.bootingVersion, name) && CoreUtils.areEqual(state.activeVersion, name)) {
                            updated = UpdateState.copyWith(state, state.healthyVersion, null, null, null, name, 0, 6);
                        } else {
                            updated = state;
                        }
                        if (!updated.equals(state)) {
                            updateManager.stateStore.saveUpdateState(updated);
                            updateManager.resolvedFileName = updated.activeVersion;
                            changed = true;
                        }
                    }
                }
            }
        }
        MainActivity mainActivity = this.activity;
        // Only the activity's current, live container acts on the result; a replaced or
        // destroyed-activity container just updates the stored state.
        if (this == mainActivity.webContainer && !mainActivity.isDestroyed()) {
            if (changed) {
                mainActivity.mainHandler.post(new ActivityTask(this, mainActivity, 7));
            } else {
                mainActivity.showErrorDialog("\u9875\u9762\u6682\u65f6\u65e0\u6cd5\u6253\u5f00\u3002");
            }
        }
    }

    /**
     * Sent only after the page has rendered (a valid browser-rendered). The JSON is inlined as an object literal, so it gets
     * the same line-separator escaping as the start script.
     */
    public final void dispatchAppUpdate(JSONObject update) {
        if (this.destroyed || !this.rendered) {
            return;
        }
        String json = update.toString();
        this.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('aidy:app-update',{detail:" + StringOps.replace(StringOps.replace(json, "\u2028", "\\u2028"), "\u2029", "\\u2029") + "}));", null);
    }

    public final void openExternalUrl(ParsedUrl url) {
        openExternalUrl(this.activity, url);
    }

    /** Also for the outdated-WebView dialog, which has no container. */
    public static void openExternalUrl(Context context, ParsedUrl url) {
        // Nothing happens for a null URL, a URL carrying a username or password, or one
        // UrlUtils.isAllowed accepts. Otherwise the launch intent from TabIntentBuilder is tried
        // first, then a plain ACTION_VIEW, and if neither finds an activity a short toast is
        // shown.
        if (url != null) {
            if (url.username.length() <= 0 && url.password.length() <= 0) {
                if (!UrlUtils.isAllowed(url)) {
                    Uri parse = Uri.parse(url.urlString);
                    try {
                        LaunchRequest launch = new TabIntentBuilder(0).build();
                        Intent intent = launch.intent;
                        intent.setData(parse);
                        context.startActivity(intent, launch.options);
                        return;
                    } catch (ActivityNotFoundException e) {
                        try {
                            context.startActivity(new Intent("android.intent.action.VIEW", parse));
                            return;
                        } catch (ActivityNotFoundException fallbackError) {
                            Toast.makeText(context, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u53ef\u7528\u6d4f\u89c8\u5668", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
        }
    }

    public final void destroy() {
        if (this.destroyed) {
            return;
        }
        // Set first so every guarded method, and a repeated destroy(), returns early from here on.
        this.destroyed = true;
        ActivityTask runnable = this.pendingBackTask;
        if (runnable != null) {
            this.webView.removeCallbacks(runnable);
        }
        this.pendingBackTask = null;
        cancelRenderWatchdog();
        // Hides any custom view before the bridge is disabled, so its fullscreen update still
        // reaches an enabled bridge.
        hideCustomView();
        PageState pageState = this.bridge;
        pageState.enabled = false;
        pageState.updateFullscreen(false, false);
        pageState.release();
        // The WebView is detached from the layout before destroy() is called on it.
        removeView(this.webView);
        this.webView.destroy();
    }

    /**
     * Back is consumed by the first case that applies: an active media fullscreen is exited and
     * the page notified, else WebView history goes back, else onExit runs.
     */
    public static final void handleBack(BrowserView view, BackAction onExit) {
        PageState pageState = view.bridge;
        WebView webView = view.webView;
        if (pageState.fullscreenSession != null) {
            pageState.updateFullscreen(false, false);
            pageState.webView.evaluateJavascript("window.dispatchEvent(new Event('aidy:media-fullscreen-exit'));", null);
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onExit.invoke();
        }
    }

    public final void setForeground(boolean foreground) {
        if (this.destroyed) {
            return;
        }
        PageState pageState = this.bridge;
        // The bridge learns the new state before the WebView is paused or resumed, so playback
        // follows the same foreground flag.
        pageState.foreground = foreground;
        pageState.applyForegroundState();
        if (!foreground) {
            this.webView.onPause();
        } else {
            this.webView.onResume();
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
