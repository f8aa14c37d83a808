// Stand-in for the media engine's network-type listener (library code merged into the app).
package unnamed;

public interface ConnectivityListener {
    void onNetworkTypeChanged(int networkType);
}
