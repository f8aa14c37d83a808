// Stand-in for the media engine's timestamp mapping interface (library code merged into the app).
package unnamed;

public interface TimestampMapper {
    long toTimestamp(long value);
}
