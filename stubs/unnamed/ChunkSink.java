// Stand-in for a media engine sink type that MediaBridge.getSink returns (library code merged into the app).
package unnamed;

public interface ChunkSink {
}
