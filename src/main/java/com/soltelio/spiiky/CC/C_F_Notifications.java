/*
 * Builds the Android Intent that opens a screen of the app for a notification or target, choosing
 * the activity from a numeric target value. The Notif, Target and short overloads all pass their
 * fields to the fifteen-argument openAppPart, whose switch picks the activity and fills its
 * extras. getExtras writes the fields as string extras, and resolveIntentToStartFromExtras reads
 * those same keys back from an incoming Intent, parses them with defaults, and calls openAppPart.
 * Unknown or unreachable targets give null, so every caller must handle a missing Intent.
 */
package com.soltelio.spiiky.CC;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.Activities.Act_notif_view;
import com.soltelio.spiiky.Activities.Act_notifications;
import com.soltelio.spiiky.Activities.Act_search;
import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.Activities.Act_users;
import com.soltelio.spiiky.Activities.Act_webview;
import com.soltelio.spiiky.Activities.AddGiftCardOrLoyaltyActivity;
import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities.RetailersSearchActivity;
import com.soltelio.spiiky.Activities.SplashActivity;
import com.soltelio.spiiky.Activities.TransactionActivity;
import com.soltelio.spiiky.Activities.WalletArchiveActivity;
import com.soltelio.spiiky.Activities.WalletItemDetailActivity;
import com.soltelio.spiiky.Activities_Left_Menu.Act_wishlist;
import com.soltelio.spiiky.Activities_Login_Register.Act_login;
import com.soltelio.spiiky.Activities_Management_Offers.Act_offer_management;
import com.soltelio.spiiky.Activities_Messages.Act_chat;
import com.soltelio.spiiky.Activities_Messages.Act_choose_person_conversation;
import com.soltelio.spiiky.Activities_Messages.Act_conversations;
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_comments;
import com.soltelio.spiiky.Activities_Settings.Act_settings_account;
import com.soltelio.spiiky.Activities_Settings.Act_settings_notifications;
import com.soltelio.spiiky.Activities_Settings.Act_settings_profile;
import com.soltelio.spiiky.Activities_Settings.Act_settings_profile_shop;
import com.soltelio.spiiky.Data_Atomic.Notif;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.api.data.CardType;
import com.soltelio.spiiky.api.data.Target;
import com.soltelio.spiiky.api.data.TargetLocation;
import com.soltelio.spiiky.api.data.WalletMerchant;
import com.soltelio.spiiky.bs.CashbackDetailActivity;
import com.soltelio.spiiky.bs.CashbackOrdersActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class C_F_Notifications {

    /**
     * Passes the Notif fields straight through, with lat and lng always null, so a home-screen
     * target gets a location that carries only its name.
     */
    public static Intent openAppPart(Context context, @NotNull Notif notif, boolean splash) {

        Intent intent = openAppPart(context, notif.getTarget_type(), notif.getTarget_id(), notif.getLocation(), notif.getKeywords(), notif.getSection_id(), notif.getSectionName(), notif.getOrder(), notif.getOrderName(), splash, notif.getUrl(), null, null, notif.getTarget_id_str(), notif.getTarget_name());

        return intent;
    }

    /**
     * Sets sectionName, order name, lat, lng, target_id_str and target_name to null, so targets
     * that read those strings, such as 62 or 82, get no value from this overload.
     */
    public static Intent openAppPart(Context context, int target, long target_id, String location, String keywords, long section_id, int order, boolean splash, String url) {
        return openAppPart(context, target, target_id, location, keywords, section_id, null, order, null, splash, url, null, null, null, null);
    }

    /**
     * Always passes splash as false, so target 58 opens HomeActivity and never SplashActivity.
     * With no location, the location name and coordinates are null.
     */
    public static Intent openAppPart(Context context, Target target) {
        TargetLocation targetLocation = target.getLocation();
        if (targetLocation == null) {
            return openAppPart(context, target.getTargetView(), target.getTargetId(), null, target.getKeywords(), target.sectionIdOrDefault(), target.getSection_name(), target.orderOrDefault(), target.getOrder_name(), false, target.getUrl(), null, null, target.getTarget_id_str(), target.getTarget_name());
        }

        return openAppPart(context, target.getTargetView(), target.getTargetId(), targetLocation.getName(), target.getKeywords(), target.sectionIdOrDefault(), target.getSection_name(), target.orderOrDefault(), target.getOrder_name(), false, target.getUrl(), targetLocation.getLat(), targetLocation.getLng(), target.getTarget_id_str(), target.getTarget_name());
    }

    /**
     * Cases that return build a complete Intent at once; cases that break fall through to the
     * final return of intent. The result is null for the default case, for 37 when the id is not
     * the user's own, and for 62 when target_id_str is null.
     */
    public static Intent openAppPart(Context context, int target, long target_id, String location, String keywords, long section_id, String sectionName, int order, String order_name, boolean splash, String url, Double lat, Double lng, @Nullable String target_id_str, @Nullable String target_name) {

        Intent intent = null;

        switch (target) {
            // targets shown inside the home screen
            case 2:
            case 3:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 38:
            case 41:
            case 42:
            case 71:
            case 72:
            case 73:
            case 100: {
                // Wraps the fields into a Target so that HomeActivity can show the section itself;
                // only the location name is kept, and the three other TargetLocation values are
                // null.
                Target targetSection = new Target(target, target_id, new TargetLocation(location, null, null, null), keywords, section_id, sectionName, order, order_name, url, null, null, null);
                intent = HomeActivity.Companion.intent(context, targetSection);
            }
            break;

            case 58: {

                // Only the numeric id, target_id_str and target_name are carried; splash decides
                // whether the Target goes through SplashActivity or straight to HomeActivity.
                Target targetSection = new Target(target, target_id, null, null, null, null, null, null, null, null, target_id_str, target_name);
                if (splash == true) {

                    intent = SplashActivity.Companion.intent(context, targetSection);
                } else {
                    intent = HomeActivity.Companion.intent(context, targetSection);
                }

            }
            break;

            case 1: {

                // Compares the id with C_F.getUserId(context). When they match, the notification
                // view gets only the target extra and no id. Any other id opens that user's page
                // on fragment 1.
                if (C_F.getUserId(context) == target_id) {
                    intent = new Intent(context, Act_notif_view.class);
                    intent.putExtra("target", target);
                } else {
                    intent = new Intent(context, Act_user.class);
                    intent.putExtra("user_id", target_id);
                    intent.putExtra("cur_fragment", 1);
                    return intent;
                }
            }
            break;

            // offer management tabs
            case 4:
                // Each of cases 4 to 7 opens offer management for target_id on a different tab: 4
                // gives curFrag 1, 5 gives 0, 6 gives 3 and 7 gives 2.
                intent = new Intent(context, Act_offer_management.class);
                intent.putExtra("offer_id", target_id);
                intent.putExtra("curFrag", 1);
                return intent;
            case 5:
                intent = new Intent(context, Act_offer_management.class);
                intent.putExtra("offer_id", target_id);
                intent.putExtra("curFrag", 0);
                return intent;
            case 6:
                intent = new Intent(context, Act_offer_management.class);
                intent.putExtra("offer_id", target_id);
                intent.putExtra("curFrag", 3);
                return intent;
            case 7:
                intent = new Intent(context, Act_offer_management.class);
                intent.putExtra("offer_id", target_id);
                intent.putExtra("curFrag", 2);
                return intent;

            case 10:

                // Unlike case 1, this one also passes target_id to the notification view.
                intent = new Intent(context, Act_notif_view.class);
                intent.putExtra("target", target);
                intent.putExtra("target_id", target_id);
                break;

            case 14: {

                // C_F.isItalian picks between the Italian and the English instructions URL; the
                // title resource is the same in both branches.
                if (C_F.isItalian(context)) {
                    intent = new Intent(context, Act_webview.class);
                    intent.putExtra("url", CONF.INSTRUCTIONS_URL);
                    intent.putExtra("title", context.getString(R.string.instructions));
                    return intent;
                } else {
                    intent = new Intent(context, Act_webview.class);
                    intent.putExtra("url", CONF.INSTRUCTIONS_URL_EN);
                    intent.putExtra("title", context.getString(R.string.instructions));
                    return intent;
                }

            }

            // messages
            case 16:
                intent = new Intent(context, Act_chat.class);
                intent.putExtra("conversation_id", target_id);
                return intent;
            case 17: {
                return new Intent(context, Act_conversations.class);
            }
            case 18: {
                return new Intent(context, Act_choose_person_conversation.class);
            }

            // settings
            case 19:
                return new Intent(context, Act_settings_profile.class);
            case 20:
                return new Intent(context, Act_settings_account.class);
            case 21:
                intent = new Intent(context, Act_settings_notifications.class);
                return intent;
            case 22:
                // The app context is cast to Application for C_F_Spiiky.getUser, and getType is
                // called on the result directly, so a user object must be present. Type 1 opens
                // the plain profile settings; any other type opens the shop profile settings.
                if (C_F_Spiiky.getUser((Application) context.getApplicationContext()).getType() == 1)
                    return new Intent(context, Act_settings_profile.class);
                else
                    return new Intent(context, Act_settings_profile_shop.class);

            case 23:
                return new Intent(context, Act_notifications.class);

            case 24: {
                return OfferDetailActivity.Companion.intent(context, target_id);
            }
            case 25: {
                // Opens comments in offer mode. Case 45 builds the same Intent with offer set to
                // false and reaches the caller through break instead of return.
                intent = new Intent(context, Act_prodoff_comments.class);
                intent.putExtra("target_id", target_id);
                intent.putExtra("offer", true);
                intent.putExtra("fromNotification", true);
                return intent;
            }
            case 26: {
                return OfferDetailActivity.Companion.intent(context, target_id, "like");
            }

            // user page tabs
            case 28: {

                // The user-page cases differ only in cur_fragment: 28 gives 1, 29 gives 0, 30
                // gives 3, 31 gives 4, 32 and 33 give 2, 34 gives 5, 48 gives 7, 49 gives 8, and
                // 50 and 51 give 6.
                intent = new Intent(context, Act_user.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("cur_fragment", 1);
                return intent;
            }
            case 29: {
                intent = new Intent(context, Act_user.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("cur_fragment", 0);
                return intent;
            }
            case 30: {
                intent = new Intent(context, Act_user.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("cur_fragment", 3);
                return intent;
            }
            case 31: {
                intent = new Intent(context, Act_user.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("cur_fragment", 4);
                return intent;
            }
            case 32:
            case 33: {
                intent = new Intent(context, Act_user.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("cur_fragment", 2);
                return intent;

            }
            case 34: {

                intent = new Intent(context, Act_user.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("cur_fragment", 5);
                return intent;

            }

            //FOLLOWERS

            case 35: {

                // Cases 35 and 36 both open the user list for target_id and differ only in the
                // following flag, false for 35 and true for 36.
                intent = new Intent(context, Act_users.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("following", false);
                return intent;
            }
            case 36: {

                intent = new Intent(context, Act_users.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("following", true);
                return intent;
            }

            case 37:
                // The wishlist opens only for the id returned by C_F.getUserId; for anyone else
                // the caller gets null and has nothing to start.
                if (C_F.getUserId(context) == target_id) {
                    intent = new Intent(context, Act_wishlist.class);
                    intent.putExtra("target", target);
                    return intent;
                }
                return null;
            case 39: {

                // A user who has not logged in is sent to the login screen instead. Case 60 makes
                // the same check but adds no tab extra.
                if (C_F.hasLoggedIn(context)) {
                    intent = new Intent(context, Act_notif_view.class);
                    intent.putExtra("target", target);
                    intent.putExtra("tab", 1);
                    return intent;
                } else {
                    return new Intent(context, Act_login.class);
                }
            }

            //SEARCH
            case 40:
                // Cases 40 and 43 open search with the given location and keywords on cur_frag 1
                // or 2, and forceSearch asks the search screen to run the query straight away.
                intent = new Intent(context, Act_search.class);
                intent.putExtra("cur_frag", 1);
                intent.putExtra("location", location);
                intent.putExtra("keywords", keywords);
                intent.putExtra("forceSearch", true);
                return intent;
            case 43:
                intent = new Intent(context, Act_search.class);
                intent.putExtra("cur_frag", 2);
                intent.putExtra("location", location);
                intent.putExtra("keywords", keywords);
                intent.putExtra("forceSearch", true);
                return intent;

            case 45:
                intent = new Intent(context, Act_prodoff_comments.class);
                intent.putExtra("target_id", target_id);
                intent.putExtra("offer", false);
                intent.putExtra("fromNotification", true);
                break;

            case 48: {

                intent = new Intent(context, Act_user.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("cur_fragment", 7);
                return intent;
            }
            case 49: {

                intent = new Intent(context, Act_user.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("cur_fragment", 8);
                return intent;
            }
            case 50:
            case 51: {
                intent = new Intent(context, Act_user.class);
                intent.putExtra("user_id", target_id);
                intent.putExtra("cur_fragment", 6);
                return intent;
            }

            case 60:
                if (C_F.hasLoggedIn(context)) {
                    intent = new Intent(context, Act_notif_view.class);
                    intent.putExtra("target", target);
                    return intent;
                } else {
                    return new Intent(context, Act_login.class);
                }

            case 90: {
                intent = new Intent(context, Act_webview.class);
                // A blank url falls back to keywords, so a target that carries the address in
                // keywords still loads. The title is target_name when it is not blank, otherwise
                // the web_page string.
                if (Strings.isEmptyOrWhitespace(url))
                    url = keywords;
                String title = context.getString(R.string.web_page);
                if (!Strings.isEmptyOrWhitespace(target_name)) {
                    title = target_name;
                }
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                break;
            }
            case 61: {
                return new Intent(context, WalletArchiveActivity.class);
            }

            case 62: {
                // With a null target_id_str the block falls to break and the method returns null.
                // An empty string still passes this check.
                if (target_id_str != null) {
                    return TransactionActivity.Companion.intent(context, target_id_str);
                }
            }
            break;

            case 63: {
                // target_id_str and target_name are passed as they are, null included.
                return WalletItemDetailActivity.Companion.intent(context, target_id_str, target_name);
            }

            case 82: {
                // Null or blank ids become an empty string, so RetailersSearchActivity always gets
                // a non-null value.
                if (Strings.isEmptyOrWhitespace(target_id_str)) {
                    target_id_str = "";
                }
                return RetailersSearchActivity.Companion.intent(context, target_id_str);
            }
            case 81: {

                // Builds a WalletMerchant that holds only the id string and the name; every other
                // field is null and the card type is Unknown.
                WalletMerchant cached = new WalletMerchant(target_id_str, target_name, null, null, null, null, CardType.Unknown, null, null, null);
                return AddGiftCardOrLoyaltyActivity.Companion.intent(context, cached, 2, Boolean.TRUE);
            }

            case 69: {
                // The long id is cast to int, which keeps only its low 32 bits; ids within the int
                // range pass through unchanged.
                return CashbackDetailActivity.Companion.intent(context, (int)target_id);
            }
            case 70: {
                 return CashbackOrdersActivity.Companion.intent(context);
            }

            // Unknown target values give null.
            default: {
                return null;
            }
        }
        // Only cases that break reach this line: 1 with the user's own id, 2 to 13 and the other
        // home targets, 10, 45, 58, 62 and 90.
        return intent;
    }

    public static Bundle getExtras(int target, long target_id, String location, String keywords, long section_id, int order, String sectionName) {

        Bundle extras = new Bundle();
        // as text, as the splash reads them (like the extras of a push the system shows)
        extras.putString("target_view", String.valueOf(target));
        extras.putString("target_id", String.valueOf(target_id));
        extras.putString("location", location);
        extras.putString("keywords", keywords);
        extras.putString("section_id", String.valueOf(section_id));
        extras.putString("order", String.valueOf(order));
        // section_title is left out when it is null, so resolveIntentToStartFromExtras reads null
        // for it and then tries the section_name key.
        if (null != sectionName)
            extras.putString("section_title", sectionName);
        return extras;
    }

    /**
     * Returns null when context or fromIntent is null. When onlyFromNotifications is true, it also
     * returns null for every target except 41.
     */
    public static Intent resolveIntentToStartFromExtras(Context context, Intent fromIntent, boolean onlyFromNotifications) {
        int target = 0;
        long target_id;
        String location;
        String keywords;
        long section_id;
        int order = 0;
        String section_title;
        Intent intentToStart = null;
        String stringTarget;
        String url = null;
        String strOrder;
        String targetIdStr = null;
        String targetName = null;

        if (context != null && fromIntent != null) {
            stringTarget = fromIntent.getStringExtra("target_view");
            // TextUtils.isDigitsOnly is true for an empty string, and parseInt then throws. A
            // value such as "99999999999" also overflows int and throws. Either way the catch sets
            // target to 0, and 0 falls to the default case, giving null.
            if (stringTarget != null && TextUtils.isDigitsOnly(stringTarget)) {
                try {
                    target = Integer.parseInt(stringTarget);
                } catch (NumberFormatException e) {
                    target = 0;
                }
            }

            // Passing false for onlyFromNotifications lets every target through, not just 41.
            if (target == 41 || !onlyFromNotifications) {
                String target_id_str = fromIntent.getStringExtra("target_id");
                target_id = 0;
                // An id that is missing, blank or not all digits stays 0; "-5", for example, fails
                // isDigitsOnly and gives 0.
                if (!Strings.isEmptyOrWhitespace(target_id_str) && TextUtils.isDigitsOnly(target_id_str)) {
                    target_id = Long.parseLong(target_id_str);
                }

                location = fromIntent.getStringExtra("location");
                keywords = fromIntent.getStringExtra("keywords");

                String section_id_str = fromIntent.getStringExtra("section_id");
                section_id = 0;
                if (!Strings.isEmptyOrWhitespace(section_id_str) && TextUtils.isDigitsOnly(section_id_str)) {
                    section_id = Long.parseLong(section_id_str);
                }

                strOrder = fromIntent.getStringExtra("order");
                if (!Strings.isEmptyOrWhitespace(strOrder) && TextUtils.isDigitsOnly(strOrder)) {
                    order = Integer.parseInt(strOrder);
                }
                // A missing order, or one of "0", becomes 5. For example, "3" stays 3 and "0"
                // becomes 5.
                if (order <= 0) {
                    order = 5;
                }

                url = fromIntent.getStringExtra("url");
                section_title = fromIntent.getStringExtra("section_title");
                // Falls back to the section_name key when section_title is missing or blank.
                if (Strings.isEmptyOrWhitespace(section_title)) {
                    section_title = fromIntent.getStringExtra("section_name");
                }

                targetIdStr = fromIntent.getStringExtra("target_id_str");
                targetName = fromIntent.getStringExtra("target_name");

                // splash is always false here, and order name, lat and lng are null.
                intentToStart = openAppPart(context, target, target_id, location, keywords, section_id, section_title, order, null, false, url, null, null, targetIdStr, targetName);
            }
        }
        return intentToStart;
    }


    /**
     * A fixed list kept apart from the switch in openAppPart. It includes 1, 10, 32, 33, 39, 48
     * and 60, which the switch does not send to HomeActivity, and leaves out 13, 38, 41 and others
     * that the switch does, so changing either one does not update the other.
     */
    public static boolean targetViewForHome(int targetView) {
        return  targetView == 2
                ||
                targetView == 3
                ||
                targetView == 8
                ||
                targetView == 1
                ||
                targetView == 9
                ||
                targetView == 10
                ||
                targetView == 11
                ||
                targetView == 12
                ||
                targetView == 32
                ||
                targetView == 33
                ||
                targetView == 39
                ||
                targetView == 60
                ||
                targetView == 48;
    }

}
