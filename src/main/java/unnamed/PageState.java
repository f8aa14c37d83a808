package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The page's native media state for one BrowserView: whether the page enabled the media bridge,
 * the inline player laid under the transparent WebView, the current media session, and native
 * fullscreen (system bars hidden, landscape when asked) shared by the player and HTML5 custom
 * views.
 */
public final class PageState {
    /** Only colours Color.parseColor reads: #RRGGBB or #AARRGGBB. */
    public static final UrlRules colorPattern = new UrlRules("^#(?:[0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    public final BrowserView container;
    public final WebView webView;
    /** Gives the activity whose window and orientation fullscreen changes. */
    public final Function0 activitySource;
    public boolean enabled;
    public boolean foreground;
    public boolean playRequested;
    public int sessionId;
    public InlinePlayerView playerView;
    /**
     * Non-null while native fullscreen is active: the requested orientation to restore when it
     * ends.
     */
    public Object fullscreenSession;

    public PageState(BrowserView container, WebView webView, Function0 activitySource) {
        this.container = container;
        this.webView = webView;
        this.activitySource = activitySource;
    }

    /**
     * Returns an absolute http(s) URL in canonical form, or null for anything else, including
     * URLs carrying a user or password.
     */
    public static String normalizeUrl(String raw) {
        String text = raw.trim();
        if (text.isEmpty()) {
            return null;
        }
        okhttp3.HttpUrl url = okhttp3.HttpUrl.parse(text);
        if (url == null || url.username().length() > 0 || url.password().length() > 0) {
            return null;
        }
        return url.toString();
    }

    /**
     * Enters or leaves native fullscreen. Idempotent: leaving when not in fullscreen does
     * nothing, and entering again only changes the orientation.
     */
    public final void updateFullscreen(boolean fullscreen, boolean landscape) {
        if (!fullscreen && this.fullscreenSession == null) {
            return;
        }
        Activity activity = (Activity) this.activitySource.invoke();
        if (fullscreen) {
            if (this.fullscreenSession == null) {
                this.fullscreenSession = Integer.valueOf(activity.getRequestedOrientation());
            }
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ((Integer) this.fullscreenSession).intValue());
            setSystemBarsHidden(activity.getWindow(), true);
        } else {
            activity.setRequestedOrientation(((Integer) this.fullscreenSession).intValue());
            this.fullscreenSession = null;
            setSystemBarsHidden(activity.getWindow(), false);
        }
    }

    @SuppressWarnings("deprecation")
    private static void setSystemBarsHidden(Window window, boolean hidden) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller == null) {
                return;
            }
            if (hidden) {
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                controller.hide(WindowInsets.Type.systemBars());
            } else {
                controller.show(WindowInsets.Type.systemBars());
            }
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(hidden ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
    }

    /**
     * Removes and releases the inline player and restores the opaque backgrounds. enabled and
     * fullscreen are left as they are; safe with no player.
     */
    public final void release() {
        this.playRequested = false;
        InlinePlayerView view = this.playerView;
        if (view != null) {
            this.playerView = null;
            this.container.removeView(view);
            view.release();
        }
        // Opaque black, as BrowserView sets it; load made the WebView transparent and backdrop may
        // have coloured the container.
        this.webView.setBackgroundColor(Color.BLACK);
        this.container.setBackgroundColor(Color.BLACK);
    }

    /**
     * The player plays only while the page asked for it and the activity is in the foreground.
     */
    public final void applyForegroundState() {
        InlinePlayerView view = this.playerView;
        if (view != null) {
            view.player.setPlayWhenReady(this.playRequested && this.foreground);
        }
    }

    /**
     * Sends one player event to the page as {"type":"media","session":..,<event fields>}, on the
     * main thread and only while the session is the current one.
     */
    public final void sendEvent(int session, ReplyProxy reply, String eventJson) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.container.activity.mainHandler.post(() -> sendEvent(session, reply, eventJson));
            return;
        }
        if (session != this.sessionId || this.container.destroyed) {
            return;
        }
        String message;
        try {
            JSONObject event = new JSONObject(eventJson);
            JSONObject out = new JSONObject().put("type", "media").put("session", session);
            Iterator<String> keys = event.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                out.put(key, event.get(key));
            }
            message = out.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        reply.postMessage(message);
    }
}
