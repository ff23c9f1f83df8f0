/*
 * Sends app usage and commerce events to Firebase Analytics, and writes error text to the
 * Crashlytics log. Views, cart, checkout, search and purchase events also go to the Facebook
 * AppEventsLogger. Every public logger is static and keeps no state: it builds a new Bundle from
 * the objects passed in, gets the analytics or logger instance for the given Context, and fires
 * one or more named events. The getLocationId overloads turn the first location of an offer or
 * user into a "city, province" string that many events reuse. The Tracking overloads of log replay
 * server-supplied events, turning each JsonObject into a Bundle through getBundle.
 */
package com.soltelio.spiiky.CC;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.util.Strings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.soltelio.spiiky.Data.Company;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data.PaymentResult;
import com.soltelio.spiiky.Data.SearchV2Filters;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Data_Atomic.Price;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.Data_Atomic.User_Location;
import com.soltelio.spiiky.api.data.Tracking;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class C_F_Tracking {

    /**
     * Fetched on every call rather than cached, so each logger works with whatever Context it is
     * given; FirebaseAnalytics.getInstance returns the shared instance.
     */
    private static FirebaseAnalytics getAnalytics(Context activity){
        return FirebaseAnalytics.getInstance(activity);
    }

    /**
     * A new AppEventsLogger is built for each event, and nothing is kept between calls.
     */
    private static AppEventsLogger getFBLogger(Context context){
        return AppEventsLogger.newLogger(context);
    }

    public static void logAppOpen(Context activity){
        getAnalytics(activity).logEvent("app_open", null);
    }

    /**
     * Nothing is logged when C_F_Spiiky.getUser finds no user, so a login event always carries a
     * real user id.
     */
    public static void logLogin(Context context, Application application, String method){
        Bundle bundle = new Bundle();
        User u = C_F_Spiiky.getUser(application);
        if (u == null)
            return;
        bundle.putString("sign_up_method", method);
        bundle.putLong("user_id", u.getUser_id());
        bundle.putString("user_location", getLocationId(u.getLocation()));
        bundle.putBoolean("user_logged", true);
        // Type 1 is reported as "privato" with the gender added; any other type value is reported
        // as "azienda" without a gender.
        if (u.getType() == 1){
            bundle.putString("user_type", "privato");
            bundle.putString("user_gender", u.getGender());
        } else {
            bundle.putString("user_type", "azienda");
        }
        getAnalytics(context).logEvent("login", bundle);
    }

    /**
     * Unlike logLogin, a missing user still produces the event, with user_id 0, an empty location
     * and user_type "undefined".
     */
    public static void logSignup(Context context, Application application, String method){
        Bundle bundle = new Bundle();
        User u = C_F_Spiiky.getUser(application);

        bundle.putString("sign_up_method", method);
        bundle.putLong("user_id", u != null ? u.getUser_id() : 0);
        bundle.putString("user_location", u != null ? getLocationId(u.getLocation()) : "");
        bundle.putBoolean("user_logged", true);
        if (u == null)
            bundle.putString("user_type", "undefined");
        else if (u.getType() == 1){
            bundle.putString("user_type", "privato");
            bundle.putString("user_gender", u.getGender());
        } else {
            bundle.putString("user_type", "azienda");
        }
        getAnalytics(context).logEvent("sign_up", bundle);
    }

    /**
     * page_type comes from the caller; logComment sends the same single parameter under the name
     * comment.
     */
    public static void logNewMessage(Context context, String page_type){
        Bundle bundle = new Bundle();
        bundle.putString("page_type", page_type);
        getAnalytics(context).logEvent("new_message", bundle);
    }

    public static void logComment(Context context, String page_type) {
        Bundle b = new Bundle();
        b.putString("page_type", page_type);
        getAnalytics(context).logEvent("comment", b);
    }

    /**
     * page_type is fixed to invita_amici here.
     */
    public static void logInviteFriends(Context context){
        Bundle b = new Bundle();
        b.putString("page_type", "invita_amici");
        getAnalytics(context).logEvent("invite_friends", b);
    }

    /**
     * logShareOffer sends the same two parameters under the event name share.
     */
    public static void logBeginShareOffer(Context context, long offer_id){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putLong("item_id", offer_id);
        getAnalytics(context).logEvent("begin_share", b);
    }

    public static void logShareOffer(Context context, long offer_id){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putLong("item_id", offer_id);
        getAnalytics(context).logEvent("share", b);
    }

    /**
     * The one bundle is sent twice, as like_item and as add_to_wishlist, so both events get
     * identical parameters; value is passed through as action_value.
     */
    public static void logAddWishlistLike(Context context, Offer offer, int value){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putLong("item_id", offer.getId());
        b.putString("item_name", offer.getName());
        b.putInt("quantity", 1);
        // The first price's end price is used; when there are no prices, the price key is left out
        // entirely.
        if (offer.getPrices() != null && !offer.getPrices().isEmpty())
            b.putDouble("price", offer.getPrices().get(0).getEnd_price());
        b.putString("currency", "EUR");
        b.putString("item_location_id", getLocationId(offer));
        b.putString("item_brand", offer.getOwner() != null ? offer.getOwner().getName() : "");
        b.putInt("action_value", value);
        FirebaseAnalytics analytics = getAnalytics(context);
        analytics.logEvent("like_item", b);
        analytics.logEvent("add_to_wishlist", b);
    }

    /**
     * Sends the same two events as the Offer overload, but List_Offer has a single price, so price
     * is always set.
     */
    public static void logAddWishlistLike(Context context, List_Offer offer, int value){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putLong("item_id", offer.getId());
        b.putString("item_name", offer.getName());
        b.putInt("quantity", 1);
        b.putDouble("price", offer.getPrice());
        b.putString("currency", "EUR");
        b.putString("item_location_id", getLocationId(offer));
        b.putString("item_brand", offer.getOwner() != null ? offer.getOwner().getName() : "");
        b.putInt("action_value", value);
        FirebaseAnalytics analytics = getAnalytics(context);
        analytics.logEvent("like_item", b);
        analytics.logEvent("add_to_wishlist", b);
    }

    /**
     * Firebase gets item_id as a String, while the Facebook event gets the same id as a long in
     * fb_content_id.
     */
    public static void logClickDownloadOffer(Context context, Offer offer, Price price){
        Bundle b = new Bundle();
        b.putString("item_id", Long.toString(offer.getId()));
        b.putLong("quantity", 1);
        b.putString("item_name", offer.getName());
        b.putDouble("price", price.getEnd_price());
        b.putString("currency", "EUR");
        b.putString("item_location_id", getLocationId(offer));
        getAnalytics(context).logEvent("add_to_cart", b);

        Bundle bf = new Bundle();
        AppEventsLogger logger = getFBLogger(context);
        bf.putLong("fb_content_id", offer.getId());
        bf.putString("fb_content_type", "product");
        logger.logEvent("fb_mobile_add_to_cart", bf);
    }

    /**
     * The Firebase event leaves out a null search term or category; the Facebook search event is
     * sent with no parameters at all.
     */
    public static void logSearch(Context context, String contentValue, String searchTerm, String logSearch){
        Bundle b = new Bundle();
        b.putString("content_type", contentValue);
        if (searchTerm != null)
            b.putString("search_term", searchTerm);
        if (logSearch != null)
            b.putString("item_category", logSearch);

        getAnalytics(context).logEvent("search", b);

        AppEventsLogger logger = getFBLogger(context);
        logger.logEvent("fb_mobile_search");
    }

    /**
     * The caller's name goes in content_type and its id in item_id of select_content.
     */
    public static void logSelectCategory(Context context, String name, String id){
        Bundle b = new Bundle();
        b.putString("content_type", name);
        b.putString("item_id", id);
        getAnalytics(context).logEvent("select_content", b);
    }

    /**
     * With null filters, only content_type is sent.
     */
    public static void logSearchResults(Context context, SearchV2Filters filters){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        if (filters != null){
            if (filters.kw != null)
                b.putString("search_term", filters.kw);
            String tmp = filters.getLogSection();
            if (tmp != null)
                b.putString("item_category", tmp);
        }
        getAnalytics(context).logEvent("view_search_results", b);
    }

    /**
     * tutorial_begin and tutorial_complete carry no parameters.
     */
    public static void logTutorialBegin(Context context) {
        getAnalytics(context).logEvent("tutorial_begin", null);
    }

    public static void logTutorialComplete(Context context) {
        getAnalytics(context).logEvent("tutorial_complete", null);
    }

    /**
     * quantity and value come from max: a price of 2.5 with max 4 gives a value of 10.0. A first
     * purchase also fires first_purchase with the same bundle, besides purchase.
     */
    public static void logPurchaseCard(Context context, PaymentResult result, int max){
        Bundle b = new Bundle();
        b.putString("content_type", "card");
        b.putString("item_id", Long.toString(result.offer_id));
        b.putLong("quantity", max);
        b.putDouble("value", result.price * max);
        b.putDouble("price", result.price);
        b.putString("currency", result.currency);
        FirebaseAnalytics ga = getAnalytics(context);
        ga.logEvent("purchase", b);
        if (result.is_first_purchase) {
            ga.logEvent("first_purchase", b);
        }
        Bundle bf = new Bundle();
        AppEventsLogger logger = getFBLogger(context);
        // Currency.getInstance throws IllegalArgumentException when result.currency is not an ISO
        // 4217 code; that stops the Facebook events, but by then the Firebase events are already
        // sent.
        Currency c = Currency.getInstance(result.currency);
        BigDecimal bd = new BigDecimal(result.price * max);
        bf.putLong("fb_content_id", result.offer_id);
        bf.putString("fb_content_type", "product");
        logger.logPurchase(bd, c, bf);
        // The copy keeps fb_content_id and fb_content_type from bf and adds fb_currency, so
        // logPurchase has already received the bundle without the currency key.
        Bundle b2 = new Bundle(bf);
        b2.putString("fb_currency", result.currency);
        logger.logEvent("acquisto-card", bd.doubleValue(), b2);
        if (result.is_first_purchase){
            logger.logEvent("acquisto-prima-card", bd.doubleValue(), b2);
        }
    }

    /**
     * Firebase gets the event as ecommerce_purchase, with value equal to end price times max; an
     * end price of 3.0 with max 2 gives 6.0. Facebook gets a purchase of the same amount.
     */
    public static void logPurchase(Context context, Offer offer, Price price, int max){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putString("item_id", Long.toString(offer.getId()));
        b.putLong("quantity", max);
        b.putString("item_name", offer.getName());
        b.putDouble("value", price.getEnd_price() * max);
        b.putDouble("price", price.getEnd_price());
        b.putString("currency", "EUR");
        b.putString("item_location_id", getLocationId(offer));
        getAnalytics(context).logEvent("ecommerce_purchase", b);

        Bundle bf = new Bundle();
        AppEventsLogger logger = getFBLogger(context);
        // The currency is taken from the Italian locale, which yields the euro and matches the EUR
        // string in the Firebase bundle.
        Currency c = Currency.getInstance(Locale.ITALY);
        BigDecimal bd = new BigDecimal(price.getEnd_price() * max);
        bf.putLong("fb_content_id", offer.getId());
        bf.putString("fb_content_type", "product");
        logger.logPurchase(bd, c, bf);
    }

    /**
     * quantity is recorded, but price is the unit end price and no total value is sent.
     */
    public static void logBeginCheckout(Context context, Offer offer, Price price, int quantity){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putString("item_id", Long.toString(offer.getId()));
        b.putLong("quantity", quantity);
        b.putString("item_name", offer.getName());
        b.putDouble("price", price.getEnd_price());
        b.putString("currency", "EUR");
        b.putString("item_location_id", getLocationId(offer));
        getAnalytics(context).logEvent("begin_checkout", b);

        Bundle bf = new Bundle();
        AppEventsLogger logger = getFBLogger(context);
        bf.putLong("fb_content_id", offer.getId());
        bf.putString("fb_content_type", "product");
        logger.logEvent("fb_mobile_initiated_checkout", bf);
    }

    /**
     * Sends the same parameters as logBeginCheckout, to Firebase only.
     */
    public static void logRemoveFromCart(Context context, Offer offer, Price price, int quantity){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putString("item_id", Long.toString(offer.getId()));
        b.putLong("quantity", quantity);
        b.putString("item_name", offer.getName());
        b.putDouble("price", price.getEnd_price());
        b.putString("currency", "EUR");
        b.putString("item_location_id", getLocationId(offer));
        getAnalytics(context).logEvent("remove_from_cart", b);
    }

    /**
     * Offer detail views also reach Facebook as fb_mobile_content_view; the List_Offer overload
     * below sends only the Firebase event.
     */
    public static void logViewItem(Context context, Offer offer, String list_name){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putString("item_list", list_name);
        b.putString("item_id", Long.toString(offer.getId()));
        b.putString("item_name", offer.getName());
        // Like the wishlist overload, price is left out when the offer has no prices.
        if (offer.getPrices() != null && !offer.getPrices().isEmpty())
            b.putDouble("price", offer.getPrices().get(0).getEnd_price());
        b.putString("currency", "EUR");
        b.putString("item_location_id", getLocationId(offer));

        FirebaseAnalytics fb = getAnalytics(context);
        fb.logEvent("view_item", b);
        Bundle bf = new Bundle();
        AppEventsLogger logger = getFBLogger(context);
        bf.putLong("fb_content_id", offer.getId());
        bf.putString("fb_content_type", "product");
        logger.logEvent("fb_mobile_content_view", bf);
    }

    public static void logViewItem(Context context, List_Offer offer, String list_name){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putString("item_list", list_name);
        b.putString("item_id", Long.toString(offer.getId()));
        b.putString("item_name", offer.getName());
        b.putDouble("price", offer.getPrice());
        b.putString("currency", "EUR");
        b.putString("item_location_id", getLocationId(offer));
        getAnalytics(context).logEvent("view_item", b);
    }

    /**
     * Only item_category is sent with view_item_list.
     */
    public static void logViewItemList(Context context, String name){
        Bundle b = new Bundle();
        b.putString("item_category", name);
        getAnalytics(context).logEvent("view_item_list", b);
    }

    /**
     * A generic page view with only page_type; the overload below adds item fields under the same
     * event name, view.
     */
    public static void logView(Context context, String page_type){
        Bundle b = new Bundle();
        b.putString("page_type", page_type);
        getAnalytics(context).logEvent("view", b);
    }

    /**
     * item_id goes in as a long here, while the offer events send it as a string.
     */
    public static void logView(Context context, String page_type, long item_id, String item_name, String item_location_id){
        Bundle b = new Bundle();
        b.putString("page_type", page_type);
        b.putLong("item_id", item_id);
        b.putString("item_name", item_name);
        b.putString("item_location_id", item_location_id);
        getAnalytics(context).logEvent("view", b);
    }

    /**
     * Shared by the delete and extend coupon events, so all four coupon events carry identical
     * parameters; expires_in is one more than what C_F_Spiiky.getDifferenceDate returns for the
     * coupon's expire date.
     */
    @NotNull
    private static Bundle getCouponDeletionBaseBundle(@NotNull Coupon coupon, String itemList) {
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putInt("quantity", 1);
        b.putString("item_list", itemList);
        b.putString("item_id", Long.toString(coupon.getId()));
        b.putLong("expires_in", C_F_Spiiky.getDifferenceDate(coupon.getExpire_date()) + 1);
        return b;
    }

    /**
     * A null coupon is ignored here and in logDeleteCoupon, while the extend variants expect a
     * non-null coupon.
     */
    public static void logBeginDeleteCoupon(Context context, Coupon coupon, String itemList) {
        if (coupon == null)
            return;

        Bundle b = getCouponDeletionBaseBundle(coupon, itemList);
        getAnalytics(context).logEvent("begin_delete_coupon", b);
    }

    public static void logDeleteCoupon(Context context, Coupon coupon, String itemList) {
        if (coupon == null)
            return;

        Bundle b = getCouponDeletionBaseBundle(coupon, itemList);
        getAnalytics(context).logEvent("delete_coupon", b);
    }

    public static void logBeginExtendCoupon(Context context, @NotNull Coupon coupon, String itemList) {
        Bundle b = getCouponDeletionBaseBundle(coupon, itemList);
        getAnalytics(context).logEvent("begin_extend_coupon", b);
    }

    public static void logExtendCoupon(Context context, @NotNull Coupon coupon, String itemList) {
        Bundle b = getCouponDeletionBaseBundle(coupon, itemList);
        getAnalytics(context).logEvent("extend_coupon", b);
    }

    /**
     * Only the first location counts. City X with province Y gives "X, Y", and a blank province
     * gives just "X". A missing or empty list, or a blank city, gives an empty string.
     */
    public static String getLocationId(Offer offer){
        if (offer != null && offer.getLocations() != null && !offer.getLocations().isEmpty()){
            String city = offer.getLocations().get(0).getName();
            String province = offer.getLocations().get(0).getProvince();
            if (!Strings.isEmptyOrWhitespace(city)){
                StringBuilder sb = new StringBuilder();
                sb.append(city);
                if (!Strings.isEmptyOrWhitespace(province)) {
                    sb.append(", ");
                    sb.append(province);
                }
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * Unlike the Offer overload, the city is checked only for null, and the province is skipped only
     * when it is null, so an empty province still adds ", ".
     */
    public static String getLocationId(List_Offer offer){
        if (offer != null && offer.getLocations() != null && !offer.getLocations().isEmpty()){
            String city = offer.getLocations().get(0).getName();
            String province = offer.getLocations().get(0).getProvince();
            if (city == null)
                return "";
            StringBuilder sb = new StringBuilder(city);
            if (province != null) {
                sb.append(", ");
                sb.append(province);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * A null city gives "", since the StringBuilder constructor does not accept null.
     */
    public static String getLocationId(User_Location location){
        if (location != null){
            String city = location.getName();
            String province = location.getProvince();
            if (city == null)
                return "";
            StringBuilder sb = new StringBuilder(city);
            if (province != null) {
                sb.append(", ");
                sb.append(province);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * logClickBanner reuses this with content_type set to banner.
     */
    public static void logClick(Context context, String content_type, String value) {
        Bundle b = new Bundle();
        b.putString("content_type", content_type);
        b.putString("value", value);
        getAnalytics(context).logEvent("click", b);
    }

    public static void logClickBanner(Context context, String name){
        logClick(context, "banner", name);
    }

    /**
     * Builds "EXCEPTION: message - CAUSE: cause message". A null message is left out, but a cause
     * without a message adds the text null, as StringBuilder appends it. The text goes only to the
     * Crashlytics log; no exception is recorded.
     */
    public static void logError(Exception e) {
        if (e == null)
            return;
        StringBuilder sb = new StringBuilder();
        sb.append("EXCEPTION: ");
        if (e.getMessage() != null)
            sb.append(e.getMessage());
        Throwable cause = e.getCause();
        if (cause != null){
            sb.append(" - CAUSE: ");
            sb.append(cause.getMessage());
        }
        FirebaseCrashlytics.getInstance().log(sb.toString());
    }

    /**
     * The text goes to Crashlytics as given, with no prefix.
     */
    public static void logError(String error) {
        FirebaseCrashlytics.getInstance().log(error);
    }

    /**
     * Shared by the reserve events. item_category is the macro category turned into a string by
     * concatenation, and item_brand falls back to an empty string when there is no owner.
     */
    private static Bundle buildOfferParameters(Offer offer){
        Bundle b = new Bundle();
        b.putString("content_type", "offerta");
        b.putLong("item_id", offer.getId());
        b.putString("item_name", offer.getName());
        b.putString("item_category", "" + offer.getMacro_cat());
        b.putString("item_location_id", getLocationId(offer));
        b.putString("item_brand", offer.getOwner() != null ? offer.getOwner().getName() : "");
        return b;
    }

    /**
     * begin_reserve and reserve share the bundle from buildOfferParameters, so they differ only in
     * name.
     */
    public static void logBeginReserveOffer(Context context, Offer offer) {
        Bundle b = buildOfferParameters(offer);

        getAnalytics(context).logEvent("begin_reserve", b);
    }

    public static void logReserveOffer(Context context, Offer offer) {
        Bundle b = buildOfferParameters(offer);

        getAnalytics(context).logEvent("reserve", b);
    }

    /**
     * item_id is the company's user id as a string.
     */
    public static void logOpenMenu(Context context, Company company) {
        Bundle b = new Bundle();
        b.putString("item_id", "" + company.getUser_id());
        b.putString("item_brand", company.getName());
        getAnalytics(context).logEvent("open_menu", b);
    }

    /**
     * Each Tracking is passed in list order to the single-item overload; a null or empty list
     * sends nothing.
     */
    public static void log(Context context, @Nullable List<Tracking> tracking) {
        if (tracking == null || tracking.isEmpty())
            return;

        for(Tracking t : tracking){
            log(context, t);
        }
    }

    /**
     * Each JSON item is sent as its own event under the tracking's event name, and then props, if
     * present, as one more event with the same name; two items plus props give three events.
     */
    public static void log(Context context, @Nullable Tracking tracking){
        if (tracking == null){
            return;
        }

        // parse gli items
        if (tracking.getItems() != null && tracking.getItems().size() > 0){
            for(JsonObject item : tracking.getItems()){
                log(context, tracking.getEvent_name(), item);
            }
        }

        // parse le proprietà dell'evento
        if (tracking.getProps() != null){
            log(context, tracking.getEvent_name(), tracking.getProps());
        }
    }

    private static void log(Context context, String eventName, JsonObject obj){
        Bundle b = getBundle(obj);
        getAnalytics(context).logEvent(eventName, b);
    }

    /**
     * Converts a flat JSON object to a Bundle. Numbers whose text contains a dot become doubles
     * and the rest become longs, so {"a":3,"b":2.0,"c":true,"d":"x"} gives long 3, double 2.0,
     * boolean true and string x. Nested objects, arrays and JSON null are not primitives and are
     * skipped, and a null object yields an empty bundle.
     */
    private static Bundle getBundle(JsonObject obj) {
        Bundle bundle = new Bundle();
        if (obj == null)
            return bundle;
        Set<String> keys = obj.keySet();
        for(String key : keys){
            // A failure on one key is printed and only that key is dropped; the remaining keys are
            // still converted.
            try {
                JsonElement el = obj.get(key);
                if (el instanceof JsonPrimitive){
                    JsonPrimitive p = (JsonPrimitive) el;
                    if (p.isNumber()) {
                        Number n = p.getAsNumber();
                        String nAsString = p.getAsString();
                        // Deciding by the literal text keeps 2.0 a double even though its value is
                        // whole.
                        if (nAsString.contains(".")) {
                            bundle.putDouble(key, n.doubleValue());
                        } else {
                            bundle.putLong(key, n.longValue());
                        }
                    }
                    else if (p.isBoolean()){
                        bundle.putBoolean(key, p.getAsBoolean());
                    } else {
                        bundle.putString(key, p.getAsString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }
}
