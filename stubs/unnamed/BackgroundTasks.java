// Stand-in for the HTTP client's shared task runner (OkHttp's TaskRunner.INSTANCE, library code merged into the app); okhttp3.ConnectionPool runs its own cleanup.
package unnamed;

public final class BackgroundTasks {
    public static final BackgroundTasks shared = new BackgroundTasks();
}
