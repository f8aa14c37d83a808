// Stand-in for the media engine's network-type broadcast receiver (library code merged into the app).
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * kind 1: on each connectivity broadcast, works out the network type and hands it to the monitor.
 * Types: 1 offline, 2 wifi, 3 2G, 4 3G, 5 4G, 7 ethernet, 8 other, 9 5G.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final int kind;
    public final ConnectivityMonitor monitor;

    public ConnectivityReceiver(int kind, ConnectivityMonitor monitor) {
        this.kind = kind;
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 1:
                ConnectivityMonitor.updateState(networkType(context), monitor);
                return;
            default:
                return;
        }
    }

    public static int networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 1;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 7;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 5;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return 9;
                    // Every unlisted subtype counts as 3G here; the engine's observer reports
                    // unknown subtypes as unknown cellular and IWLAN as wifi.
                    default:
                        return 4;
                }
            // WiMAX lands here as other; the engine counts it as 4G.
            default:
                return 8;
        }
    }
}
