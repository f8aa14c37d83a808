package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.briteto.MainActivity;

/**
 * The activity's default-network callback. Losing the validated network is told to the page with
 * aidy:network-unavailable; when a validated network comes back route lookup runs again, since the
 * old origin may not answer on the new network. Callbacks arrive on a system thread and are handled on the main thread.
 */
public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;
    // null until the first report, so the state at registration is recorded but not acted on
    public Boolean lastValidated;

    public NetworkMonitor(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        boolean validated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        this.activity.mainHandler.post(() -> update(network, validated));
    }

    @Override
    public void onLost(Network network) {
        this.activity.mainHandler.post(() -> {
            // Only the loss of the network in use counts; a replaced network was already reported.
            if (network.equals(this.activity.lastNetwork)) {
                update(null, false);
            }
        });
    }

    public void update(Network network, boolean validated) {
        MainActivity activity = this.activity;
        if (activity.isDestroyed()) {
            return;
        }
        Boolean previous = this.lastValidated;
        boolean sameNetwork = network == null ? activity.lastNetwork == null : network.equals(activity.lastNetwork);
        activity.lastNetwork = network;
        this.lastValidated = validated;
        if (previous != null && previous == validated && sameNetwork) {
            return;
        }
        if (!validated) {
            dispatch("aidy:network-unavailable");
        } else if (previous != null) {
            MirrorRouter router = MediaHelper.mirrorRouter;
            if (router != null) {
                router.executor.execute(new Job(5, router));
            }
        }
    }

    public void dispatch(String event) {
        BrowserView container = this.activity.webContainer;
        // Same guard as the check at browser-rendered: a page that has not rendered yet learns the
        // state from that check instead.
        if (container != null && !container.destroyed && container.rendered) {
            container.webView.evaluateJavascript("window.dispatchEvent(new Event('" + event + "'));", null);
        }
    }
}
