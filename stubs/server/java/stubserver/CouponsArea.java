package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Coupons and payments of the stub server (a stand-in for the app's own server): downloading a free
 * offer's coupon, the user's bought coupons, one coupon and what the user does with it (used, delete,
 * extension, no code / not used, feedback, unlock with the shop's code, reservation), and the cart and
 * checkout of a paid offer. Coupons live in the seed's "coupons" list (State reads it for the login
 * session codes 17/18 and the pending payments count): {id, user_id, offer_id, price_id, qty, code,
 * expire_date, purchase_date, used, payment_pending, ...}.
 * The checkout page is a billing stand-in: it answers the app's JavaScript bridge with "not paid"
 * unless a test has called {@link #markPaid}; nothing here takes money.
 */
public final class CouponsArea implements StubServer.Area {

    static final int ERR_WRONG_UNLOCK_CODE = 53;
    private static final Map<StubServer, CouponsArea> AREAS = new WeakHashMap<>();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Pattern DOWNLOAD = Pattern.compile("downloads/offer/(\\d+)");
    private static final Pattern BOUGHT = Pattern.compile("search/users/(-?\\d+)/offers/(bought|waiting-payment)");
    private static final Pattern COUPON = Pattern.compile("coupons/(\\d+)(?:/(used|request_extension|no_code|not_used|feedback|unlock))?");
    private static final Pattern RESERVATION = Pattern.compile("reservations/coupons/(\\d+)");
    private static final Pattern CHECKOUT_PAGE = Pattern.compile("checkout/(tx\\d+)");
    private static final Pattern COUPON_PDF = Pattern.compile("coupons/(\\d+)\\.pdf");

    private final StubServer server;
    private final State state;
    private long nextCouponId = 9001, nextTransaction = 1, nextConversation = 7001;
    /** open carts by transaction id: {transaction_id, user_id, offer_id, price_id, qty, coupon_id?} */
    private final Map<String, JsonObject> carts = new ConcurrentHashMap<>();
    /** pages (checkout/{transaction}, invoices/{number}/pay) whose payment a test has marked as gone through */
    private final Map<String, Boolean> paid = new ConcurrentHashMap<>();
    /** the client traces of trace/logS */
    public final List<String> traces = new ArrayList<>();

    CouponsArea(StubServer server) {
        this.server = server;
        this.state = server.state();
        synchronized (state) {
            for (JsonObject c : state.list("coupons")) {
                if (c.has("expire_in_days")) {
                    c.addProperty("expire_date", LocalDate.now().plusDays(c.get("expire_in_days").getAsLong()).toString());
                }
                long id = Json.lng(c, "id", 0);
                if (!c.has("code")) c.addProperty("code", String.format("SPK%07d", id));
                if (!c.has("price_id")) c.add("price_id", c.get("offer_id"));
                if (!c.has("purchase_date")) c.addProperty("purchase_date", LocalDateTime.now().minusDays(7).format(STAMP));
                nextCouponId = Math.max(nextCouponId, Json.lng(c, "id", 0) + 1);
            }
        }
        synchronized (AREAS) {
            AREAS.put(server, this);
        }
    }

    /** The coupons area of a running stub server (for tests). */
    public static CouponsArea of(StubServer server) {
        synchronized (AREAS) {
            return AREAS.get(server);
        }
    }

    /**
     * Test-only, the billing stand-in: the payment at this page's url (a checkout's, or an invoice's pay page
     * of ManagementArea) or of this transaction id went through.
     */
    public void markPaid(String urlOrTransaction) {
        String path = urlOrTransaction.replaceFirst("^https?://[^/]+/", "");
        paid.put(path.contains("/") ? path : "checkout/" + path, true);
    }

    /** Whether a test marked the payment at this page (its path) as gone through. */
    boolean paid(String path) {
        return paid.containsKey(path);
    }

    /** A copy of a coupon as the server holds it, or null (for tests). */
    public JsonObject coupon(long id) {
        synchronized (state) {
            JsonObject c = find(id);
            return c == null ? null : c.deepCopy();
        }
    }

    /** The coupons a user holds, copies (for tests). */
    public List<JsonObject> coupons(long userId) {
        synchronized (state) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : state.coupons(userId)) out.add(c.deepCopy());
            return out;
        }
    }

    /**
     * An offer's page (GET offers/{id}, Parser.parseOffer; expired ones included) as a viewer sees it: the
     * list fields, texts, prices, use dates, reservation, and the viewer's newest coupon of it not yet used;
     * null for an unknown offer. Tests hand it to the offer's screens too.
     */
    public JsonObject offer(long id, long viewerId) {
        synchronized (state) {
            JsonObject offer = Json.offer(state, id);
            if (offer == null) return null;
            JsonObject o = Json.listOffer(state, offer, viewerId);
            // an offer with a price is bought (pay now for a pending coupon), not downloaded, even out of stock
            o.addProperty("purchaseable", Json.dbl(offer, "price", 0) > 0);
            o.add("full_name", offer.get("name"));
            o.add("description", offer.get("description"));
            for (JsonObject t : state.list("offer_texts")) {
                if (Json.lng(t, "offer_id", 0) == id) {
                    for (String k : new String[]{"details", "info", "terms"}) if (t.has(k)) o.add(k, t.get(k));
                }
            }
            o.add("prices", prices(offer).deepCopy());
            JsonArray images = new JsonArray();
            if (o.has("img")) images.add(o.get("img"));
            o.add("images", images);
            int downloads = 0;
            for (JsonObject c : state.list("coupons")) if (Json.lng(c, "offer_id", 0) == id) downloads++;
            o.addProperty("n_downloads", downloads);
            o.addProperty("points_revenue", Json.integer(offer, "points_revenue", 0));
            o.addProperty("super_cashback_allowed", false);
            o.addProperty("loyalty_add_allowed", false);
            if (offer.has("use_dates")) o.add("use_dates", offer.get("use_dates"));
            o.addProperty("allow_in_app_reservation", Json.bool(offer, "allow_in_app_reservation", false));
            for (JsonObject c : state.coupons(viewerId)) {
                if (Json.lng(c, "offer_id", 0) == id && !Json.bool(c, "used", false)) o.add("coupon", couponJson(c));
            }
            return o;
        }
    }

    public int stock(long offerId) {
        synchronized (state) {
            return Json.integer(Json.offer(state, offerId), "stock", 0);
        }
    }

    @Override
    public StubServer.Answer route(StubServer.Req r) {
        String p = r.path, m = r.method;
        Matcher x;
        if (m.equals("POST") && p.equals("trace/logS")) {
            synchronized (traces) { traces.add(Json.str(r.body, "log")); }
            return StubServer.ok(null);
        }
        if (m.equals("GET") && (x = CHECKOUT_PAGE.matcher(p)).matches()) return checkoutPage(x.group(1));
        boolean cart = p.equals("cart") && (m.equals("POST") || m.equals("PUT")), checkout = p.equals("cart/checkout") && m.equals("POST");
        Matcher download = DOWNLOAD.matcher(p), bought = BOUGHT.matcher(p), coupon = COUPON.matcher(p), reservation = RESERVATION.matcher(p);
        Matcher pdf = COUPON_PDF.matcher(p);
        boolean mine = cart || checkout || (m.equals("POST") && download.matches()) || (m.equals("GET") && bought.matches())
                || coupon.matches() || (m.equals("POST") && reservation.matches()) || (m.equals("GET") && pdf.matches());
        if (!mine) return null;
        if (r.userId <= 0) return StubServer.unauthorized();
        synchronized (state) {
            if (cart) return cart(r);
            if (checkout) return checkout(r);
            if (download.matches()) return download(r, Long.parseLong(download.group(1)));
            if (bought.matches()) return bought(r, Long.parseLong(bought.group(1)), bought.group(2).equals("waiting-payment"));
            if (reservation.matches()) return reserve(r, Long.parseLong(reservation.group(1)));
            if (pdf.matches()) return couponPdf(r, Long.parseLong(pdf.group(1)));
            return coupon(r, Long.parseLong(coupon.group(1)), coupon.group(2));
        }
    }

    // ---------------------------------------------------------------- offers, prices, coupons

    /** The offer's prices: its own list, or one default price with the offer's id. */
    static JsonArray prices(JsonObject offer) {
        if (offer.has("prices")) return offer.getAsJsonArray("prices");
        JsonObject p = new JsonObject();
        double start = Json.dbl(offer, "start_price", 0), end = Json.dbl(offer, "price", 0);
        p.add("id", offer.get("id"));
        p.addProperty("is_default", true);
        p.addProperty("description", Json.str(offer, "name"));
        p.addProperty("start_price", start);
        p.addProperty("end_price", end);
        p.addProperty("discount", Math.round((start - end) * 100) / 100.0);
        p.addProperty("discount_perc", start > 0 ? Math.round((start - end) * 100 / start) : 0);
        p.addProperty("people_per_coupon", 0);
        p.addProperty("max_download_qty", Json.integer(offer, "max_download_qty", 1));
        p.addProperty("fidelity_points_revenue", Json.integer(offer, "points_revenue", 0));
        p.addProperty("fidelity_points_needed", 0);
        JsonArray a = new JsonArray();
        a.add(p);
        return a;
    }

    private static JsonObject price(JsonObject offer, long priceId) {
        for (var e : prices(offer)) if (e.getAsJsonObject().get("id").getAsLong() == priceId) return e.getAsJsonObject();
        return null;
    }

    private JsonObject find(long id) {
        for (JsonObject c : state.list("coupons")) if (Json.lng(c, "id", 0) == id) return c;
        return null;
    }

    private static long daysLeft(JsonObject c) {
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(Json.str(c, "expire_date")));
    }

    /** A coupon as Parser.parseCoupon and the Gson Coupon read it. */
    JsonObject couponJson(JsonObject c) {
        JsonObject offer = Json.offer(state, Json.lng(c, "offer_id", 0));
        JsonObject o = Json.copy(c, "id", "offer_id", "qty", "code", "used", "not_used", "no_code", "review", "extend_status");
        o.addProperty("type", 1);
        o.addProperty("barcode", Json.str(c, "code"));
        o.addProperty("barcode_type", Json.integer(offer, "barcode_type", 2));
        if (c.has("feedback")) o.add("feedback", c.get("feedback"));
        o.addProperty("purchase_date", Long.parseLong(Json.str(c, "purchase_date")));
        if (c.has("use_date")) o.addProperty("use_date", Long.parseLong(Json.str(c, "use_date")));
        o.addProperty("expire_date", Long.parseLong(Json.str(c, "expire_date").replace("-", "") + "235959"));
        o.add("price", price(offer, Json.lng(c, "price_id", 0)));
        boolean used = Json.bool(c, "used", false), pending = Json.bool(c, "payment_pending", false);
        long left = daysLeft(c);
        o.addProperty("used_qty", used ? Json.integer(c, "qty", 1) : 0);
        o.addProperty("removable", !used);
        o.addProperty("extendable", !used && left <= Json.integer(state.seed, "expiring_days", 3) && Json.integer(c, "extend_status", 0) == 0);
        o.addProperty("mark_usable", !used && !pending && left >= 0 && Json.bool(offer, "mark_usable", false));
        o.addProperty("payed", !pending);
        o.addProperty("paid", !pending);
        if (pending) o.addProperty("pay_url", server.baseUrl() + "checkout/" + Json.str(c, "transaction_id"));
        o.addProperty("offer_title", Json.str(offer, "name"));
        o.addProperty("code_unlockable", offer != null && offer.has("unlock_code"));
        o.addProperty("people_per_coupon", 0);
        JsonObject owner = state.account(Json.lng(offer, "owner_id", 0));
        if (owner != null && owner.has("contacts")) o.add("contacts", owner.get("contacts"));
        if (c.has("reservation")) o.add("reservation", c.get("reservation"));
        // a printable coupon (seed "printable") is a PDF the wallet opens (PdfActivity downloads it)
        o.addProperty("printable", Json.bool(c, "printable", false));
        if (Json.bool(c, "printable", false)) o.addProperty("download_url", server.baseUrl() + "coupons/" + Json.str(c, "id") + ".pdf");
        if (offer.has("use_dates")) o.add("use_dates", offer.get("use_dates"));
        return o;
    }

    /** An offer of the user's list (List_Offer) with its coupon. */
    private JsonObject boughtItem(JsonObject c, long viewer) {
        JsonObject offer = Json.offer(state, Json.lng(c, "offer_id", 0));
        JsonObject o = Json.listOffer(state, offer, viewer);
        // a bought coupon is shown, not bought again: only a paid offer counts as purchaseable
        o.addProperty("purchaseable", Json.dbl(offer, "price", 0) > 0);
        o.addProperty("allow_in_app_reservation", Json.bool(offer, "allow_in_app_reservation", false));
        o.add("coupon", couponJson(c));
        return o;
    }

    /** A new coupon of the user's, in the state's list: every coupon is made here (downloads, checkouts, prizes). */
    JsonObject newCoupon(long userId, JsonObject offer, long priceId, int qty) {
        JsonObject c = new JsonObject();
        long id = nextCouponId++;
        c.addProperty("id", id);
        c.addProperty("user_id", userId);
        c.add("offer_id", offer.get("id"));
        c.addProperty("price_id", priceId);
        c.addProperty("qty", qty);
        c.addProperty("code", String.format("SPK%07d", id));
        c.addProperty("purchase_date", LocalDateTime.now().format(STAMP));
        c.addProperty("expire_date", Json.str(offer, "expire_date"));
        c.addProperty("used", false);
        state.seed.getAsJsonArray("coupons").add(c);
        return c;
    }

    // ---------------------------------------------------------------- download and lists

    /** POST downloads/offer/{id} {qty, offer_id, price_id, hidden, discount_code?}: a coupon of a free offer. */
    private StubServer.Answer download(StubServer.Req r, long offerId) {
        JsonObject offer = Json.offer(state, offerId);
        if (offer == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Offerta non trovata");
        if (State.expireDays(offer) < 0) return StubServer.fail(StubServer.ERR_GENERIC, "L'offerta e' scaduta");
        if (Json.dbl(offer, "price", 0) > 0) return StubServer.fail(StubServer.ERR_GENERIC, "Questa offerta si acquista con il pagamento");
        long priceId = Json.lng(r.body, "price_id", offerId);
        JsonObject price = price(offer, priceId);
        if (price == null) return StubServer.fail(StubServer.ERR_GENERIC, "Prezzo non valido");
        int qty = Json.integer(r.body, "qty", 1);
        if (qty < 1 || qty > Math.max(1, Json.integer(price, "max_download_qty", 1))) return StubServer.fail(StubServer.ERR_GENERIC, "Quantita' non valida");
        int stock = Json.integer(offer, "stock", 0);
        if (stock < qty) return StubServer.fail(StubServer.ERR_GENERIC, "Coupon esauriti");
        offer.addProperty("stock", stock - qty);
        JsonObject c = newCoupon(r.userId, offer, priceId, qty);
        if (Json.bool(r.body, "hidden", false)) c.addProperty("hidden", true);
        JsonObject cnt = new JsonObject();
        cnt.add("id", c.get("id"));
        return StubServer.ok(cnt);
    }

    /**
     * GET search/users/{uid}/offers/bought: onlyUsed / onlyUnused, expiring=1 / expired=1 (unused ones
     * within expiring_days / past their date), offset, count; onlyCard/onlyLocal are accepted (all
     * coupons here are local). waiting-payment: the coupons whose payment is pending, the user's own only.
     * Another user's profile lists his bought offers without his coupons.
     */
    private StubServer.Answer bought(StubServer.Req r, long userId, boolean waiting) {
        boolean other = userId != r.userId;
        if (other && waiting) return StubServer.fail(StubServer.ERR_UNAUTHORIZED, "Non puoi vedere gli acquisti di un altro utente");
        boolean onlyUsed = "1".equals(r.query.get("onlyUsed")), onlyUnused = "1".equals(r.query.get("onlyUnused"));
        boolean expiring = "1".equals(r.query.get("expiring")), expired = "1".equals(r.query.get("expired"));
        int expiringDays = Json.integer(state.seed, "expiring_days", 3);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : state.coupons(userId)) {
            boolean used = Json.bool(c, "used", false);
            if (Json.bool(c, "payment_pending", false) != waiting) continue;
            if ((onlyUsed && !used) || (onlyUnused && used)) continue;
            long left = daysLeft(c);
            if (expiring && (used || left < 0 || left > expiringDays)) continue;
            if (expired && (used || left >= 0)) continue;
            // a coupon reported as not used or without a code is handled: it leaves those lists
            if ((expiring || expired) && (Json.bool(c, "no_code", false) || Json.bool(c, "not_used", false))) continue;
            found.add(0, c);
        }
        int offset = Math.max(0, StubServer.intParam(r, "offset", 0));
        long count = Math.max(1, Long.parseLong(r.query.getOrDefault("count", "20")));
        JsonArray items = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + count; i++) {
            JsonObject item = boughtItem(found.get(i), r.userId);
            if (other) item.remove("coupon");
            items.add(item);
        }
        JsonObject cnt = new JsonObject();
        cnt.add("items", items);
        return StubServer.ok(cnt);
    }

    // ---------------------------------------------------------------- one coupon

    private StubServer.Answer coupon(StubServer.Req r, long id, String action) {
        JsonObject c = find(id);
        JsonObject offer = c == null ? null : Json.offer(state, Json.lng(c, "offer_id", 0));
        boolean owner = c != null && Json.lng(c, "user_id", 0) == r.userId;
        boolean shop = offer != null && Json.lng(offer, "owner_id", 0) == r.userId;
        if (c == null || !(owner || (shop && action == null && r.method.equals("GET")))) {
            return StubServer.fail(StubServer.ERR_NOT_FOUND, "Coupon non trovato");
        }
        boolean used = Json.bool(c, "used", false);
        String text = Json.str(r.body, "content");
        if (action == null && r.method.equals("GET")) return StubServer.ok(couponJson(c));
        if (action == null && r.method.equals("DELETE")) {
            if (used) return StubServer.fail(StubServer.ERR_GENERIC, "Un coupon usato non si puo' eliminare");
            state.seed.getAsJsonArray("coupons").remove(c);
            if (!Json.bool(c, "payment_pending", false)) offer.addProperty("stock", Json.integer(offer, "stock", 0) + Json.integer(c, "qty", 1));
            deleted.add(new String[]{String.valueOf(id), text});
            return StubServer.ok(new com.google.gson.JsonPrimitive("Coupon eliminato"));
        }
        if (action == null || !r.method.equals("POST")) return null;
        switch (action) {
            case "used":
            case "unlock":
                if (used) return StubServer.fail(StubServer.ERR_GENERIC, "Il coupon e' gia' stato usato");
                if (daysLeft(c) < 0) return StubServer.fail(StubServer.ERR_GENERIC, "Il coupon e' scaduto");
                if (Json.bool(c, "payment_pending", false)) return StubServer.fail(StubServer.ERR_GENERIC, "Il coupon non e' ancora pagato");
                if (action.equals("unlock") && (text == null || !text.trim().equals(Json.str(offer, "unlock_code")))) {
                    return StubServer.fail(ERR_WRONG_UNLOCK_CODE, "Il codice inserito non e' quello dell'esercente: controllalo e riprova.");
                }
                c.addProperty("used", true);
                c.addProperty("use_date", LocalDateTime.now().format(STAMP));
                return StubServer.ok(new com.google.gson.JsonPrimitive("Coupon usato"));
            case "request_extension":
                if (used || daysLeft(c) > Json.integer(state.seed, "expiring_days", 3)) return StubServer.fail(StubServer.ERR_GENERIC, "Il coupon non e' in scadenza");
                if (Json.integer(c, "extend_status", 0) != 0) return StubServer.fail(StubServer.ERR_GENERIC, "Hai gia' chiesto una proroga");
                c.addProperty("extend_status", 1);
                if (text != null) c.addProperty("extension_reason", text);
                return StubServer.ok(new com.google.gson.JsonPrimitive("Richiesta inviata"));
            case "no_code":
            case "not_used":
                if (used) return StubServer.fail(StubServer.ERR_GENERIC, "Il coupon e' gia' stato usato");
                c.addProperty(action, true);
                c.addProperty(action + "_reason", Json.str(r.body, "reason"));
                JsonObject cnt = new JsonObject();
                cnt.addProperty("blocked", false);
                return StubServer.ok(cnt);
            case "feedback":
                double points = Json.dbl(r.body, "points", 0);
                if (!used) return StubServer.fail(StubServer.ERR_GENERIC, "Puoi lasciare un giudizio dopo aver usato il coupon");
                if (c.has("feedback")) return StubServer.fail(StubServer.ERR_GENERIC, "Hai gia' lasciato un giudizio");
                if (points < 1 || points > 5) return StubServer.fail(StubServer.ERR_GENERIC, "Giudizio non valido");
                c.addProperty("feedback", points);
                if (Json.str(r.body, "text") != null) c.addProperty("review", Json.str(r.body, "text"));
                return StubServer.ok(null);
            default:
                return null;
        }
    }

    /** GET coupons/{id}.pdf: the owner's printable coupon as a one-page PDF of its offer, shop, code and expiry. */
    private StubServer.Answer couponPdf(StubServer.Req r, long id) {
        JsonObject c = find(id);
        if (c == null || Json.lng(c, "user_id", 0) != r.userId || !Json.bool(c, "printable", false)) {
            return StubServer.error(404, StubServer.ERR_NOT_FOUND, "Coupon non trovato");
        }
        JsonObject offer = Json.offer(state, Json.lng(c, "offer_id", 0));
        StubServer.Answer a = new StubServer.Answer(200, "application/pdf", "");
        a.bytes = SettingsArea.pdf(List.of(Json.str(offer, "name"), String.valueOf(Json.str(state.account(Json.lng(offer, "owner_id", 0)), "name")),
                "Codice " + Json.str(c, "code") + " - quantita' " + Json.integer(c, "qty", 1), "Valido fino al " + Json.str(c, "expire_date")));
        return a;
    }

    /** deleted coupons with the reason given: {id, reason} (for tests) */
    public final List<String[]> deleted = new ArrayList<>();

    /** POST reservations/coupons/{id} {date: yyyyMMdd, time: "HH:mm"}: the shop is asked in a conversation. */
    private StubServer.Answer reserve(StubServer.Req r, long id) {
        JsonObject c = find(id);
        if (c == null || Json.lng(c, "user_id", 0) != r.userId) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Coupon non trovato");
        JsonObject offer = Json.offer(state, Json.lng(c, "offer_id", 0));
        if (!Json.bool(offer, "allow_in_app_reservation", false)) return StubServer.fail(StubServer.ERR_GENERIC, "Questa offerta non si prenota dall'app");
        String date = Json.str(r.body, "date"), time = Json.str(r.body, "time");
        if (date == null || time == null || Json.bool(c, "used", false)) return StubServer.fail(StubServer.ERR_GENERIC, "Data o ora mancanti");
        if (!reservable(offer, c, date, time)) return StubServer.fail(StubServer.ERR_GENERIC, "L'offerta non e' disponibile in quel giorno e a quell'ora");
        JsonObject reservation = new JsonObject();
        reservation.addProperty("date", date);
        reservation.addProperty("time", time);
        c.add("reservation", reservation);
        JsonObject shop = state.account(Json.lng(offer, "owner_id", 0));
        JsonObject cnt = new JsonObject();
        cnt.addProperty("id", nextConversation++);
        cnt.addProperty("channel", 1);
        JsonObject contacts = shop == null ? null : shop.getAsJsonObject("contacts");
        if (contacts != null && contacts.has("phone")) cnt.add("phone", contacts.get("phone"));
        cnt.addProperty("message", "Richiesta di prenotazione inviata a " + Json.str(shop, "name") + " per il " + date + " alle " + time + ".");
        return StubServer.ok(cnt);
    }

    /** A day (yyyyMMdd) from today to the coupon's expiry, inside one of the offer's use dates and its hours. */
    private static boolean reservable(JsonObject offer, JsonObject c, String date, String time) {
        LocalDate day;
        try {
            day = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return false;
        }
        if (day.isBefore(LocalDate.now()) || day.isAfter(LocalDate.parse(Json.str(c, "expire_date")))) return false;
        long d = Long.parseLong(date);
        for (var e : offer.has("use_dates") ? offer.getAsJsonArray("use_dates") : new JsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (d < Json.lng(u, "from", 0) || d > Json.lng(u, "to", Long.MAX_VALUE)) continue;
            if (u.has("excluded_days") && u.getAsJsonArray("excluded_days").contains(new com.google.gson.JsonPrimitive(day.getDayOfWeek().getValue()))) continue;
            String from = Json.str(u, "from_time"), to = Json.str(u, "to_time");
            if ((from == null || time.compareTo(from) >= 0) && (to == null || time.compareTo(to) <= 0)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- cart and checkout

    /**
     * POST /cart opens a cart for one price of a paid offer, PUT /cart {transaction_id} changes it. A cart for
     * an offer and price whose coupon the user has waiting for its payment pays that coupon (the app's callers
     * of PaymentStartActivity pass the offer and price only).
     */
    private StubServer.Answer cart(StubServer.Req r) {
        JsonObject cart;
        if (r.method.equals("PUT")) {
            cart = carts.get(String.valueOf(Json.str(r.body, "transaction_id")));
            if (cart == null || Json.lng(cart, "user_id", 0) != r.userId) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Carrello non trovato");
        } else {
            cart = new JsonObject();
            cart.addProperty("transaction_id", "tx" + nextTransaction++);
            cart.addProperty("user_id", r.userId);
        }
        JsonObject offer = Json.offer(state, Json.lng(r.body, "offer_id", 0));
        if (offer == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Offerta non trovata");
        JsonObject price = price(offer, Json.lng(r.body, "price_id", 0));
        if (price == null || Json.dbl(price, "end_price", 0) <= 0) return StubServer.fail(StubServer.ERR_GENERIC, "Questa offerta non si paga");
        if (State.expireDays(offer) < 0) return StubServer.fail(StubServer.ERR_GENERIC, "L'offerta e' scaduta");
        int maxQty = Math.min(Json.integer(offer, "stock", 0), Math.max(1, Json.integer(price, "max_download_qty", 1)));
        int qty = Json.integer(r.body, "qty", 1);
        if (maxQty < 1) return StubServer.fail(StubServer.ERR_GENERIC, "Coupon esauriti");
        if (qty < 1 || qty > maxQty) return StubServer.fail(StubServer.ERR_GENERIC, "Quantita' non valida");
        cart.add("offer_id", offer.get("id"));
        cart.add("price_id", price.get("id"));
        cart.addProperty("qty", qty);
        cart.remove("coupon_id");
        for (JsonObject c : state.coupons(r.userId)) {
            if (Json.bool(c, "payment_pending", false) && Json.lng(c, "offer_id", 0) == Json.lng(cart, "offer_id", 0)
                    && Json.lng(c, "price_id", 0) == Json.lng(cart, "price_id", 0)) cart.add("coupon_id", c.get("id"));
        }
        carts.put(Json.str(cart, "transaction_id"), cart);

        double each = Json.dbl(price, "end_price", 0);
        JsonObject v = new JsonObject();
        v.add("transaction_id", cart.get("transaction_id"));
        v.addProperty("qty", qty);
        v.addProperty("max_qty", maxQty);
        v.addProperty("price", each);
        v.addProperty("extra_discount", 0);
        v.addProperty("extra_discount_points", 0);
        v.addProperty("discount", Json.dbl(price, "discount", 0) * qty);
        v.addProperty("total_price", Math.round(each * qty * 100) / 100.0);
        v.addProperty("fidelity_points_discount", 0);
        v.addProperty("fidelity_points_discount_value", 0);
        v.addProperty("fidelity_points_revenue", Json.integer(price, "fidelity_points_revenue", 0) * qty);
        v.addProperty("fidelity_points_revenue_value", 0);
        v.addProperty("fidelity_points_mandatory", false);
        v.addProperty("gift_enabled", false);
        v.addProperty("use_special_points", false);
        v.addProperty("discount_code_enabled", false);
        v.add("gift_templates", new JsonArray());
        return StubServer.ok(v);
    }

    /** POST /cart/checkout: the coupon waits for its payment; the answer is the checkout page's url. */
    private StubServer.Answer checkout(StubServer.Req r) {
        JsonObject cart = carts.get(String.valueOf(Json.str(r.body, "transaction_id")));
        if (cart == null || Json.lng(cart, "user_id", 0) != r.userId) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Carrello non trovato");
        JsonObject c = find(Json.lng(cart, "coupon_id", 0));
        if (c == null) {
            JsonObject offer = Json.offer(state, Json.lng(cart, "offer_id", 0));
            c = newCoupon(r.userId, offer, Json.lng(cart, "price_id", 0), Json.integer(cart, "qty", 1));
            c.addProperty("payment_pending", true);
            cart.add("coupon_id", c.get("id"));
        }
        // a pending coupon is paid at this cart's page, for this cart's quantity
        c.add("transaction_id", cart.get("transaction_id"));
        if (Json.bool(c, "payment_pending", false)) c.add("qty", cart.get("qty"));
        return StubServer.ok(new com.google.gson.JsonPrimitive(server.baseUrl() + "checkout/" + Json.str(cart, "transaction_id")));
    }

    /**
     * GET checkout/{transaction}: the billing stand-in's page. Its script hands the app's bridge
     * (cartJSHandler) the result: paid only when a test marked it so, which also makes the coupon usable.
     */
    private StubServer.Answer checkoutPage(String tx) {
        JsonObject result = new JsonObject();
        synchronized (state) {
            JsonObject cart = carts.get(tx);
            if (cart == null) return StubServer.error(404, StubServer.ERR_NOT_FOUND, "Carrello non trovato");
            JsonObject c = find(Json.lng(cart, "coupon_id", 0));
            boolean ok = paid("checkout/" + tx) && c != null;
            if (ok && Json.bool(c, "payment_pending", false)) {
                c.remove("payment_pending");
                JsonObject offer = Json.offer(state, Json.lng(c, "offer_id", 0));
                offer.addProperty("stock", Json.integer(offer, "stock", 0) - Json.integer(c, "qty", 1));
            }
            result.addProperty("success", ok);
            result.addProperty("message", ok ? "Pagamento riuscito: trovi il coupon nel portafoglio." : "Pagamento non completato.");
            result.add("offer_id", cart.get("offer_id"));
            if (c != null) result.add("coupon_id", c.get("id"));
            JsonObject price = price(Json.offer(state, Json.lng(cart, "offer_id", 0)), Json.lng(cart, "price_id", 0));
            result.addProperty("price", Json.dbl(price, "end_price", 0));
            result.addProperty("currency", "EUR");
            for (String k : new String[]{"points_reward", "points_reward_value", "user_points", "user_points_value",
                    "special_points_reward", "special_points_reward_value", "user_special_points", "user_special_points_value"}) {
                result.addProperty(k, 0);
            }
            result.addProperty("show_wallet_message", ok);
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>Checkout</title></head><body><p>Pagamento</p>"
                + "<script>cartJSHandler.receiveJsonMessageFromJS(JSON.stringify(" + result + "));</script></body></html>";
        return new StubServer.Answer(200, "text/html; charset=UTF-8", html);
    }
}
