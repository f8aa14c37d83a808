// Stand-in for the HTTP client's connection pool (OkHttp's RealConnectionPool, library code merged into the app): an okhttp3.ConnectionPool of 5 idle connections kept 5 minutes.
package unnamed;

import java.util.concurrent.TimeUnit;

public final class ConnectionPoolImpl {
    public final BackgroundTasks tasks;
    public final okhttp3.ConnectionPool okhttp = new okhttp3.ConnectionPool(5, 5L, TimeUnit.MINUTES);

    public ConnectionPoolImpl(BackgroundTasks tasks) {
        // tasks is only stored; OkHttp's pool schedules its cleanup on it.
        this.tasks = tasks;
    }
}
