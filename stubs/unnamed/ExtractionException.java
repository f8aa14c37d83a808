// Stand-in for the media engine's extraction failure exception (library code merged into the app).
package unnamed;

import java.io.IOException;

public class ExtractionException extends IOException {
}
