package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.briteto.MainActivity;

/**
 * Buttons of the load-error dialog: 0 retries the current path, 1 opens the site outside the app
 * on the active service origin, 2 exits.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public DialogClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                mainActivity.loadPage(mainActivity.currentPath);
                return;
            case 1: {
                // The app origin is virtual, so the same path is opened on the origin the app
                // currently uses for the service.
                MirrorRouter router = MediaHelper.mirrorRouter;
                String origin = router != null ? router.routingState.activeOrigin : null;
                BrowserView container = mainActivity.webContainer;
                ParsedUrl url = null;
                if (origin != null) {
                    try {
                        UrlBuilder builder = new UrlBuilder();
                        builder.parse(null, TextUtil.trimEnd(origin, '/') + mainActivity.currentPath);
                        url = builder.build();
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                // With no known origin there is nothing to open.
                if (url == null) {
                    return;
                }
                // The outdated-WebView dialog has no container: the activity opens the URL itself.
                if (container == null) {
                    try {
                        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url.urlString)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mainActivity, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u53ef\u7528\u6d4f\u89c8\u5668", 0).show();
                    }
                    return;
                }
                container.openExternalUrl(url);
                return;
            }
            case 2:
                mainActivity.finish();
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
