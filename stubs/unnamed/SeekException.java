// Stand-in for the media engine's seek failure exception (library code merged into the app).
package unnamed;

import java.io.IOException;

public class SeekException extends IOException {
}
