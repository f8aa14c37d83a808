// Stand-in for the I/O library's timeout (Okio's Timeout, library code merged into the app); by default it never expires.
package unnamed;

public final class IoTimeout extends okio.Timeout {
}
