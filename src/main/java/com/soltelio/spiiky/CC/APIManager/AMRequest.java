/*
 * Holds one queued API call as AMDb_helper stores it: its time, params text, method type and
 * endpoint.
 */
package com.soltelio.spiiky.CC.APIManager;

/**
 * A call queued while offline: AMBackgroundService replays it through APIManager3 once a network
 * is back. params is the JSON text of the request body/query.
 */
public class AMRequest {

    /**
     * Not final: the public constructor leaves it at 0, and the package-private one sets the
     * database id that deleteRequest uses once the row is read back.
     */
    private long id;
    private final long time;
    private final String params;
    private final int method_type;
    private final String endpoint;

    /**
     * Used for a new request. addRequest does not write the id; AUTOINCREMENT assigns it on
     * insert.
     */
    public AMRequest(long time, String params, int method_type, String endpoint) {
        this.time = time;
        this.params = params;
        this.method_type = method_type;
        this.endpoint = endpoint;
    }

    AMRequest(long id, long time, String params, int method_type, String endpoint) {
        this(time, params, method_type, endpoint);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getParams() {
        return params;
    }

    public int getMethod_type() {
        return method_type;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
