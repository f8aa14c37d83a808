// Stand-in for BouncyCastle JSSE's SSL parameters (library code merged into the app).
package org.bouncycastle.jsse;

/** TLS parameters of a BouncyCastle socket; here only the ALPN protocols offered. */
public final class BCSSLParameters {
    /**
     * A public field here; BouncyCastle keeps it private behind getApplicationProtocols.
     */
    public String[] applicationProtocols = new String[0];

    public void setApplicationProtocols(String[] applicationProtocols) {
        this.applicationProtocols = applicationProtocols.clone();
    }
}
