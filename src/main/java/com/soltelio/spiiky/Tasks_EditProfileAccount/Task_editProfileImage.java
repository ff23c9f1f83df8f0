/*
 * Uploads a local image file to the profile image endpoint as a multipart POST using Ion, then
 * reports the outcome by local broadcast. Unlike the other tasks it is not an AsyncTask.
 * putValuesAndCall starts the request and returns at once, and Ion later passes the response to
 * callBack, which parses the JSON and sends the broadcast.
 */
package com.soltelio.spiiky.Tasks_EditProfileAccount;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.soltelio.spiiky.CC.APIManager.AMCONF;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky_Errors;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

public class Task_editProfileImage {

    private Context context;

    private Uri uri;

    /**
     * Stays -1003 when the response cannot be parsed, for example when result is null or lacks
     * "result" or "code".
     */
    private int api_result = -1003;
    private String error;

    public Task_editProfileImage(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public void putValuesAndCall(){
        //user lang
        String user_language = "2";
        // Only a locale equal to Locale.ITALY (language it, country IT) selects "1"; it_CH or a
        // plain it locale keeps "2".
        Locale user_locale = C_F.getCurrentLocale(context);
        if(user_locale.equals(Locale.ITALY)){user_language="1";}

        try {
            // uri.getPath() is used directly as a filesystem path, so the Uri must name a local
            // file.
            Ion.with(context)
                    .load("POST", AMCONF.endpoint+"edit/profile/image")
                    .setHeader("Authorization", "Bearer "+C_F.getAccessToken(context))
                    .setHeader("X-Spiiky-Device-id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .setHeader("X-Spiiky-Source",AMCONF.OS)
                    .setHeader("X-Spiiky-Language",user_language)
                    .setMultipartFile("content","image/jpeg",new File(uri.getPath()))
                    .asJsonObject()
                    .setCallback((Exception e, JsonObject result) ->callBack(e,result));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void callBack(Exception e, JsonObject result){
        try {
            // The Gson object is serialised again and parsed with org.json so getBoolean and
            // getInt can read it; any exception here skips to the broadcast.
            JSONObject responseJO = new JSONObject(result.toString());
            boolean apistatusok = responseJO.getBoolean("result");
            int responseCode = responseJO.getInt("code");
            if(apistatusok){
                api_result = 200;
            }
            else{
                api_result = 200;
                // The user-facing message comes from C_F_Spiiky_Errors, looked up by the server's
                // numeric code.
                error = C_F_Spiiky_Errors.getErrorMessage(context,responseCode);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The broadcast goes out even when parsing failed, carrying whatever api_result and error
        // hold at that point.
        if(context!=null){
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_EDIT_PROFILE_IMAGE");
            intent.putExtra("result",api_result);
            intent.putExtra("error",error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }
}
