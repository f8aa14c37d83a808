// Stand-in for the HTTP client's task interface (OkHttp's HTTP/2 reader runs as one; library code merged into the app).
package unnamed;

public interface Task {
    /** Runs the task to its end and returns its result. */
    Object call();
}
