// Stand-in for the HTTP client's deferred socket-adapter factory (OkHttp's DeferredSocketAdapter.Factory, library code merged into the app).
package unnamed;

import javax.net.ssl.SSLSocket;

public interface SocketAdapterFactory {
    boolean isSupportedSocket(SSLSocket socket);

    SocketAdapter buildSocketAdapter(SSLSocket socket) throws NoSuchMethodException;
}
