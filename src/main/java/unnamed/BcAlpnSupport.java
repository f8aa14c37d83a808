/*
 * SocketAdapter for Bouncy Castle JSSE sockets. It reads the negotiated application protocol,
 * reports availability from BcPlatform.supported, and sets ALPN protocols through BCSSLParameters
 * only when usesAlpn allows it.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

public final class BcAlpnSupport implements SocketAdapter {
    public static final BcAdapterFactory factory;

    static {
        factory = new BcAdapterFactory();
    }

    @Override 
    public final boolean usesAlpn(SSLSocket socket) {
        return false;
    }

    @Override 
    public final String getApplicationProtocol(SSLSocket socket) {
        String applicationProtocol = ((BCSSLSocket) socket).getApplicationProtocol();
        // A null or empty negotiated protocol is both reported as null.
        if (applicationProtocol != null ? applicationProtocol.equals("") : true) {
            applicationProtocol = null;
        }
        return applicationProtocol;
    }

    @Override 
    public final boolean isAlpnEnabled() {
        return BcPlatform.supported;
    }

    @Override 
    public final void configureProtocols(SSLSocket socket, String hostname, List protocols) {
        BCSSLSocket tlsSocket;
        if (this.usesAlpn(socket)) {
            tlsSocket = (BCSSLSocket) socket;
            BCSSLParameters params = tlsSocket.getParameters();
            PlatformInfo platform = PlatformInfo.INSTANCE;
            String[] empty = new String[0];
            // The protocol list is converted to names and written back through setParameters,
            // because changes to the parameters object alone do not reach the socket.
            params.setApplicationProtocols((String[]) Protocols.names(protocols).toArray(empty));
            tlsSocket.setParameters(params);
        }
    }
}
