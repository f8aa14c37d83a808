// Stand-in for the HTTP client's response trailers (a header list; library code merged into the app; only the unreferenced Transport names it).
package unnamed;

public final class TransportStats {
}
