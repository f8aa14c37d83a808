package unnamed;

/**
 * A LoadTask is obtained either directly or by loading with a context and a listener.
 */
public interface Loadable {
    LoadTask getLoadResult();

    LoadTask load(LoadContext loadContext, LoadListener loadListener);
}
