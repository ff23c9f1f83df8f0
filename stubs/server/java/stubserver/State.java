package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory state of the stub server (a stand-in for the app's own server), seeded from seed.json:
 * accounts (users and shops), sections, offers, agreements, notifications, messages, coupons, plus
 * what requests create (auth tokens, secure-login seeds, sessions, push tokens). A seed coupon is
 * {id, user_id, offer_id, expire_date, used, payment_pending}.
 * Every method is synchronized: the HTTP server answers on several threads.
 */
public class State {

    /** One login session (POST auth/session/version/{v}). */
    public static class Session {
        public final String id;
        public final String deviceId;
        public final long userId;
        public final int appVersion;
        public final int code;

        Session(String id, String deviceId, long userId, int appVersion, int code) {
            this.id = id;
            this.deviceId = deviceId;
            this.userId = userId;
            this.appVersion = appVersion;
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    final JsonObject seed;
    /** The server's address, http://127.0.0.1:{port}/ (set by StubServer once it listens). */
    String baseUrl = "";
    /** users and shops by user_id, in seed order */
    private final Map<Long, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    /** secure-login seed by lower-cased e-mail */
    private final Map<String, String> loginSeeds = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /** push token by device id */
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Long> pushTokenUsers = new HashMap<>();
    private Integer nextSessionCode;
    private int latestVersion;
    private int minimumVersion;

    State(JsonObject seed) {
        this.seed = seed;
        for (String key : new String[]{"users", "companies"}) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                JsonObject a = e.getAsJsonObject();
                a.addProperty("type", key.equals("companies") ? 2 : 1);
                accounts.put(a.get("user_id").getAsLong(), a);
            }
        }
        JsonObject v = seed.getAsJsonObject("app_versions");
        latestVersion = v.get("latest").getAsInt();
        minimumVersion = v.get("minimum").getAsInt();
    }

    static State load(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        // each part of the API may keep its data beside: seed.d/*.json, whose lists add to the seed's
        Path more = file.resolveSibling("seed.d");
        if (Files.isDirectory(more)) {
            try (java.util.stream.Stream<Path> files = Files.list(more)) {
                for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                    JsonObject part = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
                    for (String key : part.keySet()) {
                        if (seed.has(key) && seed.get(key).isJsonArray()) seed.getAsJsonArray(key).addAll(part.getAsJsonArray(key));
                        else seed.add(key, part.get(key));
                    }
                }
            }
        }
        return new State(seed);
    }

    // ---------------------------------------------------------------- test-only setters

    /** Test-only: the answer code of the next login session (one use), whatever the state says. */
    public synchronized void setNextSessionCode(Integer code) {
        nextSessionCode = code;
    }

    /** Test-only: the app versions the login session compares {v} with (codes 15 and 16). */
    public synchronized void setAppVersions(int latest, int minimum) {
        latestVersion = latest;
        minimumVersion = minimum;
    }

    // ---------------------------------------------------------------- accessors

    public synchronized JsonObject account(long userId) {
        return accounts.get(userId);
    }

    public synchronized JsonObject accountByEmail(String email) {
        String e = normEmail(email);
        for (JsonObject a : accounts.values()) {
            if (normEmail(Json.str(a, "email")).equals(e)) return a;
        }
        return null;
    }

    public synchronized List<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized String pushToken(String deviceId) {
        return pushTokens.get(deviceId);
    }

    /** The user a token belongs to, or 0 when the token is unknown or logged out. */
    public synchronized long userForToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? 0 : id;
    }

    /** A new user (type 1) or shop (type 2) with the next free user_id; null when the e-mail is taken. */
    synchronized JsonObject addAccount(JsonObject a, int type) {
        if (accountByEmail(Json.str(a, "email")) != null) return null;
        long id = type == 2 ? 1001 : 1;
        for (long known : accounts.keySet()) if ((known >= 1001) == (type == 2)) id = Math.max(id, known + 1);
        a.addProperty("user_id", id);
        a.addProperty("type", type);
        a.addProperty("points", 0);
        a.addProperty("registered", LocalDate.now().toString());
        accounts.put(id, a);
        return a;
    }

    static String normEmail(String email) {
        return email == null ? "" : email.trim().toLowerCase(java.util.Locale.ROOT);
    }

    // ---------------------------------------------------------------- auth

    synchronized String newLoginSeed(String email) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String s = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        loginSeeds.put(normEmail(email), s);
        return s;
    }

    synchronized String loginSeed(String email) {
        return loginSeeds.get(normEmail(email));
    }

    synchronized void dropLoginSeed(String email) {
        loginSeeds.remove(normEmail(email));
    }

    synchronized String newToken(long userId) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String t = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(t, userId);
        return t;
    }

    synchronized boolean dropToken(String token) {
        return token != null && tokens.remove(token) != null;
    }

    /** A deleted account: gone from the accounts (so it can't log in) with all its tokens. */
    synchronized void removeAccount(long userId) {
        accounts.remove(userId);
        tokens.values().removeIf(id -> id == userId);
    }

    // ---------------------------------------------------------------- login session

    synchronized Session newSession(String deviceId, long userId, int version) {
        int code = sessionCode(userId, version);
        Session s = new Session(java.util.UUID.randomUUID().toString(), deviceId, userId, version, code);
        sessions.put(s.id, s);
        return s;
    }

    /** 16 below the minimum version, 15 below the latest, 7 new terms, 18/17 expired/expiring coupons. */
    private int sessionCode(long userId, int version) {
        if (nextSessionCode != null) {
            int c = nextSessionCode;
            nextSessionCode = null;
            return c;
        }
        if (version < minimumVersion) return 16;
        if (version < latestVersion) return 15;
        JsonObject user = accounts.get(userId);
        if (user == null) return 0;
        if (Json.lng(user, "accepted_agreement_id", 0) < currentAgreement().get("id").getAsLong()) return 7;
        // each coupon is reported once for each stage (expiring, then expired); expired ones first
        LocalDate today = LocalDate.now();
        int expiringDays = Json.integer(seed, "expiring_days", 3);
        List<JsonObject> expired = new ArrayList<>(), expiring = new ArrayList<>();
        for (JsonObject c : coupons(userId)) {
            if (Json.bool(c, "used", false)) continue;
            long left = ChronoUnit.DAYS.between(today, LocalDate.parse(Json.str(c, "expire_date")));
            if (left < 0 && !Json.bool(c, "notified_expired", false)) expired.add(c);
            else if (left >= 0 && left <= expiringDays && !Json.bool(c, "notified_expiring", false)) expiring.add(c);
        }
        List<JsonObject> reported = expired.isEmpty() ? expiring : expired;
        for (JsonObject c : reported) c.addProperty(expired.isEmpty() ? "notified_expiring" : "notified_expired", true);
        return reported.isEmpty() ? 0 : expired.isEmpty() ? 17 : 18;
    }

    // ---------------------------------------------------------------- agreements

    synchronized JsonObject currentAgreement() {
        JsonObject best = null;
        for (JsonElement e : seed.getAsJsonArray("agreements")) {
            JsonObject a = e.getAsJsonObject();
            if (best == null || a.get("id").getAsLong() > best.get("id").getAsLong()) best = a;
        }
        return best;
    }

    synchronized JsonObject agreement(long id) {
        for (JsonElement e : seed.getAsJsonArray("agreements")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    synchronized void acceptAgreement(long userId, long agreementId) {
        JsonObject u = accounts.get(userId);
        if (Json.lng(u, "accepted_agreement_id", 0) < agreementId) u.addProperty("accepted_agreement_id", agreementId);
    }

    // ---------------------------------------------------------------- push

    synchronized void registerPush(String deviceId, long userId, String token) {
        pushTokens.put(deviceId, token);
        pushTokenUsers.put(deviceId, userId);
    }

    synchronized boolean unregisterPush(String deviceId) {
        pushTokenUsers.remove(deviceId);
        return pushTokens.remove(deviceId) != null;
    }

    // ---------------------------------------------------------------- catalogue

    public synchronized List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    public synchronized List<JsonObject> coupons(long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list("coupons")) if (Json.lng(c, "user_id", 0) == userId) out.add(c);
        return out;
    }

    /** The top-level section of a section id (itself when it is top-level), or null. */
    synchronized JsonObject topSection(long sectionId) {
        for (JsonObject s : list("sections")) {
            if (s.get("id").getAsLong() == sectionId) return s;
            for (JsonElement c : s.getAsJsonArray("childs")) {
                if (c.getAsJsonObject().get("id").getAsLong() == sectionId) return s;
            }
        }
        return null;
    }

    synchronized String sectionName(long sectionId) {
        for (JsonObject s : list("sections")) {
            if (s.get("id").getAsLong() == sectionId) return Json.str(s, "name");
            for (JsonElement c : s.getAsJsonArray("childs")) {
                if (c.getAsJsonObject().get("id").getAsLong() == sectionId) return Json.str(c.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    /** Days until the offer expires (negative once expired). */
    static long expireDays(JsonObject offer) {
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(Json.str(offer, "expire_date")));
    }

    /** Distance in km from (lat,lng) to the nearest place of the offer; MAX_VALUE for online offers. */
    static double distanceKm(JsonObject offer, double lat, double lng) {
        double best = Double.MAX_VALUE;
        for (JsonElement e : offer.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject();
            best = Math.min(best, haversine(lat, lng, l.get("lat").getAsDouble(), l.get("lng").getAsDouble()));
        }
        return best;
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** An offer a search at (lat,lng) may show: not expired, and online or within the search radius. */
    synchronized boolean visible(JsonObject offer, Double lat, Double lng) {
        if (expireDays(offer) < 0) return false;
        if (Json.bool(offer, "online", false) || lat == null || lng == null) return true;
        return distanceKm(offer, lat, lng) <= Json.dbl(seed, "search_radius_km", 40);
    }

    synchronized int unreadNotifies(long userId) {
        int n = 0;
        for (JsonObject o : list("notifies")) if (Json.lng(o, "user_id", 0) == userId && !Json.bool(o, "read", false)) n++;
        return n;
    }

    synchronized int unreadMessages(long userId) {
        int n = 0;
        for (JsonObject o : list("messages")) if (Json.lng(o, "to_user_id", 0) == userId && !Json.bool(o, "read", false)) n++;
        return n;
    }

    synchronized int paymentsPending(long userId) {
        int n = 0;
        for (JsonObject c : coupons(userId)) if (Json.bool(c, "payment_pending", false)) n++;
        return n;
    }

    /** How many days of the trial are left for a user (the full trial when logged out). */
    synchronized int trialDaysLeft(long userId) {
        int trial = Json.integer(seed.getAsJsonObject("settings"), "trial_days", 0);
        JsonObject u = accounts.get(userId);
        if (u == null || Json.str(u, "registered") == null) return trial;
        long used = ChronoUnit.DAYS.between(LocalDate.parse(Json.str(u, "registered")), LocalDate.now());
        return (int) Math.max(0, trial - used);
    }
}
