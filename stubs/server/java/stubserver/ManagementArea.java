package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub server (a stand-in for the app's own server), the part of a shop's management: its offers with
 * their coupons and views, confirming a coupon (by its id or its code), reporting a coupon, invoices,
 * BuoniPay codes (check, burn, movements), the shop's requests to the assistance, its profile and the reviews
 * of its offers (users/{shop}/reviews, from the seed's "reviews" {offer_id, user_id, feedback, comment, insert_date}).
 * Data: seed.d/management.json (coupons with a code, invoices, retailer_codes, offer_views); what the shops
 * send is kept in the state's lists coupon_reports, shop_requests and retailer_burns.
 */
final class ManagementArea implements StubServer.Area {

    private static final Pattern OFFER = Pattern.compile("management/offers/(\\d+)");
    private static final Pattern COUPONS = Pattern.compile("management/offers/(\\d+)/coupons");
    private static final Pattern VIEWS = Pattern.compile("management/offers/(\\d+)/views");
    private static final Pattern USED = Pattern.compile("management/offers/(\\d+)/coupons/(\\d+)/used");
    private static final Pattern CONFIRM = Pattern.compile("management/offers/confirm/([^/]+)/used");
    private static final Pattern REPORT = Pattern.compile("management/(offers|products)/(\\d+)/coupons/(\\d+)/report");
    private static final Pattern CODE = Pattern.compile("management/retailers/codes/([^/]+)/(check|burn)");
    private static final Pattern MOVEMENTS = Pattern.compile("management/retailers/([^/]+)/financial/movements");
    private static final Pattern SHOP_REVIEWS = Pattern.compile("users/(\\d+)/reviews");
    private static final Pattern INVOICE = Pattern.compile("invoices/(\\d+)(\\.pdf|/pay)");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final StubServer server;
    private final State state;

    ManagementArea(StubServer server) {
        this.server = server;
        this.state = server.state();
    }

    @Override
    public StubServer.Answer route(StubServer.Req r) {
        String p = r.path, m = r.method;
        Matcher x;
        if (m.equals("GET") && (x = SHOP_REVIEWS.matcher(p)).matches()) return shopReviews(r, state.account(Long.parseLong(x.group(1))));
        if (m.equals("GET") && (x = INVOICE.matcher(p)).matches()) return invoice(x.group(1), x.group(2).equals("/pay"));
        if (!p.startsWith("management/") && !p.startsWith("assistance/shop-request-contact")
                && !p.startsWith("assistance/new-promotion") && !p.equals("edit/profile/shop")) return null;
        if (r.userId <= 0) return StubServer.unauthorized();
        JsonObject shop = state.account(r.userId);
        if (m.equals("GET") && p.equals("management/offers")) return offers(r);
        if (m.equals("GET") && (x = OFFER.matcher(p)).matches()) {
            JsonObject offer = ownOffer(r, x.group(1));
            return offer == null ? notFound() : StubServer.ok(managementOffer(offer, r.userId));
        }
        if (m.equals("GET") && (x = COUPONS.matcher(p)).matches()) return coupons(r, ownOffer(r, x.group(1)));
        if (m.equals("GET") && (x = VIEWS.matcher(p)).matches()) return views(r, ownOffer(r, x.group(1)));
        if (m.equals("POST") && (x = USED.matcher(p)).matches()) {
            JsonObject offer = ownOffer(r, x.group(1));
            JsonObject c = offer == null ? null : coupon(offer, Long.parseLong(x.group(2)));
            if (c == null) return notFound();
            StubServer.Answer refused = use(c, r.body);
            return refused != null ? refused : StubServer.ok(null);
        }
        if (m.equals("POST") && (x = CONFIRM.matcher(p)).matches()) return confirm(r, x.group(1));
        if (m.equals("POST") && (x = REPORT.matcher(p)).matches()) {
            JsonObject offer = ownOffer(r, x.group(2));
            JsonObject c = offer == null ? null : coupon(offer, Long.parseLong(x.group(3)));
            if (c == null) return notFound();
            String reason = Json.str(r.body, "reason");
            if (reason == null || reason.isBlank()) return StubServer.fail(StubServer.ERR_GENERIC, "Descrivi il problema");
            JsonObject report = new JsonObject();
            report.addProperty("coupon_id", c.get("id").getAsLong());
            report.addProperty("reason", reason);
            store("coupon_reports", report);
            return StubServer.ok(null);
        }
        if (m.equals("GET") && p.equals("management/invoices")) return invoices(r);
        if ((x = CODE.matcher(p)).matches()) return x.group(2).equals("check") ? checkCode(shop, x.group(1)) : burnCode(r, shop, x.group(1));
        if (m.equals("GET") && (x = MOVEMENTS.matcher(p)).matches()) return movements(r, shop);
        if (m.equals("POST") && p.startsWith("assistance/")) return request(r, p.substring("assistance/".length()));
        if (m.equals("PUT") && p.equals("edit/profile/shop")) return editProfile(r, shop);
        return null;
    }

    private static StubServer.Answer notFound() {
        return StubServer.fail(StubServer.ERR_NOT_FOUND, "Elemento non trovato");
    }

    // ---------------------------------------------------------------- offers

    /** One of the shop's own offers, or null. */
    private JsonObject ownOffer(StubServer.Req r, String id) {
        JsonObject offer = Json.offer(state, Long.parseLong(id));
        return offer != null && Json.lng(offer, "owner_id", 0) == r.userId ? offer : null;
    }

    private StubServer.Answer offers(StubServer.Req r) {
        boolean expired = "1".equals(r.query.get("onlyExpired"));
        int offset = intOf(r.query.get("offset"), 0), count = intOf(r.query.get("count"), 10);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : state.list("offers")) {
            if (Json.lng(o, "owner_id", 0) == r.userId && (State.expireDays(o) < 0) == expired) found.add(o);
        }
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) items.add(managementOffer(found.get(i), r.userId));
        JsonObject cnt = new JsonObject();
        cnt.add("items", items);
        return StubServer.ok(cnt);
    }

    /** The offer as the management reads it: the list item plus prices, downloads, clients and revenue. */
    private JsonObject managementOffer(JsonObject offer, long viewerId) {
        JsonObject o = Json.listOffer(state, offer, viewerId);
        double start = Json.dbl(offer, "start_price", 0), price = Json.dbl(offer, "price", 0);
        o.addProperty("full_name", Json.str(offer, "name"));
        o.addProperty("insert_date", Long.parseLong(Json.str(offer, "insert_date") == null ? "20240101" : Json.str(offer, "insert_date").replace("-", "")));
        JsonObject p = new JsonObject();
        p.addProperty("id", offer.get("id").getAsLong() * 10 + 1);
        p.addProperty("is_default", true);
        p.addProperty("description", Json.str(offer, "name"));
        p.addProperty("start_price", start);
        p.addProperty("end_price", price);
        p.addProperty("discount", Math.round((start - price) * 100) / 100.0);
        p.addProperty("discount_perc", start > 0 ? Math.round((start - price) * 100 / start) : 0);
        p.addProperty("people_per_coupon", 1);
        p.addProperty("enabled", true);
        JsonArray prices = new JsonArray();
        prices.add(p);
        o.add("prices", prices);
        List<JsonObject> coupons = coupons(offer);
        java.util.Set<Long> clients = new java.util.HashSet<>();
        double revenue = 0;
        for (JsonObject c : coupons) {
            clients.add(Json.lng(c, "user_id", 0));
            revenue += c.has("total_value") ? Json.dbl(c, "total_value", 0) : price;
        }
        o.addProperty("n_downloads", coupons.size());
        o.addProperty("unique_clients", clients.size());
        o.addProperty("total_revenues", Math.round(revenue * 100) / 100.0);
        return o;
    }

    // ---------------------------------------------------------------- coupons

    private List<JsonObject> coupons(JsonObject offer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : state.list("coupons")) if (Json.lng(c, "offer_id", 0) == offer.get("id").getAsLong()) out.add(c);
        return out;
    }

    private JsonObject coupon(JsonObject offer, long couponId) {
        for (JsonObject c : coupons(offer)) if (c.get("id").getAsLong() == couponId) return c;
        return null;
    }

    /** The code a customer shows at the shop (its QR code): the seed's, else one made from the id. */
    static String code(JsonObject c) {
        String code = Json.str(c, "code");
        return code != null ? code : String.format("SPK%07d", c.get("id").getAsLong());
    }

    private StubServer.Answer coupons(StubServer.Req r, JsonObject offer) {
        if (offer == null) return notFound();
        int use = intOf(r.query.get("use_f"), 0), months = intOf(r.query.get("date_f"), 0);
        LocalDate since = months > 0 ? LocalDate.now().minusMonths(months) : null;
        JsonArray cnt = new JsonArray();
        for (JsonObject c : coupons(offer)) {
            boolean used = Json.bool(c, "used", false);
            if ((use == 1 && used) || (use == 2 && !used)) continue;
            String bought = Json.str(c, "purchase_date");
            if (since != null && bought != null && LocalDate.parse(bought.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE).isBefore(since)) continue;
            cnt.add(couponJson(c));
        }
        return StubServer.ok(cnt);
    }

    private JsonObject couponJson(JsonObject c) {
        JsonObject o = Json.copy(c, "id", "offer_id", "used", "total_value");
        o.addProperty("code", code(c));
        o.addProperty("barcode", code(c));
        o.addProperty("barcode_type", 1);
        o.addProperty("qty", 1);
        o.addProperty("used_qty", Json.bool(c, "used", false) ? 1 : 0);
        o.addProperty("type", 1);
        o.addProperty("confirmable", true);
        o.addProperty("removed", false);
        if (Json.str(c, "purchase_date") != null) o.addProperty("purchase_date", stamp(Json.str(c, "purchase_date")));
        if (Json.str(c, "use_date") != null) o.addProperty("use_date", stamp(Json.str(c, "use_date")));
        if (Json.str(c, "expire_date") != null) o.addProperty("expire_date", stamp(Json.str(c, "expire_date")));
        JsonObject owner = state.account(Json.lng(c, "user_id", 0));
        if (owner != null) o.add("user", Json.account(state, owner, 0));
        return o;
    }

    /** Marks the coupon used (now, with the total spent if given); null when done, else the refusal. */
    private StubServer.Answer use(JsonObject c, JsonObject body) {
        synchronized (state) {
            if (Json.bool(c, "used", false)) return StubServer.fail(StubServer.ERR_GENERIC, "Coupon gia' utilizzato");
            if (Json.str(c, "expire_date") != null && LocalDate.parse(Json.str(c, "expire_date")).isBefore(LocalDate.now())) {
                return StubServer.fail(StubServer.ERR_GENERIC, "Coupon scaduto");
            }
            if (body.has("total_value")) {
                double total = body.get("total_value").getAsDouble();
                if (total <= 0) return StubServer.fail(StubServer.ERR_GENERIC, "Importo non valido");
                c.addProperty("total_value", total);
            }
            c.addProperty("used", true);
            c.addProperty("use_date", LocalDateTime.now().format(STAMP));
        }
        return null;
    }

    /** A customer's coupon confirmed by its code, among the coupons of the shop's offers. */
    private StubServer.Answer confirm(StubServer.Req r, String code) {
        for (JsonObject offer : state.list("offers")) {
            if (Json.lng(offer, "owner_id", 0) != r.userId) continue;
            for (JsonObject c : coupons(offer)) {
                if (!code(c).equalsIgnoreCase(code.trim())) continue;
                StubServer.Answer refused = use(c, r.body);
                if (refused != null) return refused;
                JsonObject cnt = new JsonObject();
                cnt.add("coupon", couponJson(c));
                cnt.add("offer", managementOffer(offer, r.userId));
                return StubServer.ok(cnt);
            }
        }
        return StubServer.fail(StubServer.ERR_NOT_FOUND, "Codice coupon non valido per le tue offerte");
    }

    /** Views per day between from and to (yyyyMMdd), oldest first: [[day, views], ...]. */
    private StubServer.Answer views(StubServer.Req r, JsonObject offer) {
        if (offer == null) return notFound();
        long from = Long.parseLong(r.query.getOrDefault("from", "0")), to = Long.parseLong(r.query.getOrDefault("to", "99991231"));
        List<long[]> days = new ArrayList<>();
        for (JsonObject v : state.list("offer_views")) {
            long day = Long.parseLong(LocalDate.now().minusDays(Json.integer(v, "days_ago", 0)).format(DateTimeFormatter.BASIC_ISO_DATE));
            if (Json.lng(v, "offer_id", 0) != offer.get("id").getAsLong() || day < from || day > to) continue;
            days.add(new long[]{day, Json.integer(v, "views", 0)});
        }
        days.sort((a, b) -> Long.compare(a[0], b[0]));
        JsonArray cnt = new JsonArray();
        for (long[] d : days) {
            JsonArray row = new JsonArray();
            row.add(d[0]);
            row.add(d[1]);
            cnt.add(row);
        }
        return StubServer.ok(cnt);
    }

    // ---------------------------------------------------------------- reviews

    /** A shop's reviews: those of its offers (the seed's "reviews"), newest first; offset 0 adds the summary by stars. */
    private StubServer.Answer shopReviews(StubServer.Req r, JsonObject shop) {
        if (shop == null || Json.integer(shop, "type", 1) != 2) return null;
        List<JsonObject> all = Json.reviewsOfOwner(state, shop.get("user_id").getAsLong());
        all.sort((a, b) -> Long.compare(Json.lng(b, "insert_date", 0), Json.lng(a, "insert_date", 0)));
        int offset = intOf(r.query.get("offset"), 0), count = intOf(r.query.get("count"), 20);
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            JsonObject v = all.get(i);
            JsonObject o = Json.copy(v, "insert_date", "feedback", "comment");
            JsonObject author = state.account(Json.lng(v, "user_id", 0));
            if (author != null) o.add("user", Json.account(state, author, r.userId));
            o.add("offer", Json.listOffer(state, Json.offer(state, Json.lng(v, "offer_id", 0)), r.userId));
            items.add(o);
        }
        JsonObject cnt = new JsonObject();
        if (offset == 0) cnt.add("summary", Json.reviewSummary(all));
        cnt.add("items", items);
        return StubServer.ok(cnt);
    }

    // ---------------------------------------------------------------- invoices

    private StubServer.Answer invoices(StubServer.Req r) {
        boolean onlyPaid = "1".equals(r.query.get("onlyPayed")), onlyUnpaid = "1".equals(r.query.get("onlyUnpayed"));
        JsonArray items = new JsonArray();
        for (JsonObject i : state.list("invoices")) {
            if (Json.lng(i, "shop_id", 0) != r.userId) continue;
            boolean paid = Json.bool(i, "payed", false);
            if ((onlyPaid && !paid) || (onlyUnpaid && paid)) continue;
            JsonObject o = Json.copy(i, "order_id", "number", "total_tax_inclued", "payed");
            o.addProperty("date", Long.parseLong(Json.str(i, "date").replace("-", "")));
            o.addProperty("download_url", server.baseUrl() + "invoices/" + Json.str(i, "number") + ".pdf");
            if (!paid) o.addProperty("pay_url", server.baseUrl() + "invoices/" + Json.str(i, "number") + "/pay");
            items.add(o);
        }
        JsonObject cnt = new JsonObject();
        cnt.add("items", items);
        if (onlyUnpaid && items.size() > 1) cnt.addProperty("pay_all_url", server.baseUrl() + "invoices/pay-all");
        return StubServer.ok(cnt);
    }

    /**
     * The addresses an invoice carries, opened in a WebView (no login): invoices/{number}.pdf, a one-page PDF
     * of its data; invoices/{number}/pay, the billing stand-in's page: unpaid unless a test marked it paid
     * (CouponsArea.markPaid), which pays the invoice.
     */
    private StubServer.Answer invoice(String number, boolean pay) {
        synchronized (state) {
            JsonObject invoice = null;
            for (JsonObject i : state.list("invoices")) if (number.equals(Json.str(i, "number"))) invoice = i;
            if (invoice == null) return StubServer.error(404, StubServer.ERR_NOT_FOUND, "Fattura non trovata");
            if (pay && CouponsArea.of(server).paid("invoices/" + number + "/pay")) invoice.addProperty("payed", true);
            boolean paid = Json.bool(invoice, "payed", false);
            String total = String.format(java.util.Locale.ITALY, "%.2f EUR", Json.dbl(invoice, "total_tax_inclued", 0));
            String shop = Json.str(state.account(Json.lng(invoice, "shop_id", 0)), "name");
            if (pay) {
                return new StubServer.Answer(200, "text/html; charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>Fattura "
                        + number + "</title></head><body><p>Fattura " + number + " di " + shop + ": " + total + "</p><p>"
                        + (paid ? "Fattura pagata." : "Pagamento non completato.") + "</p></body></html>");
            }
            StubServer.Answer a = new StubServer.Answer(200, "application/pdf", "");
            a.bytes = SettingsArea.pdf(List.of("Fattura " + number + " del " + Json.str(invoice, "date"), shop,
                    "Ordine " + Json.str(invoice, "order_id"), "Totale IVA inclusa: " + total, paid ? "Pagata" : "Da pagare"));
            return a;
        }
    }

    // ---------------------------------------------------------------- BuoniPay codes

    private JsonObject retailerCode(String code) {
        for (JsonObject c : state.list("retailer_codes")) if (Json.str(c, "code").equalsIgnoreCase(code)) return c;
        return null;
    }

    private static JsonObject codeJson(JsonObject c) {
        JsonObject o = Json.copy(c, "code", "type", "description", "merchant_id", "currency", "initial_amount",
                "current_amount", "allow_split_amount", "terms");
        o.addProperty("expire_date", Long.parseLong(Json.str(c, "expire_date").replace("-", "")));
        return o;
    }

    /** A code of another merchant, an expired or an empty one can't be used here. */
    private static StubServer.Answer refusal(JsonObject shop, JsonObject c) {
        if (c == null || !Json.bool(shop, "is_retailer", false)
                || !Json.str(c, "merchant_id").equals(String.valueOf(shop.get("user_id").getAsLong()))) {
            return StubServer.fail(StubServer.ERR_NOT_FOUND, "Codice non valido");
        }
        if (LocalDate.parse(Json.str(c, "expire_date")).isBefore(LocalDate.now())) return StubServer.fail(StubServer.ERR_GENERIC, "Codice scaduto");
        if (Json.dbl(c, "current_amount", 0) <= 0) return StubServer.fail(StubServer.ERR_GENERIC, "Codice gia' utilizzato");
        return null;
    }

    private StubServer.Answer checkCode(JsonObject shop, String code) {
        JsonObject c = retailerCode(code);
        StubServer.Answer refused = refusal(shop, c);
        return refused != null ? refused : StubServer.ok(codeJson(c));
    }

    /** Lowers the code's amount by the amount burnt (all of it unless it may be split); never below zero. */
    private StubServer.Answer burnCode(StubServer.Req r, JsonObject shop, String code) {
        synchronized (state) {
            JsonObject c = retailerCode(code);
            StubServer.Answer refused = refusal(shop, c);
            if (refused != null) return refused;
            double left = Json.dbl(c, "current_amount", 0);
            double amount = Json.bool(c, "allow_split_amount", false) ? Json.dbl(r.body, "amount", left) : left;
            if (amount <= 0 || amount > left) return StubServer.fail(StubServer.ERR_GENERIC, "Importo non valido");
            c.addProperty("current_amount", Math.round((left - amount) * 100) / 100.0);
            JsonObject burn = new JsonObject();
            burn.addProperty("id", state.list("retailer_burns").size() + 1);
            burn.addProperty("merchant_id", Json.str(c, "merchant_id"));
            burn.addProperty("code", Json.str(c, "code"));
            burn.addProperty("date", Long.parseLong(LocalDateTime.now().format(STAMP)));
            burn.addProperty("amount", amount);
            burn.addProperty("fee", Math.round(amount * Json.dbl(state.seed, "buonipay_fee_perc", 0) ) / 100.0);
            store("retailer_burns", burn);
            return StubServer.ok(codeJson(c));
        }
    }

    /** The month's burns of this retailer and the credit they make (net of fees). */
    private StubServer.Answer movements(StubServer.Req r, JsonObject shop) {
        if (!Json.bool(shop, "is_retailer", false)) return StubServer.fail(StubServer.ERR_UNAUTHORIZED, "Non sei un esercente BuoniPay");
        String month = String.format("%04d%02d", intOf(r.query.get("year"), LocalDate.now().getYear()),
                intOf(r.query.get("month"), LocalDate.now().getMonthValue()));
        JsonArray transactions = new JsonArray();
        double credit = 0;
        synchronized (state) {
            for (JsonObject b : state.list("retailer_burns")) {
                if (!Json.str(b, "merchant_id").equals(String.valueOf(r.userId)) || !Json.str(b, "date").startsWith(month)) continue;
                transactions.add(Json.copy(b, "id", "date", "amount", "fee"));
                credit += Json.dbl(b, "amount", 0) - Json.dbl(b, "fee", 0);
            }
        }
        JsonObject cnt = new JsonObject();
        cnt.addProperty("realtime_credit", Math.round(credit * 100) / 100.0);
        cnt.add("transactions", transactions);
        cnt.add("payouts", new JsonArray());
        return StubServer.ok(cnt);
    }

    // ---------------------------------------------------------------- requests, profile

    private StubServer.Answer request(StubServer.Req r, String kind) {
        String message = Json.str(r.body, "message");
        if (message == null || message.isBlank()) return StubServer.fail(StubServer.ERR_GENERIC, "Scrivi un messaggio");
        JsonObject o = new JsonObject();
        o.addProperty("shop_id", r.userId);
        o.addProperty("kind", kind);
        o.addProperty("message", message);
        store("shop_requests", o);
        return StubServer.ok(null);
    }

    /** The shop's name, section, contacts, place and opening days (times "HHmm", as users/{id} sends them). */
    private StubServer.Answer editProfile(StubServer.Req r, JsonObject shop) {
        if (Json.integer(shop, "type", 1) != 2) return StubServer.fail(StubServer.ERR_GENERIC, "Non sei un negozio");
        String name = Json.str(r.body, "name");
        if (name == null || name.isBlank()) return StubServer.fail(StubServer.ERR_GENERIC, "Il nome e' obbligatorio");
        synchronized (state) {
            shop.addProperty("name", name.trim());
            String sub = Json.str(r.body, "subcat_id");
            if (sub != null && state.topSection(Long.parseLong(sub)) != null) shop.addProperty("section_id", Long.parseLong(sub));
            if (r.body.has("contacts")) {
                JsonObject contacts = r.body.getAsJsonObject("contacts");
                if (!contacts.has("email")) contacts.addProperty("email", Json.str(shop, "email"));
                shop.add("contacts", contacts);
            }
            JsonObject location = r.body.getAsJsonObject("location");
            if (location != null && location.has("lat")) {
                JsonObject city = Json.copy(location, "name", "address", "cap");
                city.addProperty("province", Json.str(shop.getAsJsonObject("city"), "province"));
                city.addProperty("lat", Double.parseDouble(Json.str(location, "lat")));
                city.addProperty("lng", Double.parseDouble(Json.str(location, "lng")));
                shop.add("city", city);
            }
            if (r.body.has("opening_days")) shop.add("opening_days", r.body.get("opening_days"));
        }
        return StubServer.ok(null);
    }

    // ---------------------------------------------------------------- helpers

    /** Keeps what a request created in the state, under a list key of its own (state.list(key) shows it). */
    private void store(String key, JsonObject o) {
        synchronized (state) {
            if (!state.seed.has(key)) state.seed.add(key, new JsonArray());
            state.seed.getAsJsonArray(key).add(o);
        }
    }

    private static long stamp(String isoDate) {
        String d = isoDate.replace("-", "").replace("T", "").replace(":", "");
        return Long.parseLong(d.length() <= 8 ? d : (d + "000000").substring(0, 14));
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
