// Stand-in for the HTTP client's TLS socket adapter (OkHttp's platform SocketAdapter, library code merged into the app).
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {
    /** True when this adapter handles the socket. */
    boolean usesAlpn(SSLSocket socket);

    /** The protocol ALPN settled on, or null. */
    String getApplicationProtocol(SSLSocket socket);

    /** True when the platform supports this adapter at all. */
    boolean isAlpnEnabled();

    /** Sets SNI (hostname may be null) and the ALPN protocol list (okhttp3.Protocol values) before the handshake. */
    void configureProtocols(SSLSocket socket, String hostname, List protocols);
}
