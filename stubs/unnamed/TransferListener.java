// Stand-in for the media engine's transfer listener (library code merged into the app).
package unnamed;

/** Told about the bytes a data source transfers. */
public interface TransferListener {
}
