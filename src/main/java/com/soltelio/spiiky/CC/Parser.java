/*
 * Turns org.json objects returned by a server into the app's model objects: users, companies,
 * offers and their prices, coupons, comments, sections, notifications, conversations, reviews,
 * invoices and location data. Each static method reads the keys it knows into locals. A local
 * keeps its default when its key fails the C_F.isJSONOk check or an opt* read finds nothing, and
 * the model constructor runs only after every value is read. A JSONException is caught and
 * printed, so the object parsers return null on failure. Larger parsers call the smaller ones for
 * nested objects and arrays, and no state is shared between calls.
 */
package com.soltelio.spiiky.CC;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.Data.Comment;
import com.soltelio.spiiky.Data.Company;
import com.soltelio.spiiky.Data.Conversation;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.ManagementOfferReview;
import com.soltelio.spiiky.Data.Message;
import com.soltelio.spiiky.Data.NotifCategories;
import com.soltelio.spiiky.Data.NotifCategory;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data.OfferImage;
import com.soltelio.spiiky.Data.Review;
import com.soltelio.spiiky.Data.Section;
import com.soltelio.spiiky.Data.UnlockCard;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Data_Atomic.Accounts;
import com.soltelio.spiiky.Data_Atomic.Category;
import com.soltelio.spiiky.Data_Atomic.ChildSection;
import com.soltelio.spiiky.Data_Atomic.Company_location;
import com.soltelio.spiiky.Data_Atomic.Company_stats;
import com.soltelio.spiiky.Data_Atomic.Contact;
import com.soltelio.spiiky.Data_Atomic.Nation;
import com.soltelio.spiiky.Data_Atomic.Notif;
import com.soltelio.spiiky.Data_Atomic.NotifType;
import com.soltelio.spiiky.Data_Atomic.OpeningDay;
import com.soltelio.spiiky.Data_Atomic.Price;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.Data_Atomic.Province;
import com.soltelio.spiiky.Data_Atomic.Revision;
import com.soltelio.spiiky.Data_Atomic.Stats;
import com.soltelio.spiiky.Data_Atomic.UnlockCode;
import com.soltelio.spiiky.Data_Atomic.UseDate;
import com.soltelio.spiiky.Data_Atomic.User_Location;
import com.soltelio.spiiky.Data_Atomic.Wish;
import com.soltelio.spiiky.Data_Company.Invoice;
import com.soltelio.spiiky.Data_Company.ManagementOffer;
import com.soltelio.spiiky.Data_Company.ManagementOfferList;
import com.soltelio.spiiky.api.data.ContactCompany;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so the public constructor creates an instance with
 * nothing in it and every parse method can be called without one. Each method takes the JSON it
 * needs as an argument and returns a new model object, or null when reading failed.
 */
public class Parser {
    public Parser() {
    }

    /**
     * Both keys are read without a C_F.isJSONOk check, so the category is built only when "id" and
     * "name" can both be read. If either getString throws, the exception is printed and the
     * initial null is returned. A caller that builds a list of categories from an array has to
     * expect null entries for elements that failed.
     */
    public static Category parseCategory(JSONObject jsonObject) {
        Category category = null;
        try {
            String id = jsonObject.getString("id");
            String name = jsonObject.getString("name");
            category = new Category(id, name);
        } catch (JSONException e) {
            // Printing is the only handling, so the failure is visible in the log but the caller
            // sees nothing except the null result; the same catch-print-return pattern is used by
            // every object parser below.
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Reads a full user profile. Only "user_id" (as a long) and "name" are mandatory: they use
     * unchecked getters, so if either is missing the exception voids the whole user and null is
     * returned. Every other key is optional and falls back to a sentinel: -1 for numeric codes and
     * coordinates, null for strings and nested objects, false for flags. The nested "city",
     * "accounts", "stats", "contacts" and "support" objects each become their own model object
     * only when present.
     */
    public static User parseUser(JSONObject jsonObject) {
        User user = null;
        try {
            long id = jsonObject.getLong("user_id");
            String name = jsonObject.getString("name");
            String first_name = null;
            // The same three-step pattern repeats for each optional key: default on the line
            // above, C_F.isJSONOk check, then the typed getter. A key that passes the check but
            // holds a value the getter cannot convert still throws, and that discards the whole
            // user, not just this one field.
            if (C_F.isJSONOk(jsonObject, "first_name"))
                first_name = jsonObject.getString("first_name");
            String last_name = null;
            if (C_F.isJSONOk(jsonObject, "last_name"))
                last_name = jsonObject.getString("last_name");
            // -1 marks a missing type, so code reading User cannot tell a real type code of -1
            // from an absent key.
            int type = -1;
            if (C_F.isJSONOk(jsonObject, "type"))
                type = jsonObject.getInt("type");
            String gender = null;
            if (C_F.isJSONOk(jsonObject, "gender"))
                gender = jsonObject.getString("gender");
            String img_url = null;
            if (C_F.isJSONOk(jsonObject, "img_url"))
                img_url = jsonObject.getString("img_url");
            double feedback_perc = -1;
            // optDouble does not throw: it returns the -1 fallback when the key is absent or its
            // value cannot be read as a number. So unlike the checked reads around it, this field
            // can never void the user, and the -1 assigned on the line above is replaced in every
            // case.
            feedback_perc = jsonObject.optDouble("feedback_perc", -1);
            String profession = null;
            if (C_F.isJSONOk(jsonObject, "profession"))
                profession = jsonObject.getString("profession");
            User_Location location = null;
            // The "city" object is unpacked in place rather than through parseLocation. Each of
            // its four sub-keys falls back on its own, so a city object holding only a name gives
            // a User_Location with a null province and both coordinates at -1. The -1 values mark
            // a missing coordinate and are not a position.
            if (C_F.isJSONOk(jsonObject, "city")) {
                JSONObject jsonLocation = jsonObject.getJSONObject("city");

                String province = null;
                if (C_F.isJSONOk(jsonLocation, "province"))
                    province = jsonLocation.getString("province");

                String locname = null;
                if (C_F.isJSONOk(jsonLocation, "name"))
                    locname = jsonLocation.getString("name");

                double lat = -1;
                if (C_F.isJSONOk(jsonLocation, "lat"))
                    lat = jsonLocation.getDouble("lat");

                double lng = -1;
                if (C_F.isJSONOk(jsonLocation, "lng"))
                    lng = jsonLocation.getDouble("lng");

                // User_Location takes the name before the province, the reverse of the order they
                // were read in; both are Strings, so swapping the arguments would compile and
                // silently mix the two values.
                location = new User_Location(locname, province, lat, lng);
            }
            boolean follows = false;
            // follows defaults to false, so a payload without the key is treated the same as one
            // that says the viewer does not follow this user.
            if (C_F.isJSONOk(jsonObject, "follows"))
                follows = jsonObject.getBoolean("follows");
            String url = null;
            if (C_F.isJSONOk(jsonObject, "url"))
                url = jsonObject.getString("url");

            String email = null;
            if (C_F.isJSONOk(jsonObject, "email"))
                email = jsonObject.getString("email");

            String subcat = null;
            if (C_F.isJSONOk(jsonObject, "subcat"))
                subcat = jsonObject.getString("subcat");


            int macro_cat_id = -1;
            if (C_F.isJSONOk(jsonObject, "macro_cat"))
                macro_cat_id = jsonObject.getInt("macro_cat");

            Contact contact = null;
            if (C_F.isJSONOk(jsonObject, "contacts"))
                contact = parseContact(jsonObject.getJSONObject("contacts"));

            Accounts accounts = null;
            // The Accounts object is created whenever "accounts" passes the check, even if it
            // holds neither key; in that case both flags are false, e.g. an empty accounts object
            // gives Accounts(false, false) rather than null.
            if (C_F.isJSONOk(jsonObject, "accounts")) {
                JSONObject jsonAccounts = jsonObject.getJSONObject("accounts");

                boolean google = false;
                if (C_F.isJSONOk(jsonAccounts, "google"))
                    google = jsonAccounts.getBoolean("google");
                boolean facebook = false;
                if (C_F.isJSONOk(jsonAccounts, "facebook"))
                    facebook = jsonAccounts.getBoolean("facebook");

                accounts = new Accounts(google, facebook);


            }

            String birth_date = null;
            if (C_F.isJSONOk(jsonObject, "birth_date"))
                birth_date = Integer.toString(jsonObject.getInt("birth_date"));

            // optJSONObject returns null when "support" is absent or not an object, so no
            // exception can come from this block. Each field uses optString without a fallback,
            // which yields an empty string rather than null for a missing key, so ContactCompany
            // may hold "" values.
            JSONObject jsonSupport = jsonObject.optJSONObject("support");
            ContactCompany support = null;
            if (jsonSupport != null) {
                String contactInternal = jsonSupport.optString("contact_internal");
                String contactCommercial = jsonSupport.optString("contact_commercial");
                String contactInternalPhoneNumber = jsonSupport.optString("contact_internal_phone_number");
                support = new ContactCompany(contactInternal, contactCommercial, contactInternalPhoneNumber);
            }
            Stats stats = null;
            // Counts in the stats block default to 0 but fidelity_perc defaults to -1, so a
            // missing percentage stays apart from a real 0 percent. Example: {"followers":3} gives
            // offers_bought 0, following 0, followers 3, fidelity_perc -1, offers_created 0,
            // saving 0.0, fidelity_points 0, reviews 0.
            if (C_F.isJSONOk(jsonObject, "stats")) {
                JSONObject statsJson = jsonObject.getJSONObject("stats");
                int offers_bought = 0;
                int following = 0;
                int followers = 0;
                int fidelity_perc = -1;
                int offers_created = 0;

                if (C_F.isJSONOk(statsJson, "offers_bought"))
                    offers_bought = statsJson.getInt("offers_bought");

                if (C_F.isJSONOk(statsJson, "following"))
                    following = statsJson.getInt("following");

                if (C_F.isJSONOk(statsJson, "followers"))
                    followers = statsJson.getInt("followers");

                if (C_F.isJSONOk(statsJson, "fidelity_perc"))
                    fidelity_perc = statsJson.getInt("fidelity_perc");


                if (C_F.isJSONOk(statsJson, "offers_created"))
                    offers_created = statsJson.getInt("offers_created");

                if (C_F.isJSONOk(statsJson, "fidelity_perc"))
                    fidelity_perc = statsJson.getInt("fidelity_perc");

                double saving = 0;
                if (C_F.isJSONOk(statsJson, "saving"))
                    saving = statsJson.getDouble("saving");

                int fidelity_points = 0;
                if (C_F.isJSONOk(statsJson, "fidelity_points"))
                    fidelity_points = statsJson.getInt("fidelity_points");

                int reviews = 0;
                if (C_F.isJSONOk(statsJson, "reviews"))
                    reviews = statsJson.getInt("reviews");

                // Stats is built only when the "stats" object passed its check; otherwise stats
                // stays null, so readers of User must handle a null Stats rather than an all-zero
                // one.
                stats = new Stats(offers_bought, following, followers, fidelity_perc, offers_created,
                        saving,
                        fidelity_points,
                        reviews);
            }
            // optBoolean without a fallback returns false when the key is absent or unreadable, so
            // is_retailer never throws and never voids the user.
            boolean is_retailer = jsonObject.optBoolean("is_retailer");
            // Arguments are positional and many neighbours share a type (runs of Strings and
            // ints), so the compiler would not notice two of them swapped; this order has to stay
            // in step with the User constructor.
            user = new User(id, name, first_name, last_name, type, gender, img_url,
                    feedback_perc,
                    profession,
                    location,
                    follows,
                    url,
                    email,
                    stats,
                    subcat, macro_cat_id, contact, accounts,
                    birth_date,
                    support,
                    is_retailer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Reads a company profile. Only "user_id" is mandatory; name and every other field are
     * optional here, unlike parseUser where "name" is required. Location, stats and contacts are
     * parsed by their own methods, and opening days are parsed and then sorted by day of the week.
     * A JSONException from any unchecked or mistyped read is printed and null is returned.
     */
    public static Company parseCompany(JSONObject jsonObject) {
        Company company = null;
        try {
            long id = jsonObject.getLong("user_id");
            // feedback_perc defaults to 100.0 rather than the -1 used for users, so a company
            // whose payload has no rating is reported as fully positive instead of unrated.
            double feedback_perc = 100.0;
            if (C_F.isJSONOk(jsonObject, "feedback_perc"))
                feedback_perc = jsonObject.getDouble("feedback_perc");
            String name = null;
            if (C_F.isJSONOk(jsonObject, "name"))
                name = jsonObject.getString("name");
            String img_url = null;
            if (C_F.isJSONOk(jsonObject, "img_url"))
                img_url = jsonObject.getString("img_url");
            String url = null;
            if (C_F.isJSONOk(jsonObject, "url"))
                url = jsonObject.getString("url");
            String cat = null;
            if (C_F.isJSONOk(jsonObject, "cat"))
                cat = jsonObject.getString("cat");
            String subcat = null;
            if (C_F.isJSONOk(jsonObject, "subcat"))
                subcat = jsonObject.getString("subcat");
            String catId = null;
            // An empty "cat_id" string is normalised to null, so later code needs only a null
            // check for "no category": "" becomes null, while "12" stays "12". The subcat_id block
            // below applies the same rule.
            if (C_F.isJSONOk(jsonObject, "cat_id")) {
                catId = jsonObject.getString("cat_id");
                if (catId.isEmpty()) {
                    catId = null;
                }
            }
            String subcatId = null;
            if (C_F.isJSONOk(jsonObject, "subcat_id")) {
                subcatId = jsonObject.getString("subcat_id");
                if (subcatId.isEmpty()) {
                    subcatId = null;
                }
            }
            boolean follows = false;
            if (C_F.isJSONOk(jsonObject, "follows"))
                follows = jsonObject.getBoolean("follows");
            Company_location location = null;
            // Location and stats go through parseCompanyLocation and parseCompanyStats, which
            // catch their own JSONException and return null. A malformed nested object thus leaves
            // its field null but still produces a company.
            if (C_F.isJSONOk(jsonObject, "city"))
                location = parseCompanyLocation(jsonObject.getJSONObject("city"));
            Company_stats stats = null;
            if (C_F.isJSONOk(jsonObject, "stats"))
                stats = parseCompanyStats(jsonObject.getJSONObject("stats"));
            Contact contact = null;
            if (C_F.isJSONOk(jsonObject, "contacts"))
                contact = parseContact(jsonObject.getJSONObject("contacts"));
            ArrayList<OpeningDay> days = null;
            // parseOpeningDays creates its list before its own try block and returns it even after
            // an error, so days is non-null whenever this branch runs and can be passed straight
            // to the sort.
            if (C_F.isJSONOk(jsonObject, "opening_days")) {
                JSONArray opening_days_js = jsonObject.getJSONArray("opening_days");
                days = parseOpeningDays(opening_days_js);

                // Sorting makes the list independent of server order: days arriving as 5, 1, 3
                // come out as 1, 3, 5. Collections.sort is stable, so two entries with the same
                // day_of_the_week keep their relative order from the payload.
                Collections.sort(days, new Comparator<OpeningDay>() {
                    @Override
                    public int compare(OpeningDay o1, OpeningDay o2) {
                        return Integer.valueOf(o1.getDay_of_the_week()).compareTo(Integer.valueOf(o2.getDay_of_the_week()));

                    }
                });
            }
            // The explicit null fallback makes a missing menu URL come out as null; optString
            // without a fallback would give an empty string instead.
            String online_menu_url = jsonObject.optString("online_menu_url", null);
            // optBoolean never returns null, so the boxed Boolean is always true or false here,
            // false when the key is absent.
            Boolean is_retailer = jsonObject.optBoolean("is_retailer", false);
            company = new Company(id, feedback_perc, name, img_url, url, cat, subcat, catId, subcatId, location, follows, contact, stats, days, online_menu_url, is_retailer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return company;
    }

    /**
     * Every key is optional and defaults to 0, so the stats object is built even from an empty
     * JSON object. A JSONException can only come from a key that passes its check but holds a
     * value getInt cannot convert; then null is returned and parseCompany leaves stats null.
     */
    public static Company_stats parseCompanyStats(JSONObject jsonObject) {
        Company_stats company_stats = null;

        try {
            int offers_created = 0;
            if (C_F.isJSONOk(jsonObject, "offers_created"))
                offers_created = jsonObject.getInt("offers_created");

            int offers_bought = 0;
            if (C_F.isJSONOk(jsonObject, "offers_bought"))
                offers_bought = jsonObject.getInt("offers_bought");

            int following = 0;
            if (C_F.isJSONOk(jsonObject, "following"))
                following = jsonObject.getInt("following");

            int followers = 0;
            if (C_F.isJSONOk(jsonObject, "followers"))
                followers = jsonObject.getInt("followers");

            int reviews = 0;
            if (C_F.isJSONOk(jsonObject, "reviews"))
                reviews = jsonObject.getInt("reviews");

            int ratings = 0;
            if (C_F.isJSONOk(jsonObject, "ratings"))
                ratings = jsonObject.getInt("ratings");

            // optInt returns 0 both when the key is absent and when its value is not numeric, so
            // this field alone cannot make the stats parse fail.
            int fidelity_points = jsonObject.optInt("fidelity_points");

            company_stats = new Company_stats(
                    offers_created,
                    offers_bought,
                    following,
                    followers,
                    reviews,
                    ratings,
                    fidelity_points);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return company_stats;
    }

    /**
     * A lighter variant of parseUser for payloads that carry only identity and location. It has
     * the same two mandatory keys, "user_id" and "name", and the same in-place city parsing with
     * -1 coordinates. It then uses the six-argument User constructor, so stats, contacts, accounts
     * and the other profile fields are left to that constructor.
     */
    public static User parseSimplerUser(JSONObject jsonObject) {
        User user = null;
        try {
            long id = jsonObject.getLong("user_id");
            String name = jsonObject.getString("name");
            int type = -1;
            if (C_F.isJSONOk(jsonObject, "type"))
                type = jsonObject.getInt("type");
            String gender = null;
            if (C_F.isJSONOk(jsonObject, "gender"))
                gender = jsonObject.getString("gender");
            String img_url = null;
            if (C_F.isJSONOk(jsonObject, "img_url"))
                img_url = jsonObject.getString("img_url");
            User_Location location = null;
            if (C_F.isJSONOk(jsonObject, "city")) {
                JSONObject jsonLocation = jsonObject.getJSONObject("city");

                String province = null;
                if (C_F.isJSONOk(jsonLocation, "province"))
                    province = jsonLocation.getString("province");

                String locname = null;
                if (C_F.isJSONOk(jsonLocation, "name"))
                    locname = jsonLocation.getString("name");

                double lat = -1;
                if (C_F.isJSONOk(jsonLocation, "lat"))
                    lat = jsonLocation.getDouble("lat");

                double lng = -1;
                if (C_F.isJSONOk(jsonLocation, "lng"))
                    lng = jsonLocation.getDouble("lng");

                location = new User_Location(locname, province, lat, lng);
            }
            // The argument order is id, name, type, gender, image URL, location; the two String
            // neighbours gender and img_url could be swapped without a compile error.
            user = new User(id, name, type, gender, img_url, location);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Reads the summary form of an offer used in lists. Unlike the user parsers no key is
     * mandatory: id becomes -1 when absent, so null is returned only when a present key holds a
     * value of the wrong type or a nested getter throws. Owner, cities, contacts and the user's
     * own coupon are delegated to the smaller parsers.
     */
    public static List_Offer parseListOffer(JSONObject jsonObject) {
        List_Offer listOffer = null;
        try {
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            String name = null;
            if (C_F.isJSONOk(jsonObject, "name"))
                name = jsonObject.getString("name");
            String url = null;
            if (C_F.isJSONOk(jsonObject, "url"))
                url = jsonObject.getString("url");
            int type = -1;
            if (C_F.isJSONOk(jsonObject, "type"))
                type = jsonObject.getInt("type");
            int macro_cat_id = -1;
            if (C_F.isJSONOk(jsonObject, "macro_cat"))
                macro_cat_id = jsonObject.getInt("macro_cat");
            int sub_type = -1;
            if (C_F.isJSONOk(jsonObject, "sub_type"))
                sub_type = jsonObject.getInt("sub_type");
            String img_url = null;
            // The image URL sits one level down, in the "img" object's "url" key. Both checks must
            // pass; if "img" exists without a usable "url" the image stays null.
            // getJSONObject("img") is called twice and returns the same nested object both times.
            if (C_F.isJSONOk(jsonObject, "img"))
                if (C_F.isJSONOk(jsonObject.getJSONObject("img"), "url"))
                    img_url = jsonObject.getJSONObject("img").getString("url");
            User owner = null;
            // The owner goes through the full parseUser, so an owner object missing "user_id" or
            // "name" gives a null owner while the offer itself is still built.
            if (C_F.isJSONOk(jsonObject, "owner"))
                owner = parseUser(jsonObject.getJSONObject("owner"));
            ArrayList<ProdOf_Location> locations = null;
            // Each city is parsed by parseLocation, which returns null on its own JSONException;
            // such an element is still added, so the list keeps the payload's length and indices.
            // An element that is not a JSON object makes getJSONObject throw here and voids the
            // whole offer.
            if (C_F.isJSONOk(jsonObject, "cities")) {
                JSONArray jsonLocations = jsonObject.getJSONArray("cities");
                locations = new ArrayList<>();
                for (int i = 0; i < jsonLocations.length(); i++)
                    locations.add(parseLocation(jsonLocations.getJSONObject(i)));
            }
            // Counters such as n_likes and n_comments default to -1 so that an unknown count stays
            // distinct from a real count of zero.
            int n_likes = -1;
            if (C_F.isJSONOk(jsonObject, "n_likes"))
                n_likes = jsonObject.getInt("n_likes");
            int n_comments = -1;
            if (C_F.isJSONOk(jsonObject, "n_comments"))
                n_comments = jsonObject.getInt("n_comments");
            boolean likes = false;
            if (C_F.isJSONOk(jsonObject, "likes"))
                likes = jsonObject.getBoolean("likes");
            boolean follows = false;
            if (C_F.isJSONOk(jsonObject, "follows"))
                follows = jsonObject.getBoolean("follows");
            int expire_days = -1;
            if (C_F.isJSONOk(jsonObject, "expire_days"))
                expire_days = jsonObject.getInt("expire_days");
            int discount_type = -1;
            if (C_F.isJSONOk(jsonObject, "discount_type"))
                discount_type = jsonObject.getInt("discount_type");
            // The money fields (start_price, price, discount_price, discount_perc) all default to
            // -1, which a free item priced 0 can never be confused with.
            double start_price = -1;
            if (C_F.isJSONOk(jsonObject, "start_price"))
                start_price = jsonObject.getDouble("start_price");
            double price = -1;
            if (C_F.isJSONOk(jsonObject, "price"))
                price = jsonObject.getDouble("price");
            double discount_price = -1;
            if (C_F.isJSONOk(jsonObject, "discount_price"))
                discount_price = jsonObject.getDouble("discount_price");
            double discount_perc = -1;
            if (C_F.isJSONOk(jsonObject, "discount_perc"))
                discount_perc = jsonObject.getDouble("discount_perc");
            boolean shareEnabled = false;
            if (C_F.isJSONOk(jsonObject, "share_enabled"))
                shareEnabled = jsonObject.getBoolean("share_enabled");
            boolean shipped = false;
            if (C_F.isJSONOk(jsonObject, "shipped"))
                shipped = jsonObject.getBoolean("shipped");
            boolean online = false;
            if (C_F.isJSONOk(jsonObject, "online"))
                online = jsonObject.getBoolean("online");
            boolean delivery = false;
            if (C_F.isJSONOk(jsonObject, "delivery"))
                delivery = jsonObject.getBoolean("delivery");
            boolean fidelity = false;
            if (C_F.isJSONOk(jsonObject, "fidelity"))
                fidelity = jsonObject.getBoolean("fidelity");
            double feedback = -1;
            if (C_F.isJSONOk(jsonObject, "feedback"))
                feedback = jsonObject.getDouble("feedback");
            int n_feedbacks = -1;
            // The feedback count is read from the singular key "n_feedback" into the plural local
            // n_feedbacks.
            if (C_F.isJSONOk(jsonObject, "n_feedback"))
                n_feedbacks = jsonObject.getInt("n_feedback");
            boolean download_multiple = false;
            if (C_F.isJSONOk(jsonObject, "download_multiple"))
                download_multiple = jsonObject.getBoolean("download_multiple");
            Coupon my_coupon = null;
            // The coupon is parsed with two empty filters, so the filtering in parseCoupon cannot
            // reject it; my_coupon ends up null only when "coupon" fails its check or parseCoupon
            // hits a JSONException.
            if (C_F.isJSONOk(jsonObject, "coupon"))
                my_coupon = parseCoupon(jsonObject.getJSONObject("coupon"), "", "");

            int fidelity_points_necessary = -1;
            if (C_F.isJSONOk(jsonObject, "fidelity_points_necessary"))
                fidelity_points_necessary = jsonObject.getInt("fidelity_points_necessary");

            long conversation_id = -1;
            // The assignment inside the condition stores the value before it is compared; a 0 id
            // is then collapsed to -1 so "no conversation" has one marker. Example: 42 stays 42, 0
            // becomes -1, and an absent key leaves -1.
            if (C_F.isJSONOk(jsonObject, "conversation_id"))
                if ((conversation_id = jsonObject.getLong("conversation_id")) == 0)
                    conversation_id = -1;

            Contact contact = null;
            if (C_F.isJSONOk(jsonObject, "contacts"))
                contact = parseContact(jsonObject.getJSONObject("contacts"));

            boolean shock = false;
            if (C_F.isJSONOk(jsonObject, "shock"))
                shock = jsonObject.getBoolean("shock");

            boolean purchaseable = false;
            if (C_F.isJSONOk(jsonObject, "purchaseable"))
                purchaseable = jsonObject.getBoolean("purchaseable");

            // The pay-points and revenue fields default to 0 rather than -1, so for these fields
            // an absent key reads the same as an explicit zero.
            int min_pay_points_discount = 0;
            if (C_F.isJSONOk(jsonObject, "min_pay_points_discount"))
                min_pay_points_discount = jsonObject.getInt("min_pay_points_discount");

            int max_pay_points_discount = 0;
            if (C_F.isJSONOk(jsonObject, "max_pay_points_discount"))
                max_pay_points_discount = jsonObject.getInt("max_pay_points_discount");

            int fidelity_points_revenue = 0;
            if (C_F.isJSONOk(jsonObject, "fidelity_points_revenue"))
                fidelity_points_revenue = jsonObject.getInt("fidelity_points_revenue");

            boolean gift_card = false;
            if (C_F.isJSONOk(jsonObject, "gift_card"))
                gift_card = jsonObject.getBoolean("gift_card");

            int style = 0;
            if (C_F.isJSONOk(jsonObject, "style"))
                style = jsonObject.getInt("style");

            String merchant_id = null;
            if (C_F.isJSONOk(jsonObject, "merchant_id"))
                merchant_id = jsonObject.getString("merchant_id");

            // super_cashback_allowed is a boxed Boolean left null when the key is absent, giving
            // three states: unknown, true and false. loyalty_add_allowed below works the same way.
            Boolean super_cashback_allowed = null;
            if (C_F.isJSONOk(jsonObject, "super_cashback_allowed"))
                super_cashback_allowed = jsonObject.getBoolean("super_cashback_allowed");
            String super_cashback_text = null;
            if (C_F.isJSONOk(jsonObject, "super_cashback_text"))
                super_cashback_text = jsonObject.getString("super_cashback_text");

            Boolean loyalty_add_allowed = null;
            if (C_F.isJSONOk(jsonObject, "loyalty_add_allowed"))
                loyalty_add_allowed = jsonObject.getBoolean("loyalty_add_allowed");

            if (C_F.isJSONOk(jsonObject, "fidelity_points_loyalty_revenue"))
                jsonObject.getDouble("fidelity_points_loyalty_revenue");

            // The remaining fields use opt* reads and cannot throw: custom_price and
            // fidelity_points_revenue_perc fall back to 0, the description strings and
            // merchant_logo_url to "" because optString without a fallback returns an empty
            // string, and show_retailers_list to false.
            double custom_price = jsonObject.optDouble("custom_price", 0);

            String fidelity_points_revenue_descr = jsonObject.optString("fidelity_points_revenue_descr");

            String fidelity_points_necessary_descr = jsonObject.optString("fidelity_points_necessary_descr");

            double fidelity_points_revenue_perc = jsonObject.optDouble("fidelity_points_revenue_perc", 0);

            String merchant_logo_url = jsonObject.optString("merchant_logo_url");

            boolean showRetailersList = jsonObject.optBoolean("show_retailers_list");

            // List_Offer takes about fifty positional arguments with long runs of booleans and
            // doubles, so a reordering mistake would compile; this sequence must match the
            // constructor exactly.
            listOffer = new List_Offer(
                    id,
                    name,
                    url,
                    type,
                    macro_cat_id,
                    sub_type,
                    img_url,
                    owner,
                    locations,
                    n_likes,
                    n_comments,
                    likes,
                    follows,
                    expire_days,
                    discount_type,
                    start_price,
                    price,
                    discount_price,
                    discount_perc,
                    shareEnabled,
                    shipped,
                    online,
                    delivery,
                    fidelity,
                    feedback,
                    n_feedbacks,
                    download_multiple,
                    my_coupon,
                    fidelity_points_necessary,
                    conversation_id,
                    contact,
                    shock,
                    purchaseable,
                    min_pay_points_discount,
                    max_pay_points_discount,
                    fidelity_points_revenue,
                    gift_card,
                    style,
                    custom_price,
                    fidelity_points_revenue_descr,
                    fidelity_points_necessary_descr,
                    fidelity_points_revenue_perc,
                    merchant_id,
                    super_cashback_allowed,
                    super_cashback_text,
                    loyalty_add_allowed,
                    merchant_logo_url,
                    showRetailersList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listOffer;
    }

    /**
     * Reads the full detail form of an offer. It shares the list fields of parseListOffer and adds
     * the full name, price variants, description texts, use dates, reservation and renewal flags,
     * the viewer's points from "user_info" and an image gallery. As in the list parser no key is
     * mandatory, so null is returned only when a present value has the wrong type or a nested
     * getter throws.
     */
    public static Offer parseOffer(JSONObject jsonObject) {
        Offer offer = null;
        try {

            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            String name = null;
            if (C_F.isJSONOk(jsonObject, "name"))
                name = jsonObject.getString("name");
            String full_name = null;
            if (C_F.isJSONOk(jsonObject, "full_name"))
                full_name = jsonObject.getString("full_name");
            String url = null;
            if (C_F.isJSONOk(jsonObject, "url"))
                url = jsonObject.getString("url");
            int type = -1;
            if (C_F.isJSONOk(jsonObject, "type"))
                type = jsonObject.getInt("type");
            int macro_cat_id = -1;
            if (C_F.isJSONOk(jsonObject, "macro_cat"))
                macro_cat_id = jsonObject.getInt("macro_cat");
            int sub_type = -1;
            if (C_F.isJSONOk(jsonObject, "sub_type"))
                sub_type = jsonObject.getInt("sub_type");
            String img_url = null;
            if (C_F.isJSONOk(jsonObject, "img"))
                if (C_F.isJSONOk(jsonObject.getJSONObject("img"), "url"))
                    img_url = jsonObject.getJSONObject("img").getString("url");
            User owner = null;
            if (C_F.isJSONOk(jsonObject, "owner"))
                owner = parseUser(jsonObject.getJSONObject("owner"));
            ArrayList<ProdOf_Location> locations = null;
            if (C_F.isJSONOk(jsonObject, "cities")) {
                JSONArray jsonLocations = jsonObject.getJSONArray("cities");
                locations = new ArrayList<>();
                for (int i = 0; i < jsonLocations.length(); i++)
                    locations.add(parseLocation(jsonLocations.getJSONObject(i)));
            }

            int n_likes = -1;
            if (C_F.isJSONOk(jsonObject, "n_likes"))
                n_likes = jsonObject.getInt("n_likes");
            int n_comments = -1;
            if (C_F.isJSONOk(jsonObject, "n_comments"))
                n_comments = jsonObject.getInt("n_comments");
            boolean likes = false;
            if (C_F.isJSONOk(jsonObject, "likes"))
                likes = jsonObject.getBoolean("likes");
            boolean follows = false;
            if (C_F.isJSONOk(jsonObject, "follows"))
                follows = jsonObject.getBoolean("follows");
            int expire_days = -1;
            if (C_F.isJSONOk(jsonObject, "expire_days"))
                expire_days = jsonObject.getInt("expire_days");
            int discount_type = -1;
            if (C_F.isJSONOk(jsonObject, "discount_type"))
                discount_type = jsonObject.getInt("discount_type");
            double start_price = -1;
            if (C_F.isJSONOk(jsonObject, "start_price"))
                start_price = jsonObject.getDouble("start_price");
            double price = -1;
            if (C_F.isJSONOk(jsonObject, "price"))
                price = jsonObject.getDouble("price");
            double discount_price = -1;
            if (C_F.isJSONOk(jsonObject, "discount_price"))
                discount_price = jsonObject.getDouble("discount_price");
            double discount_perc = -1;
            if (C_F.isJSONOk(jsonObject, "discount_perc"))
                discount_perc = jsonObject.getDouble("discount_perc");
            boolean shareEnabled = false;
            if (C_F.isJSONOk(jsonObject, "share_enabled"))
                shareEnabled = jsonObject.getBoolean("share_enabled");
            boolean shipped = false;
            if (C_F.isJSONOk(jsonObject, "shipped"))
                shipped = jsonObject.getBoolean("shipped");
            boolean online = false;
            if (C_F.isJSONOk(jsonObject, "online"))
                online = jsonObject.getBoolean("online");
            boolean delivery = false;
            if (C_F.isJSONOk(jsonObject, "delivery"))
                delivery = jsonObject.getBoolean("delivery");
            boolean fidelity = false;
            if (C_F.isJSONOk(jsonObject, "fidelity"))
                fidelity = jsonObject.getBoolean("fidelity");
            double feedback = -1;
            if (C_F.isJSONOk(jsonObject, "feedback"))
                feedback = jsonObject.getDouble("feedback");
            int n_feedbacks = -1;
            if (C_F.isJSONOk(jsonObject, "n_feedback"))
                n_feedbacks = jsonObject.getInt("n_feedback");
            boolean download_multiple = false;
            if (C_F.isJSONOk(jsonObject, "download_multiple"))
                download_multiple = jsonObject.getBoolean("download_multiple");

            // super_cashback_text is read before the prices array because each parsed Price
            // receives a copy of it. Moving this read below the loop would leave every price with
            // a null text.
            String super_cashback_text = null;
            if (C_F.isJSONOk(jsonObject, "super_cashback_text"))
                super_cashback_text = jsonObject.getString("super_cashback_text");

            // prices stays null when the key is missing but becomes an empty list for an empty
            // array, so callers can tell "no price data" from "no prices".
            ArrayList<Price> prices = null;
            if (C_F.isJSONOk(jsonObject, "prices")) {
                JSONArray jsonPrices = jsonObject.getJSONArray("prices");
                prices = new ArrayList<>();
                for (int i = 0; i < jsonPrices.length(); i++) {
                    // parsePrice returns null on a JSONException. That null entry is added to the
                    // list without the text.
                    Price price1 = parsePrice(jsonPrices.getJSONObject(i));
                    if (price1 != null)
                        price1.setSuperCashbackText(super_cashback_text);
                    prices.add(price1);
                }

            }

            String description = null;
            if (C_F.isJSONOk(jsonObject, "description"))
                description = jsonObject.getString("description");
            String details = null;
            if (C_F.isJSONOk(jsonObject, "details"))
                details = jsonObject.getString("details");
            String info = null;
            if (C_F.isJSONOk(jsonObject, "info"))
                info = jsonObject.getString("info");
            String terms = null;
            if (C_F.isJSONOk(jsonObject, "terms"))
                terms = jsonObject.getString("terms");
            int max_download_qty = -1;
            if (C_F.isJSONOk(jsonObject, "max_download_qty"))
                max_download_qty = jsonObject.getInt("max_download_qty");
            int n_downloads = -1;
            if (C_F.isJSONOk(jsonObject, "n_downloads"))
                n_downloads = jsonObject.getInt("n_downloads");
            // Use dates follow the same pattern: null list when absent, empty list for an empty
            // array. An element that fails inside parseUseDate is added as null.
            ArrayList<UseDate> useDates = null;
            if (C_F.isJSONOk(jsonObject, "use_dates")) {
                JSONArray jsonDates = jsonObject.getJSONArray("use_dates");
                useDates = new ArrayList<>();
                for (int i = 0; i < jsonDates.length(); i++)
                    useDates.add(parseUseDate(jsonDates.getJSONObject(i)));
            }

            Contact contact = null;
            if (C_F.isJSONOk(jsonObject, "contacts"))
                contact = parseContact(jsonObject.getJSONObject("contacts"));

            boolean wait_offer_renew = false;
            if (C_F.isJSONOk(jsonObject, "wait_offer_renew"))
                wait_offer_renew = jsonObject.getBoolean("wait_offer_renew");

            boolean wait_tomorrow = false;
            if (C_F.isJSONOk(jsonObject, "wait_tomorrow"))
                wait_tomorrow = jsonObject.getBoolean("wait_tomorrow");

            Coupon my_coupon = null;
            if (C_F.isJSONOk(jsonObject, "coupon"))
                my_coupon = parseCoupon(jsonObject.getJSONObject("coupon"), "", "");

            long conversation_id = -1;
            if (C_F.isJSONOk(jsonObject, "conversation_id"))
                if ((conversation_id = jsonObject.getLong("conversation_id")) == 0)
                    conversation_id = -1;

            // highlight_text is only present on this detail form; the list parsers have no
            // equivalent field.
            String highlight_text = null;
            if (C_F.isJSONOk(jsonObject, "highlight_text"))
                highlight_text = jsonObject.getString("highlight_text");

            boolean allow_in_app_reservation = false;
            if (C_F.isJSONOk(jsonObject, "allow_in_app_reservation"))
                allow_in_app_reservation = jsonObject.getBoolean("allow_in_app_reservation");

            boolean shock = false;
            if (C_F.isJSONOk(jsonObject, "shock"))
                shock = jsonObject.getBoolean("shock");

            boolean purchaseable = false;
            if (C_F.isJSONOk(jsonObject, "purchaseable"))
                purchaseable = jsonObject.getBoolean("purchaseable");

            int min_pay_points_discount = 0;
            if (C_F.isJSONOk(jsonObject, "min_pay_points_discount"))
                min_pay_points_discount = jsonObject.getInt("min_pay_points_discount");

            int max_pay_points_discount = 0;
            if (C_F.isJSONOk(jsonObject, "max_pay_points_discount"))
                max_pay_points_discount = jsonObject.getInt("max_pay_points_discount");

            int points_revenue = 0;
            // Here the points earned are read from "points_revenue", while parseListOffer reads
            // "fidelity_points_revenue" for its revenue field.
            if (C_F.isJSONOk(jsonObject, "points_revenue"))
                points_revenue = jsonObject.getInt("points_revenue");

            boolean gift_card = false;
            if (C_F.isJSONOk(jsonObject, "gift_card"))
                gift_card = jsonObject.getBoolean("gift_card");

            int style = 0;
            if (C_F.isJSONOk(jsonObject, "style"))
                style = jsonObject.getInt("style");

            String merchant_id = null;
            if (C_F.isJSONOk(jsonObject, "merchant_id"))
                merchant_id = jsonObject.getString("merchant_id");

            Boolean super_cashback_allowed = null;
            if (C_F.isJSONOk(jsonObject, "super_cashback_allowed"))
                super_cashback_allowed = jsonObject.getBoolean("super_cashback_allowed");

            // Unlike the list parsers, loyalty_add_allowed here is a primitive that defaults to
            // false, so the detail offer cannot distinguish an absent key from an explicit false.
            boolean loyalty_add_allowed = false;
            if (C_F.isJSONOk(jsonObject, "loyalty_add_allowed"))
                loyalty_add_allowed = jsonObject.getBoolean("loyalty_add_allowed");

            if (C_F.isJSONOk(jsonObject, "fidelity_points_loyalty_revenue"))
                jsonObject.getDouble("fidelity_points_loyalty_revenue");

            double fidelity_points = 0;
            double fidelity_points_value = 0;
            double special_points = 0;
            double special_points_value = 0;

            // The four point values come from the optional nested "user_info" object and each
            // falls back to 0, both when that object is missing and when one of its keys is.
            // Example: {"user_info":{"fidelity_points":120}} gives 120, 0, 0, 0.
            JSONObject userinfo = jsonObject.optJSONObject("user_info");
            if (userinfo != null) {
                fidelity_points = userinfo.optDouble("fidelity_points", 0);
                fidelity_points_value = userinfo.optDouble("fidelity_points_value", 0);
                special_points = userinfo.optDouble("special_points", 0);
                special_points_value = userinfo.optDouble("special_points_value", 0);
            }

            // optJSONArray returns null when "images" is absent or not an array, leaving
            // offerImages null. Each element must be a JSON object, because getJSONObject throws
            // otherwise and voids the offer. Inside an image, id, height and width default to 0
            // and the URL to an empty string.
            JSONArray images = jsonObject.optJSONArray("images");
            ArrayList<OfferImage> offerImages = null;
            if (images != null) {
                offerImages = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    JSONObject object = images.getJSONObject(i);
                    OfferImage offerImage = new OfferImage();
                    int image_id = object.optInt("id", 0);
                    int image_height = object.optInt("height", 0);
                    int image_width = object.optInt("width", 0);
                    String image_url = object.optString("url");

                    offerImage.setId(image_id);
                    offerImage.setHeight(image_height);
                    offerImage.setWidth(image_width);
                    offerImage.setUrl(image_url);

                    offerImages.add(offerImage);
                }

            }

            // These opt* reads cannot throw: numbers fall back to 0, strings to "" and the
            // retailers-list flag to false.
            double custom_price = jsonObject.optDouble("custom_price", 0);

            String fidelity_points_revenue_descr = jsonObject.optString("fidelity_points_revenue_descr");
            String fidelity_points_necessary_descr = jsonObject.optString("fidelity_points_necessary_descr");
            double fidelity_points_revenue_perc = jsonObject.optDouble("fidelity_points_revenue_perc", 0);
            String merchant_logo_url = jsonObject.optString("merchant_logo_url");

            boolean showRetailersList = jsonObject.optBoolean("show_retailers_list");

            // The point values are passed as fidelity_points, special_points,
            // fidelity_points_value, special_points_value, which differs from the order they were
            // read in; the four are all doubles, so a swap would compile unnoticed.
            offer = new Offer(
                    id,
                    name,
                    full_name,
                    url,
                    type,
                    macro_cat_id,
                    sub_type,
                    img_url,
                    owner,
                    locations,
                    n_likes,
                    n_comments,
                    likes,
                    follows,
                    expire_days,
                    discount_type, start_price,
                    price,
                    discount_price,
                    discount_perc,
                    shareEnabled,
                    shipped,
                    online,
                    delivery,
                    fidelity,
                    feedback,
                    n_feedbacks,
                    download_multiple,
                    prices,
                    description,
                    details,
                    info,
                    max_download_qty,
                    n_downloads,
                    useDates,
                    contact,
                    wait_offer_renew,
                    wait_tomorrow,
                    my_coupon,
                    conversation_id,
                    highlight_text,
                    allow_in_app_reservation, shock,
                    terms,
                    purchaseable,
                    min_pay_points_discount,
                    max_pay_points_discount,
                    points_revenue, gift_card,
                    style,
                    fidelity_points,
                    special_points,
                    fidelity_points_value,
                    special_points_value,
                    offerImages,
                    custom_price,
                    fidelity_points_revenue_descr,
                    fidelity_points_necessary_descr,
                    fidelity_points_revenue_perc,
                    merchant_id,
                    super_cashback_allowed,
                    super_cashback_text, loyalty_add_allowed,
                    merchant_logo_url,
                    showRetailersList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return offer;
    }

    /**
     * All four keys are optional, so an empty contacts object still gives a Contact whose four
     * strings are null rather than a null Contact. Null is returned only after a JSONException
     * from a key that passes its check but cannot be read as a string.
     */
    public static Contact parseContact(JSONObject jsonObject) {
        Contact contact = null;
        try {
            String name = null;
            if (C_F.isJSONOk(jsonObject, "name"))
                name = jsonObject.getString("name");
            String phone = null;
            if (C_F.isJSONOk(jsonObject, "phone"))
                phone = jsonObject.getString("phone");
            String email = null;
            if (C_F.isJSONOk(jsonObject, "email"))
                email = jsonObject.getString("email");
            String website = null;
            if (C_F.isJSONOk(jsonObject, "website"))
                website = jsonObject.getString("website");
            contact = new Contact(name, phone, email, website);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * Reads one city or place attached to an offer. Coordinates and area default to -1 and the
     * strings to null, so a place with only an address is still built. A JSONException is printed
     * and null returned, which callers add to their location list as a null element.
     */
    public static ProdOf_Location parseLocation(JSONObject jsonObject) {
        ProdOf_Location location = null;
        try {
            String address = null;
            if (C_F.isJSONOk(jsonObject, "address"))
                address = jsonObject.getString("address");
            String description = null;
            if (C_F.isJSONOk(jsonObject, "description"))
                description = jsonObject.getString("description");
            String province = null;
            if (C_F.isJSONOk(jsonObject, "province"))
                province = jsonObject.getString("province");
            String name = null;
            if (C_F.isJSONOk(jsonObject, "name"))
                name = jsonObject.getString("name");
            double lat = -1;
            if (C_F.isJSONOk(jsonObject, "lat"))
                lat = jsonObject.getDouble("lat");
            double lng = -1;
            if (C_F.isJSONOk(jsonObject, "lng"))
                lng = jsonObject.getDouble("lng");
            double area = -1;
            // The area comes from the key "area_km" and is stored unconverted, so a reader
            // receives the value in whatever unit the server sends under that key.
            if (C_F.isJSONOk(jsonObject, "area_km"))
                area = jsonObject.getDouble("area_km");
            String map_img_url = null;
            if (C_F.isJSONOk(jsonObject, "map_img_url"))
                map_img_url = jsonObject.getString("map_img_url");
            String map_url = null;
            if (C_F.isJSONOk(jsonObject, "map_url"))
                map_url = jsonObject.getString("map_url");

            // The four leading Strings, address, description, province and name, are positional
            // neighbours; swapping two of them would compile but store the values under the wrong
            // fields.
            location = new ProdOf_Location(address, description, province, name, lat, lng, area, map_img_url, map_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Same reading rules as parseLocation but only the address, description, province, name and
     * coordinates; area and map URLs are not read for company locations. Coordinates fall back to
     * -1 and strings to null.
     */
    public static Company_location parseCompanyLocation(JSONObject jsonObject) {
        Company_location company_location = null;
        try {
            String address = null;
            if (C_F.isJSONOk(jsonObject, "address"))
                address = jsonObject.getString("address");
            String description = null;
            if (C_F.isJSONOk(jsonObject, "description"))
                description = jsonObject.getString("description");
            String province = null;
            if (C_F.isJSONOk(jsonObject, "province"))
                province = jsonObject.getString("province");
            String name = null;
            if (C_F.isJSONOk(jsonObject, "name"))
                name = jsonObject.getString("name");
            double lat = -1;
            if (C_F.isJSONOk(jsonObject, "lat"))
                lat = jsonObject.getDouble("lat");
            double lng = -1;
            if (C_F.isJSONOk(jsonObject, "lng"))
                lng = jsonObject.getDouble("lng");

            company_location = new Company_location(address, description, province, name, lat, lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return company_location;
    }

    /**
     * Reads one period during which an offer can be used. "from" and "to" are read as longs and
     * kept as their decimal text, e.g. 123456 becomes "123456", while "from_time" and "to_time"
     * are copied as strings without conversion.
     */
    public static UseDate parseUseDate(JSONObject jsonObject) {
        UseDate useDate = null;
        try {
            String from = null;
            if (C_F.isJSONOk(jsonObject, "from"))
                from = Long.toString(jsonObject.getLong("from"));
            String to = null;
            if (C_F.isJSONOk(jsonObject, "to"))
                to = Long.toString(jsonObject.getLong("to"));
            String from_time = null;
            if (C_F.isJSONOk(jsonObject, "from_time"))
                from_time = jsonObject.getString("from_time");
            String to_time = null;
            if (C_F.isJSONOk(jsonObject, "to_time"))
                to_time = jsonObject.getString("to_time");
            ArrayList<Integer> excluded_days = null;
            // excluded_days is null when the key is absent and an empty list for an empty array.
            // Each element must be readable as an int; otherwise getInt throws and the whole
            // UseDate is null.
            if (C_F.isJSONOk(jsonObject, "excluded_days")) {
                excluded_days = new ArrayList<>();
                JSONArray jsonExcluded = jsonObject.getJSONArray("excluded_days");
                for (int i = 0; i < jsonExcluded.length(); i++)
                    excluded_days.add(jsonExcluded.getInt(i));
            }
            useDate = new UseDate(from, to, from_time, to_time, excluded_days);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return useDate;

    }

    /**
     * Reads one price variant of an offer. Every key is optional: numbers fall back to -1 or 0,
     * strings to null or "", and "enabled" to true. Some key names differ from the offer parsers,
     * as noted below, so a server change to one naming does not carry over automatically.
     */
    public static Price parsePrice(JSONObject jsonObject) {
        Price price = null;
        try {
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            int lang_id = -1;
            if (C_F.isJSONOk(jsonObject, "lang_id"))
                lang_id = jsonObject.getInt("lang_id");
            boolean is_default = false;
            if (C_F.isJSONOk(jsonObject, "is_default"))
                is_default = jsonObject.getBoolean("is_default");
            String description = null;
            if (C_F.isJSONOk(jsonObject, "description"))
                description = jsonObject.getString("description");
            double start_price = -1;
            if (C_F.isJSONOk(jsonObject, "start_price"))
                start_price = jsonObject.getDouble("start_price");
            double end_price = -1;
            if (C_F.isJSONOk(jsonObject, "end_price"))
                end_price = jsonObject.getDouble("end_price");
            double discount = -1;
            if (C_F.isJSONOk(jsonObject, "discount"))
                discount = jsonObject.getDouble("discount");
            double discount_perc = -1;
            if (C_F.isJSONOk(jsonObject, "discount_perc"))
                discount_perc = jsonObject.getDouble("discount_perc");
            int people_per_coupon = -1;
            if (C_F.isJSONOk(jsonObject, "people_per_coupon"))
                people_per_coupon = jsonObject.getInt("people_per_coupon");
            int max_download_qty = -1;
            if (C_F.isJSONOk(jsonObject, "max_download_qty"))
                max_download_qty = jsonObject.getInt("max_download_qty");
            double revenue_perc = -1;
            if (C_F.isJSONOk(jsonObject, "revenue_perc"))
                revenue_perc = jsonObject.getDouble("revenue_perc");
            String code = null;
            // The product code is read from "partner_product_code" into the local code, the
            // twelfth constructor argument.
            if (C_F.isJSONOk(jsonObject, "partner_product_code"))
                code = jsonObject.getString("partner_product_code");

            int fidelity_points_revenue = -1;
            if (C_F.isJSONOk(jsonObject, "fidelity_points_revenue"))
                fidelity_points_revenue = jsonObject.getInt("fidelity_points_revenue");

            // The points needed come from "fidelity_points_needed", and the description further
            // down from "fidelity_points_needed_descr", whereas the offer parsers use the
            // "necessary" spelling for their own fields.
            int fidelity_points_necessary = -1;
            if (C_F.isJSONOk(jsonObject, "fidelity_points_needed"))
                fidelity_points_necessary = jsonObject.getInt("fidelity_points_needed");

            // enabled defaults to true, so a price whose payload omits the key counts as enabled;
            // only an explicit false disables it.
            boolean enabled = true;
            if (C_F.isJSONOk(jsonObject, "enabled"))
                enabled = jsonObject.getBoolean("enabled");

            // The special points, custom price, revenue percentage and both loyalty values fall
            // back to 0 through optDouble, and the two description strings to "" through
            // optString.
            double special_points_revenue = jsonObject.optDouble("special_points_revenue", 0);

            double custom_price = jsonObject.optDouble("custom_price", 0);

            String fidelity_points_revenue_descr = jsonObject.optString("fidelity_points_revenue_descr");
            String fidelity_points_necessary_descr = jsonObject.optString("fidelity_points_needed_descr");

            double fidelity_points_revenue_perc = jsonObject.optDouble("fidelity_points_revenue_perc", 0);

            /* LOYALTY */
            double fidelity_points_loyalty_revenue = jsonObject.optDouble("fidelity_points_loyalty_revenue", 0);
            double fidelity_points_loyalty_revenue_perc = jsonObject.optDouble("fidelity_points_loyalty_revenue_perc", 0);

            price = new Price(id,
                    lang_id,
                    is_default,
                    description,
                    start_price,
                    end_price,
                    discount,
                    discount_perc,
                    people_per_coupon,
                    max_download_qty,
                    revenue_perc,
                    code,
                    fidelity_points_revenue,
                    fidelity_points_necessary,
                    enabled,
                    special_points_revenue,
                    custom_price,
                    fidelity_points_revenue_descr,
                    fidelity_points_necessary_descr,
                    fidelity_points_revenue_perc,
                    fidelity_points_loyalty_revenue,
                    fidelity_points_loyalty_revenue_perc);
        } catch (
                JSONException e)

        {
            e.printStackTrace();
        }

        return price;
    }

    /**
     * Reads a coupon and can also filter it. An empty filter_code or filter_user applies no
     * filter. Otherwise the coupon is returned only if its code contains filter_code and its
     * user's name contains filter_user. A rejected coupon gives the same null result as a parse
     * error. When a "code" or "user" key is present, the matching filter must not be null because
     * isEmpty() is called on it; the callers shown in this class pass empty strings.
     */
    public static Coupon parseCoupon(JSONObject jsonObject, String filter_user, String filter_code) {
        Coupon coupon = null;
        try {
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            long offer_id = -1;
            if (C_F.isJSONOk(jsonObject, "offer_id"))
                offer_id = jsonObject.getLong("offer_id");
            int type = -1;
            if (C_F.isJSONOk(jsonObject, "type"))
                type = jsonObject.getInt("type");
            String barcode = null;
            if (C_F.isJSONOk(jsonObject, "barcode"))
                barcode = jsonObject.getString("barcode");
            // barcode_type defaults to 0 rather than the -1 used for most other ints here, so an
            // absent key reads the same as type 0.
            int barcode_type = 0;
            if (C_F.isJSONOk(jsonObject, "barcode_type"))
                barcode_type = jsonObject.getInt("barcode_type");
            String code = null;
            boolean isOk = true;
            if (C_F.isJSONOk(jsonObject, "code")) {
                code = jsonObject.getString("code");
                // The code match is a case-sensitive substring test: filter "AB" accepts code
                // "XABY" but rejects "xab". If the coupon has no usable "code" key this filter is
                // never applied, so such a coupon passes whatever filter_code holds.
                if (!filter_code.isEmpty() && !code.contains(filter_code))
                    isOk = false;
            }
            double feedback = -1;
            if (C_F.isJSONOk(jsonObject, "feedback"))
                feedback = jsonObject.getDouble("feedback");
            boolean used = false;
            if (C_F.isJSONOk(jsonObject, "used"))
                used = jsonObject.getBoolean("used");
            boolean not_used = false;
            if (C_F.isJSONOk(jsonObject, "not_used"))
                not_used = jsonObject.getBoolean("not_used");
            boolean no_code = false;
            if (C_F.isJSONOk(jsonObject, "no_code"))
                no_code = jsonObject.getBoolean("no_code");
            int qty = -1;
            if (C_F.isJSONOk(jsonObject, "qty"))
                qty = jsonObject.getInt("qty");

            int used_qty = -1;
            if (C_F.isJSONOk(jsonObject, "used_qty"))
                used_qty = jsonObject.getInt("used_qty");

            String bought_date = null;
            // The purchase time is read as a long, turned into text and cut to its first eight
            // characters, e.g. 12345678901234 becomes "12345678". A value with fewer than eight
            // digits makes substring throw StringIndexOutOfBoundsException, which the
            // JSONException handler below does not catch, so it reaches the caller.
            if (C_F.isJSONOk(jsonObject, "purchase_date")) {
                bought_date = Long.toString(jsonObject.getLong("purchase_date"));
                bought_date = bought_date.substring(0, 8);
            }
            String use_date = null;
            if (C_F.isJSONOk(jsonObject, "use_date"))
                use_date = Long.toString(jsonObject.getLong("use_date"));
            String expire_date = null;
            if (C_F.isJSONOk(jsonObject, "expire_date"))
                expire_date = Long.toString(jsonObject.getLong("expire_date"));
            String download_url = null;
            if (C_F.isJSONOk(jsonObject, "download_url"))
                download_url = jsonObject.getString("download_url");
            String pay_url = null;
            if (C_F.isJSONOk(jsonObject, "pay_url"))
                pay_url = jsonObject.getString("pay_url");
            boolean removed = false;
            if (C_F.isJSONOk(jsonObject, "removed"))
                removed = jsonObject.getBoolean("removed");
            boolean invoice = false;
            if (C_F.isJSONOk(jsonObject, "invoice"))
                invoice = jsonObject.getBoolean("invoice");
            int people_per_coupon = -1;
            if (C_F.isJSONOk(jsonObject, "people_per_coupon"))
                people_per_coupon = jsonObject.getInt("people_per_coupon");
            // The nested price goes through parsePrice, which returns null on its own
            // JSONException, so a malformed price gives a coupon with a null price.
            Price price = null;
            if (C_F.isJSONOk(jsonObject, "price"))
                price = parsePrice(jsonObject.getJSONObject("price"));


            ArrayList<UseDate> useDates = null;
            if (C_F.isJSONOk(jsonObject, "use_dates")) {
                JSONArray jsonDates = jsonObject.getJSONArray("use_dates");
                useDates = new ArrayList<>();
                for (int i = 0; i < jsonDates.length(); i++)
                    useDates.add(parseUseDate(jsonDates.getJSONObject(i)));
            }
            User user = null;
            if (C_F.isJSONOk(jsonObject, "user")) {
                user = parseUser(jsonObject.getJSONObject("user"));
                // The user match ignores case by lowering both sides: filter "ann" matches a user
                // named "Joanna". With a non-empty filter, a user that failed to parse counts as a
                // mismatch. A coupon without a usable "user" key skips this test and passes.
                if (!filter_user.isEmpty() && (user == null || !user.getName().toLowerCase().contains(filter_user.toLowerCase())))
                    isOk = false;
            }

            String review = null;
            if (C_F.isJSONOk(jsonObject, "review"))
                review = jsonObject.getString("review");

            Contact contact = null;
            if (C_F.isJSONOk(jsonObject, "contacts"))
                contact = Parser.parseContact(jsonObject.getJSONObject("contacts"));

            int use_type = -1;
            if (C_F.isJSONOk(jsonObject, "use_type"))
                use_type = jsonObject.getInt("use_type");

            // removable, extendable and confirmable default to true, so an absent key allows the
            // action; only an explicit false turns it off.
            boolean removable = true;
            if (C_F.isJSONOk(jsonObject, "removable"))
                removable = jsonObject.getBoolean("removable");

            boolean extendable = true;
            if (C_F.isJSONOk(jsonObject, "extendable"))
                extendable = jsonObject.getBoolean("extendable");

            // extend_status starts at Coupon.EXTEND_STATUS_UNKNOWN, so an absent key is reported
            // with that constant instead of a bare number.
            int extend_status = Coupon.EXTEND_STATUS_UNKNOWN;
            if (C_F.isJSONOk(jsonObject, "extend_status"))
                extend_status = jsonObject.getInt("extend_status");

            double points_discount_eur = 0;
            if (C_F.isJSONOk(jsonObject, "points_discount_eur"))
                points_discount_eur = jsonObject.getDouble("points_discount_eur");

            boolean mark_usable = false;
            if (C_F.isJSONOk(jsonObject, "mark_usable"))
                mark_usable = jsonObject.getBoolean("mark_usable");

            boolean payed = false;
            if (C_F.isJSONOk(jsonObject, "payed"))
                payed = jsonObject.getBoolean("payed");

            boolean confirmable = true;
            if (C_F.isJSONOk(jsonObject, "confirmable"))
                confirmable = jsonObject.getBoolean("confirmable");

            String offer_title = null;
            if (C_F.isJSONOk(jsonObject, "offer_title"))
                offer_title = jsonObject.getString("offer_title");

            boolean printable = jsonObject.optBoolean("printable");

            // code_unlockable defaults to true while printable defaults to false; view_url becomes
            // "" when missing because optString has no fallback given.
            boolean code_unlockable = jsonObject.optBoolean("code_unlockable", true);

            String view_url = jsonObject.optString("view_url");

            // This runs after the top-level "confirmable" read on purpose: when a "mgmt" object is
            // present its value replaces the earlier one, and a mgmt object without the key resets
            // confirmable to true even if the top level said false.
            JSONObject mgmtObject = jsonObject.optJSONObject("mgmt");
            if (mgmtObject != null) {
                confirmable = mgmtObject.optBoolean("confirmable", true);
            }

            // isOk is false only when a non-empty filter rejected the coupon; the coupon then
            // stays null, so callers cannot tell a filtered-out coupon from a malformed one.
            if (isOk)
                coupon = new Coupon(
                        id,
                        offer_id,
                        type,
                        barcode_type,
                        barcode,
                        code,
                        qty,
                        feedback,
                        review,
                        used,
                        not_used,
                        no_code,
                        bought_date,
                        use_date,
                        expire_date,
                        download_url,
                        pay_url,
                        removed,
                        invoice,
                        people_per_coupon,
                        price,
                        useDates,
                        user,
                        contact,
                        use_type,
                        removable,
                        extendable,
                        extend_status,
                        points_discount_eur,
                        mark_usable,
                        payed,
                        confirmable, used_qty, offer_title, printable, code_unlockable, view_url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coupon;
    }

    /**
     * Reads one comment: id, text, author and insert date, all optional. The author goes through
     * parseUser, so an owner missing "user_id" or "name" gives a comment with a null user.
     */
    public static Comment parseComment(JSONObject jsonObject) {
        Comment comment = null;
        try {
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            String comment_str = null;
            if (C_F.isJSONOk(jsonObject, "comment"))
                comment_str = jsonObject.getString("comment");
            User user = null;
            if (C_F.isJSONOk(jsonObject, "owner"))
                user = parseUser(jsonObject.getJSONObject("owner"));
            String date = null;
            // Here insert_date is read with getString and stored as given, while most other
            // parsers read their dates as longs and convert them to text.
            if (C_F.isJSONOk(jsonObject, "insert_date"))
                date = jsonObject.getString("insert_date");

            comment = new Comment(
                    id, comment_str, user, date);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return comment;
    }

    /**
     * Reads a top-level section with its tree of child sections. results_count and ui_parent
     * default to 0 and id to -1. The children are parsed recursively by parseChildSection.
     */
    public static Section parseSection(JSONObject jsonObject) {
        Section section = null;
        try {
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            String name = null;
            if (C_F.isJSONOk(jsonObject, "name"))
                name = jsonObject.getString("name");
            int results_count = 0;
            if (C_F.isJSONOk(jsonObject, "results_count"))
                results_count = jsonObject.getInt("results_count");
            ArrayList<ChildSection> childs = null;
            // A child that fails to parse is added as null. childs is null when the key is absent
            // and an empty list for an empty array; the Section constructor receives either.
            if (C_F.isJSONOk(jsonObject, "childs")) {
                JSONArray jsonSub = jsonObject.getJSONArray("childs");
                childs = new ArrayList<>();
                for (int i = 0; i < jsonSub.length(); i++) {
                    childs.add(parseChildSection(jsonSub.getJSONObject(i)));
                }

            }

            String icon_name = null;
            if (C_F.isJSONOk(jsonObject, "icon_name"))
                icon_name = jsonObject.getString("icon_name");

            String short_name = null;
            if (C_F.isJSONOk(jsonObject, "short_name"))
                short_name = jsonObject.getString("short_name");

            // optInt returns 0 when "ui_parent" is missing or not numeric, so this field cannot
            // void the section.
            int ui_parent = jsonObject.optInt("ui_parent", 0);

            section = new Section(
                    id, name, results_count, childs, icon_name, short_name, ui_parent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return section;
    }

    /**
     * Reads one child section and, recursively, its own children, so the depth of the result
     * follows the nesting depth of the JSON. A failing descendant is added as a null element of
     * its parent's list and does not void the ancestors.
     */
    public static ChildSection parseChildSection(JSONObject jsonObject) {
        ChildSection childSection = null;
        try {
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            String name = null;
            if (C_F.isJSONOk(jsonObject, "name"))
                name = jsonObject.getString("name");
            int results_count = 0;
            if (C_F.isJSONOk(jsonObject, "results_count"))
                results_count = jsonObject.getInt("results_count");
            ArrayList<ChildSection> childs = null;
            if (C_F.isJSONOk(jsonObject, "childs")) {
                JSONArray jsonSub = jsonObject.getJSONArray("childs");
                childs = new ArrayList<>();
                for (int i = 0; i < jsonSub.length(); i++) {
                    childs.add(parseChildSection(jsonSub.getJSONObject(i)));
                }

            }
            // The four-argument constructor is used whenever "childs" was present, even as an
            // empty array; the three-argument one is used only when the key failed its check,
            // leaving children to that constructor.
            if (childs != null)
                childSection = new ChildSection(
                        id, name, results_count, childs);
            else
                childSection = new ChildSection(
                        id, name, results_count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return childSection;
    }

    /**
     * Reads a saved wish: keywords, category name, city and insert date, all optional. Here "city"
     * is read as a plain string, unlike the user parsers where "city" is a nested object.
     */
    public static Wish parseWish(JSONObject jsonObject) {
        Wish wish = null;
        try {
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            String keywords = null;
            if (C_F.isJSONOk(jsonObject, "keywords"))
                keywords = jsonObject.getString("keywords");
            String cat_name = null;
            if (C_F.isJSONOk(jsonObject, "cat_name"))
                cat_name = jsonObject.getString("cat_name");
            String city_name = null;
            if (C_F.isJSONOk(jsonObject, "city"))
                city_name = jsonObject.getString("city");
            String insert_date = null;
            // The insert date is read as an int and kept as its decimal text, e.g. 123456 becomes
            // "123456". If the value cannot be read as an int, the whole wish is null.
            if (C_F.isJSONOk(jsonObject, "insert_date"))
                insert_date = Integer.toString(jsonObject.getInt("insert_date"));
            wish = new Wish(
                    id, keywords, cat_name, city_name, insert_date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wish;
    }

    /**
     * Reads a notification whose navigation target sits in a nested "parameters" object:
     * target_view, target_id and url come from there. The remaining fields, such as text, read
     * flag, date and section, are read from the top level. The result uses the same Notif
     * constructor as parseUrlNotification.
     */
    public static Notif parseNotification(JSONObject jsonObject) {
        Notif notif = null;

        try {
            String id = null;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getString("id");
            String text = null;
            if (C_F.isJSONOk(jsonObject, "text"))
                text = jsonObject.getString("text");

            int target_view = -1;
            long target_id = -1;
            String url = null;
            // optString without a fallback yields "" for a missing key, so target_id_str and
            // target_name are never null in this method.
            String target_id_str = jsonObject.optString("target_id_str");
            String target_name = jsonObject.optString("target_name");

            // target_view and target_id keep -1 unless the "parameters" object supplies them; a
            // target_id present only at the top level is not read here.
            if (C_F.isJSONOk(jsonObject, "parameters")) {
                JSONObject jsonObject_params = jsonObject.getJSONObject("parameters");
                if (C_F.isJSONOk(jsonObject_params, "target_view"))
                    target_view = jsonObject_params.getInt("target_view");
                if (C_F.isJSONOk(jsonObject_params, "target_id"))
                    target_id = jsonObject_params.getLong("target_id");

                url = jsonObject_params.optString("url");

                target_id_str = jsonObject.optString("target_id_str");
                target_name = jsonObject.optString("target_name");
            }

            // url is still null here only when the "parameters" block failed its check, because
            // optString inside that block yields "" rather than null. In that case the top-level
            // "url" is tried, which again yields "" when missing.
            if (url == null) {
                url = jsonObject.optString("url");
            }

            boolean read = false;
            if (C_F.isJSONOk(jsonObject, "read"))
                read = jsonObject.getBoolean("read");
            String date = null;
            if (C_F.isJSONOk(jsonObject, "date"))
                date = Long.toString(jsonObject.getLong("date"));
            String img_url = null;
            if (C_F.isJSONOk(jsonObject, "img_url"))
                img_url = jsonObject.getString("img_url");
            String location = null;
            if (C_F.isJSONOk(jsonObject, "location"))
                location = jsonObject.getString("location");
            // section_id defaults to -1 and order to -1, so readers can tell an absent section or
            // position from a real zero.
            long section_id = -1;
            if (C_F.isJSONOk(jsonObject, "section_id"))
                section_id = jsonObject.getLong("section_id");

            String section_name = null;
            if (C_F.isJSONOk(jsonObject, "section_name"))
                section_name = jsonObject.getString("section_name");

            String keywords = null;
            if (C_F.isJSONOk(jsonObject, "keywords"))
                keywords = jsonObject.getString("keywords");

            int order = -1;
            if (C_F.isJSONOk(jsonObject, "order"))
                order = jsonObject.getInt("order");

            // The constructor argument order differs from the read order, for example location is
            // passed before section_id and read before date; parseUrlNotification passes the same
            // sequence.
            notif = new Notif(
                    id, text, target_view, target_id, location, section_id, keywords, order, read, date, img_url, section_name, url, target_id_str, target_name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notif;
    }

    /**
     * Reads a notification whose target fields sit at the top level rather than in a "parameters"
     * object. All keys are optional, with -1, false or null as defaults.
     */
    public static Notif parseUrlNotification(JSONObject jsonObject) {
        Notif notif = null;

        try {
            String id = null;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getString("id");
            String text = null;
            if (C_F.isJSONOk(jsonObject, "text"))
                text = jsonObject.getString("text");

            int target_view = -1;
            if (C_F.isJSONOk(jsonObject, "target_view"))
                target_view = jsonObject.getInt("target_view");
            long target_id = -1;
            if (C_F.isJSONOk(jsonObject, "target_id"))
                target_id = jsonObject.getLong("target_id");
            boolean read = false;
            if (C_F.isJSONOk(jsonObject, "read"))
                read = jsonObject.getBoolean("read");
            String date = null;
            if (C_F.isJSONOk(jsonObject, "date"))
                date = Long.toString(jsonObject.getLong("date"));
            String img_url = null;
            if (C_F.isJSONOk(jsonObject, "img_url"))
                img_url = jsonObject.getString("img_url");
            String location = null;
            if (C_F.isJSONOk(jsonObject, "location"))
                location = jsonObject.getString("location");
            long section_id = -1;
            if (C_F.isJSONOk(jsonObject, "section_id"))
                section_id = jsonObject.getLong("section_id");

            String section_name = null;
            if (C_F.isJSONOk(jsonObject, "section_name"))
                section_name = jsonObject.getString("section_name");

            String keywords = null;
            if (C_F.isJSONOk(jsonObject, "keywords"))
                keywords = jsonObject.getString("keywords");

            int order = -1;
            if (C_F.isJSONOk(jsonObject, "order"))
                order = jsonObject.getInt("order");

            // The explicit null fallback makes url, target_id_str and target_name null when
            // absent, whereas parseNotification gives "" for the same missing keys.
            String url = jsonObject.optString("url", null);

            String target_id_str = jsonObject.optString("target_id_str", null);
            String target_name = jsonObject.optString("target_name", null);

            notif = new Notif(
                    id, text, target_view, target_id, location, section_id, keywords, order, read, date, img_url, section_name, url, target_id_str, target_name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notif;
    }

    /**
     * Reads a message thread: id, subject, date, last message, read flag, the other user, the
     * related offer and the block flags. The user and the offer go through parseUser and
     * parseListOffer, so either can be null while the conversation is still built.
     */
    public static Conversation parseConversation(JSONObject jsonObject) {
        Conversation conversation = null;
        try {
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            String subject = null;
            if (C_F.isJSONOk(jsonObject, "subject"))
                subject = jsonObject.getString("subject");
            String date = null;
            if (C_F.isJSONOk(jsonObject, "date"))
                date = Long.toString(jsonObject.getLong("date"));
            String last_message = null;
            if (C_F.isJSONOk(jsonObject, "last_message"))
                last_message = jsonObject.getString("last_message");
            boolean read = false;
            if (C_F.isJSONOk(jsonObject, "read"))
                read = jsonObject.getBoolean("read");
            User user = null;
            if (C_F.isJSONOk(jsonObject, "user"))
                user = parseUser(jsonObject.getJSONObject("user"));

            List_Offer offer = null;

            if (C_F.isJSONOk(jsonObject, "offer"))
                offer = parseListOffer(jsonObject.getJSONObject("offer"));

            // Both block flags default to false, so a thread is treated as open unless the payload
            // says otherwise.
            boolean blocked = jsonObject.optBoolean("blocked", false);
            boolean blockedByMe = jsonObject.optBoolean("blocked_by_me", false);

            conversation = new Conversation(
                    id, subject, date, last_message, read, user, offer, blocked, blockedByMe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return conversation;
    }

    /**
     * Reads one message of a conversation. The date is read as a long and kept as text, and the
     * sender goes through parseUser, so a sender object missing "user_id" or "name" gives a null
     * user.
     */
    public static Message parseMessage(JSONObject jsonObject) {
        Message message = null;
        try {
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            String date = null;
            if (C_F.isJSONOk(jsonObject, "date"))
                date = Long.toString(jsonObject.getLong("date"));
            String message_str = null;
            if (C_F.isJSONOk(jsonObject, "message"))
                message_str = jsonObject.getString("message");
            boolean read = false;
            if (C_F.isJSONOk(jsonObject, "read"))
                read = jsonObject.getBoolean("read");
            User user = null;
            if (C_F.isJSONOk(jsonObject, "user"))
                user = parseUser(jsonObject.getJSONObject("user"));

            message = new Message(
                    id, date, message_str, read, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Reads one review with its author, the reviewed offer in list form, date, rating and text.
     * All keys are optional; the rating defaults to -1 so an absent rating stays distinct from a
     * real low one.
     */
    public static Review parseReview(JSONObject jsonObject) {
        Review review = null;
        try {
            User user = null;
            if (C_F.isJSONOk(jsonObject, "user"))
                user = parseUser(jsonObject.getJSONObject("user"));
            List_Offer list_offer = null;
            if (C_F.isJSONOk(jsonObject, "offer"))
                list_offer = parseListOffer(jsonObject.getJSONObject("offer"));
            String date = null;
            if (C_F.isJSONOk(jsonObject, "insert_date"))
                date = Long.toString(jsonObject.getLong("insert_date"));
            float feedback = -1;
            // The rating is narrowed from double to float, e.g. 4.5 stays 4.5f; digits beyond
            // float precision are dropped.
            if (C_F.isJSONOk(jsonObject, "feedback"))
                feedback = (float)jsonObject.getDouble("feedback");
            String comment = null;
            if (C_F.isJSONOk(jsonObject, "comment"))
                comment = jsonObject.getString("comment");

            review = new Review(user, list_offer, date, feedback, comment);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return review;
    }

    /**
     * Reads an offer in the list form used by a management view. It shares the list fields of
     * parseListOffer and adds a revision and an insert date, but has no coupon, contacts,
     * conversation or custom price. Points revenue is read from "points_revenue", as in
     * parseOffer.
     */
    public static ManagementOfferList parseManagementOfferList(JSONObject jsonObject) {
        ManagementOfferList managementOfferList = null;

        try{
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            String name = null;
            if (C_F.isJSONOk(jsonObject, "name"))
                name = jsonObject.getString("name");
            String url = null;
            if (C_F.isJSONOk(jsonObject, "url"))
                url = jsonObject.getString("url");
            int type = -1;
            if (C_F.isJSONOk(jsonObject, "type"))
                type = jsonObject.getInt("type");
            int macro_cat_id = -1;
            if (C_F.isJSONOk(jsonObject, "macro_cat"))
                macro_cat_id = jsonObject.getInt("macro_cat");
            int sub_type = -1;
            if (C_F.isJSONOk(jsonObject, "sub_type"))
                sub_type = jsonObject.getInt("sub_type");
            String img_url = null;
            if (C_F.isJSONOk(jsonObject, "img"))
                if (C_F.isJSONOk(jsonObject.getJSONObject("img"), "url"))
                    img_url = jsonObject.getJSONObject("img").getString("url");
            User owner = null;
            if (C_F.isJSONOk(jsonObject, "owner"))
                owner = parseUser(jsonObject.getJSONObject("owner"));
            ArrayList<ProdOf_Location> locations = null;
            if (C_F.isJSONOk(jsonObject, "cities")) {
                JSONArray jsonLocations = jsonObject.getJSONArray("cities");
                locations = new ArrayList<>();
                for (int i = 0; i < jsonLocations.length(); i++)
                    locations.add(parseLocation(jsonLocations.getJSONObject(i)));
            }
            int n_likes = -1;
            if (C_F.isJSONOk(jsonObject, "n_likes"))
                n_likes = jsonObject.getInt("n_likes");
            int n_comments = -1;
            if (C_F.isJSONOk(jsonObject, "n_comments"))
                n_comments = jsonObject.getInt("n_comments");
            boolean likes = false;
            if (C_F.isJSONOk(jsonObject, "likes"))
                likes = jsonObject.getBoolean("likes");
            boolean follows = false;
            if (C_F.isJSONOk(jsonObject, "follows"))
                follows = jsonObject.getBoolean("follows");
            int expire_days = -1;
            if (C_F.isJSONOk(jsonObject, "expire_days"))
                expire_days = jsonObject.getInt("expire_days");
            int discount_type = -1;
            if (C_F.isJSONOk(jsonObject, "discount_type"))
                discount_type = jsonObject.getInt("discount_type");
            double start_price = -1;
            if (C_F.isJSONOk(jsonObject, "start_price"))
                start_price = jsonObject.getDouble("start_price");
            double price = -1;
            if (C_F.isJSONOk(jsonObject, "price"))
                price = jsonObject.getDouble("price");
            double discount_price = -1;
            if (C_F.isJSONOk(jsonObject, "discount_price"))
                discount_price = jsonObject.getDouble("discount_price");
            double discount_perc = -1;
            if (C_F.isJSONOk(jsonObject, "discount_perc"))
                discount_perc = jsonObject.getDouble("discount_perc");
            boolean shareEnabled = false;
            if (C_F.isJSONOk(jsonObject, "share_enabled"))
                shareEnabled = jsonObject.getBoolean("share_enabled");
            boolean shipped = false;
            if (C_F.isJSONOk(jsonObject, "shipped"))
                shipped = jsonObject.getBoolean("shipped");
            boolean online = false;
            if (C_F.isJSONOk(jsonObject, "online"))
                online = jsonObject.getBoolean("online");
            boolean delivery = false;
            if (C_F.isJSONOk(jsonObject, "delivery"))
                delivery = jsonObject.getBoolean("delivery");
            boolean fidelity = false;
            if (C_F.isJSONOk(jsonObject, "fidelity"))
                fidelity = jsonObject.getBoolean("fidelity");
            double feedback = -1;
            if (C_F.isJSONOk(jsonObject, "feedback"))
                feedback = jsonObject.getDouble("feedback");
            int n_feedbacks = -1;
            if (C_F.isJSONOk(jsonObject, "n_feedback"))
                n_feedbacks = jsonObject.getInt("n_feedback");
            boolean download_multiple = false;
            if (C_F.isJSONOk(jsonObject, "download_multiple"))
                download_multiple = jsonObject.getBoolean("download_multiple");

            Revision revision = null;
            // The revision goes through parseRevision, which returns null on its own
            // JSONException, so a malformed revision leaves the field null while the list item is
            // built.
            if( C_F.isJSONOk(jsonObject, "revision"))
                revision = parseRevision(jsonObject.getJSONObject("revision"));

            String insert_date  = null;
            // The insert date is read as a long and kept as its decimal text.
            if( C_F.isJSONOk(jsonObject, "insert_date"))
                insert_date = Long.toString(jsonObject.getLong("insert_date"));

            boolean purchaseable = false;
            if (C_F.isJSONOk(jsonObject, "purchaseable"))
                purchaseable = jsonObject.getBoolean("purchaseable");

            int min_pay_points_discount = 0;
            if (C_F.isJSONOk(jsonObject, "min_pay_points_discount"))
                min_pay_points_discount = jsonObject.getInt("min_pay_points_discount");

            int max_pay_points_discount = 0;
            if (C_F.isJSONOk(jsonObject, "max_pay_points_discount"))
                max_pay_points_discount = jsonObject.getInt("max_pay_points_discount");

            int points_revenue = 0;
            if (C_F.isJSONOk(jsonObject, "points_revenue"))
                points_revenue = jsonObject.getInt("points_revenue");

            boolean gift_card = false;
            if (C_F.isJSONOk(jsonObject, "gift_card"))
                gift_card = jsonObject.getBoolean("gift_card");

            int style = 0;
            if (C_F.isJSONOk(jsonObject, "style"))
                style = jsonObject.getInt("style");

            String merchant_id = null;
            if (C_F.isJSONOk(jsonObject, "merchant_id"))
                merchant_id = jsonObject.getString("merchant_id");

            Boolean super_cashback_allowed = null;
            if (C_F.isJSONOk(jsonObject, "super_cashback_allowed"))
                super_cashback_allowed = jsonObject.getBoolean("super_cashback_allowed");
            String super_cashback_text = null;
            if (C_F.isJSONOk(jsonObject, "super_cashback_text"))
                super_cashback_text = jsonObject.getString("super_cashback_text");

            Boolean loyalty_add_allowed = null;
            if (C_F.isJSONOk(jsonObject, "loyalty_add_allowed"))
                loyalty_add_allowed = jsonObject.getBoolean("loyalty_add_allowed");

            if (C_F.isJSONOk(jsonObject, "fidelity_points_loyalty_revenue"))
                jsonObject.getDouble("fidelity_points_loyalty_revenue");

            String fidelity_points_revenue_descr = jsonObject.optString("fidelity_points_revenue_descr");

            String fidelity_points_necessary_descr = jsonObject.optString("fidelity_points_necessary_descr");

            String merchant_logo_url = jsonObject.optString("merchant_logo_url");

            double fidelity_points_revenue_perc = jsonObject.optDouble("fidelity_points_revenue_perc", 0);

            boolean showRetailersList = jsonObject.optBoolean("show_retailers_list");

            managementOfferList = new ManagementOfferList(
                    id,
                    name,
                    url,
                    type,
                    macro_cat_id,
                    sub_type,
                    img_url,
                    owner,
                    locations,
                    n_likes,
                    n_comments,
                    likes,
                    follows,
                    expire_days,
                    discount_type,
                    start_price,
                    price,
                    discount_price,
                    discount_perc,
                    shareEnabled,
                    shipped,
                    online,
                    delivery,
                    fidelity,
                    feedback,
                    n_feedbacks,
                    download_multiple,
                    revision,
                    insert_date,
                    purchaseable,
                    min_pay_points_discount,
                    max_pay_points_discount,
                    points_revenue,
                    gift_card,
                    style,
                    fidelity_points_revenue_descr,
                    fidelity_points_necessary_descr,
                    fidelity_points_revenue_perc,
                    merchant_id,
                    super_cashback_allowed,
                    super_cashback_text,
                    loyalty_add_allowed,
                    merchant_logo_url,
                    showRetailersList);
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return managementOfferList;
    }


    /**
     * Reads the management detail form of an offer: the list fields plus full name, revision,
     * insert date, sales figures, price variants and download count. As elsewhere no key is
     * mandatory, so null is returned only when a present value has the wrong type or a nested
     * getter throws.
     */
    public static ManagementOffer parseManagementOffer(JSONObject jsonobject) {
        ManagementOffer offer = null;
        try {

            long id = -1;
            if (C_F.isJSONOk(jsonobject, "id"))
                id = jsonobject.getLong("id");
            String name = null;
            if (C_F.isJSONOk(jsonobject, "name"))
                name = jsonobject.getString("name");
            String full_name = null;
            if (C_F.isJSONOk(jsonobject, "full_name"))
                full_name = jsonobject.getString("full_name");
            String url = null;
            if (C_F.isJSONOk(jsonobject, "url"))
                url = jsonobject.getString("url");
            int type = -1;
            if (C_F.isJSONOk(jsonobject, "type"))
                type = jsonobject.getInt("type");
            int macro_cat_id = -1;
            if (C_F.isJSONOk(jsonobject, "macro_cat"))
                macro_cat_id = jsonobject.getInt("macro_cat");
            int sub_type = -1;
            if (C_F.isJSONOk(jsonobject, "sub_type"))
                sub_type = jsonobject.getInt("sub_type");
            String img_url = null;
            if (C_F.isJSONOk(jsonobject, "img"))
                if (C_F.isJSONOk(jsonobject.getJSONObject("img"), "url"))
                    img_url = jsonobject.getJSONObject("img").getString("url");
            User owner = null;
            if (C_F.isJSONOk(jsonobject, "owner"))
                owner = parseUser(jsonobject.getJSONObject("owner"));
            ArrayList<ProdOf_Location> locations = null;
            if (C_F.isJSONOk(jsonobject, "cities")) {
                JSONArray jsonLocations = jsonobject.getJSONArray("cities");
                locations = new ArrayList<>();
                for (int i = 0; i < jsonLocations.length(); i++)
                    locations.add(parseLocation(jsonLocations.getJSONObject(i)));
            }

            int n_likes = -1;
            if (C_F.isJSONOk(jsonobject, "n_likes"))
                n_likes = jsonobject.getInt("n_likes");
            int n_comments = -1;
            if (C_F.isJSONOk(jsonobject, "n_comments"))
                n_comments = jsonobject.getInt("n_comments");
            boolean likes = false;
            if (C_F.isJSONOk(jsonobject, "likes"))
                likes = jsonobject.getBoolean("likes");
            boolean follows = false;
            if (C_F.isJSONOk(jsonobject, "follows"))
                follows = jsonobject.getBoolean("follows");
            int expire_days = -1;
            if (C_F.isJSONOk(jsonobject, "expire_days"))
                expire_days = jsonobject.getInt("expire_days");
            int discount_type = -1;
            if (C_F.isJSONOk(jsonobject, "discount_type"))
                discount_type = jsonobject.getInt("discount_type");
            double start_price = -1;
            if (C_F.isJSONOk(jsonobject, "start_price"))
                start_price = jsonobject.getDouble("start_price");
            double price = -1;
            if (C_F.isJSONOk(jsonobject, "price"))
                price = jsonobject.getDouble("price");
            double discount_price = -1;
            if (C_F.isJSONOk(jsonobject, "discount_price"))
                discount_price = jsonobject.getDouble("discount_price");
            double discount_perc = -1;
            if (C_F.isJSONOk(jsonobject, "discount_perc"))
                discount_perc = jsonobject.getDouble("discount_perc");
            boolean shareEnabled = false;
            if (C_F.isJSONOk(jsonobject, "share_enabled"))
                shareEnabled = jsonobject.getBoolean("share_enabled");
            boolean shipped = false;
            if (C_F.isJSONOk(jsonobject, "shipped"))
                shipped = jsonobject.getBoolean("shipped");
            boolean online = false;
            if (C_F.isJSONOk(jsonobject, "online"))
                online = jsonobject.getBoolean("online");
            boolean delivery = false;
            if (C_F.isJSONOk(jsonobject, "delivery"))
                delivery = jsonobject.getBoolean("delivery");
            boolean fidelity = false;
            if (C_F.isJSONOk(jsonobject, "fidelity"))
                fidelity = jsonobject.getBoolean("fidelity");
            double feedback = -1;
            if (C_F.isJSONOk(jsonobject, "feedback"))
                feedback = jsonobject.getDouble("feedback");
            int n_feedbacks = -1;
            if (C_F.isJSONOk(jsonobject, "n_feedback"))
                n_feedbacks = jsonobject.getInt("n_feedback");
            boolean download_multiple = false;
            if (C_F.isJSONOk(jsonobject, "download_multiple"))
                download_multiple = jsonobject.getBoolean("download_multiple");

            Revision revision = null;
            if( C_F.isJSONOk(jsonobject, "revision"))
                revision = parseRevision(jsonobject.getJSONObject("revision"));

            String insert_date  = null;
            if( C_F.isJSONOk(jsonobject, "insert_date"))
                insert_date = Long.toString(jsonobject.getLong("insert_date"));

            // unique_clients and total_revenues default to -1, so missing figures stay apart from
            // a real zero.
            int unique_clients = -1;
            if(C_F.isJSONOk(jsonobject, "unique_clients"))
                unique_clients = jsonobject.getInt("unique_clients");

            double total_revenues = -1;
            if (C_F.isJSONOk(jsonobject, "total_revenues"))
                total_revenues = jsonobject.getDouble("total_revenues");

            // Prices here are added as parsePrice returns them, including null for an element that
            // failed. No super-cashback text is copied into them, unlike in parseOffer.
            ArrayList<Price> prices = null;
            if (C_F.isJSONOk(jsonobject, "prices")) {
                JSONArray jsonPrices = jsonobject.getJSONArray("prices");
                prices = new ArrayList<>();
                for (int i = 0; i < jsonPrices.length(); i++) {
                    Price price1 = parsePrice(jsonPrices.getJSONObject(i));
                    prices.add(price1);
                }
            }
            int n_downloads = -1;
            if (C_F.isJSONOk(jsonobject, "n_downloads"))
                n_downloads = jsonobject.getInt("n_downloads");

            boolean shock = false;
            if (C_F.isJSONOk(jsonobject, "shock"))
                shock = jsonobject.getBoolean("shock");

            boolean purchaseable = false;
            if (C_F.isJSONOk(jsonobject, "purchaseable"))
                purchaseable = jsonobject.getBoolean("purchaseable");

            int min_pay_points_discount = 0;
            if (C_F.isJSONOk(jsonobject, "min_pay_points_discount"))
                min_pay_points_discount = jsonobject.getInt("min_pay_points_discount");

            int max_pay_points_discount = 0;
            if (C_F.isJSONOk(jsonobject, "max_pay_points_discount"))
                max_pay_points_discount = jsonobject.getInt("max_pay_points_discount");

            int points_revenue = 0;
            if (C_F.isJSONOk(jsonobject, "points_revenue"))
                points_revenue = jsonobject.getInt("points_revenue");

            boolean gift_card = false;
            if (C_F.isJSONOk(jsonobject, "gift_card"))
                gift_card = jsonobject.getBoolean("gift_card");

            int style = 0;
            if (C_F.isJSONOk(jsonobject, "style"))
                style = jsonobject.getInt("style");

            String merchant_id = null;
            if (C_F.isJSONOk(jsonobject, "merchant_id"))
                merchant_id = jsonobject.getString("merchant_id");

            // The merchant logo URL is read through the checked getString, so it is null when
            // missing, while the other offer parsers use optString and get "".
            String merchantLogoUrl = null;
            if (C_F.isJSONOk(jsonobject, "merchant_logo_url"))
                merchantLogoUrl = jsonobject.getString("merchant_logo_url");

            Boolean super_cashback_allowed = null;
            if (C_F.isJSONOk(jsonobject, "super_cashback_allowed"))
                super_cashback_allowed = jsonobject.getBoolean("super_cashback_allowed");
            String super_cashback_text = null;
            if (C_F.isJSONOk(jsonobject, "super_cashback_text"))
                super_cashback_text = jsonobject.getString("super_cashback_text");

            Boolean loyalty_add_allowed = null;
            if (C_F.isJSONOk(jsonobject, "loyalty_add_allowed"))
                loyalty_add_allowed = jsonobject.getBoolean("loyalty_add_allowed");

            String fidelity_points_revenue_descr = jsonobject.optString("fidelity_points_revenue_descr");

            String fidelity_points_necessary_descr = jsonobject.optString("fidelity_points_necessary_descr");

            double fidelity_points_revenue_perc = jsonobject.optDouble("fidelity_points_revenue_perc", 0);

            boolean showRetailersList = jsonobject.optBoolean("show_retailers_list");

            offer = new ManagementOffer(
                    id,
                    name,
                    full_name,
                    url,
                    type,
                    macro_cat_id,
                    sub_type,
                    img_url,
                    owner,
                    locations,
                    n_likes,
                    n_comments,
                    likes,
                    follows,
                    expire_days,
                    discount_type,
                    start_price,
                    price,
                    discount_price,
                    discount_perc,
                    shareEnabled,
                    shipped,
                    online,
                    delivery,
                    fidelity,
                    feedback,
                    n_feedbacks,
                    download_multiple,
                    revision,
                    insert_date,
                    unique_clients,
                    total_revenues,
                    prices,
                    n_downloads,
                    shock,
                    purchaseable,
                    min_pay_points_discount,
                    max_pay_points_discount,
                    points_revenue,
                    gift_card,
                    style,
                    fidelity_points_revenue_descr,
                    fidelity_points_necessary_descr,
                    fidelity_points_revenue_perc,
                    merchant_id,
                    super_cashback_allowed,
                    super_cashback_text,
                    loyalty_add_allowed,
                    merchantLogoUrl,
                    showRetailersList
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return offer;
    }

    /**
     * Reads one revision of a managed offer: number, unlock code, whether an unlock card is used,
     * the card itself and whether the code can be unlocked. number defaults to -1 and
     * use_unlock_card to false.
     */
    public static Revision parseRevision(JSONObject jsonObject) {
        Revision revision = null;
        try {
            int number = -1;
            if (C_F.isJSONOk(jsonObject, "number"))
                number = jsonObject.getInt("number");
            String unlock_code = null;
            if (C_F.isJSONOk(jsonObject, "unlock_code"))
                unlock_code = jsonObject.getString("unlock_code");
            boolean use_unlock_card = false;
            if (C_F.isJSONOk(jsonObject, "use_unlock_card"))
                use_unlock_card = jsonObject.getBoolean("use_unlock_card");
            UnlockCard unlock_card = null;
            // The unlock card goes through parseUnlockCard, which returns null on its own
            // JSONException.
            if (C_F.isJSONOk(jsonObject, "unlock_card"))
                unlock_card = parseUnlockCard(jsonObject.getJSONObject("unlock_card"));

            // code_unlockable defaults to true, matching the same default in parseCoupon, so only
            // an explicit false turns it off.
            boolean code_unlockable = jsonObject.optBoolean("code_unlockable", true);

            revision = new Revision(
                    number,
                    unlock_code,
                    use_unlock_card,
                    unlock_card,
                    code_unlockable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return revision;
    }

    /**
     * Reads an unlock card: an expiration read as a long and kept as text, plus a list of day and
     * code pairs. codes is null when the key is absent and an empty list for an empty array.
     */
    public static UnlockCard parseUnlockCard(JSONObject jsonObject) {
        UnlockCard unlockCard = null;
        try {
            String expiration = null;
            if (C_F.isJSONOk(jsonObject, "expiration"))
                expiration = Long.toString(jsonObject.getLong("expiration"));
            ArrayList<UnlockCode> codes = null;
            if (C_F.isJSONOk(jsonObject, "codes")) {
                JSONArray jsonCodes = jsonObject.getJSONArray("codes");
                codes = new ArrayList<>();
                // Each code element must be a JSON object or getJSONObject throws and the whole
                // card is null. Within an element, day defaults to -1 and code to null, so an
                // element with neither key still adds an UnlockCode(-1, null).
                for (int i = 0; i < jsonCodes.length(); i++) {
                    JSONObject jsonCode = jsonCodes.getJSONObject(i);
                    int day = -1;
                    String code = null;
                    if (C_F.isJSONOk(jsonCode, "day"))
                        day = jsonCode.getInt("day");
                    if (C_F.isJSONOk(jsonCode, "code"))
                        code = jsonCode.getString("code");

                    codes.add(new UnlockCode(day, code));
                }
            }

            unlockCard = new UnlockCard(expiration, codes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return unlockCard;
    }

    /**
     * Reads one invoice: order id and number default to -1, the date is read as a long and kept as
     * text, the two URLs are optional strings and the paid flag defaults to false.
     */
    public static Invoice parseInvoice(JSONObject jsonObject) {
        Invoice invoice = null;
        try {
            long order_id = -1;
            if (C_F.isJSONOk(jsonObject, "order_id"))
                order_id = jsonObject.getLong("order_id");
            long number = -1;
            if (C_F.isJSONOk(jsonObject, "number"))
                number = jsonObject.getLong("number");
            String date = null;
            if (C_F.isJSONOk(jsonObject, "date"))
                date = Long.toString(jsonObject.getLong("date"));
            String download_url = null;
            if (C_F.isJSONOk(jsonObject, "download_url"))
                download_url = jsonObject.getString("download_url");
            String pay_url = null;
            if (C_F.isJSONOk(jsonObject, "pay_url"))
                pay_url = jsonObject.getString("pay_url");
            double total_tax_included = -1;
            // The total is read from the key "total_tax_inclued" exactly as spelled; it defaults
            // to -1 when that key fails its check.
            if (C_F.isJSONOk(jsonObject, "total_tax_inclued"))
                total_tax_included = jsonObject.getDouble("total_tax_inclued");
            boolean payed = false;
            if (C_F.isJSONOk(jsonObject, "payed"))
                payed = jsonObject.getBoolean("payed");
            invoice = new Invoice(
                    order_id,
                    number,
                    date,
                    download_url,
                    pay_url,
                    total_tax_included,
                    payed
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return invoice;
    }

    /**
     * Builds a review summary for a managed offer: the count for each star value from 5 down to 1,
     * their total, and the list of individual reviews. The counts start at 0 and are filled from
     * the "summary" array; the reviews come from "items" through parseReview.
     */
    public static ManagementOfferReview parseManagementOfferReview(JSONObject jsonObject) {
        ManagementOfferReview reviews = null;
        try {
            int five = 0;
            int four = 0;
            int three = 0;
            int two = 0;
            int one = 0;

            if (C_F.isJSONOk(jsonObject, "summary")) {
                JSONArray jsonSummary = jsonObject.getJSONArray("summary");
                for (int i = 0; i < jsonSummary.length(); i++) {
                    JSONObject jsonElem = jsonSummary.getJSONObject(i);
                    // value and count are read without a check, so a summary element missing
                    // either key throws and the whole result is null.
                    int value = jsonElem.getInt("value");
                    int count = jsonElem.getInt("count");
                    // Only star values 1 to 5 are kept; any other value is skipped. If a value
                    // appears twice, the later element's count replaces the earlier one instead of
                    // being added.
                    switch (value) {
                        case 5:
                            five = count;
                            break;
                        case 4:
                            four = count;
                            break;
                        case 3:
                            three = count;
                            break;
                        case 2:
                            two = count;
                            break;
                        case 1:
                            one = count;
                            break;
                    }
                }
            }

            // The total is the sum of the five kept counts, e.g. summary [{value 5, count 3},
            // {value 2, count 1}] gives five 3, two 1 and total 4. Counts for skipped values are
            // not included.
            int total = five + four + three + two + one;

            ArrayList<Review> reviewsList = null;
            // reviewsList is null when "items" is absent and an empty list for an empty array; an
            // item that fails inside parseReview is added as null.
            if (C_F.isJSONOk(jsonObject, "items")) {
                JSONArray jsonItems = jsonObject.getJSONArray("items");
                reviewsList = new ArrayList<>();
                for (int i = 0; i < jsonItems.length(); i++) {
                    reviewsList.add(parseReview(jsonItems.getJSONObject(i)));
                }
            }

            reviews = new ManagementOfferReview(
                    five, four, three, two, one, total, reviewsList
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reviews;
    }

    /**
     * Turns an array of opening-day objects into OpeningDay entries, keeping the array's order.
     * The list is created before the try block. When an element fails, the loop stops and the days
     * parsed so far are returned; the result is never null, so parseCompany can sort it directly.
     */
    public static ArrayList<OpeningDay> parseOpeningDays(JSONArray jsonArray) {
        ArrayList<OpeningDay> companyOpeningDays = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject openingDayJson = jsonArray.getJSONObject(i);
                // day_of_week is read without a check, so an element missing it throws
                // JSONException and ends the loop at that element.
                int day_of_the_week = openingDayJson.getInt("day_of_week");

                String start_1 = null;
                if (C_F.isJSONOk(openingDayJson, "open_1")) {
                    start_1 = openingDayJson.getString("open_1");
                    // Each time string must hold at least four characters; the first two and the
                    // next two are joined with a colon, so "0930" becomes "09:30". A shorter
                    // string makes substring throw StringIndexOutOfBoundsException, which the
                    // JSONException handler does not catch.
                    start_1 = start_1.substring(0, 2) + ":" + start_1.substring(2, 4);
                }
                String end_1 = null;
                if (C_F.isJSONOk(openingDayJson, "open_2")) {
                    end_1 = openingDayJson.getString("open_2");
                    end_1 = end_1.substring(0, 2) + ":" + end_1.substring(2, 4);
                }
                String start_2 = null;
                if (C_F.isJSONOk(openingDayJson, "close_1")) {
                    start_2 = openingDayJson.getString("close_1");
                    start_2 = start_2.substring(0, 2) + ":" + start_2.substring(2, 4);
                }
                String end_2 = null;
                if (C_F.isJSONOk(openingDayJson, "close_2")) {
                    end_2 = openingDayJson.getString("close_2");
                    end_2 = end_2.substring(0, 2) + ":" + end_2.substring(2, 4);
                }

                // The keys map to constructor positions in this order: "open_1", "open_2",
                // "close_1", "close_2", held in locals start_1, end_1, start_2 and end_2; any time
                // whose key fails its check is passed as null.
                companyOpeningDays.add(new OpeningDay(
                        day_of_the_week,
                        start_1,
                        end_1,
                        start_2,
                        end_2
                ));

            }


        } catch (JSONException e) {
            // The loop is inside the try, so a JSONException here discards only the remaining
            // elements; the days added before it stay in the returned list.
            e.printStackTrace();
        }

        return companyOpeningDays;
    }

    /**
     * Reads the notification settings: a global all-disabled flag and a list of categories, each
     * with its description and its list of notification types. categories is null when "items" is
     * absent; a JSONException anywhere discards the whole result.
     */
    public static NotifCategories parseCategories(JSONObject notifications_obj) {
        NotifCategories notifCategories = null;
        try {
            boolean all_disabled = false;
            if (C_F.isJSONOk(notifications_obj, "all_disabled"))
                all_disabled = notifications_obj.getBoolean("all_disabled");
            ArrayList<NotifCategory> categories = null;
            if (C_F.isJSONOk(notifications_obj, "items")) {
                categories = new ArrayList<>();
                JSONArray categories_json = notifications_obj.getJSONArray("items");
                for (int i = 0; i < categories_json.length(); i++) {
                    JSONObject category = categories_json.getJSONObject(i);
                    // Each category gets its own types list, created before the check, so a
                    // category without "types" carries an empty list rather than null.
                    ArrayList<NotifType> types = new ArrayList<>();
                    String description = null;
                    if (C_F.isJSONOk(category, "description"))
                        description = category.getString("description");

                    if (C_F.isJSONOk(category, "types")) {
                        JSONArray types_json = category.getJSONArray("types");
                        for (int j = 0; j < types_json.length(); j++) {
                            JSONObject type = types_json.getJSONObject(j);
                            long id = -1;
                            if (C_F.isJSONOk(type, "id"))
                                id = type.getLong("id");
                            String description1 = null;
                            if (C_F.isJSONOk(type, "description"))
                                description1 = type.getString("description");
                            // A type's active flag defaults to true, so an absent key counts as
                            // enabled; its id defaults to -1 and its description to null.
                            boolean active = true;
                            if (C_F.isJSONOk(type, "active"))
                                active = type.getBoolean("active");
                            types.add(new NotifType(id, description1, active));
                        }
                    }
                    categories.add(new NotifCategory(
                            description, types));
                }

            }
            notifCategories = new NotifCategories(
                    all_disabled,
                    categories);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notifCategories;
    }

    /**
     * Reads a nation's id, defaulting to -1, and its name from the key "nation", defaulting to
     * null. Both keys are optional, so an empty object still gives a Nation.
     */
    public static Nation parseNation(JSONObject jsonObject) {
        Nation nation = null;
        try {
            long id = -1;
            if (C_F.isJSONOk(jsonObject, "id"))
                id = jsonObject.getLong("id");
            String nationName = null;
            if (C_F.isJSONOk(jsonObject, "nation"))
                nationName = jsonObject.getString("nation");

            nation = new Nation(id, nationName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nation;

    }

    /**
     * Reads a province with its code, name and nation id. All three are optional; nation_id
     * defaults to -1 and the strings to null. The constructor takes the code first, then the name,
     * then the nation id.
     */
    public static Province parseProvince(JSONObject jsonObject) {
        Province province = null;

        try {
            long nation_id = -1;
            if (C_F.isJSONOk(jsonObject, "nation_id"))
                nation_id = jsonObject.getLong("nation_id");

            String link = null;
            // The "code" key is stored in the local link, which becomes the first constructor
            // argument.
            if (C_F.isJSONOk(jsonObject, "code"))
                link = jsonObject.getString("code");
            String name = null;
            if (C_F.isJSONOk(jsonObject, "name"))
                name = jsonObject.getString("name");

            province = new Province(link, name, nation_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return province;
    }

    /**
     * Pulls the numeric "code" out of a raw error response body. It returns -1000 when the text is
     * null, empty or only whitespace, when it is not a JSON object, or when "code" fails its
     * check. Example: {"code":42} gives 42, while an empty body gives -1000.
     */
    public static int parseResponseErrorCode(String response_error) {
        int code_error = -1000;
        try {
            // The blank test runs before parsing so that an empty body leads straight to the -1000
            // result without an exception.
            if (!Strings.isEmptyOrWhitespace(response_error)) {
                JSONObject jsonRError = new JSONObject(response_error);
                if (C_F.isJSONOk(jsonRError, "code")) {
                    code_error = jsonRError.getInt("code");
                }
            }

        } catch (Exception e) {
            // Any Exception is caught here, not only JSONException, so a body that fails to parse
            // also leaves the -1000 default after the stack trace is printed.
            e.printStackTrace();
        }
        return code_error;
    }
}
