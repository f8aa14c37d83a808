// Stand-in for the media engine's data source interface (library code merged into the app).
package unnamed;

import android.net.Uri;

import java.util.Map;

/** A readable source of media data opened for one request. */
public interface DataSource extends DataReader {
    long open(DataSpec dataSpec);

    Uri getUri();

    Map getResponseHeaders();

    void addTransferListener(TransferListener transferListener);

    void close();
}
