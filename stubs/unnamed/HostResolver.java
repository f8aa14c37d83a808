// Stand-in for the HTTP client's DNS interface (OkHttp's Dns, library code merged into the app); HttpClientBuilder.setDns plugs it in as an okhttp3.Dns.
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface HostResolver {
    /** The system resolver (InetAddress.getAllByName). */
    HostResolver defaultServices = hostname -> okhttp3.Dns.SYSTEM.lookup(hostname);

    /** The addresses of host, in the order to try them; throws when there are none. */
    List<InetAddress> resolveAddresses(String host) throws UnknownHostException;
}
