// Stand-in for the HTTP client's BouncyCastle socket-adapter factory (library code merged into the app).
package unnamed;

/** Makes the BouncyCastle socket adapter for sockets of that provider. */
public final class BcAdapterFactory {
}
