package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub server: a stand-in for the app's own server (its JSON API), for tests and local runs only.
 * It is not the real backend: it keeps an in-memory state seeded from stubs/server/seed.json and
 * computes each answer from that state and the request. It speaks the app's envelope
 * {result, code, error_message, cnt} to both client layers: APIManager3 (Authorization: Basic
 * &lt;auth_tok&gt;, GET queries not URL-encoded) and Retrofit API.kt (Authorization: Bearer &lt;token&gt;).
 * Listens on 127.0.0.1 only. Run alone: {@code java -cp ... stubserver.StubServer [port]}.
 */
public class StubServer {

    /** Error codes this server answers with (the app shows error_message, else its string err_<code>). */
    static final int ERR_GENERIC = 2, ERR_CREDENTIALS = 3, ERR_SECURE_TOKEN = 4, ERR_UNAUTHORIZED = 401, ERR_NOT_FOUND = 404;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private volatile State state;

    /** One part of the API (a file beside this one): answers the requests it knows, null for the others. */
    interface Area {
        Answer route(Req r);
    }

    /** The parts of the API beyond the ones written in this file, tried in turn. */
    private volatile List<Area> areas;

    private StubServer(HttpServer http) throws IOException {
        this.http = http;
        reset();
    }

    /** Fresh state from the seed stubs/server/seed.json or -Dstubserver.seed, as a new start has (tests share one server). */
    public synchronized void reset() throws IOException {
        state = State.load(Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
        state.baseUrl = baseUrl();
        areas = List.of(new AccountArea(this), new CouponsArea(this), new PeopleArea(this), new ManagementArea(this), new SettingsArea(this), new OffersArea(this), new WalletArea(this), new PointsArea(this), new CashbackArea(this));
    }

    /** Starts on the given port (0 = a free one) with the seed stubs/server/seed.json or -Dstubserver.seed. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer server = new StubServer(http);
            http.createContext("/", server::handle);
            http.setExecutor(server.executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    // ================================================================ request plumbing

    /** One parsed request. */
    static final class Req {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        String token;
        long userId;
        String deviceId;
        /** The body as sent and its Content-Type (a multipart body is not read as JSON). */
        byte[] raw = new byte[0];
        String contentType;
    }

    /** A finished answer: HTTP status, content type and text. */
    static final class Answer {
        final int status;
        final String type;
        final String text;
        /** A binary answer (an image), sent instead of text when set. */
        byte[] bytes;

        Answer(int status, String type, String text) {
            this.status = status;
            this.type = type;
            this.text = text;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Req r = parse(ex);
            a = r == null ? error(400, ERR_GENERIC, "Invalid JSON body") : route(r);
        } catch (RuntimeException e) {
            a = error(500, ERR_GENERIC, "Server error: " + e);
        }
        if (Boolean.getBoolean("stubserver.log")) {
            System.out.println("stub: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + a.status
                    + " " + a.text.substring(0, Math.min(160, a.text.length())));
        }
        byte[] bytes = a.bytes != null ? a.bytes : a.text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        // tolerate leading, doubled and trailing slashes ("/management/..", "search//x")
        String p = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        p = p.replaceAll("^/|/$", "");
        r.path = decode(p);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                r.query.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        r.raw = ex.getRequestBody().readAllBytes();
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(r.raw, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty() && (r.contentType == null || !r.contentType.startsWith("multipart/"))) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) r.body = e.getAsJsonObject();
            } catch (RuntimeException e) {
                return null;
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            // layer A and PushHelper send "Basic <auth_tok>" (the raw token), Retrofit "Bearer <token>"
            String[] parts = auth.trim().split("\\s+", 2);
            r.token = parts.length == 2 ? parts[1] : parts[0];
            r.userId = state.userForToken(r.token);
        }
        r.deviceId = ex.getRequestHeaders().getFirst("X-Spiiky-Device-id");
        return r;
    }

    /** Query values of layer A are not URL-encoded: decode leniently. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static Answer json(int status, JsonObject o) {
        return new Answer(status, "application/json; charset=UTF-8", o.toString());
    }

    static Answer ok(JsonElement cnt) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("code", 0);
        o.add("cnt", cnt == null ? new JsonObject() : withoutNulls(cnt.deepCopy()));
        return json(200, o);
    }

    /** Drops null members: org.json's optString reads a JSON null as the text "null". */
    private static JsonElement withoutNulls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                if (o.get(k).isJsonNull()) o.remove(k);
                else withoutNulls(o.get(k));
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) withoutNulls(x);
        }
        return e;
    }

    static Answer error(int httpStatus, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("code", code);
        o.addProperty("error_message", message);
        return json(httpStatus, o);
    }

    /** An error of the app's logic: HTTP 200 so that both layers read the code and message. */
    static Answer fail(int code, String message) {
        return error(200, code, message);
    }

    static Answer unauthorized() {
        return error(401, ERR_UNAUTHORIZED, "Login required");
    }

    // ================================================================ routing

    private static final Pattern SESSION = Pattern.compile("auth/session/version/(\\d+)");
    private static final Pattern AGREEMENT = Pattern.compile("agreements/(\\d+)");
    private static final Pattern AGREEMENT_DOC = Pattern.compile("agreements/(\\d+)/document");
    private static final Pattern USER = Pattern.compile("users/(\\d+)");

    private Answer route(Req r) {
        String p = r.path;
        String m = r.method;
        Matcher x;
        if (m.equals("POST") && (x = SESSION.matcher(p)).matches()) return loginSession(r, Integer.parseInt(x.group(1)));
        if (m.equals("GET") && p.equals("agreements")) return agreements(r);
        if (m.equals("GET") && (x = AGREEMENT_DOC.matcher(p)).matches()) return agreementDocument(Long.parseLong(x.group(1)));
        if (m.equals("PUT") && (x = AGREEMENT.matcher(p)).matches()) return acceptAgreement(r, Long.parseLong(x.group(1)));
        if (p.equals("notifies/register") && m.equals("POST")) return registerPush(r);
        if (p.equals("notifies/register") && m.equals("DELETE")) return unregisterPush(r);
        if (m.equals("POST") && p.equals("auth/login/secure/token/seed/generate")) return loginSeed(r);
        if (m.equals("POST") && p.equals("auth/login/secure/token")) return login(r, true);
        if (m.equals("POST") && p.equals("auth/login")) return login(r, false);
        if (m.equals("DELETE") && p.equals("auth/login")) return logout(r);
        if (m.equals("GET") && p.equals("home")) return home(r);
        if (m.equals("GET") && p.equals("categories/sections")) return sections(r);
        if (m.equals("GET") && p.equals("contents/daily_news")) return dailyNews();
        if (m.equals("GET") && p.equals("notifies/count")) return counts(r);
        if (m.equals("GET") && (x = USER.matcher(p)).matches()) return user(r, Long.parseLong(x.group(1)));
        for (Area area : areas) {
            Answer a = area.route(r);
            if (a != null) return a;
        }
        return error(404, ERR_NOT_FOUND, "Unknown endpoint: " + m + " /" + p);
    }

    // ================================================================ login session, agreements, push

    private Answer loginSession(Req r, int version) {
        State.Session s = state.newSession(r.deviceId, r.userId, version);
        JsonObject seedSettings = state.seed.getAsJsonObject("settings");
        JsonObject cnt = new JsonObject();
        JsonArray groups = new JsonArray();
        groups.add("all");
        groups.add(r.userId > 0 ? "registered" : "guests");
        JsonObject account = state.account(r.userId);
        if (account != null) groups.add(Json.integer(account, "type", 1) == 2 ? "shops" : "users");
        cnt.add("push_groups", groups);

        JsonObject settings = new JsonObject();
        settings.add("b_points_enabled", seedSettings.get("b_points_enabled"));
        settings.add("cashback_special_points_revenue", seedSettings.get("cashback_special_points_revenue"));
        JsonObject shock = new JsonObject();
        shock.add("view_enabled", seedSettings.get("shock_view_enabled"));
        settings.add("shock", shock);
        settings.addProperty("api_endpoint_override", baseUrl());
        settings.add("search_type_override", seedSettings.get("search_type_override"));
        settings.add("green_pass", seedSettings.get("green_pass"));
        JsonObject products = new JsonObject();
        products.add("view_enabled", seedSettings.get("products_view_enabled"));
        products.add("create_enabled", seedSettings.get("products_create_enabled"));
        products.add("dynamic_search_tab", seedSettings.get("dynamic_search_tab"));
        JsonObject sub = new JsonObject();
        sub.addProperty("signed_in", r.userId > 0);
        sub.addProperty("trial_days", Json.integer(seedSettings, "trial_days", 0));
        sub.addProperty("trial_days_left", state.trialDaysLeft(r.userId));
        products.add("subscription", sub);
        settings.add("products", products);
        cnt.add("settings", settings);
        cnt.addProperty("session_id", s.id);

        // the app reads cnt (session id, settings) whatever the code
        JsonObject o = new JsonObject();
        o.addProperty("result", s.code == 0);
        o.addProperty("code", s.code);
        if (s.code != 0) o.addProperty("error_message", sessionMessage(s.code));
        o.add("cnt", withoutNulls(cnt));
        return json(200, o);
    }

    private static String sessionMessage(int code) {
        switch (code) {
            case 7: return "Abbiamo aggiornato i termini del servizio: leggili e accettali per continuare.";
            case 15: return "E' disponibile una nuova versione dell'app.";
            case 16: return "Questa versione dell'app non e' piu' supportata: aggiornala per continuare.";
            case 17: return "Hai coupon in scadenza.";
            case 18: return "Hai coupon scaduti.";
            default: return "Errore " + code;
        }
    }

    private Answer agreements(Req r) {
        JsonObject a = state.currentAgreement();
        JsonObject o = Json.copy(a, "id", "title", "date");
        o.addProperty("url", baseUrl() + "agreements/" + a.get("id").getAsLong() + "/document");
        JsonObject user = state.account(r.userId);
        if (user != null) o.addProperty("accepted", Json.lng(user, "accepted_agreement_id", 0) >= a.get("id").getAsLong());
        JsonArray cnt = new JsonArray();
        cnt.add(o);
        return ok(cnt);
    }

    /** The page the agreement url points at (opened by Act_agreements in a WebView). */
    private Answer agreementDocument(long id) {
        JsonObject a = state.agreement(id);
        if (a == null) return error(404, ERR_NOT_FOUND, "No such agreement");
        return new Answer(200, "text/html; charset=UTF-8",
                "<html><head><meta charset=\"utf-8\"><title>" + Json.str(a, "title") + "</title></head><body>"
                        + Json.str(a, "text") + "</body></html>");
    }

    private Answer acceptAgreement(Req r, long id) {
        if (r.userId <= 0) return unauthorized();
        if (state.agreement(id) == null) return fail(ERR_NOT_FOUND, "No such agreement");
        state.acceptAgreement(r.userId, id);
        return ok(null);
    }

    private Answer registerPush(Req r) {
        String token = Json.str(r.body, "content");
        if (token == null || token.isBlank()) return fail(ERR_GENERIC, "Missing push token");
        if (r.deviceId == null) return fail(ERR_GENERIC, "Missing device id");
        state.registerPush(r.deviceId, r.userId, token);
        return ok(null);
    }

    private Answer unregisterPush(Req r) {
        if (r.deviceId == null || !state.unregisterPush(r.deviceId)) return fail(ERR_NOT_FOUND, "No push token for this device");
        return ok(null);
    }

    // ================================================================ secure login

    private Answer loginSeed(Req r) {
        String email = Json.str(r.body, "email");
        if (state.accountByEmail(email) == null) return fail(ERR_CREDENTIALS, "Nessun account con questa e-mail");
        JsonObject cnt = new JsonObject();
        cnt.addProperty("secure_token_seed", state.newLoginSeed(email));
        return ok(cnt);
    }

    private Answer login(Req r, boolean secure) {
        String email = Json.str(r.body, "email");
        String password = Json.str(r.body, "password");
        JsonObject account = state.accountByEmail(email);
        if (account == null || password == null
                || !MessageDigest.isEqual(password.getBytes(StandardCharsets.UTF_8), Json.str(account, "password").getBytes(StandardCharsets.UTF_8))) {
            return fail(ERR_CREDENTIALS, "E-mail o password errate");
        }
        if (secure) {
            String seed = state.loginSeed(email);
            String sent = Json.str(r.body, "secure_token");
            if (seed == null || sent == null || !sent.equals(secureToken(email, seed, r.deviceId))) {
                return fail(ERR_SECURE_TOKEN, "Accesso non valido: riprova");
            }
            state.dropLoginSeed(email);
        }
        JsonObject cnt = new JsonObject();
        long userId = account.get("user_id").getAsLong();
        cnt.addProperty("auth_tok", state.newToken(userId));
        cnt.addProperty("user_id", userId);
        cnt.addProperty("is_new", false);
        return ok(cnt);
    }

    /**
     * The token as Utils/TokenUtils.kt builds it: Base64(MD5(reverse("2|seed|email|deviceId"))) with
     * the e-mail trimmed and lower-cased; the client joins a missing device id as "null".
     */
    static String secureToken(String email, String seed, String deviceId) {
        String joined = String.join("|", "2", seed, State.normEmail(email), String.valueOf(deviceId));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest(new StringBuilder(joined).reverse().toString().getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(md5);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Answer logout(Req r) {
        if (!state.dropToken(r.token)) return unauthorized();
        return ok(null);
    }

    // ================================================================ home screen

    static Double coordinate(String s) {
        if (s == null || s.isBlank()) return null;
        try {
            return Double.parseDouble(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether (lat,lng) is a position: missing, (0,0) and the app's (-1,-1) (App.getCurLatLng) are none. */
    static boolean isPosition(Double lat, Double lng) {
        return lat != null && lng != null && !(lat == 0 && lng == 0) && !(lat == -1 && lng == -1);
    }

    static int intParam(Req r, String key, int def) {
        try {
            return r.query.containsKey(key) ? Integer.parseInt(r.query.get(key)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * GET home with OffersSearchRequest's query map: lat, lng, address, offset, count, kw, sectId, ord
     * (filter is accepted and not used). Orders: 1 price up, 2 price down, 3 discount, 4 newest,
     * 8 distance; any other keeps the seed order. (0,0) and (-1,-1) count as no position.
     */
    private Answer home(Req r) {
        Double lat = coordinate(r.query.get("lat")), lng = coordinate(r.query.get("lng"));
        if (!isPosition(lat, lng)) lat = lng = null;
        String kw = r.query.get("kw") == null ? "" : r.query.get("kw").trim().toLowerCase(Locale.ROOT);
        long sectId = intParam(r, "sectId", 0);
        int offset = Math.max(0, intParam(r, "offset", 0));
        int count = Math.max(1, intParam(r, "count", 20));

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject offer : state.list("offers")) {
            if (!state.visible(offer, lat, lng)) continue;
            long sect = Json.lng(offer, "section_id", 0);
            JsonObject top = state.topSection(sect);
            if (sectId > 0 && sect != sectId && (top == null || top.get("id").getAsLong() != sectId)) continue;
            if (!kw.isEmpty()) {
                JsonObject owner = state.account(Json.lng(offer, "owner_id", 0));
                String text = (Json.str(offer, "name") + " " + Json.str(offer, "description") + " "
                        + Json.str(owner, "name") + " " + state.sectionName(sect)).toLowerCase(Locale.ROOT);
                if (!text.contains(kw)) continue;
            }
            found.add(offer);
        }
        final Double fLat = lat, fLng = lng;
        switch (intParam(r, "ord", 0)) {
            case 1: found.sort(Comparator.comparingDouble(o -> Json.dbl(o, "price", 0))); break;
            case 2: found.sort(Comparator.comparingDouble((JsonObject o) -> Json.dbl(o, "price", 0)).reversed()); break;
            case 3: found.sort(Comparator.comparingDouble((JsonObject o) ->
                    Json.dbl(o, "price", 0) / Math.max(0.01, Json.dbl(o, "start_price", 0)))); break;
            case 4: found.sort(Comparator.comparingLong((JsonObject o) -> Json.lng(o, "id", 0)).reversed()); break;
            case 8:
                if (fLat != null && fLng != null) found.sort(Comparator.comparingDouble(o -> State.distanceKm(o, fLat, fLng)));
                break;
            default:
        }

        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) items.add(Json.listOffer(state, found.get(i), r.userId));
        JsonObject plain = new JsonObject();
        plain.addProperty("handled", true);
        plain.add("search_results", items);
        if (offset + count < found.size()) {
            Map<String, String> next = new LinkedHashMap<>(r.query);
            next.put("offset", String.valueOf(offset + count));
            next.put("count", String.valueOf(count));
            StringBuilder url = new StringBuilder(baseUrl()).append(r.path).append('?');
            for (Map.Entry<String, String> e : next.entrySet()) {
                if (url.charAt(url.length() - 1) != '?') url.append('&');
                url.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8).replace("+", "%20"));
            }
            plain.addProperty("next_items_fetch_url", url.toString());
        }
        JsonObject cnt = new JsonObject();
        cnt.add("items_plain", plain);
        cnt.add("tracking", new JsonArray());
        return ok(cnt);
    }

    private Answer sections(Req r) {
        Double lat = coordinate(r.query.get("lat")), lng = coordinate(r.query.get("lng"));
        if (!isPosition(lat, lng)) lat = lng = null;
        JsonArray cnt = new JsonArray();
        for (JsonObject s : state.list("sections")) cnt.add(Json.section(state, s, lat, lng));
        return ok(cnt);
    }

    /** One news item a day, taking turns through the seed's list. */
    private Answer dailyNews() {
        List<JsonObject> news = state.list("daily_news");
        if (news.isEmpty()) return fail(ERR_NOT_FOUND, "No news today");
        return ok(news.get((int) (LocalDate.now().toEpochDay() % news.size())));
    }

    private Answer counts(Req r) {
        if (r.userId <= 0) return unauthorized();
        JsonObject cnt = new JsonObject();
        cnt.addProperty("unread_notifies", state.unreadNotifies(r.userId));
        cnt.addProperty("unread_messages", state.unreadMessages(r.userId));
        cnt.addProperty("payments_pending", state.paymentsPending(r.userId));
        return ok(cnt);
    }

    private Answer user(Req r, long id) {
        JsonObject a = state.account(id);
        if (a == null) return fail(ERR_NOT_FOUND, "Utente non trovato");
        return ok(Json.account(state, a, r.userId));
    }
}
