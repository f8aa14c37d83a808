// Stand-in for the media engine's data reader interface (library code merged into the app).
package unnamed;

/** Reads bytes of a stream; -1 means the end of input. */
public interface DataReader {
    int read(byte[] buffer, int offset, int length) throws MediaParseException, ExtractionException, SourceException, PositionException, SeekException;
}
