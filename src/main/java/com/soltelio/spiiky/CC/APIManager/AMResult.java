/*
 * An immutable holder for one cached API answer as stored in the results table, with its time,
 * type, endpoint and payload.
 */
package com.soltelio.spiiky.CC.APIManager;

/**
 * A cached API answer. id is the endpoint joined to the params JSON (AMUtils.createResultObject),
 * so the params part is id minus the endpoint prefix.
 */
public class AMResult {

    private final String id;
    private final long time;
    private final int type;
    private final String endpoint;
    private final String payload;

    public AMResult(String id, long time, int type, String endpoint, String payload) {
        this.id = id;
        this.time = time;
        this.type = type;
        this.endpoint = endpoint;
        this.payload = payload;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * The params JSON the result was stored for.
     */
    public String getParams() {
        // Strips the endpoint prefix: id "/shops{"page":1}" with endpoint "/shops" gives
        // "{"page":1}". When either is null, or id does not start with endpoint, the whole id is
        // returned.
        if (endpoint != null && id != null && id.startsWith(endpoint)) return id.substring(endpoint.length());
        return id;
    }
}
