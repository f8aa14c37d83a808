// Stand-in for the HTTP client's request-body sink (an okio Sink; library code merged into the app; only the unreferenced Transport names it).
package unnamed;

public interface PendingSend extends okio.Sink {
}
