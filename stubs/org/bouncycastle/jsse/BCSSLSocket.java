// Stand-in for BouncyCastle JSSE's SSL socket interface (library code merged into the app).
package org.bouncycastle.jsse;

/** The BouncyCastle view of a TLS socket: the negotiated ALPN protocol and its parameters. */
public interface BCSSLSocket {
    String getApplicationProtocol();

    BCSSLParameters getParameters();

    void setParameters(BCSSLParameters parameters);
}
