/*
 * Declares how a request is given its pending connection request and its release trigger, and how
 * it is aborted.
 */
package app.http.request;

import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionReleaseTrigger;

@Deprecated
public interface Abortable {
    void setConnectionRequest(ClientConnectionRequest connectionRequest);

    void setReleaseTrigger(ConnectionReleaseTrigger releaseTrigger);

    void abort();
}
