/*
 * Registers this device's Firebase Messaging token with the backend's `notifies/register` endpoint
 * and subscribes it to topic groups, and reverses both on unregister. `registerForPush` fetches
 * the token asynchronously, POSTs it on an `AsyncTask`, and stores it locally only after an HTTP
 * 200 response with a parsed error code of 0. It then subscribes to the groups from `App`.
 * `unregister` unsubscribes from the groups held in `LocalData` and sends a DELETE. Only a weak
 * reference to the application context is held, and each callback returns early once it is gone.
 */
package com.soltelio.spiiky.Push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.LocalData;
import com.soltelio.spiiky.CC.Parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

    /**
     * Holds the group list last read, overwritten by each subscribe or unsubscribe.
     */
    private List<String> groups;


    private final WeakReference<Context> weakContext;

    public PushHelper(Context context){
        // Keeps the application context rather than the caller's, weakly, so a pending token
        // callback does not hold an Activity.
        weakContext = new WeakReference<>(context.getApplicationContext());
    }

    public void registerForPush() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {

                        try {
                            // A failed token fetch is only logged; nothing is sent to the backend
                            // and no topics are subscribed.
                            if (!task.isSuccessful()) {
                                Log.w("FCM", "getInstanceId failed", task.getException());
                                return;
                            }

                            Context  context = weakContext.get();
                            if (context == null)return;

                            String token = task.getResult();
                            // No previous token is known here, so the request carries no
                            // `old_token`.
                            registerToBackend(context,token,null);

                            //SUSCRIBIRME A LOS GRUPOS DE PUSH
                            subscribeToGroups();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Topic unsubscription happens first; the backend DELETE then runs in the background, and this
     * method returns before it finishes.
     */
    public void unregister(Context context){
        unsubscribeToGroups();
        unregisterToBackend(context);
    }

    private void subscribeToGroups(){

        Context context = weakContext.get();
        if (context == null)return;

        // Groups come from `App` here, while `unsubscribeToGroups` reads them from `LocalData`.
        groups = ((App)context.getApplicationContext()).getPushGroups();
        if (groups != null){
            for (String group : groups) {
                // Blank group names are skipped rather than passed to Firebase as topics.
                if (Strings.isEmptyOrWhitespace(group))
                    continue;


                FirebaseMessaging.getInstance().subscribeToTopic(group);

            }
        }
    }

    public void unsubscribeToGroups(){

        Context context = weakContext.get();
        if (context == null)return;
        groups = LocalData.Companion.of(context).getPushGroups();
        if (groups != null){
            for (String group : groups) {
                if (Strings.isEmptyOrWhitespace(group))
                    continue;

                FirebaseMessaging.getInstance().unsubscribeFromTopic(group);

            }
        }
    }

    /**
     * When `oldToken` is given and differs from `token`, it is sent as `old_token` next to the new
     * one in `content`.
     */
    public static void registerToBackend(final Context context,final String token,final String oldToken){

        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... voids) {


                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("content",token);
                    if (oldToken != null && !oldToken.equals(token))
                        jsonObject.put("old_token", oldToken);

                    HttpURLConnection conn = APIManager3.initializePostDeletePutConnection(context,
                            "notifies/register", jsonObject, "POST");

                    //OBTENEMOS LA RESPUESTA
                    InputStream is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                        response.append('\n');
                    }

                    //LOG
                    int responseCode = conn.getResponseCode();
                    String strResponse = response.toString();
                    C_F.doLogging("RESPONSE " + responseCode);
                    C_F.doLogging("RESPONSE " + strResponse);

                    if (responseCode == HttpURLConnection.HTTP_OK){
                        int result = Parser.parseResponseErrorCode(strResponse);

                        //GUARDAMOS TOKEN
                        if (result==0){
                            C_F.setPushNotificationsToken(context,token);
                        }
                    }

                    return null;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }


            }
        }.execute();
    }

    /**
     * Sends a DELETE with an empty JSON body to the same path; the response is only logged, and no
     * stored token is cleared.
     */
    public static void unregisterToBackend(final Context context){

        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... voids) {


                try {

                    JSONObject jsonObject = new JSONObject();



                    HttpURLConnection conn = APIManager3.initializePostDeletePutConnection(context,
                            "notifies/register", jsonObject, "DELETE");

                    //OBTENEMOS LA RESPUESTA
                    InputStream is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                        response.append('\n');
                    }

                    //LOG
                    int responseCode = conn.getResponseCode();
                    String strResponse = response.toString();
                    C_F.doLogging("RESPONSE " + responseCode);
                    C_F.doLogging("RESPONSE " + strResponse);


                    return null;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }


            }
        }.execute();
    }



}
