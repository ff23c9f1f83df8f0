// Stand-in for the Branch SDK's key names: the referring-parameter keys the app reads.
package io.branch.referral;

public class Defines {

    public enum Jsonkey {
        Clicked_Branch_Link("+clicked_branch_link"),
        AndroidDeepLinkPath("$android_deeplink_path"),
        CanonicalUrl("$canonical_url");

        private final String key;

        Jsonkey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
