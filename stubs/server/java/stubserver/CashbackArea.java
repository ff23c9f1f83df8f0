/*
 * Answers the cashback paths from the seed's bs_* lists. POST bestshopping/login records a user's
 * consent once the body has both privacy and contract true, and after that issues a random token
 * mapped to that user id in tokens. GET bs/rapi/ paths page through the catalogue (categories,
 * carousel, popular, super and new merchants, a category's merchants, a merchant's coupons, one
 * merchant, search) with items using offset and limit. GET bs/spk6/ paths find the user from the
 * Bearer token in tokens and report that user's order totals or orders. Any bs/ request without an
 * AccessKeyId query parameter gets 403, and route returns null for paths it does not serve.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub server, cashback: a stand-in for the BestShopping cashback service (an outside server, not
 * rebuilt: this only serves its paths from seed.d/cashback.json, as raw JSON under bs/rapi/ and
 * bs/spk6/), and the app server's side of it: bestshopping/login (code 2000 until the user accepts
 * privacy and contract, then a token the spk6 paths accept as Bearer) and the merchant share link.
 */
final class CashbackArea implements StubServer.Area {

    private static final int CODE_CONSENT = 2000;
    private static final Pattern MERCHANT = Pattern.compile("merchant/(\\d+)");
    private static final Pattern COUPONS = Pattern.compile("merchant/(\\d+)/coupons");
    private static final Pattern CATEGORY = Pattern.compile("categories/(\\d+)/merchants");
    private static final Pattern SHARE = Pattern.compile("urls/cashback/merchants/(\\d+)");

    private final State state;
    /** users who accepted the cashback privacy and contract */
    private final Set<Long> consented = new HashSet<>();
    /** cashback access tokens issued at bestshopping/login, to the app's user id */
    private final Map<String, Long> tokens = new HashMap<>();

    CashbackArea(StubServer server) {
        this.state = server.state();
    }

    @Override
    public StubServer.Answer route(StubServer.Req r) {
        String p = r.path;
        Matcher x;
        if (r.method.equals("POST") && p.equals("bestshopping/login")) return login(r);
        if (r.method.equals("GET") && (x = SHARE.matcher(p)).matches()) {
            if (merchant(x.group(1)) == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Negozio non trovato");
            JsonObject cnt = new JsonObject();
            cnt.addProperty("url", "https://www.app.example/cashback/" + x.group(1));
            return StubServer.ok(cnt);
        }
        if (!r.method.equals("GET") || !(p.startsWith("bs/rapi/") || p.startsWith("bs/spk6/"))) return null;
        if (!r.query.containsKey("AccessKeyId")) return raw(403, error("AccessKeyId missing"));
        if (p.startsWith("bs/spk6/")) return admin(r, p.substring(8));
        p = p.substring(8);
        int offset = StubServer.intParam(r, "offset", 0), limit = StubServer.intParam(r, "limit", 20);
        if (p.equals("categories/get_categories")) return page(state.list("bs_categories"), offset, limit, this::category);
        if (p.equals("cashback/carousel_items")) return page(state.list("bs_carousel"), 0, 100, this::carouselItem);
        if (p.equals("cashback/popular")) {
            return page(merchants(m -> true, Comparator.comparingInt(m -> -Json.integer(m, "popularity", 0))), offset, limit, this::cashback);
        }
        if (p.equals("cashback/supercashback")) return page(merchants(m -> m.has("super_cashback_value"), null), offset, limit, this::superCashback);
        if (p.equals("cashback/new")) {
            return page(merchants(m -> true, Comparator.comparing((JsonObject m) -> Json.str(m, "since")).reversed()), offset, limit, this::merchantOut);
        }
        if ((x = CATEGORY.matcher(p)).matches()) {
            String id = x.group(1);
            return page(merchants(m -> Json.str(m, "merchant_category_id").equals(id), null), offset, limit, this::merchantOut);
        }
        if ((x = COUPONS.matcher(p)).matches()) {
            String id = x.group(1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : state.list("bs_coupons")) if (Json.str(c, "merchant_id").equals(id)) list.add(c);
            return page(list, offset, limit, this::coupon);
        }
        if ((x = MERCHANT.matcher(p)).matches()) {
            JsonObject m = merchant(x.group(1));
            return m == null ? raw(404, error("Merchant not found")) : raw(200, merchantOut(m));
        }
        if (p.startsWith("search/")) {
            String s = p.substring(7).toLowerCase(Locale.ROOT);
            JsonObject out = new JsonObject();
            out.add("merchants", items(merchants(m -> Json.str(m, "name").toLowerCase(Locale.ROOT).contains(s), null), 0, 100, this::merchantOut));
            JsonArray coupons = new JsonArray();
            for (JsonObject c : state.list("bs_coupons")) {
                JsonObject o = coupon(c);
                if ((Json.str(o, "coupon_title") + " " + Json.str(o, "merchant_name")).toLowerCase(Locale.ROOT).contains(s)) coupons.add(o);
            }
            out.add("coupons", coupons);
            return raw(200, out);
        }
        return raw(404, error("Unknown path"));
    }

    // ---------------------------------------------------------------- the app server's side

    private StubServer.Answer login(StubServer.Req r) {
        if (r.userId == 0) return StubServer.unauthorized();
        if (Json.bool(r.body, "privacy", false) && Json.bool(r.body, "contract", false)) {
            synchronized (this) { consented.add(r.userId); }
        }
        synchronized (this) {
            if (!consented.contains(r.userId)) {
                return StubServer.fail(CODE_CONSENT, "Per usare il cashback accetta privacy e condizioni");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, r.userId);
            JsonObject cnt = new JsonObject();
            cnt.addProperty("id_user", String.valueOf(bsUserId(r.userId)));
            cnt.addProperty("access_token", token);
            cnt.addProperty("expiration_date", java.time.LocalDate.now().plusDays(30).toString());
            return StubServer.ok(cnt);
        }
    }

    private static long bsUserId(long userId) {
        return 80000 + userId;
    }

    // ---------------------------------------------------------------- spk6: the user's own data (Bearer)

    private StubServer.Answer admin(StubServer.Req r, String p) {
        Long userId;
        synchronized (this) { userId = r.token == null ? null : tokens.get(r.token); }
        if (userId == null) return raw(401, error("Unauthorized"));
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : state.list("bs_orders")) if (Json.lng(o, "user_id", 0) == userId) orders.add(o);
        orders.sort(Comparator.comparingLong(o -> -Json.lng(o, "order_date", 0)));
        if (p.equals("pointer/user/info")) {
            JsonObject account = state.account(userId);
            JsonObject u = new JsonObject();
            u.addProperty("id_user", bsUserId(userId));
            u.addProperty("email", Json.str(account, "email"));
            u.addProperty("firstname", Json.str(account, "first_name"));
            u.addProperty("lastname", Json.str(account, "last_name"));
            u.addProperty("currency", "EUR");
            double awaiting = 0, confirmed = 0;
            for (JsonObject o : orders) {
                double v = Json.dbl(o, "commission_to_user", 0);
                String type = Json.str(o, "type");
                if (type.equals("awaiting")) awaiting += v;
                else if (type.equals("confirmed") || type.equals("bonus")) confirmed += v;
            }
            u.addProperty("awaiting_amount", money(awaiting));
            u.addProperty("confirmed_amount", money(confirmed));
            u.addProperty("total_amount", money(awaiting + confirmed));
            u.addProperty("friend_invite_url", "https://www.app.example/invite/" + bsUserId(userId));
            return raw(200, u);
        }
        if (p.equals("pointer/user/orders_list_flat")) {
            String type = r.query.getOrDefault("type", "all");
            List<String> types = List.of(type.split(","));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : orders) if (type.equals("all") || types.contains(Json.str(o, "type"))) list.add(o);
            JsonObject out = new JsonObject();
            for (JsonElement e : items(list, StubServer.intParam(r, "offset", 0), StubServer.intParam(r, "limit", 20), this::order)) {
                out.add(Json.str(e.getAsJsonObject(), "id"), e);
            }
            return raw(200, out);
        }
        return raw(404, error("Unknown path"));
    }

    private JsonObject order(JsonObject o) {
        JsonObject out = o.deepCopy();
        JsonObject m = merchant(Json.str(o, "merchant_id"));
        out.addProperty("merchant_name", Json.str(m, "name"));
        out.addProperty("merchant_label", Json.str(m, "name"));
        out.addProperty("currency", "EUR");
        out.addProperty("item_price_locale", euro(Json.dbl(o, "item_price", 0)));
        out.addProperty("commission_to_user_locale", euro(Json.dbl(o, "commission_to_user", 0)));
        out.addProperty("user_id", String.valueOf(bsUserId(Json.lng(o, "user_id", 0))));
        return out;
    }

    // ---------------------------------------------------------------- rapi: the public catalogue

    private JsonObject merchant(String id) {
        for (JsonObject m : state.list("bs_merchants")) if (Json.str(m, "merchant_id").equals(id)) return m;
        return null;
    }

    /** The merchants kept, in the given order (else the seed's). */
    private List<JsonObject> merchants(Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : state.list("bs_merchants")) if (keep.test(m)) list.add(m);
        if (order != null) list.sort(order);
        return list;
    }

    private String categoryName(String id) {
        for (JsonObject c : state.list("bs_categories")) if (Json.str(c, "category_id").equals(id)) return Json.str(c, "name");
        return "";
    }

    private JsonObject merchantOut(JsonObject m) {
        JsonObject out = m.deepCopy();
        String id = Json.str(m, "merchant_id");
        out.addProperty("label", Json.str(m, "name"));
        out.addProperty("currency_symbol", "%");
        out.addProperty("cashback_label", "Cashback");
        out.addProperty("merchant_category", categoryName(Json.str(m, "merchant_category_id")));
        out.addProperty("is_supercashback", m.has("super_cashback_value"));
        out.addProperty("average_days_to_cashback", "30");
        out.addProperty("average_payment_time", 60);
        JsonArray cashbacks = new JsonArray();
        JsonObject cb = new JsonObject();
        cb.addProperty("cashback_id", Long.parseLong(id) * 10);
        cb.addProperty("cashback_label", "Cashback");
        cb.addProperty("cashback_value", Json.str(m, "cashback_value"));
        cb.addProperty("currency_symbol", "%");
        cb.addProperty("description", "Su tutti gli acquisti");
        cashbacks.add(cb);
        out.add("cashbacks", cashbacks);
        boolean hasCoupons = false;
        for (JsonObject c : state.list("bs_coupons")) hasCoupons |= Json.str(c, "merchant_id").equals(id);
        out.addProperty("show_label_sconti", hasCoupons);
        return out;
    }

    private JsonObject cashback(JsonObject m) {
        JsonObject out = new JsonObject();
        out.addProperty("cashback_id", Long.parseLong(Json.str(m, "merchant_id")) * 10);
        out.addProperty("merchant_id", Long.parseLong(Json.str(m, "merchant_id")));
        out.addProperty("name", Json.str(m, "name"));
        out.addProperty("label", Json.str(m, "name"));
        out.addProperty("cashback_label", "Cashback");
        out.addProperty("cashback_value", Json.str(m, "cashback_value"));
        out.addProperty("currency_symbol", "%");
        out.addProperty("category_id", Json.str(m, "merchant_category_id"));
        out.addProperty("category", categoryName(Json.str(m, "merchant_category_id")));
        return out;
    }

    private JsonObject superCashback(JsonObject m) {
        JsonObject out = cashback(m);
        out.addProperty("super", true);
        out.addProperty("old_cashback_value", Json.str(m, "cashback_value"));
        out.addProperty("new_cashback_value", Json.str(m, "super_cashback_value"));
        return out;
    }

    private JsonObject carouselItem(JsonObject item) {
        JsonObject out = item.deepCopy();
        JsonObject m = merchant(Json.str(item, "merchant_id"));
        out.addProperty("name", Json.str(m, "name"));
        out.addProperty("label", Json.str(m, "name"));
        out.addProperty("cashback_label", "Cashback");
        out.addProperty("new_cashback_value", Json.str(m, "cashback_value"));
        out.addProperty("currency_symbol", "%");
        out.addProperty("merchant_category_id", Json.str(m, "merchant_category_id"));
        return out;
    }

    private JsonObject category(JsonObject c) {
        JsonObject out = c.deepCopy();
        String id = Json.str(c, "category_id");
        int merchants = merchants(m -> Json.str(m, "merchant_category_id").equals(id), null).size(), coupons = 0;
        for (JsonObject cp : state.list("bs_coupons")) {
            JsonObject m = merchant(Json.str(cp, "merchant_id"));
            if (m != null && Json.str(m, "merchant_category_id").equals(id)) coupons++;
        }
        out.addProperty("quantity", merchants);
        out.addProperty("coupon_quantity", coupons);
        return out;
    }

    private JsonObject coupon(JsonObject c) {
        JsonObject out = c.deepCopy();
        JsonObject m = merchant(Json.str(c, "merchant_id"));
        out.addProperty("merchant_name", Json.str(m, "name"));
        out.addProperty("merchant_category_id", Json.str(m, "merchant_category_id"));
        out.addProperty("affiliate_url", Json.str(m, "affiliate_url"));
        return out;
    }

    // ---------------------------------------------------------------- plumbing

    /** One page (offset, limit) of the list, each entry shaped by out. */
    private static JsonArray items(List<JsonObject> list, int offset, int limit, Function<JsonObject, JsonObject> out) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, offset); i < list.size() && i < offset + limit; i++) a.add(out.apply(list.get(i)));
        return a;
    }

    private static StubServer.Answer page(List<JsonObject> list, int offset, int limit, Function<JsonObject, JsonObject> out) {
        return raw(200, items(list, offset, limit, out));
    }

    private static StubServer.Answer raw(int status, JsonElement e) {
        return new StubServer.Answer(status, "application/json; charset=UTF-8", e.toString());
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String euro(double v) {
        return "€ " + String.format(Locale.ITALY, "%.2f", v);
    }
}
