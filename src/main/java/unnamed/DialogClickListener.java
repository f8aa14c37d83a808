/*
 * Routes the load-error dialog's button presses to the activity by kind. The which argument is
 * ignored, so each listener instance serves exactly one button.
 */
package unnamed;

import android.content.DialogInterface;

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
                // Reloads the same path that the failed load was for.
                mainActivity.loadPage(mainActivity.currentPath);
                return;
            case 1: {
                // The app origin is virtual, so the same path is opened on the origin the app
                // currently uses for the service.
                MirrorRouter router = MediaHelper.mirrorRouter;
                // The router and its active origin may each be missing; in either case url stays
                // null.
                String origin = router != null ? router.routingState.activeOrigin : null;
                ParsedUrl url = null;
                if (origin != null) {
                    // An IllegalArgumentException from parse is caught, leaving url null when the
                    // combined URL is malformed.
                    try {
                        UrlBuilder builder = new UrlBuilder();
                        builder.parse(null, TextUtil.trimEnd(origin, '/') + mainActivity.currentPath);
                        url = builder.build();
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                // With no known origin there is nothing to open. The outdated-WebView dialog has
                // no container, so the URL is opened from the activity itself.
                BrowserView.openExternalUrl(mainActivity, url);
                return;
            }
            case 2:
                // Closes the activity.
                mainActivity.finish();
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
