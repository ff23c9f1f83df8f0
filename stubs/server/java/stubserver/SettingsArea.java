package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stub server (a stand-in for the app's own server): the account's own settings. Changing
 * the e-mail or the password (checked against the current password; the new ones are the ones that log
 * in), editing the profile (name, birth date, gender, job, city), the profile photo (multipart part
 * "content", served back at its img_url), deleting the account (it can't log in after), the requests to
 * the assistance, the offers a user follows (the seed's "likes" {offer_id, user_id}), and the parsing of
 * the app's search links (urls/parse) into search targets.
 */
final class SettingsArea implements StubServer.Area {

    private static final Pattern IMAGE = Pattern.compile("users/(\\d+)/image");
    private static final Pattern LIKED = Pattern.compile("search/users/(\\d+)/offers/liked");
    private static final Pattern AGREEMENT_PDF = Pattern.compile("agreements/(\\d+)/document\\.pdf");
    private static final Pattern PARSE = Pattern.compile("urls/parse/(offerte|shopping-card)(/.*)?");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final StubServer server;
    private final State state;
    /** profile photos by user id */
    private final Map<Long, byte[]> images = new HashMap<>();
    /** requests to the assistance {user_id, name, message, phone} and the reasons of deleted accounts */
    private final List<JsonObject> requests = new ArrayList<>();
    private final List<JsonObject> deletions = new ArrayList<>();

    SettingsArea(StubServer server) {
        this.server = server;
        this.state = server.state();
    }

    @Override
    public StubServer.Answer route(StubServer.Req r) {
        String p = r.path, m = r.method;
        Matcher x;
        if (m.equals("GET") && (x = IMAGE.matcher(p)).matches()) return image(Long.parseLong(x.group(1)));
        if (m.equals("GET") && (x = LIKED.matcher(p)).matches()) return liked(r, Long.parseLong(x.group(1)));
        if (m.equals("POST") && p.equals("assistance/generic")) return assistance(r);
        if (m.equals("GET") && p.startsWith("urls/parse/")) return parse(p);
        if (m.equals("GET") && (x = AGREEMENT_PDF.matcher(p)).matches()) return agreementPdf(Long.parseLong(x.group(1)));
        if (!p.startsWith("edit/account/") && !p.startsWith("edit/profile")) return null;
        JsonObject account = state.account(r.userId);
        if (account == null) return StubServer.unauthorized();
        synchronized (state) {
            if (m.equals("PUT") && p.equals("edit/account/email")) return email(r, account);
            if (m.equals("PUT") && p.equals("edit/account/password")) return password(r, account);
            if (m.equals("PUT") && p.equals("edit/profile/user")) return profile(r, account);
            if (m.equals("POST") && p.equals("edit/profile/image")) return upload(r, account);
            if (m.equals("DELETE") && p.equals("edit/profile")) return delete(r, account);
        }
        return null;
    }

    /**
     * GET urls/parse/{path of a search link}: offerte/... (local, view 41) or shopping-card/... (cards, 72);
     * each further part is a city of the seed (its place), a section (id and name), or else words to search
     * (a shop's name, say). Any other link is not one of the searches.
     */
    private StubServer.Answer parse(String p) {
        Matcher x = PARSE.matcher(p);
        if (!x.matches()) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Link non riconosciuto");
        JsonObject target = new JsonObject();
        target.addProperty("target_view", x.group(1).equals("offerte") ? 41 : 72);
        target.addProperty("url", p.substring("urls/parse/".length()));
        List<String> words = new ArrayList<>();
        synchronized (state) {
            List<JsonObject> places = new ArrayList<>(state.list("cities"));
            for (JsonObject o : state.list("offers")) for (var l : o.getAsJsonArray("locations")) places.add(l.getAsJsonObject());
            for (String key : new String[]{"users", "companies"}) for (JsonObject a : state.list(key)) if (a.has("city")) places.add(a.getAsJsonObject("city"));
            List<JsonObject> sections = new ArrayList<>();
            for (JsonObject s : state.list("sections")) {
                sections.add(s);
                for (var c : s.getAsJsonArray("childs")) sections.add(c.getAsJsonObject());
            }
            parts:
            for (String part : (x.group(2) == null ? "" : x.group(2)).split("/")) {
                if (part.isBlank()) continue;
                for (JsonObject c : places) {
                    if (!target.has("location") && part.equalsIgnoreCase(slug(Json.str(c, "name")))) {
                        target.add("location", Json.copy(c, "name", "lat", "lng", "address"));
                        continue parts;
                    }
                }
                for (JsonObject s : sections) {
                    if (!target.has("section_id") && part.equalsIgnoreCase(slug(Json.str(s, "name")))) {
                        target.add("section_id", s.get("id"));
                        target.add("section_name", s.get("name"));
                        continue parts;
                    }
                }
                words.add(part.replace('-', ' '));
            }
        }
        if (!words.isEmpty()) target.addProperty("keywords", String.join(" ", words));
        return StubServer.ok(target);
    }

    private static String slug(String name) {
        return name == null ? "" : name.trim().toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private static boolean passwordMatches(JsonObject account, String password) {
        return password != null && password.equals(Json.str(account, "password"));
    }

    private StubServer.Answer email(StubServer.Req r, JsonObject account) {
        String email = Json.str(r.body, "email");
        if (!passwordMatches(account, Json.str(r.body, "password"))) return StubServer.fail(StubServer.ERR_CREDENTIALS, "La password non è corretta");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) return StubServer.fail(StubServer.ERR_GENERIC, "Indirizzo e-mail non valido");
        JsonObject owner = state.accountByEmail(email);
        if (owner != null && owner != account) return StubServer.fail(StubServer.ERR_GENERIC, "Questa e-mail è già usata da un altro account");
        account.addProperty("email", email.trim());
        return StubServer.ok(null);
    }

    private StubServer.Answer password(StubServer.Req r, JsonObject account) {
        String next = Json.str(r.body, "new_password");
        if (!passwordMatches(account, Json.str(r.body, "password"))) return StubServer.fail(StubServer.ERR_CREDENTIALS, "La password attuale non è corretta");
        if (next == null || next.length() < 8) return StubServer.fail(StubServer.ERR_GENERIC, "La nuova password deve avere almeno 8 caratteri");
        account.addProperty("password", next);
        return StubServer.ok(null);
    }

    /** {name, surname, birth_date yyyyMMdd, gender, profession?, location{name, lat, lng, place_id?} or {}}. */
    private StubServer.Answer profile(StubServer.Req r, JsonObject account) {
        if (Json.integer(account, "type", 1) != 1) return StubServer.fail(StubServer.ERR_GENERIC, "Un'azienda modifica il profilo da edit/profile/shop");
        String name = Json.str(r.body, "name"), surname = Json.str(r.body, "surname");
        if (name == null || name.isBlank() || surname == null || surname.isBlank()) return StubServer.fail(StubServer.ERR_GENERIC, "Nome e cognome sono obbligatori");
        LocalDate birth;
        try {
            birth = LocalDate.parse(Json.str(r.body, "birth_date"), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return StubServer.fail(StubServer.ERR_GENERIC, "Data di nascita non valida");
        }
        if (!birth.isBefore(LocalDate.now())) return StubServer.fail(StubServer.ERR_GENERIC, "Data di nascita non valida");
        account.addProperty("first_name", name.trim());
        account.addProperty("last_name", surname.trim());
        account.addProperty("birth_date", Integer.parseInt(birth.format(DateTimeFormatter.BASIC_ISO_DATE)));
        if (Json.str(r.body, "gender") != null) account.addProperty("gender", Json.str(r.body, "gender"));
        if (Json.str(r.body, "profession") != null) account.addProperty("profession", Json.str(r.body, "profession"));
        else account.remove("profession");
        JsonObject location = r.body.has("location") && r.body.get("location").isJsonObject() ? r.body.getAsJsonObject("location") : null;
        if (location != null && Json.str(location, "name") != null) {
            Double lat = StubServer.coordinate(Json.str(location, "lat")), lng = StubServer.coordinate(Json.str(location, "lng"));
            if (lat == null || lng == null) return StubServer.fail(StubServer.ERR_GENERIC, "Città non valida");
            JsonObject city = new JsonObject();
            city.addProperty("name", Json.str(location, "name"));
            city.addProperty("lat", lat);
            city.addProperty("lng", lng);
            account.add("city", city);
        }
        return StubServer.ok(null);
    }

    /** Multipart with the JPEG in the part "content"; the profile's img_url then points at it. */
    private StubServer.Answer upload(StubServer.Req r, JsonObject account) {
        byte[] image = part(r, "content");
        if (image == null || image.length == 0) return StubServer.fail(StubServer.ERR_GENERIC, "Immagine mancante");
        long id = r.userId;
        images.put(id, image);
        account.addProperty("img_url", server.baseUrl() + "users/" + id + "/image?v=" + Integer.toHexString(java.util.Arrays.hashCode(image)));
        return StubServer.ok(null);
    }

    private StubServer.Answer image(long id) {
        byte[] image;
        synchronized (state) {
            image = images.get(id);
        }
        if (image == null && state.account(id) == null) return StubServer.error(404, StubServer.ERR_NOT_FOUND, "Nessuna immagine");
        if (image == null) image = placeholder();
        StubServer.Answer a = new StubServer.Answer(200, "image/jpeg", "");
        a.bytes = image;
        return a;
    }

    /** The photo of an account without one (Json.account's img_url): a plain grey square, JPEG. */
    private static byte[] placeholder() {
        java.awt.image.BufferedImage square = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) square.setRGB(x, y, 0xBDBDBD);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(square, "jpg", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    static byte[] part(StubServer.Req r, String name) {
        if (r.contentType == null || !r.contentType.contains("boundary=")) return null;
        String boundary = "--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so indexes are byte offsets
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"" + name + "\"")) continue;
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            return data.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /** {reason, erease_sensible_data}: the account is gone and its tokens with it. */
    private StubServer.Answer delete(StubServer.Req r, JsonObject account) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", r.userId);
        d.addProperty("reason", Json.str(r.body, "reason"));
        d.addProperty("erase_data", Json.bool(r.body, "erease_sensible_data", false));
        deletions.add(d);
        images.remove(r.userId);
        state.removeAccount(r.userId);
        return StubServer.ok(null);
    }

    /** {name, message, phone?}: a guest must leave a phone number. */
    private StubServer.Answer assistance(StubServer.Req r) {
        String name = Json.str(r.body, "name"), message = Json.str(r.body, "message"), phone = Json.str(r.body, "phone");
        if (name == null || name.isBlank() || message == null || message.isBlank()) return StubServer.fail(StubServer.ERR_GENERIC, "Scrivi il tuo nome e il messaggio");
        if (r.userId <= 0 && (phone == null || phone.isBlank())) return StubServer.fail(StubServer.ERR_GENERIC, "Lascia un numero di telefono");
        JsonObject q = new JsonObject();
        q.addProperty("user_id", r.userId);
        q.addProperty("name", name);
        q.addProperty("message", message);
        if (phone != null && !phone.isBlank()) q.addProperty("phone", phone);
        synchronized (state) {
            requests.add(q);
        }
        return StubServer.ok(null);
    }

    /** The offers a user follows (likes), newest like first, paged by offset/count. */
    private StubServer.Answer liked(StubServer.Req r, long userId) {
        if (r.userId <= 0) return StubServer.unauthorized();
        List<JsonObject> likes = state.list("likes");
        JsonArray items = new JsonArray();
        int offset = Math.max(0, StubServer.intParam(r, "offset", 0)), count = Math.max(1, StubServer.intParam(r, "count", 20));
        int seen = 0;
        for (int i = likes.size() - 1; i >= 0 && items.size() < count; i--) {
            if (Json.lng(likes.get(i), "user_id", 0) != userId) continue;
            JsonObject offer = Json.offer(state, Json.lng(likes.get(i), "offer_id", 0));
            if (offer == null || seen++ < offset) continue;
            JsonObject o = Json.listOffer(state, offer, r.userId);
            o.addProperty("likes", userId == r.userId);
            items.add(o);
        }
        JsonObject cnt = new JsonObject();
        cnt.add("items", items);
        return StubServer.ok(cnt);
    }

    /** The terms of an agreement as a one-page PDF: its title, date and text (tags dropped). */
    private StubServer.Answer agreementPdf(long id) {
        JsonObject a = state.agreement(id);
        if (a == null) return StubServer.error(404, StubServer.ERR_NOT_FOUND, "No such agreement");
        String text = Json.str(a, "text").replaceAll("<[^>]+>", "\n").replaceAll("\n+", "\n").trim();
        List<String> lines = new ArrayList<>();
        lines.add(Json.str(a, "title") + " (" + Json.str(a, "date") + ")");
        for (String l : text.split("\n")) lines.add(l);
        StubServer.Answer answer = new StubServer.Answer(200, "application/pdf", "");
        answer.bytes = pdf(lines);
        return answer;
    }

    /** A minimal PDF 1.4: one A4 page with the lines in Helvetica (ASCII only), with a correct xref. */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
        for (String l : lines) {
            String ascii = java.text.Normalizer.normalize(l, java.text.Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7E]", "");
            content.append('(').append(ascii.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

}
