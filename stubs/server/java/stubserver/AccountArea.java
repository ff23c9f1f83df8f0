package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub server, accounts: registration of users and shops, password recovery, the social sign-ins
 * (refused: no Google or Facebook sign-in service here), and the lists the forms use (shop
 * categories from the seed's sections, nations, provinces, city autocomplete).
 */
final class AccountArea implements StubServer.Area {

    private static final Pattern SUBCATEGORIES = Pattern.compile("categories/(\\d+)/subcategories");
    private static final Pattern PROVINCES = Pattern.compile("nations/(\\d+)/provinces");

    private final State state;

    AccountArea(StubServer server) {
        this.state = server.state();
    }

    @Override
    public StubServer.Answer route(StubServer.Req r) {
        String p = r.path;
        Matcher x;
        if (r.method.equals("POST")) {
            if (p.equals("auth/signin/user")) return signIn(r, 1);
            if (p.equals("auth/signin/shop")) return signIn(r, 2);
            if (p.equals("auth/recover")) return recover(r);
            if (p.equals("auth/google") || p.equals("auth/facebook")) {
                return StubServer.fail(StubServer.ERR_GENERIC, "Accesso social non disponibile");
            }
        }
        if (!r.method.equals("GET")) return null;
        if (p.equals("categories/shops")) return categories(state.list("sections"));
        if ((x = SUBCATEGORIES.matcher(p)).matches()) {
            for (JsonObject s : state.list("sections")) {
                if (s.get("id").getAsString().equals(x.group(1))) return categories(items(s.getAsJsonArray("childs")));
            }
            return StubServer.fail(StubServer.ERR_NOT_FOUND, "Categoria non trovata");
        }
        if (p.equals("nations")) {
            JsonArray cnt = new JsonArray();
            for (JsonObject n : state.list("nations")) cnt.add(Json.copy(n, "id", "nation"));
            return StubServer.ok(cnt);
        }
        if ((x = PROVINCES.matcher(p)).matches()) {
            JsonArray cnt = new JsonArray();
            for (JsonObject n : state.list("nations")) {
                if (!n.get("id").getAsString().equals(x.group(1))) continue;
                for (JsonObject prov : items(n.getAsJsonArray("provinces"))) {
                    JsonObject o = Json.copy(prov, "code", "name");
                    o.add("nation_id", n.get("id"));
                    cnt.add(o);
                }
            }
            return StubServer.ok(cnt);
        }
        if (p.equals("search/autocomplete/locations/cities")) {
            String kw = String.valueOf(r.query.getOrDefault("kw", Json.str(r.body, "kw"))).trim().toLowerCase(Locale.ROOT);
            JsonArray cnt = new JsonArray();
            for (JsonObject c : state.list("cities")) {
                if (!kw.isEmpty() && Json.str(c, "name").toLowerCase(Locale.ROOT).startsWith(kw)) cnt.add(c);
            }
            return StubServer.ok(cnt);
        }
        return null;
    }

    private static List<JsonObject> items(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** {id (text), name} as Parser.parseCategory reads them. */
    private static StubServer.Answer categories(List<JsonObject> list) {
        JsonArray cnt = new JsonArray();
        for (JsonObject c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.get("id").getAsString());
            o.addProperty("name", Json.str(c, "name"));
            cnt.add(o);
        }
        return StubServer.ok(cnt);
    }

    /** auth/signin/user (type 1) and auth/signin/shop (type 2): a new account, logged in at once. */
    private StubServer.Answer signIn(StubServer.Req r, int type) {
        JsonObject b = r.body;
        String email = Json.str(b, "email"), password = Json.str(b, "password"), name = Json.str(b, "name");
        if (email == null || !email.contains("@") || password == null || password.isEmpty() || name == null || name.isBlank()) {
            return StubServer.fail(StubServer.ERR_GENERIC, "Dati di registrazione incompleti");
        }
        JsonObject a = new JsonObject();
        a.addProperty("email", email.trim());
        a.addProperty("password", password);
        JsonObject loc = b.has("location") && b.get("location").isJsonObject() ? b.getAsJsonObject("location") : new JsonObject();
        JsonObject city = new JsonObject();
        double lat = Json.dbl(loc, "lat", 0), lng = Json.dbl(loc, "lng", 0);
        city.addProperty("name", Json.str(loc, "name") != null ? Json.str(loc, "name") : nearestCity(lat, lng));
        city.addProperty("lat", lat);
        city.addProperty("lng", lng);
        if (type == 1) {
            a.addProperty("first_name", name);
            a.addProperty("last_name", Json.str(b, "surname"));
            a.addProperty("gender", Json.str(b, "gender"));
            a.addProperty("birth_date", Json.integer(b, "birth_date", 0));
        } else {
            if (state.topSection(Json.lng(b, "cat_id", 0)) == null) return StubServer.fail(StubServer.ERR_GENERIC, "Categoria non valida");
            a.addProperty("name", name);
            a.addProperty("section_id", Json.lng(b, Json.str(b, "subcat_id") != null ? "subcat_id" : "cat_id", 0));
            a.addProperty("is_retailer", false);
            city.addProperty("address", Json.str(loc, "address"));
            city.addProperty("cap", Json.str(loc, "cap"));
            JsonObject contacts = new JsonObject();
            contacts.addProperty("phone", Json.str(b, "phone"));
            contacts.addProperty("email", email.trim());
            a.add("contacts", contacts);
        }
        a.add("city", city);
        a.add("accepted_agreement_id", state.currentAgreement().get("id"));
        if (state.addAccount(a, type) == null) {
            return StubServer.fail(StubServer.ERR_GENERIC, "Esiste gia' un account con questa e-mail");
        }
        long userId = a.get("user_id").getAsLong();
        JsonObject cnt = new JsonObject();
        cnt.addProperty("auth_tok", state.newToken(userId));
        cnt.addProperty("user_id", userId);
        cnt.addProperty("is_new", true);
        return StubServer.ok(cnt);
    }

    /** The seed's city nearest to a position (a shop's form sends the address, not always the city). */
    private String nearestCity(double lat, double lng) {
        String best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject c : state.list("cities")) {
            double km = State.haversine(lat, lng, Json.dbl(c, "lat", 0), Json.dbl(c, "lng", 0));
            if (km < bestKm) {
                bestKm = km;
                best = Json.str(c, "name");
            }
        }
        return best;
    }

    private StubServer.Answer recover(StubServer.Req r) {
        String email = Json.str(r.body, "content");
        if (state.accountByEmail(email) == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Nessun account con questa e-mail");
        return StubServer.ok(null);
    }
}
