package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers of the stub server (a stand-in for the app's own server) and the shapes the app
 * parses: the keys of CC/Parser.java (layer A) and of the Gson models in api/data and Data (layer R).
 * Where the two layers name a field differently both names are sent.
 */
final class Json {

    private Json() {
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long lng(JsonObject o, String key, long def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    static int integer(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static double dbl(JsonObject o, String key, double def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    /** The reviews of the offers that this account owns (the state's "reviews"). */
    static List<JsonObject> reviewsOfOwner(State state, long ownerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : state.list("reviews")) {
            JsonObject offer = offer(state, lng(v, "offer_id", 0));
            if (offer != null && lng(offer, "owner_id", 0) == ownerId) out.add(v);
        }
        return out;
    }

    /** Reviews counted by their stars, five down to one: [{value, count}]. */
    static JsonArray reviewSummary(List<JsonObject> reviews) {
        JsonArray summary = new JsonArray();
        for (int stars = 5; stars >= 1; stars--) {
            int n = 0;
            for (JsonObject v : reviews) if (Math.round(dbl(v, "feedback", 0)) == stars) n++;
            JsonObject one = new JsonObject();
            one.addProperty("value", stars);
            one.addProperty("count", n);
            summary.add(one);
        }
        return summary;
    }

    static JsonObject copy(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o != null && o.has(k)) out.add(k, o.get(k));
        return out;
    }

    /**
     * A user (type 1) or a shop (type 2) as users/{id} and an offer's owner carry it; follows and the
     * following/followers stats come from the seed list "follows".
     */
    static JsonObject account(State state, JsonObject a, long viewerId) {
        long id = a.get("user_id").getAsLong();
        boolean company = integer(a, "type", 1) == 2;
        JsonObject o = copy(a, "user_id", "type", "first_name", "last_name", "gender", "birth_date", "img_url",
                "profession", "is_retailer", "online_menu_url", "opening_days");
        // the app's User holds the photo's address as never null (MenuActivity): one without a photo gets
        // the address where the stub serves a placeholder (SettingsArea)
        if (!o.has("img_url")) o.addProperty("img_url", state.baseUrl + "users/" + id + "/image");
        o.addProperty("name", company ? str(a, "name") : str(a, "first_name") + " " + str(a, "last_name"));
        // the reviews of the account's offers: their number and their mean on the 0-100 scale (5 stars = 100)
        List<JsonObject> owned = reviewsOfOwner(state, id);
        int reviews = owned.size();
        double stars = 0;
        for (JsonObject v : owned) stars += dbl(v, "feedback", 0);
        o.addProperty("feedback_perc", reviews == 0 ? 0.0 : Math.round(stars * 20 / reviews * 10) / 10.0);
        int following = 0, followers = 0;
        boolean follows = false;
        for (JsonObject f : state.list("follows")) {
            if (lng(f, "user_id", 0) == id) following++;
            if (lng(f, "followed_id", 0) == id) followers++;
            if (lng(f, "followed_id", 0) == id && lng(f, "user_id", 0) == viewerId) follows = true;
        }
        o.addProperty("follows", follows);
        o.addProperty("macro_cat", 0);
        if (!o.has("is_retailer")) o.addProperty("is_retailer", false);
        o.add("city", copy(a.getAsJsonObject("city"), "name", "province", "address", "cap", "lat", "lng"));
        JsonObject contacts = a.has("contacts") ? a.getAsJsonObject("contacts") : new JsonObject();
        o.add("contacts", contacts);
        o.add("contact", contacts);
        if (id == viewerId) o.addProperty("email", str(a, "email"));
        JsonObject accounts = new JsonObject();
        accounts.addProperty("google", false);
        accounts.addProperty("facebook", false);
        o.add("accounts", accounts);

        int created = 0, sold = 0, bought = 0;
        double saving = 0;
        for (JsonObject offer : state.list("offers")) {
            if (lng(offer, "owner_id", 0) == id) created++;
        }
        for (JsonObject c : state.list("coupons")) {
            JsonObject offer = offer(state, lng(c, "offer_id", 0));
            if (lng(c, "user_id", 0) == id) {
                bought++;
                if (offer != null) saving += dbl(offer, "start_price", 0) - dbl(offer, "price", 0);
            }
            if (offer != null && lng(offer, "owner_id", 0) == id) sold++;
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("offers_created", created);
        stats.addProperty("offers_bought", company ? sold : bought);
        stats.addProperty("following", following);
        stats.addProperty("followers", followers);
        stats.addProperty("reviews", reviews);
        stats.addProperty("ratings", reviews);
        stats.addProperty("fidelity_perc", 0);
        stats.addProperty("saving", Math.round(saving * 100) / 100.0);
        stats.addProperty("fidelity_points", integer(a, "points", 0));
        o.add("stats", stats);

        if (company) {
            long sect = lng(a, "section_id", 0);
            JsonObject top = state.topSection(sect);
            if (top != null) {
                o.addProperty("cat", str(top, "name"));
                o.addProperty("cat_id", top.get("id").getAsString());
            }
            o.addProperty("subcat", state.sectionName(sect));
            o.addProperty("subcat_id", String.valueOf(sect));
        }
        return o;
    }

    static JsonObject offer(State state, long id) {
        for (JsonObject o : state.list("offers")) if (o.get("id").getAsLong() == id) return o;
        return null;
    }

    /**
     * An offer as a list item (List_Offer); prices, discount, days left and stock computed from the seed,
     * its likes, comments and reviews counted from the state's lists.
     */
    static JsonObject listOffer(State state, JsonObject offer, long viewerId) {
        JsonObject o = copy(offer, "id", "name", "online", "delivery", "start_price", "price");
        double start = dbl(offer, "start_price", 0), price = dbl(offer, "price", 0);
        long top = 0;
        JsonObject topSection = state.topSection(lng(offer, "section_id", 0));
        if (topSection != null) top = topSection.get("id").getAsLong();
        o.addProperty("type", integer(offer, "type", 1));
        o.addProperty("macro_cat", top);
        o.addProperty("sub_type", 0);
        if (offer.has("img_url")) {
            JsonObject img = new JsonObject();
            img.addProperty("url", str(offer, "img_url"));
            o.add("img", img);
        }
        JsonObject owner = state.account(lng(offer, "owner_id", 0));
        if (owner != null) {
            JsonObject ownerJson = account(state, owner, viewerId);
            o.add("owner", ownerJson);
            o.add("contacts", ownerJson.get("contacts"));
            o.add("contact", ownerJson.get("contacts"));
            o.addProperty("merchant_id", String.valueOf(owner.get("user_id").getAsLong()));
            o.addProperty("merchantId", String.valueOf(owner.get("user_id").getAsLong()));
        }
        JsonArray cities = new JsonArray();
        for (JsonElement e : offer.getAsJsonArray("locations")) {
            JsonObject c = copy(e.getAsJsonObject(), "name", "province", "address", "lat", "lng");
            c.addProperty("area_km", dbl(state.seed, "search_radius_km", 40));
            cities.add(c);
        }
        o.add("cities", cities);
        o.addProperty("expire_days", State.expireDays(offer));
        o.addProperty("discount_type", 1);
        o.addProperty("discount_price", Math.round((start - price) * 100) / 100.0);
        o.addProperty("discount_perc", start > 0 ? Math.round((start - price) * 100 / start) : 0);
        o.addProperty("purchaseable", dbl(offer, "price", 0) > 0 && integer(offer, "stock", 0) > 0);
        o.addProperty("shipped", false);
        o.addProperty("fidelity", false);
        o.addProperty("share_enabled", true);
        long id = offer.get("id").getAsLong();
        int likes = 0, comments = 0, reviews = 0;
        boolean liked = false;
        double stars = 0;
        for (JsonObject l : state.list("likes")) {
            if (lng(l, "offer_id", 0) != id) continue;
            likes++;
            liked |= lng(l, "user_id", 0) == viewerId;
        }
        for (JsonObject c : state.list("comments")) if (lng(c, "offer_id", 0) == id) comments++;
        for (JsonObject v : state.list("reviews")) {
            if (lng(v, "offer_id", 0) != id) continue;
            reviews++;
            stars += dbl(v, "feedback", 0);
        }
        o.addProperty("n_likes", likes);
        o.addProperty("n_comments", comments);
        o.addProperty("likes", liked);
        o.addProperty("follows", false);
        o.addProperty("feedback", reviews == 0 ? 0.0 : Math.round(stars * 10 / reviews) / 10.0);
        o.addProperty("n_feedback", reviews);
        o.addProperty("download_multiple", false);
        o.addProperty("fidelity_points_revenue", integer(offer, "points_revenue", 0));
        o.addProperty("style", 0);
        return o;
    }

    /** A section with its children and the number of offers visible at (lat,lng) in it. */
    static JsonObject section(State state, JsonObject s, Double lat, Double lng) {
        JsonObject o = copy(s, "id", "name", "short_name", "icon_name", "ui_parent");
        JsonArray childs = new JsonArray();
        int total = 0;
        for (JsonElement e : s.getAsJsonArray("childs")) {
            JsonObject c = copy(e.getAsJsonObject(), "id", "name");
            int n = count(state, c.get("id").getAsLong(), lat, lng);
            c.addProperty("results_count", n);
            total += n;
            childs.add(c);
        }
        total += count(state, s.get("id").getAsLong(), lat, lng);
        o.addProperty("results_count", total);
        o.add("childs", childs);
        o.add("child_sections", childs);
        return o;
    }

    private static int count(State state, long sectionId, Double lat, Double lng) {
        int n = 0;
        for (JsonObject offer : state.list("offers")) {
            if (lng(offer, "section_id", 0) == sectionId && state.visible(offer, lat, lng)) n++;
        }
        return n;
    }
}
