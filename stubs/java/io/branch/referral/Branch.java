// Stand-in for the Branch deep-link SDK, whose link service cannot be reached here. A session
// answers at once: with the link data a test gave to setTestLinkData (used by one session), or
// otherwise with parameters saying no Branch link was clicked.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static Branch instance;
    private static JSONObject testLinkData;

    private Branch() { }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    /** Test hook: the referring parameters the next session init passes to its listener. */
    public static synchronized void setTestLinkData(JSONObject linkData) {
        testLinkData = linkData;
    }

    private static synchronized JSONObject takeLinkData() {
        JSONObject data = testLinkData;
        testLinkData = null;
        return data;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private Uri data;
        private BranchReferralInitListener callback;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public void init() {
            getAutoInstance(activity);
            JSONObject params = takeLinkData();
            if (params == null) {
                params = new JSONObject();
                try {
                    params.put(Defines.Jsonkey.Clicked_Branch_Link.getKey(), false);
                    if (data != null) params.put("+non_branch_link", data.toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            // The listener runs inside init(), before it returns, and always with a null error;
            // the real SDK calls back later, once its server has answered.
            if (callback != null) callback.onInitFinished(params, null);
        }
    }
}
