// Stand-in for the media engine's sample stream interface (library code merged into the app).
package unnamed;

public interface SampleSource {
    boolean isReady();

    void release();

    int readData(FormatHolder formatHolder, BaseBuffer buffer, int readFlags);

    int skipData(long positionUs);
}
