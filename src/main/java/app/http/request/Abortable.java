package app.http.request;

import app.lib.http.conn.ConnectionRequest;
import app.lib.http.conn.ReleaseTrigger;

@Deprecated
public interface Abortable {
    void setConnectionRequest(ConnectionRequest connectionRequest);

    void setReleaseTrigger(ReleaseTrigger releaseTrigger);

    /**
     * HttpRequestBase implements this and HttpUriRequest.abort with one shared method.
     */
    void abort();
}
