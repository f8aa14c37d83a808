// Stand-in for the HTTP client's Android socket adapter (OkHttp's AndroidSocketAdapter, library code merged into the app): drives Conscrypt-style sockets by reflection.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class PlatformSocketAdapter implements SocketAdapter {
    public final Class<?> sslSocketClass;
    private final Method setUseSessionTickets;
    private final Method setHostname;
    private final Method getAlpnSelectedProtocol;
    private final Method setAlpnProtocols;

    /** Throws NoSuchMethodException when the socket class lacks the session-ticket, SNI or ALPN methods. */
    public PlatformSocketAdapter(Class<?> sslSocketClass) throws NoSuchMethodException {
        this.sslSocketClass = sslSocketClass;
        this.setUseSessionTickets = sslSocketClass.getDeclaredMethod("setUseSessionTickets", boolean.class);
        this.setHostname = sslSocketClass.getMethod("setHostname", String.class);
        this.getAlpnSelectedProtocol = sslSocketClass.getMethod("getAlpnSelectedProtocol");
        this.setAlpnProtocols = sslSocketClass.getMethod("setAlpnProtocols", byte[].class);
    }

    @Override
    public boolean usesAlpn(SSLSocket socket) {
        return this.sslSocketClass.isInstance(socket);
    }

    @Override
    public boolean isAlpnEnabled() {
        // Fixed true here, while OkHttp's adapter reports support only when its Android platform
        // is supported.
        return true;
    }

    @Override
    public String getApplicationProtocol(SSLSocket socket) {
        if (!usesAlpn(socket)) {
            return null;
        }
        try {
            byte[] selected = (byte[]) this.getAlpnSelectedProtocol.invoke(socket);
            return selected != null ? new String(selected, StandardCharsets.UTF_8) : null;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        } catch (InvocationTargetException e) {
            // A socket that is already closed has no protocol.
            if (e.getCause() instanceof NullPointerException && "ssl == null".equals(e.getCause().getMessage())) {
                return null;
            }
            throw new AssertionError(e);
        }
    }

    @Override
    public void configureProtocols(SSLSocket socket, String hostname, List protocols) {
        if (!usesAlpn(socket)) {
            return;
        }
        try {
            this.setUseSessionTickets.invoke(socket, true);
            if (hostname != null) {
                this.setHostname.invoke(socket, hostname);
            }
            // ALPN wire format: each protocol name prefixed by its length in one byte.
            ByteArrayOutputStream wire = new ByteArrayOutputStream();
            for (Object protocol : protocols) {
                String name = protocol.toString();
                if (name.equals("http/1.0")) {
                    continue;
                }
                byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
                wire.write(bytes.length);
                wire.write(bytes, 0, bytes.length);
            }
            this.setAlpnProtocols.invoke(socket, (Object) wire.toByteArray());
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new AssertionError(e);
        }
    }
}
