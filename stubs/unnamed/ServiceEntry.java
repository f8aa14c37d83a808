// Stand-in for the media engine's application-information-table metadata entry (library code merged into the app).
package unnamed;

public final class ServiceEntry implements Service {
    public final int id;
    public final String name;

    public ServiceEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
