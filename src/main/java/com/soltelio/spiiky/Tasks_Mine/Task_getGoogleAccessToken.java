/*
 * Fetches a Google OAuth access token for one account on a background thread and reports it
 * through a local broadcast. doInBackground asks GoogleAuthUtil for a token covering the scope
 * list. onPostExecute sends result 200 with the token, or -1003 when no token arrived. When Google
 * needs user consent, the task starts the consent screen from the given activity under
 * Act_login.REQUEST_CODE_GOOGLE_CONSENT. In that case the broadcast carries no result extra.
 */
package com.soltelio.spiiky.Tasks_Mine;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.soltelio.spiiky.Activities_Login_Register.Act_login;

import java.io.IOException;

public class Task_getGoogleAccessToken extends AsyncTask<Void, Void, Void>
{
   /**
    * Space-separated OAuth scopes. The trailing space in each part keeps the scopes apart once the
    * parts are concatenated.
    */
   private String scopes = "https://www.googleapis.com/auth/plus.login "
                            + "https://www.googleapis.com/auth/userinfo.email "
                            + "https://www.googleapis.com/auth/userinfo.profile "
                            + "https://www.googleapis.com/auth/contacts.readonly";
   private Account account;
   private Activity act;
   private Context context;
   private String token;
   /**
    * Set when consent is being requested, so that onPostExecute leaves out the result extra.
    */
   private boolean dontSend = false;

   public Task_getGoogleAccessToken(Activity act, Account account)
   {
      this.act = act;
      // The application context serves the token call and the broadcast. The activity is kept only
      // to start the consent screen.
      this.context = act.getApplicationContext();
      this.account = account;
   }

   @Override
   protected Void doInBackground(Void... voids)
   {
      // GoogleAuthUtil expects the "oauth2:" prefix followed by the space-separated scopes.
      String ucScopes = ("oauth2:" + scopes);

      try
      {
         token = GoogleAuthUtil.getToken(context, account, ucScopes);
      }
      catch (IOException e)
      {
         Log.e("ERROR", e.toString());
      }
      catch (UserRecoverableAuthException e)
      {
         dontSend = true;
         Log.e("ERROR", e.toString());
         act.startActivityForResult(e.getIntent(), Act_login.REQUEST_CODE_GOOGLE_CONSENT);
      }
      catch (GoogleAuthException e)
      {
         Log.e("ERROR", e.toString());
      }

      return null;
   }

   @Override
   protected void onPostExecute(Void aVoid)
   {
      Intent i = new Intent("com.soltelio.spiiky.ACTION_GETGOOGLE_OAUTH_TOKEN");
      if(token != null)
      {
         i.putExtra("result", 200);
         i.putExtra("token", token);
      }
      else
      {
         // With dontSend true the broadcast is still sent, but it has neither a result nor a token
         // extra.
         if(!dontSend) i.putExtra("result", -1003);
      }

      LocalBroadcastManager.getInstance(context).sendBroadcast(i);
   }
}
