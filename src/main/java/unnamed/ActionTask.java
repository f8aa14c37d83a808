/*
 * Runs one page request for an app-control action: kind 1 is the only kind handled, and within it
 * only "reconnect" does any work. The reconnect runs on the thread that calls run(). Then a single
 * lambda is posted to the activity's main handler, which gives the listener either {"error":
 * message} or the status JSON with the active and candidate origins added.
 * MediaHelper.mirrorRouter is read twice: once for the reconnect, and again on the main thread to
 * build the answer.
 */
package unnamed;

import com.briteto.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-control actions other than install, status and check-update. Kind 1 runs on the activity's
 * worker executor and answers the page through the listener on the main thread.
 */
public final class ActionTask implements Runnable {
    public final MainActivity activity;
    public final String action;
    /** The origin the page asked for; empty when it named none. */
    public final String origin;
    public final InstallListener listener;
    public final int kind;

    public ActionTask(MainActivity activity, String action, String origin, InstallListener listener, int kind) {
        this.activity = activity;
        this.action = action;
        this.origin = origin;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                String error = null;
                try {
                    MirrorRouter router = MediaHelper.mirrorRouter;
                    // An action other than reconnect, or no router yet, becomes an error answer
                    // rather than an exception, so the page always gets a reply.
                    if (!action.equals("reconnect") || router == null) {
                        error = "App 接口不可用";
                    } else {
                        // The page's manual reconnect: the origin it names is tried first, then
                        // the usual lookup for a working origin runs again, now.
                        if (origin.isEmpty() || !router.selectOrigin(origin)) {
                            router.lookupRoute();
                        }
                    }
                } catch (Throwable t) {
                    // A failure in selectOrigin or lookupRoute is caught here so it still reaches
                    // the page. When the exception has no message, its simple class name is sent
                    // instead.
                    error = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
                }
                // Copied into an effectively final local so the posted lambda can capture it.
                String failure = error;
                activity.mainHandler.post(() -> {
                    // Once the activity is destroyed, the listener is never called for this
                    // request.
                    if (activity.isDestroyed()) {
                        return;
                    }
                    try {
                        JSONObject result;
                        MirrorRouter router = MediaHelper.mirrorRouter;
                        if (failure != null) {
                            result = new JSONObject().put("error", failure);
                        } else {
                            // The same answer as the "status" action, so the page sees the origin
                            // that the lookup settled on.
                            result = activity.buildStatusJson();
                            // Read on the main thread after the lookup finished, so the origins
                            // sent are the ones it settled on.
                            RoutingState routingState = router.routingState;
                            result.put("activeOrigin", routingState.activeOrigin);
                            result.put("candidateOrigins", new JSONArray(routingState.plan.origins));
                        }
                        listener.onResult(result);
                    } catch (JSONException e) {
                        // The checked JSONException cannot leave the Runnable lambda, so it is
                        // rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                });
                return;
            }
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
