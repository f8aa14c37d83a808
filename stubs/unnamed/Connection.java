// Stand-in for the HTTP client's response-body source (an okio Source; library code merged into the app; only the unreferenced Transport names it).
package unnamed;

public interface Connection extends okio.Source {
}
