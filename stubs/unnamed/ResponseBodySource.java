// Stand-in for the HTTP client's parsed response head (status line and headers; library code merged into the app; only the unreferenced Transport names it).
package unnamed;

public final class ResponseBodySource {
}
