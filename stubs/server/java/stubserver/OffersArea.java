package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stub server (a stand-in for the app's own server): an offer's page with its likes,
 * comments and reviews, related offers, the wish list, and the offer searches (legacy search/offers,
 * home/local, home/card, the map's home/local/map, autocomplete). Data in seed.d/offers.json:
 * offer_texts {offer_id, details, info, terms}, reviews {offer_id, user_id, feedback, comment,
 * insert_date yyyyMMddHHmmss}, comments {offer_id, user_id, text, insert_date}, likes {offer_id,
 * user_id}, wishlists {user_id, keywords, cat, city, lat, lng, insert_date yyyyMMdd}, cities.
 */
final class OffersArea implements StubServer.Area {

    static final int ERR_EMPTY = 30, ERR_OWN_OFFER = 31, ERR_ALREADY = 32;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private static final Pattern OFFER = Pattern.compile("offers/(\\d+)");
    private static final Pattern PRODUCT = Pattern.compile("products/(\\d+)");
    private static final Pattern REVIEWS = Pattern.compile("(offers|products)/(\\d+)/reviews");
    private static final Pattern RELATED = Pattern.compile("search/offers/(\\d+)/related");
    private static final Pattern LIKES = Pattern.compile("likes/(offers|products)/(\\d+)");
    private static final Pattern COMMENTS = Pattern.compile("comments/(offers|products)/(\\d+)");
    private static final Pattern COMMENT = Pattern.compile("comments/(offers|products)/(\\d+)/(\\d+)");
    private static final Pattern WISH = Pattern.compile("wishlists/(\\d+)");

    private final StubServer server;
    private final State state;
    /** user ids by offer id */
    private final Map<Long, Set<Long>> likes = new LinkedHashMap<>();
    /** {id, user_id, keywords, cat, city, lat, lng, insert_date} */
    private final List<JsonObject> wishes = new ArrayList<>();
    private long nextId = 1;

    OffersArea(StubServer server) {
        this.server = server;
        this.state = server.state();
        for (JsonObject l : state.list("likes")) likers(Json.lng(l, "offer_id", 0)).add(Json.lng(l, "user_id", 0));
        // the comments {id, offer_id, user_id, text, insert_date}, oldest first, are the state's list
        for (JsonObject c : state.list("comments")) withId(c);
        for (JsonObject w : state.list("wishlists")) wishes.add(withId(w.deepCopy()));
    }

    private JsonObject withId(JsonObject o) {
        o.addProperty("id", nextId++);
        return o;
    }

    @Override
    public synchronized StubServer.Answer route(StubServer.Req r) {
        String p = r.path, m = r.method;
        Matcher x;
        if (m.equals("GET") && (x = OFFER.matcher(p)).matches()) return offer(r, Long.parseLong(x.group(1)));
        if (m.equals("GET") && PRODUCT.matcher(p).matches()) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Prodotto non trovato");
        if (m.equals("GET") && (x = REVIEWS.matcher(p)).matches()) return reviews(r, x.group(1), Long.parseLong(x.group(2)));
        if (m.equals("GET") && (x = RELATED.matcher(p)).matches()) return related(r, Long.parseLong(x.group(1)));
        if ((x = LIKES.matcher(p)).matches()) return like(r, x.group(1), Long.parseLong(x.group(2)));
        if (m.equals("DELETE") && (x = COMMENT.matcher(p)).matches())
            return removeComment(r, x.group(1), Long.parseLong(x.group(2)), Long.parseLong(x.group(3)));
        if ((x = COMMENTS.matcher(p)).matches()) return comments(r, x.group(1), Long.parseLong(x.group(2)));
        if (p.equals("wishlists")) return m.equals("POST") ? addWish(r) : m.equals("GET") ? wishes(r) : null;
        if (m.equals("DELETE") && (x = WISH.matcher(p)).matches()) return removeWish(r, Long.parseLong(x.group(1)));
        if (m.equals("GET") && p.equals("categories/shops")) return shopCategories();
        if (m.equals("GET") && p.equals("home/local")) return search(r, o -> !Json.bool(o, "online", false) && uiParent(o) != 2, true);
        if (m.equals("GET") && p.equals("home/card")) return search(r, o -> uiParent(o) == 2, true);
        if (m.equals("GET") && p.equals("home/local/map")) return map(r);
        if (m.equals("GET") && p.equals("search/shops")) return people(r, "companies");
        if (m.equals("GET") && p.equals("search/users")) return people(r, "users");
        if (m.equals("GET") && p.equals("search/autocomplete/keywords/offers")) return keywords(r);
        if (m.equals("GET") && p.equals("search/autocomplete/locations/cities")) return cities(r);
        return null;
    }

    // ---------------------------------------------------------------- an offer's page

    private Set<Long> likers(long offerId) {
        return likes.computeIfAbsent(offerId, k -> new LinkedHashSet<>());
    }

    private List<JsonObject> reviewsOf(long offerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : state.list("reviews")) if (Json.lng(v, "offer_id", 0) == offerId) out.add(v);
        out.sort(Comparator.comparingLong((JsonObject v) -> Json.lng(v, "insert_date", 0)).reversed());
        return out;
    }

    private List<JsonObject> commentsOf(long offerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : state.list("comments")) if (Json.lng(c, "offer_id", 0) == offerId) out.add(c);
        return out;
    }

    /** GET offers/{id}: the offer's page, made where the viewer's coupon is (CouponsArea.offer). */
    private StubServer.Answer offer(StubServer.Req r, long id) {
        JsonObject o = CouponsArea.of(server).offer(id, r.userId);
        return o == null ? StubServer.fail(StubServer.ERR_NOT_FOUND, "Offerta non trovata") : StubServer.ok(o);
    }

    /** GET offers/{id}/reviews?order&offset&count: newest first; offset 0 adds the summary by stars. */
    private StubServer.Answer reviews(StubServer.Req r, String kind, long id) {
        JsonObject offer = kind.equals("offers") ? Json.offer(state, id) : null;
        if (offer == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Offerta non trovata");
        int offset = Math.max(0, StubServer.intParam(r, "offset", 0)), count = Math.max(1, StubServer.intParam(r, "count", 20));
        List<JsonObject> all = reviewsOf(id);
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            JsonObject v = all.get(i);
            JsonObject o = Json.copy(v, "insert_date", "feedback", "comment");
            JsonObject author = state.account(Json.lng(v, "user_id", 0));
            if (author != null) o.add("user", Json.account(state, author, r.userId));
            o.add("offer", Json.listOffer(state, offer, r.userId));
            items.add(o);
        }
        JsonObject cnt = new JsonObject();
        if (offset == 0) cnt.add("summary", Json.reviewSummary(all));
        cnt.add("items", items);
        return StubServer.ok(cnt);
    }

    /** GET search/offers/{id}/related: the other visible offers of the same top section. */
    private StubServer.Answer related(StubServer.Req r, long id) {
        JsonObject offer = Json.offer(state, id);
        if (offer == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Offerta non trovata");
        JsonObject top = state.topSection(Json.lng(offer, "section_id", 0));
        JsonArray cnt = new JsonArray();
        for (JsonObject o : state.list("offers")) {
            if (o.get("id").getAsLong() == id || !state.visible(o, null, null)) continue;
            JsonObject t = state.topSection(Json.lng(o, "section_id", 0));
            if (top != null && t != null && top.get("id").equals(t.get("id"))) cnt.add(Json.listOffer(state, o, r.userId));
        }
        return StubServer.ok(cnt);
    }

    /** likes/offers/{id}: GET the people who like it; POST and DELETE the caller's like (not on one's own offer). */
    private StubServer.Answer like(StubServer.Req r, String kind, long id) {
        JsonObject offer = kind.equals("offers") ? Json.offer(state, id) : null;
        if (offer == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Offerta non trovata");
        if (r.method.equals("GET")) {
            JsonArray cnt = new JsonArray();
            for (long u : likers(id)) cnt.add(Json.account(state, state.account(u), r.userId));
            return StubServer.ok(cnt);
        }
        if (r.userId <= 0) return StubServer.unauthorized();
        if (r.method.equals("POST")) {
            if (Json.lng(offer, "owner_id", 0) == r.userId) return StubServer.fail(ERR_OWN_OFFER, "Non puoi mettere mi piace alla tua offerta");
            if (!likers(id).add(r.userId)) return StubServer.fail(ERR_ALREADY, "Ti piace gia' questa offerta");
            keepLike(id, r.userId, true);
            return StubServer.ok(null);
        }
        if (r.method.equals("DELETE")) {
            if (!likers(id).remove(r.userId)) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Non ti piaceva questa offerta");
            keepLike(id, r.userId, false);
            return StubServer.ok(null);
        }
        return null;
    }

    /** The seed's list of likes follows the changes too: the followed offers of a user are read from it. */
    private void keepLike(long offerId, long userId, boolean liked) {
        synchronized (state) {
            JsonArray all = state.seed.getAsJsonArray("likes");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject l = all.get(i).getAsJsonObject();
                if (Json.lng(l, "offer_id", 0) == offerId && Json.lng(l, "user_id", 0) == userId) all.remove(i);
            }
            if (!liked) return;
            JsonObject l = new JsonObject();
            l.addProperty("offer_id", offerId);
            l.addProperty("user_id", userId);
            all.add(l);
        }
    }

    private JsonObject commentJson(JsonObject c, long viewerId) {
        JsonObject o = Json.copy(c, "id", "insert_date");
        o.add("comment", c.get("text"));
        JsonObject owner = state.account(Json.lng(c, "user_id", 0));
        if (owner != null) o.add("owner", Json.account(state, owner, viewerId));
        return o;
    }

    /** comments/offers/{id}: GET ?top&last_id newest first, older than last_id; POST {text} (not blank, logged in). */
    private StubServer.Answer comments(StubServer.Req r, String kind, long id) {
        JsonObject offer = kind.equals("offers") ? Json.offer(state, id) : null;
        if (offer == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Offerta non trovata");
        if (r.method.equals("GET")) {
            int top = Math.max(1, StubServer.intParam(r, "top", 20));
            long lastId = StubServer.intParam(r, "last_id", 0);
            List<JsonObject> all = commentsOf(id);
            JsonArray cnt = new JsonArray();
            for (int i = all.size() - 1; i >= 0 && cnt.size() < top; i--) {
                if (lastId > 0 && all.get(i).get("id").getAsLong() >= lastId) continue;
                cnt.add(commentJson(all.get(i), r.userId));
            }
            return StubServer.ok(cnt);
        }
        if (!r.method.equals("POST")) return null;
        if (r.userId <= 0) return StubServer.unauthorized();
        String text = Json.str(r.body, "text");
        if (text == null || text.isBlank()) return StubServer.fail(ERR_EMPTY, "Il commento e' vuoto");
        JsonObject c = new JsonObject();
        c.addProperty("offer_id", id);
        c.addProperty("user_id", r.userId);
        c.addProperty("text", text.trim());
        c.addProperty("insert_date", LocalDateTime.now().format(STAMP));
        synchronized (state) {
            state.seed.getAsJsonArray("comments").add(withId(c));
        }
        return StubServer.ok(null);
    }

    /** DELETE comments/offers/{id}/{commentId}: by its author or the offer's owner. */
    private StubServer.Answer removeComment(StubServer.Req r, String kind, long id, long commentId) {
        if (r.userId <= 0) return StubServer.unauthorized();
        JsonObject offer = kind.equals("offers") ? Json.offer(state, id) : null;
        for (JsonObject c : commentsOf(id)) {
            if (c.get("id").getAsLong() != commentId) continue;
            if (Json.lng(c, "user_id", 0) != r.userId && Json.lng(offer, "owner_id", 0) != r.userId) {
                return StubServer.fail(StubServer.ERR_UNAUTHORIZED, "Non puoi eliminare questo commento");
            }
            synchronized (state) {
                state.seed.getAsJsonArray("comments").remove(c);
            }
            return StubServer.ok(null);
        }
        return StubServer.fail(StubServer.ERR_NOT_FOUND, "Commento non trovato");
    }

    // ---------------------------------------------------------------- searches

    private int uiParent(JsonObject offer) {
        JsonObject top = state.topSection(Json.lng(offer, "section_id", 0));
        return top == null ? 0 : Json.integer(top, "ui_parent", 0);
    }

    /** Whether the offer is in the section (or under it) and its texts hold the keywords. */
    private boolean matches(JsonObject offer, long sectId, String kw) {
        long sect = Json.lng(offer, "section_id", 0);
        JsonObject top = state.topSection(sect);
        if (sectId > 0 && sect != sectId && (top == null || top.get("id").getAsLong() != sectId)) return false;
        if (kw.isEmpty()) return true;
        JsonObject owner = state.account(Json.lng(offer, "owner_id", 0));
        String text = (Json.str(offer, "name") + " " + Json.str(offer, "description") + " "
                + Json.str(owner, "name") + " " + state.sectionName(sect)).toLowerCase(Locale.ROOT);
        return text.contains(kw);
    }

    /**
     * home/local and home/card: the visible offers of that part filtered by kw and sectId, sorted by
     * ord (1 price up, 2 price down, 3 discount, 4 newest, 8 distance), a page of offset/count with
     * the next page's URL (SearchResponseMapped.items_plain).
     */
    private StubServer.Answer search(StubServer.Req r, java.util.function.Predicate<JsonObject> part, boolean paged) {
        Double lat = StubServer.coordinate(r.query.get("lat")), lng = StubServer.coordinate(r.query.get("lng"));
        if (!StubServer.isPosition(lat, lng)) lat = lng = null;
        String kw = r.query.get("kw") == null ? "" : r.query.get("kw").trim().toLowerCase(Locale.ROOT);
        long sectId = StubServer.intParam(r, "sectId", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : state.list("offers")) {
            if (part.test(o) && state.visible(o, lat, lng) && matches(o, sectId, kw)) found.add(o);
        }
        final Double fLat = lat, fLng = lng;
        Comparator<JsonObject> price = Comparator.comparingDouble(o -> Json.dbl(o, "price", 0));
        switch (StubServer.intParam(r, "ord", 0)) {
            case 1: found.sort(price); break;
            case 2: found.sort(price.reversed()); break;
            case 3: found.sort(Comparator.comparingDouble(o -> Json.dbl(o, "price", 0) / Math.max(0.01, Json.dbl(o, "start_price", 0)))); break;
            case 4: found.sort(Comparator.comparingLong((JsonObject o) -> Json.lng(o, "id", 0)).reversed()); break;
            case 8: if (fLat != null) found.sort(Comparator.comparingDouble(o -> State.distanceKm(o, fLat, fLng))); break;
            default:
        }
        int offset = paged ? Math.max(0, StubServer.intParam(r, "offset", 0)) : 0;
        int count = paged ? Math.max(1, StubServer.intParam(r, "count", 20)) : found.size();
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) items.add(Json.listOffer(state, found.get(i), r.userId));
        JsonObject plain = new JsonObject();
        plain.addProperty("handled", true);
        plain.add("search_results", items);
        if (offset + count < found.size()) {
            StringBuilder url = new StringBuilder(server.baseUrl()).append(r.path).append("?offset=").append(offset + count);
            for (Map.Entry<String, String> e : r.query.entrySet()) {
                if (e.getKey().equals("offset")) continue;
                url.append('&').append(java.net.URLEncoder.encode(e.getKey(), java.nio.charset.StandardCharsets.UTF_8)).append('=')
                        .append(java.net.URLEncoder.encode(e.getValue(), java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20"));
            }
            plain.addProperty("next_items_fetch_url", url.toString());
        }
        JsonObject cnt = new JsonObject();
        cnt.add("items_plain", plain);
        cnt.add("tracking", new JsonArray());
        return StubServer.ok(cnt);
    }

    /** home/local/map ?lat_ne,lng_ne,lat_sw,lng_sw[,sectId]: the local offers with a place inside the area. */
    private StubServer.Answer map(StubServer.Req r) {
        Double n = StubServer.coordinate(r.query.get("lat_ne")), e = StubServer.coordinate(r.query.get("lng_ne"));
        Double s = StubServer.coordinate(r.query.get("lat_sw")), w = StubServer.coordinate(r.query.get("lng_sw"));
        if (n == null || e == null || s == null || w == null) return StubServer.fail(StubServer.ERR_GENERIC, "Area della mappa mancante");
        return search(r, o -> {
            if (Json.bool(o, "online", false) || uiParent(o) == 2) return false;
            for (JsonElement l : o.getAsJsonArray("locations")) {
                double lat = Json.dbl(l.getAsJsonObject(), "lat", 0), lng = Json.dbl(l.getAsJsonObject(), "lng", 0);
                if (lat <= n && lat >= s && lng <= e && lng >= w) return true;
            }
            return false;
        }, false);
    }

    /**
     * search/shops and search/users ?lat,lng,ord,offset,count,kw: the accounts whose name (a shop's
     * also its section) holds kw; shops only within the search radius of a position (StubServer.isPosition).
     */
    private StubServer.Answer people(StubServer.Req r, String key) {
        Double lat = StubServer.coordinate(r.query.get("lat")), lng = StubServer.coordinate(r.query.get("lng"));
        boolean near = key.equals("companies") && StubServer.isPosition(lat, lng);
        String kw = r.query.getOrDefault("kw", "").replace("%20", " ").trim().toLowerCase(Locale.ROOT);
        int offset = Math.max(0, StubServer.intParam(r, "offset", 0)), count = Math.max(1, StubServer.intParam(r, "count", 20));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : state.list(key)) {
            String text = (Json.str(a, "name") + " " + Json.str(a, "first_name") + " " + Json.str(a, "last_name") + " "
                    + state.sectionName(Json.lng(a, "section_id", 0))).toLowerCase(Locale.ROOT);
            JsonObject city = a.getAsJsonObject("city");
            if (near && State.haversine(lat, lng, Json.dbl(city, "lat", 0), Json.dbl(city, "lng", 0)) > Json.dbl(state.seed, "search_radius_km", 40)) continue;
            if (text.contains(kw)) found.add(a);
        }
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) items.add(Json.account(state, state.account(found.get(i).get("user_id").getAsLong()), r.userId));
        JsonObject cnt = new JsonObject();
        cnt.add("items", items);
        return StubServer.ok(cnt);
    }

    /** Up to top (10) words of the visible offers' names and sections that start with kw. */
    private StubServer.Answer keywords(StubServer.Req r) {
        String kw = r.query.getOrDefault("kw", "").trim().toLowerCase(Locale.ROOT);
        Set<String> words = new java.util.TreeSet<>();
        for (JsonObject o : state.list("offers")) {
            if (!state.visible(o, null, null)) continue;
            String text = Json.str(o, "name") + " " + state.sectionName(Json.lng(o, "section_id", 0));
            for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (word.length() > 2 && word.startsWith(kw)) words.add(word);
            }
        }
        JsonArray cnt = new JsonArray();
        for (String word : words) if (cnt.size() < StubServer.intParam(r, "top", 10)) cnt.add(word);
        return StubServer.ok(cnt);
    }

    /** The cities of the seed (offers' places, accounts, the list "cities") whose name starts with kw. */
    private StubServer.Answer cities(StubServer.Req r) {
        String kw = r.query.getOrDefault("kw", "").trim().toLowerCase(Locale.ROOT);
        Map<String, JsonObject> found = new java.util.TreeMap<>();
        List<JsonObject> places = new ArrayList<>(state.list("cities"));
        for (JsonObject o : state.list("offers")) for (JsonElement l : o.getAsJsonArray("locations")) places.add(l.getAsJsonObject());
        for (String key : new String[]{"users", "companies"}) {
            for (JsonObject a : state.list(key)) if (a.has("city")) places.add(a.getAsJsonObject("city"));
        }
        for (JsonObject c : places) {
            String name = Json.str(c, "name");
            if (name != null && name.toLowerCase(Locale.ROOT).startsWith(kw)) found.putIfAbsent(name, Json.copy(c, "name", "province", "lat", "lng"));
        }
        JsonArray cnt = new JsonArray();
        found.values().forEach(cnt::add);
        return StubServer.ok(cnt);
    }

    // ---------------------------------------------------------------- wish list

    private JsonObject wishJson(JsonObject w) {
        JsonObject o = Json.copy(w, "id", "keywords", "city", "insert_date");
        JsonObject cat = category(Json.str(w, "cat"));
        if (cat != null) o.add("cat_name", cat.get("name"));
        return o;
    }

    /** The shops' categories: the top sections, ids as text. */
    private JsonObject category(String id) {
        for (JsonObject s : state.list("sections")) if (s.get("id").getAsString().equals(id)) return s;
        return null;
    }

    private StubServer.Answer shopCategories() {
        JsonArray cnt = new JsonArray();
        for (JsonObject s : state.list("sections")) {
            JsonObject c = new JsonObject();
            c.addProperty("id", s.get("id").getAsString());
            c.add("name", s.get("name"));
            cnt.add(c);
        }
        return StubServer.ok(cnt);
    }

    private StubServer.Answer wishes(StubServer.Req r) {
        if (r.userId <= 0) return StubServer.unauthorized();
        JsonArray cnt = new JsonArray();
        for (JsonObject w : wishes) if (Json.lng(w, "user_id", 0) == r.userId) cnt.add(wishJson(w));
        return StubServer.ok(cnt);
    }

    /** POST wishlists {wishlist_params{keywords, cat, city, lat, lng}}: keywords, a known category and a place needed. */
    private StubServer.Answer addWish(StubServer.Req r) {
        if (r.userId <= 0) return StubServer.unauthorized();
        JsonObject p = r.body.has("wishlist_params") && r.body.get("wishlist_params").isJsonObject()
                ? r.body.getAsJsonObject("wishlist_params") : new JsonObject();
        String keywords = Json.str(p, "keywords");
        if (keywords == null || keywords.isBlank()) return StubServer.fail(ERR_EMPTY, "Inserisci le parole chiave");
        if (category(Json.str(p, "cat")) == null) return StubServer.fail(StubServer.ERR_GENERIC, "Categoria sconosciuta");
        Double lat = StubServer.coordinate(Json.str(p, "lat")), lng = StubServer.coordinate(Json.str(p, "lng"));
        if (lat == null || lng == null) return StubServer.fail(StubServer.ERR_GENERIC, "Scegli una citta'");
        JsonObject w = new JsonObject();
        w.addProperty("user_id", r.userId);
        w.addProperty("keywords", keywords.trim());
        w.addProperty("cat", Json.str(p, "cat"));
        w.addProperty("city", Json.str(p, "city"));
        w.addProperty("lat", lat);
        w.addProperty("lng", lng);
        w.addProperty("insert_date", Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        wishes.add(withId(w));
        return StubServer.ok(wishJson(w));
    }

    private StubServer.Answer removeWish(StubServer.Req r, long id) {
        if (r.userId <= 0) return StubServer.unauthorized();
        for (JsonObject w : wishes) {
            if (w.get("id").getAsLong() == id && Json.lng(w, "user_id", 0) == r.userId) {
                wishes.remove(w);
                return StubServer.ok(null);
            }
        }
        return StubServer.fail(StubServer.ERR_NOT_FOUND, "Desiderio non trovato");
    }
}
