// Stand-in for the media engine's position-out-of-range failure exception (library code merged into the app).
package unnamed;

import java.io.IOException;

public class PositionException extends IOException {
}
