// Stand-in for Google's GoogleAuthUtil (play-services-auth-base). Google sign-in is a remote
// service that is not available here, so every token request fails with GoogleAuthException.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() { }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        throw new GoogleAuthException("Google sign-in is not available here");
    }
}
