// Stand-in for the media engine's extractor factory interface (library code merged into the app).
package unnamed;

import android.net.Uri;

import java.util.Map;

/** Builds the ordered list of extractors to try on a stream. */
public interface ExtractorsFactory {
    Extractor[] getDefaultExtractors();

    /**
     * This method is abstract here, whereas the media engine's interface gives it a default body
     * that ignores both arguments.
     */
    Extractor[] createExtractors(Uri uri, Map responseHeaders);
}
