/*
 * Operations on a single request-response exchange: connecting, sending with a timeout, reading
 * the body, cancelling, releasing and reporting stats.
 */
package unnamed;

public interface Transport {

    Connection connect(Response response);

    void disconnect();

    void release();

    void cancel();

    PendingSend send(Request request, long timeoutMs);

    long getDuration(Response response);

    void submit(Request request);

    ResponseBodySource getBody(boolean fromCache);

    TransportStats getStats();
}
