// Stand-in for the media engine's stream-metadata sample output of a progressive load (library code merged into the app).
package unnamed;

/**
 * Where the stream metadata of one load goes: the track output, the start time used for the first
 * sample and the time source consulted for later ones.
 */
public final class SampleOutput {
    public boolean started;
    public long baseTimeUs;
    public TimeBaseSource timeBase;
    public TrackOutput trackOutput;
}
