/*
 * Sends JSON requests to the backend over HttpURLConnection and reduces the outcome to a map whose
 * "result" entry is 200 on success, an HTTP status, a backend code, or one of the negative codes
 * AMErrors turns into messages (-1001 timeout, -1003 internal, -1004 offline, -2000 deferred).
 * callApi chooses the path. Online, it installs the security provider, builds a connection for the
 * method type, reads the body and lets parseResponse classify it, optionally caching good payloads
 * through AMDb_helper. Offline, it answers from that cache or queues the request. Both connection
 * builders share the same custom headers, the AMCONF base URL and the same hostname check.
 */
package com.soltelio.spiiky.CC.APIManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.security.ProviderInstaller;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky_Errors;
import com.soltelio.spiiky.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class APIManager3 {

    /**
     * Never returns null, but a null context yields an empty map with no "result" key, so callers
     * should test for the key. useCache does double duty: it makes callForData include "payload"
     * and, together with saveResult, allows caching. With saveResult but no useCache, nothing is
     * stored online, yet the cache is still read offline.
     */
    @NotNull
    public static Map<String, Object> callApi(Context context, final String endpoint, final JSONObject params, final int method_type, final boolean useCache, final boolean saveResult, final boolean delayOperationIfOffLine) {
        Map<String, Object> return_map = new HashMap<>();
        if (context != null) {
            final AMDb_helper db_helper = new AMDb_helper(context);
            if (C_F.isNetworkAvailable(context)) {
                // Done on every online call before any connection is opened, so the TLS handshake
                // uses whatever provider ProviderInstaller has put in place.
                initializeSSLContext(context);
                return_map = callForData(context, endpoint, params, method_type, useCache);
                if (return_map != null) {

                    // Only a 200 with a payload and no "error" entry is stored, with an id built
                    // from the endpoint plus the params text, so failed calls are never written to
                    // the cache.
                    if (saveResult && useCache && AMUtils.hasMapOkResults(return_map,true)) {
                                AMResult result = AMUtils.createResultObject(endpoint, params, method_type, (String) return_map.get("payload"));
                                db_helper.addResult(result);
                    }
                } else {
                    return_map = new HashMap<>();
                    if (!C_F.isNetworkAvailable(context)) {
                        if (delayOperationIfOffLine) {
                            // The request is queued with its params and method type and reported
                            // as -2000. If the network is still up, the failure is reported as
                            // -1003 instead.
                            AMRequest request = AMUtils.createRequestObject(endpoint, params, method_type);
                            db_helper.addRequest(request);
                            return_map.put("result", -2000);
                        } else {
                            return_map.put("result",-1003);
                        }
                    }else {
                        return_map.put("result",-1003);
                    }
                }
            } else if (saveResult) {
                // The cache lookup key is the endpoint with its params, so each endpoint answers
                // only with its own cached payload.
                if (db_helper.hasAResult(endpoint, params.toString())) {
                    // The lookup can still come back null after hasAResult, and that case is
                    // reported as -1004, the same as a cache miss.
                    AMResult result = db_helper.getResultFromApiParams(endpoint, params.toString());
                    if (result != null) {
                        return_map.put("result",200);
                        return_map.put("payload",result.getPayload());
                    } else {
                        return_map.put("result",-1004);
                    }

                } else {
                    return_map.put("result",-1004);
                }
            } else if (delayOperationIfOffLine) {
                // Offline with no cache wanted, the request is stored through AMDb_helper and
                // reported as -2000. AMErrors maps -2000 to the deferred-operation message, and
                // its dialog then finishes the activity.
                AMRequest request = AMUtils.createRequestObject(endpoint, params, method_type);
                db_helper.addRequest(request);
                return_map.put("result", -2000);
            } else {
                // Offline, with neither cache nor queueing, the result is plain -1004, the
                // no-internet message.
                return_map.put("result",-1004);
            }
        }
        return return_map;
    }

    /**
     * Catches the checked exceptions of connecting, reading and parsing, so callApi only has to
     * read the map. getPayload is passed straight on to parseResponse.
     */
    private static Map<String, Object> callForData(Context context, final String endpoint, final JSONObject params, int method_type, final boolean getPayload)  {

        Map<String, Object> returnMap = new HashMap<>();
        HttpURLConnection urlConnection = null;
        try {
            // Method types are -1 POST, -4 PUT, -3 DELETE and -2 GET. The body-sending builders
            // have already written params by the time they return.
            switch (method_type) {
                case -1:
                    urlConnection = initializePostDeletePutConnection(context, endpoint, params, "POST");
                    break;
                case -4:
                    urlConnection = initializePostDeletePutConnection(context, endpoint, params, "PUT");
                    break;
                case -3:
                    urlConnection = initializePostDeletePutConnection(context, endpoint, params, "DELETE");
                    break;
                case -2:
                    urlConnection = initializeGetConnection(context, endpoint, params);
                    break;
            }
            // For GET this opens the connection. HttpURLConnection throws IOException here for
            // HTTP error statuses (400 and above), which sends those responses to the IOException
            // handler below.
            InputStream inputStream = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder stringBuffer = new StringBuilder();
            String line;
            // Each line is followed by "\n", the last one included; parseResponse trims the text
            // before parsing.
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
                stringBuffer.append("\n");
            }

            returnMap = parseResponse(context,endpoint,urlConnection,stringBuffer,getPayload);
        } catch (SocketTimeoutException socketTimeoutException) {
            // SocketTimeoutException extends IOException, so this catch has to come before the
            // IOException one; timeouts end up as -1001.
            returnMap.put("result", -1001);
            C_F.doLogging(context.getString(R.string.app_name) + " " + Log.getStackTraceString(socketTimeoutException));
            socketTimeoutException.printStackTrace();
        } catch (IOException io_exception) {
            try {
                if (urlConnection != null) {
                    // Asks for the status of the response that already failed; this can throw
                    // again, and the inner catch then reports -1003.
                    int rc = urlConnection.getResponseCode();
                    InputStream error_input_stream = urlConnection.getErrorStream();
                    if (error_input_stream != null) {
                        BufferedReader error_reader = new BufferedReader(new InputStreamReader(error_input_stream));
                        StringBuilder error_stringBuffer = new StringBuilder();
                        String error_line;
                        while ((error_line = error_reader.readLine()) != null) {
                            error_stringBuffer.append(error_line);
                            error_stringBuffer.append("\n");
                        }
                        // The error body is only logged. The map gets the app's internal_error
                        // text, not the backend's message.
                        returnMap = new HashMap<>();
                        C_F.doLogging(context.getString(R.string.app_name) + " ERROR" + error_stringBuffer);
                        returnMap.put("error", context.getString(R.string.internal_error));
                        returnMap.put("result", -1003);
                        // 401 is kept as the result so callers can tell that status apart. Every
                        // other status with an error body collapses to -1003.
                        if (rc == 401) {
                            returnMap.put("result", 401);
                        } else {
                            returnMap.put("result", -1003);
                            C_F.doLogging(context.getString(R.string.app_name) + " " + Log.getStackTraceString(io_exception));
                            io_exception.printStackTrace();
                        }
                    } else {
                        returnMap.put("result", -1003);
                        C_F.doLogging(context.getString(R.string.app_name) + " " + Log.getStackTraceString(io_exception));
                        io_exception.printStackTrace();
                    }
                } else {
                    returnMap.put("result", -1003);
                    C_F.doLogging(context.getString(R.string.app_name) + " " + Log.getStackTraceString(io_exception));
                    io_exception.printStackTrace();
                }
            } catch (IOException third_ex) {
                returnMap.put("result", -1003);
                third_ex.printStackTrace();
            }

        } catch (JSONException json_exception) {
            // Covers a body that is not a JSON object, or that lacks the "result" boolean or the
            // "code" integer parseResponse reads with getBoolean and getInt.
            returnMap.put("result",-1003);
            C_F.doLogging(context.getString(R.string.app_name) + " " + Log.getStackTraceString(json_exception));
            json_exception.printStackTrace();
        } catch (PackageManager.NameNotFoundException notFoundException) {
            // Only printed, so the returned map is the empty one created at the start of this
            // method, with no "result" entry.
            notFoundException.printStackTrace();
        }

        return returnMap;
    }

    /**
     * Success is any of three cases: the version-check endpoint, "result" true, or "code" 0. Each
     * gives result 200 and, when getPayload is set, the whole JSON object re-serialized as
     * "payload" rather than a sub-field.
     */
    private static Map<String,Object> parseResponse(Context context,String endpoint, HttpURLConnection connection, StringBuilder buffer, boolean getPayload) throws IOException, JSONException {
        Map<String,Object> map_return = new HashMap<>();
        int response = connection.getResponseCode();
        if(C_F.controlResponse(response)) {
            String raw_output = buffer.toString().trim();
            JSONTokener tokener = new JSONTokener(raw_output);
            JSONObject json_model = new JSONObject(tokener);
            // Both keys are required even on the version endpoint, which ignores them. A missing
            // key throws JSONException, which callForData reports as -1003.
            boolean result = json_model.getBoolean("result");
            int app_error_code = json_model.getInt("code");
            if(endpoint.contains("auth/session/version/")){
                // version check responses are always passed through
                map_return.put("result", 200);
                if(getPayload) {
                    String payload = json_model.toString();
                    map_return.put("payload", payload);
                }
            }else if (result) {
                map_return.put("result", 200);
                if (getPayload) {
                    String payload = json_model.toString();
                    map_return.put("payload", payload);
                }
            }else if (app_error_code == 0){
                // A false "result" with code 0 still counts as success, e.g.
                // {"result":false,"code":0} gives result 200.
                map_return.put("result", 200);
                if (getPayload) {
                    String payload = json_model.toString();
                    map_return.put("payload", payload);
                }
            }
            else {


                    // Otherwise the backend code itself becomes the result, e.g.
                    // {"result":false,"code":12} gives result 12. The message is the backend's
                    // "error_message" when it has text, else C_F_Spiiky_Errors' text for that
                    // code.
                    String backend_provided_error = json_model.optString("error_message", null);
                    String returned_error;
                    if (Strings.isEmptyOrWhitespace(backend_provided_error)) {
                        returned_error = C_F_Spiiky_Errors.getErrorMessage(context, app_error_code);
                    }else{
                        returned_error = backend_provided_error;
                    }




                map_return.put("result", app_error_code);
                map_return.put("error", returned_error);
            }
        } else {
            // When C_F.controlResponse rejects the status, the body is ignored and the raw HTTP
            // status becomes the result.
            map_return.put("result", response);
        }
        return map_return;
    }



    /**
     * Builds the connection and already sends the JSON body, so the caller only reads the
     * response. All headers must be set before getOutputStream, because HttpURLConnection refuses
     * header changes once connected.
     */
    public static HttpURLConnection initializePostDeletePutConnection(Context context, String url, JSONObject object, String method) throws IOException, PackageManager.NameNotFoundException {
        // The path is appended to AMCONF.endpoint, so a leading slash is dropped first, e.g.
        // "/user/find" becomes "user/find".
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        URL userFindUrl = new URL(AMCONF.endpoint + url);
        // The default verifier is asked about AMCONF.SERVER_HOSTNAME instead of the hostname
        // argument, so the certificate must match that configured name.
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier hv =
                        HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(AMCONF.SERVER_HOSTNAME, session);

            }
        };
        HttpURLConnection urlConnection = (HttpURLConnection) userFindUrl.openConnection();
        urlConnection.setRequestMethod(method);

        /** setting allowed content type */
        urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        /** setting advanced headers */
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Device id, platform, a fixed app version "167" and a language code go out as custom
        // headers on each request.
        urlConnection.setRequestProperty("X-Spiiky-Device-id", android_id);
        urlConnection.setRequestProperty("X-Spiiky-Source", AMCONF.OS);

        urlConnection.setRequestProperty("X-Spiiky-AppVersion", "167");
        // "1" is sent only for the exact Italy locale (it_IT). Any other locale sends "2",
        // including Italian without a country.
        if (C_F.getCurrentLocale(context).equals(Locale.ITALY)) {
            urlConnection.setRequestProperty("X-Spiiky-Language", "1");
        } else {
            urlConnection.setRequestProperty("X-Spiiky-Language", "2");
        }


        /** setting READ/WRITE options */
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        /** tight SSL connection */
        if (AMCONF.endpoint.startsWith("https")) {
            // The cast is guarded by the scheme of AMCONF.endpoint, which is also the scheme of
            // the URL built above.
            HttpsURLConnection secure_connection = (HttpsURLConnection) urlConnection;
            secure_connection.setHostnameVerifier(hostnameVerifier);
        }

        // The token is sent only after login; before that, requests go out without Authorization.
        if(C_F.hasLoggedIn(context)){
            urlConnection.setRequestProperty("Authorization", "Basic " + C_F.getAccessToken(context));
        }

        OutputStream os = urlConnection.getOutputStream();
        DataOutputStream wr = new DataOutputStream(os);

        // The whole params object is the body, encoded as UTF-8 to match the Content-Type header.
        // Closing the streams does not end the connection, whose response callForData reads
        // afterwards.
        wr.write(object.toString().getBytes("UTF-8"));
        wr.flush();
        wr.close();
        os.close();
        return urlConnection;
    }

    /**
     * GET variant: the params become a query string instead of a body, and nothing is sent until
     * callForData asks for the input stream.
     */
    private static HttpURLConnection initializeGetConnection(Context context,String endpoint, JSONObject object) throws IOException, PackageManager.NameNotFoundException {
        if (endpoint.startsWith("/")) {
            endpoint = endpoint.substring(1);
        }
        URL userFindUrl;
        // With no params the URL gets no "?", e.g. {} gives the bare path and {"id":5} gives
        // path?id=5.
        if (object.length() == 0) {
            userFindUrl = new URL(AMCONF.endpoint +  endpoint);
        } else {
            userFindUrl = new URL(AMCONF.endpoint +  endpoint + "?" + AMUtils.getQuery(object));
        }
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier hv =
                        HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(AMCONF.SERVER_HOSTNAME, session);

            }
        };
        HttpURLConnection urlConnection = (HttpURLConnection) userFindUrl.openConnection();
        if (AMCONF.endpoint.startsWith("https")) {
            HttpsURLConnection secure_connection = (HttpsURLConnection) urlConnection;
            secure_connection.setHostnameVerifier(hostnameVerifier);
        }
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(false);
        urlConnection.setRequestMethod("GET");
        /** setting allowed content type */
        urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        /** setting advanced headers */
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        urlConnection.setRequestProperty("X-Spiiky-Device-id", android_id);
        // Same AMCONF.OS as the body-sending methods.
        urlConnection.setRequestProperty("X-Spiiky-Source", AMCONF.OS);
        urlConnection.setRequestProperty("X-Spiiky-AppVersion", "167");
        if (C_F.getCurrentLocale(context).equals(Locale.ITALY)) {
            urlConnection.setRequestProperty("X-Spiiky-Language", "1");
        } else {
            urlConnection.setRequestProperty("X-Spiiky-Language", "2");
        }

        if(C_F.hasLoggedIn(context)){
            urlConnection.setRequestProperty("Authorization", "Basic " + C_F.getAccessToken(context));
        }
        return urlConnection;
    }

    /**
     * ProviderInstaller may update the security provider through Google Play services. If Play
     * services are missing or need repair, the exception is only printed and the call goes on with
     * the existing provider.
     */
    private static void initializeSSLContext(Context context) {
        //ssl context
        try {
            ProviderInstaller.installIfNeeded(context.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

}
