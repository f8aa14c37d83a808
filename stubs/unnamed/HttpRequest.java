// Stand-in for the media engine's codec adapter configuration (library code merged into the app; not an HTTP request).
package unnamed;

public class HttpRequest {
    public final TrackFormat format;

    public HttpRequest(TrackFormat format) {
        this.format = format;
    }
}
