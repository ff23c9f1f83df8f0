/*
 * Answers the app's fidelity and referral requests from memory, returning null for any path or
 * method it does not handle. POST referral is served before the sign-in check and takes its own
 * lock on state. Every other route runs inside one lock on state. The points history, the exports
 * and the last IBAN are held only in this object. History ids are each line's position plus one.
 * The balances themselves live in state.account.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub server, fidelity points: the balance (the account's "points"; converted ones in "points_special")
 * and its history (seed points_history plus what requests add), campaigns and their prizes (redeeming
 * one spends its points and puts a coupon in the user's wallet), converting points, exporting them to
 * an IBAN, and referrals (a referral link credits its sender once per device). Dates are numbers
 * yyyyMMdd or yyyyMMddHHmmss as the app reads them.
 */
final class PointsArea implements StubServer.Area {

    private static final Pattern CAMPAIGN = Pattern.compile("fidelity/campaigns/(\\d+)/(url|prizes|steps/\\d+/prizes)");
    private static final Pattern PRIZE = Pattern.compile("fidelity/campaigns/(\\d+)/prizes/(\\d+)/(terms|redeem)");
    private static final Pattern OFFER_SHARE = Pattern.compile("referral/urls/offers/(\\d+)/share");
    private static final Pattern IBAN = Pattern.compile("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}");
    private static final Map<String, String> KINDS = Map.of("coupon", "Punti dai coupon", "referral", "Punti dagli inviti",
            "prize", "Premi riscattati", "convert", "Punti convertiti", "export", "Punti monetizzati");

    private final StubServer server;
    private final State state;
    private final JsonObject settings;
    private final List<JsonObject> history = new ArrayList<>();
    private final Map<Long, List<JsonObject>> exports = new HashMap<>();
    private final Map<Long, JsonObject> lastIban = new HashMap<>();
    private final Set<String> referredDevices = new HashSet<>();

    PointsArea(StubServer server) {
        this.server = server;
        this.state = server.state();
        this.settings = state.seed.getAsJsonObject("points_settings");
        for (JsonObject h : state.list("points_history")) {
            h.addProperty("id", history.size() + 1);
            history.add(h);
        }
    }

    @Override
    public StubServer.Answer route(StubServer.Req r) {
        String p = r.path;
        if (!p.startsWith("fidelity/") && !p.startsWith("referral")) return null;
        if (r.method.equals("POST") && p.equals("referral")) return referral(r);
        if (r.userId <= 0) return StubServer.unauthorized();
        Matcher x;
        synchronized (state) {
            if (r.method.equals("POST")) {
                if (p.equals("fidelity/points/convert")) return convert(r);
                if (p.equals("fidelity/points/exports/iban")) return export(r);
                if ((x = PRIZE.matcher(p)).matches() && x.group(3).equals("redeem")) return redeem(r, x.group(1), x.group(2));
                return null;
            }
            if (!r.method.equals("GET")) return null;
            if (p.equals("fidelity/points")) return page(r);
            if (p.equals("fidelity/points/summary")) return StubServer.ok(summary(r.userId));
            if (p.equals("fidelity/points/details")) return details(r.userId);
            if (p.equals("fidelity/points/exports/summary")) return exportSummary(r.userId);
            if (p.equals("fidelity/campaigns")) return campaigns(r.userId);
            if (p.equals("fidelity/campaigns/invite-friends/url")) return inviteUrl(r.userId, Json.integer(settings, "referral_campaign", 1));
            if (p.equals("fidelity/referral/details")) return referralDetails(r);
            if ((x = PRIZE.matcher(p)).matches()) {
                JsonObject prize = prize(x.group(1), x.group(2));
                if (prize == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Premio non trovato");
                return StubServer.ok(Json.copy(prize, "terms"));
            }
            if ((x = CAMPAIGN.matcher(p)).matches()) {
                JsonObject c = campaign(x.group(1));
                if (c == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Campagna non trovata");
                return x.group(2).equals("url") ? inviteUrl(r.userId, c.get("id").getAsInt()) : prizes(r.userId, c);
            }
            if ((x = OFFER_SHARE.matcher(p)).matches()) {
                JsonObject offer = Json.offer(state, Long.parseLong(x.group(1)));
                if (offer == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Offerta non trovata");
                JsonObject cnt = new JsonObject();
                cnt.addProperty("url", link(r.userId, Json.integer(settings, "referral_campaign", 1)) + "&offer=" + x.group(1));
                cnt.addProperty("text", Json.str(offer, "name"));
                return StubServer.ok(cnt);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- balance and history

    private int points(long userId) {
        return Json.integer(state.account(userId), "points", 0);
    }

    /** Moves the balance and writes the history line of why. */
    private void add(long userId, String kind, int points, String text) {
        JsonObject a = state.account(userId);
        a.addProperty("points", Json.integer(a, "points", 0) + points);
        JsonObject h = new JsonObject();
        h.addProperty("id", history.size() + 1);
        h.addProperty("user_id", userId);
        h.addProperty("kind", kind);
        h.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        h.addProperty("text", text);
        h.addProperty("points", points);
        history.add(h);
    }

    /** GET fidelity/points?count&last_id: the newest first, older than last_id. */
    private StubServer.Answer page(StubServer.Req r) {
        int count = Math.max(1, StubServer.intParam(r, "count", 20));
        long lastId = StubServer.intParam(r, "last_id", Integer.MAX_VALUE);
        JsonArray cnt = new JsonArray();
        for (int i = history.size() - 1; i >= 0 && cnt.size() < count; i--) {
            JsonObject h = history.get(i);
            if (Json.lng(h, "user_id", 0) != r.userId || Json.lng(h, "id", 0) >= lastId) continue;
            JsonObject o = Json.copy(h, "id", "text", "points");
            o.addProperty("date", Json.lng(h, "date", 0));
            cnt.add(o);
        }
        return StubServer.ok(cnt);
    }

    private StubServer.Answer details(long userId) {
        Map<String, Integer> sums = new java.util.LinkedHashMap<>();
        for (JsonObject h : history) {
            if (Json.lng(h, "user_id", 0) == userId) sums.merge(Json.str(h, "kind"), Json.integer(h, "points", 0), Integer::sum);
        }
        JsonArray cnt = new JsonArray();
        sums.forEach((kind, sum) -> {
            JsonObject o = new JsonObject();
            o.addProperty("description", KINDS.getOrDefault(kind, kind));
            o.addProperty("fidelity_points", sum);
            cnt.add(o);
        });
        return StubServer.ok(cnt);
    }

    private JsonObject summary(long userId) {
        int points = points(userId);
        int special = Json.integer(state.account(userId), "points_special", 0);
        double ratio = Json.dbl(settings.getAsJsonObject("export"), "export_ratio_eur", 0.01);
        JsonObject cnt = new JsonObject();
        cnt.addProperty("fidelity_points", points);
        cnt.addProperty("fidelity_points_value", points * ratio);
        cnt.addProperty("fidelity_points_standard", points);
        cnt.addProperty("fidelity_points_standard_value", points * ratio);
        cnt.addProperty("fidelity_points_descr", Json.str(settings, "descr"));
        cnt.addProperty("fidelity_points_special", special);
        cnt.addProperty("fidelity_points_special_value", special * ratio);
        cnt.addProperty("fidelity_points_special_descr", Json.str(settings, "special_descr"));
        JsonObject conv = settings.getAsJsonObject("converter").deepCopy();
        int unit = Json.integer(conv, "unit", 1);
        conv.addProperty("max", Math.min(Json.integer(conv, "max", 0), points / unit * unit));
        cnt.add("fidelity_points_converter_config", conv);
        cnt.add("fidelity_points_export_config", exportConfig(userId));
        cnt.add("referral_stats", referralStats(userId));
        JsonObject c = state.list("campaigns").get(0);
        JsonObject active = Json.copy(c, "title", "subtitle");
        JsonArray steps = new JsonArray();
        int achieved = achieved(userId, c);
        for (JsonObject s : items(c.getAsJsonArray("steps"))) {
            JsonObject o = new JsonObject();
            int n = Json.integer(s, "number", 0);
            o.addProperty("num", n);
            o.addProperty("type", Json.integer(s, "type", 0) == 1 ? (n <= achieved ? 4 : 2) : (n <= achieved ? 1 : 0));
            o.addProperty("text", Json.integer(s, "type", 0) == 1 ? Json.integer(s, "prize_value", 0) + "€" : String.format("%02d", n));
            steps.add(o);
        }
        active.add("steps", steps);
        cnt.add("active_campaign", active);
        return cnt;
    }

    // ---------------------------------------------------------------- campaigns and prizes

    private JsonObject campaign(String id) {
        for (JsonObject c : state.list("campaigns")) if (c.get("id").getAsString().equals(id)) return c;
        return null;
    }

    private JsonObject prize(String campaignId, String prizeId) {
        JsonObject c = campaign(campaignId);
        if (c == null) return null;
        for (JsonObject g : items(c.getAsJsonArray("prize_groups"))) {
            for (JsonObject p : items(g.getAsJsonArray("prizes"))) if (p.get("id").getAsString().equals(prizeId)) return p;
        }
        return null;
    }

    /** The steps reached: one a friend who came with the user's link. */
    private int achieved(long userId, JsonObject campaign) {
        int n = 0;
        for (JsonObject f : state.list("referrals")) {
            if (Json.lng(f, "sender", 0) == userId && Json.integer(f, "campaign", 0) == campaign.get("id").getAsInt()) n++;
        }
        return Math.min(n, campaign.getAsJsonArray("steps").size());
    }

    private StubServer.Answer campaigns(long userId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : state.list("campaigns")) {
            JsonObject o = Json.copy(c, "id", "type", "title", "subtitle", "expiration_date", "steps");
            o.addProperty("step_achieved", achieved(userId, c));
            list.add(o);
        }
        JsonObject cnt = new JsonObject();
        cnt.add("active_campaigns", list);
        cnt.addProperty("fidelity_points", points(userId));
        return StubServer.ok(cnt);
    }

    private StubServer.Answer prizes(long userId, JsonObject campaign) {
        JsonArray cnt = new JsonArray();
        for (JsonObject g : items(campaign.getAsJsonArray("prize_groups"))) {
            JsonArray prizes = new JsonArray();
            for (JsonObject p : items(g.getAsJsonArray("prizes"))) {
                JsonObject o = Json.copy(p, "id", "type", "title", "value");
                o.addProperty("can_redeem", points(userId) >= Json.integer(p, "points", 0));
                prizes.add(o);
            }
            JsonObject group = Json.copy(g, "title");
            group.add("prizes", prizes);
            cnt.add(group);
        }
        return StubServer.ok(cnt);
    }

    /** Spends the prize's points and gives the user a coupon of the prize's offer. */
    private StubServer.Answer redeem(StubServer.Req r, String campaignId, String prizeId) {
        JsonObject prize = prize(campaignId, prizeId);
        if (prize == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Premio non trovato");
        int cost = Json.integer(prize, "points", 0);
        if (points(r.userId) < cost) return StubServer.fail(StubServer.ERR_GENERIC, "Non hai abbastanza punti per questo premio");
        add(r.userId, "prize", -cost, "Hai riscattato <b>" + Json.str(prize, "title") + "</b>");
        JsonObject offer = Json.offer(state, Json.lng(prize, "offer_id", 0));
        CouponsArea coupons = CouponsArea.of(server);
        JsonObject coupon = coupons.newCoupon(r.userId, offer, offer.get("id").getAsLong(), 1);
        coupon.addProperty("expire_date", LocalDate.now().plusDays(30).toString());
        coupon.add("prize_id", prize.get("id"));
        return StubServer.ok(coupons.couponJson(coupon));
    }

    // ---------------------------------------------------------------- convert and export

    /** {points_to_convert, converted_points}: within the converter's limits, the balance and its ratio. */
    private StubServer.Answer convert(StubServer.Req r) {
        JsonObject conf = settings.getAsJsonObject("converter");
        int p = Json.integer(r.body, "points_to_convert", 0), unit = Json.integer(conf, "unit", 1);
        if (p < Json.integer(conf, "min", 0) || p > Json.integer(conf, "max", 0) || p % unit != 0) {
            return StubServer.fail(StubServer.ERR_GENERIC, "Quantita' di punti non convertibile");
        }
        if (p > points(r.userId)) return StubServer.fail(StubServer.ERR_GENERIC, "Non hai abbastanza punti");
        int converted = (int) (p * Json.dbl(conf, "conversion_ratio", 1));
        if (Json.integer(r.body, "converted_points", -1) != converted) return StubServer.fail(StubServer.ERR_GENERIC, "Conversione non valida");
        JsonObject a = state.account(r.userId);
        a.addProperty("points_special", Json.integer(a, "points_special", 0) + converted);
        add(r.userId, "convert", -p, "Hai convertito " + p + " punti in <b>" + converted + " " + Json.str(settings, "special_descr") + "</b>");
        JsonObject cnt = new JsonObject();
        cnt.addProperty("converted_points", converted);
        cnt.addProperty("expiration_date", Long.parseLong(LocalDate.now().plusYears(1).format(DateTimeFormatter.BASIC_ISO_DATE)));
        return StubServer.ok(cnt);
    }

    /** The export settings: enabled only once the balance reaches the minimum; at most the balance. */
    private JsonObject exportConfig(long userId) {
        JsonObject conf = settings.getAsJsonObject("export").deepCopy();
        int points = points(userId), unit = Json.integer(conf, "unit", 1);
        conf.addProperty("enabled", Json.bool(conf, "enabled", false) && points >= Json.integer(conf, "min", 0));
        conf.addProperty("max", Math.min(Json.integer(conf, "max", 0), points / unit * unit));
        return conf;
    }

    private StubServer.Answer exportSummary(long userId) {
        JsonObject cnt = new JsonObject();
        cnt.add("config", exportConfig(userId));
        JsonArray list = new JsonArray();
        for (JsonObject e : exports.getOrDefault(userId, List.of())) list.add(e);
        cnt.add("history", list);
        if (lastIban.containsKey(userId)) cnt.add("last_iban", lastIban.get(userId));
        return StubServer.ok(cnt);
    }

    /** {points_to_export, exported_value, iban, account_holder}: the value is points * ratio less the fee. */
    private StubServer.Answer export(StubServer.Req r) {
        JsonObject conf = exportConfig(r.userId);
        double p = Json.dbl(r.body, "points_to_export", 0), value = Json.dbl(r.body, "exported_value", 0);
        String iban = String.valueOf(Json.str(r.body, "iban")).replace(" ", "").toUpperCase(java.util.Locale.ROOT);
        String holder = Json.str(r.body, "account_holder");
        if (!Json.bool(conf, "enabled", false) || p < Json.integer(conf, "min", 0) || p > Json.integer(conf, "max", 0)
                || p % Json.integer(conf, "unit", 1) != 0) {
            return StubServer.fail(StubServer.ERR_GENERIC, "Punti insufficienti per la richiesta");
        }
        if (!IBAN.matcher(iban).matches() || holder == null || holder.isBlank()) {
            return StubServer.fail(StubServer.ERR_GENERIC, "IBAN o intestatario non validi");
        }
        double expected = p * Json.dbl(conf, "export_ratio_eur", 0.01) - Json.dbl(conf.getAsJsonObject("iban"), "fee_eur", 0);
        if (Math.abs(expected - value) > 0.005) return StubServer.fail(StubServer.ERR_GENERIC, "Importo non valido");
        JsonObject e = new JsonObject();
        e.addProperty("date", Long.parseLong(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        e.addProperty("status", "In lavorazione");
        e.addProperty("value", expected);
        exports.computeIfAbsent(r.userId, k -> new ArrayList<>()).add(0, e);
        JsonObject last = new JsonObject();
        last.addProperty("iban", iban);
        last.addProperty("account_holder", holder.trim());
        lastIban.put(r.userId, last);
        add(r.userId, "export", -(int) p, "Hai richiesto il bonifico di <b>" + String.format(java.util.Locale.ITALY, "%.2f", expected) + " €</b>");
        return StubServer.ok(null);
    }

    // ---------------------------------------------------------------- referral

    private String link(long userId, int campaignId) {
        return Json.str(settings, "base_url") + "invite?ref_c=" + campaignId + "&ref_s=" + userId;
    }

    private StubServer.Answer inviteUrl(long userId, int campaignId) {
        JsonObject c = campaign(String.valueOf(campaignId));
        JsonObject cnt = new JsonObject();
        cnt.addProperty("url", link(userId, campaignId));
        cnt.addProperty("text", c == null ? null : Json.str(c, "share_text"));
        cnt.addProperty("affiliation_code_text", "Il mio codice invito Spiiky: " + userId);
        return StubServer.ok(cnt);
    }

    /** {referral_campaign, referral_sender} sent at the start: credits the sender once for each device. */
    private StubServer.Answer referral(StubServer.Req r) {
        synchronized (state) {
            JsonObject c = campaign(String.valueOf(Json.str(r.body, "referral_campaign")));
            long sender;
            try {
                sender = Long.parseLong(String.valueOf(Json.str(r.body, "referral_sender")));
            } catch (NumberFormatException e) {
                sender = 0;
            }
            if (c == null || state.account(sender) == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Invito non valido");
            String who = r.deviceId != null ? r.deviceId : "user" + r.userId;
            if (sender == r.userId || !referredDevices.add(who)) return StubServer.fail(StubServer.ERR_GENERIC, "Invito gia' usato");
            JsonObject f = new JsonObject();
            f.addProperty("sender", sender);
            f.addProperty("user_id", r.userId);
            f.add("campaign", c.get("id"));
            f.addProperty("date", Long.parseLong(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
            state.seed.getAsJsonArray("referrals").add(f);
            int credit = Json.integer(settings, "referral_points", 0);
            add(sender, "referral", credit, "Un amico e' arrivato con il tuo invito: <b>" + credit + " punti</b>");
            return StubServer.ok(null);
        }
    }

    /** Points the user's referrals gave in this month and the last, and how many friends came. */
    private JsonObject referralStats(long userId) {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        JsonObject stats = new JsonObject();
        stats.add("current_period", period(userId, first, first.plusMonths(1).minusDays(1)));
        stats.add("previous_period", period(userId, first.minusMonths(1), first.minusDays(1)));
        int n = 0;
        for (JsonObject f : state.list("referrals")) if (Json.lng(f, "sender", 0) == userId) n++;
        stats.addProperty("total_users", n);
        return stats;
    }

    private JsonObject period(long userId, LocalDate from, LocalDate to) {
        long a = Long.parseLong(from.format(DateTimeFormatter.BASIC_ISO_DATE)), b = Long.parseLong(to.format(DateTimeFormatter.BASIC_ISO_DATE));
        int n = 0;
        for (JsonObject f : state.list("referrals")) {
            long d = Json.lng(f, "date", 0);
            if (Json.lng(f, "sender", 0) == userId && d >= a && d <= b) n++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("from", a);
        o.addProperty("to", b);
        o.addProperty("fidelity_points_revenue", n * Json.integer(settings, "referral_points", 0));
        o.addProperty("fidelity_points_revenue_descr", Json.str(settings, "descr"));
        return o;
    }

    /** GET fidelity/referral/details?from&to (yyyyMMdd): the friends who came in the period and their coupons. */
    private StubServer.Answer referralDetails(StubServer.Req r) {
        long from = StubServer.intParam(r, "from", 0), to = StubServer.intParam(r, "to", Integer.MAX_VALUE);
        JsonArray cnt = new JsonArray();
        for (JsonObject f : state.list("referrals")) {
            long d = Json.lng(f, "date", 0);
            if (Json.lng(f, "sender", 0) != r.userId || d < from || d > to) continue;
            JsonObject friend = state.account(Json.lng(f, "user_id", 0));
            JsonObject user = new JsonObject();
            user.addProperty("user_id", Json.lng(f, "user_id", 0));
            user.addProperty("name", friend == null ? "Nuovo utente" : Json.str(friend, "first_name"));
            JsonObject coupons = new JsonObject();
            int count = 0;
            double value = 0;
            for (JsonObject c : state.coupons(Json.lng(f, "user_id", -1))) {
                count++;
                JsonObject offer = Json.offer(state, Json.lng(c, "offer_id", 0));
                value += offer == null ? 0 : Json.dbl(offer, "price", 0);
            }
            coupons.addProperty("count", count);
            coupons.addProperty("value", value);
            coupons.addProperty("revenue", 0);
            coupons.addProperty("points_revenue", Json.integer(settings, "referral_points", 0));
            JsonObject o = new JsonObject();
            o.add("user", user);
            o.addProperty("affiliation_date", d);
            o.add("coupons", coupons);
            cnt.add(o);
        }
        return StubServer.ok(cnt);
    }

    private static List<JsonObject> items(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (com.google.gson.JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }
}
