/*
 * Turns a numeric error code into the text of a string resource named err_N, or err_neg_N for
 * negative codes, falling back to the error_retry text.
 */
package com.soltelio.spiiky.CC;

import android.content.Context;
import android.util.Log;

import com.soltelio.spiiky.R;

public class C_F_Spiiky_Errors {

    public static String getErrorMessage(Context act, int fail_number) {

        int id;
        String packageName = act.getPackageName();
        if (fail_number < 0)
            id = act.getResources().getIdentifier("err_neg_" + Integer.toString(Math.abs(fail_number)), "string", packageName);
        else
            id = act.getResources().getIdentifier("err_" + Integer.toString(fail_number), "string", packageName);

        // getIdentifier returns 0 for a missing name, so getString throws and the generic message
        // is returned.
        try {
            return act.getString(id);
        } catch (Exception e) {
            Log.d("ATOBIT", e.getLocalizedMessage(), e);
            return act.getString(R.string.error_retry);
        }
    }
}
