package com.soltelio.spiiky.CC.APIManager;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Server settings shared by the API manager; both fields change at runtime through updateBaseUrl.
 */
public class AMCONF {
    public static String SERVER_HOSTNAME = "api.appserver.example";
    public static String endpoint = "https://" + SERVER_HOSTNAME + "/";

    /**
     * 3 days in milliseconds, which is 259200000.
     */
    public static final long CACHE_TIME_MAX = TimeUnit.DAYS.toMillis(3);
    public static final String OS = String.valueOf(2);
    public static final Boolean USE_SECURE_LOGIN = true;

    public static void updateBaseUrl(@NotNull String baseUrl) {
        // Always makes sense to end the url with /
        if (!baseUrl.endsWith("/")) baseUrl += "/";

        // It's BaseUrl
        if (baseUrl.startsWith("http")){
            // Set the new endpoint
            endpoint = baseUrl;

            // Extract the hostname
            try {
                String newBaseUrl = baseUrl, delims = "/";
                // Splitting "scheme://host/..." on a slash gives "scheme:", "", then the
                // hostname, so the hostname is tokens[2].
                String[] tokens = newBaseUrl.split(delims);
                SERVER_HOSTNAME = tokens[2];
            } catch (Exception e) {e.printStackTrace();}
        }
        // It's ServerHostname
        else {
            SERVER_HOSTNAME = baseUrl;
            endpoint = "https://" + baseUrl;
        }
    }
}
