package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * People part of the stub server (a stand-in for the app's own server): following (seed list "follows",
 * which users/{id} counts; OffersArea searches users and shops), the offers a profile shows, conversations with their
 * messages (seed lists "conversations" and "messages": a message to a user is unread for him until he
 * reads the conversation), blocks, notifications (listing them reads them) and the notification types a
 * user turns off. Dates go out as the numbers yyyyMMddHHmmss the app parses.
 */
final class PeopleArea implements StubServer.Area {

    private static final Pattern FOLLOW = Pattern.compile("follow/users/(\\d+)");
    private static final Pattern CREATED = Pattern.compile("search/users/(\\d+)/offers/created");
    private static final Pattern USER_LIST = Pattern.compile("search/users/(\\d+)/users/(following|followers)");
    private static final Pattern CONVERSATION = Pattern.compile("conversations/(\\d+)");
    private static final Pattern MESSAGES = Pattern.compile("conversations/(\\d+)/messages");
    private static final Pattern BLOCK = Pattern.compile("conversations/blocks/(\\d+)");
    private static final Pattern TYPE = Pattern.compile("notifies/types/(\\d+)");

    private final State state;
    /** {block_id, user_id (who blocks), blocked_id, date} */
    private final List<JsonObject> blocks = new ArrayList<>();
    /** "conversationId/userId" of conversations a user deleted (a new message brings them back) */
    private final Set<String> hidden = new HashSet<>();
    /** "userId/typeId" turned off, and users who turned all off */
    private final Set<String> typesOff = new HashSet<>();
    private final Set<Long> allOff = new HashSet<>();
    private long nextId = 100;

    PeopleArea(StubServer server) {
        this.state = server.state();
        // a seed message without a conversation belongs to the conversation of its two users
        for (JsonObject m : state.list("messages")) {
            if (m.has("conversation_id")) continue;
            for (JsonObject c : state.list("conversations")) {
                if (participant(c, Json.lng(m, "from_user_id", 0)) && participant(c, Json.lng(m, "to_user_id", 0))) {
                    m.addProperty("conversation_id", c.get("id").getAsLong());
                    if (!m.has("date")) m.add("date", c.get("date"));
                    break;
                }
            }
        }
    }

    @Override
    public StubServer.Answer route(StubServer.Req r) {
        String p = r.path, m = r.method;
        Matcher x;
        synchronized (state) {
            if ((x = USER_LIST.matcher(p)).matches() && m.equals("GET")) return userList(r, Long.parseLong(x.group(1)), x.group(2).equals("following"));
            if ((x = CREATED.matcher(p)).matches() && m.equals("GET")) return created(r, Long.parseLong(x.group(1)));
            if (!p.startsWith("follow/") && !p.startsWith("conversations") && !p.startsWith("notifies")) return null;
            if (r.userId <= 0) return StubServer.unauthorized();
            if ((x = FOLLOW.matcher(p)).matches()) return follow(r, Long.parseLong(x.group(1)), m);
            if (p.equals("conversations/blocks") && m.equals("GET")) return blocks(r);
            if ((x = BLOCK.matcher(p)).matches()) return block(r, Long.parseLong(x.group(1)), m);
            if (p.equals("conversations") && m.equals("GET")) return conversations(r);
            if (p.equals("conversations") && m.equals("POST")) return newConversation(r);
            if ((x = CONVERSATION.matcher(p)).matches()) return conversation(r, Long.parseLong(x.group(1)), m);
            if ((x = MESSAGES.matcher(p)).matches()) return messages(r, Long.parseLong(x.group(1)), m);
            if (p.equals("notifies") && m.equals("GET")) return notifies(r);
            if (p.equals("notifies/types")) return types(r, m, 0);
            if ((x = TYPE.matcher(p)).matches()) return types(r, m, Long.parseLong(x.group(1)));
            return null;
        }
    }

    static long now() {
        return Long.parseLong(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
    }

    /** A seed date "yyyy-MM-dd" or a number as the app's number yyyyMMdd[HHmmss]. */
    private static long date(JsonObject o) {
        String d = Json.str(o, "date");
        return d == null ? 0 : Long.parseLong(d.replace("-", ""));
    }

    private JsonObject account(long id, long viewer) {
        JsonObject a = state.account(id);
        return a == null ? null : Json.account(state, a, viewer);
    }

    // ---------------------------------------------------------------- following and search

    private StubServer.Answer follow(StubServer.Req r, long id, String method) {
        if (state.account(id) == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Utente non trovato");
        if (id == r.userId) return StubServer.fail(StubServer.ERR_GENERIC, "Non puoi seguire te stesso");
        JsonArray follows = state.seed.getAsJsonArray("follows");
        JsonObject existing = null;
        for (JsonElement e : follows) {
            JsonObject f = e.getAsJsonObject();
            if (Json.lng(f, "user_id", 0) == r.userId && Json.lng(f, "followed_id", 0) == id) existing = f;
        }
        if (method.equals("POST") && existing == null) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", r.userId);
            f.addProperty("followed_id", id);
            follows.add(f);
        } else if (method.equals("DELETE") && existing != null) {
            follows.remove(existing);
        } else if (!method.equals("POST") && !method.equals("DELETE")) {
            return null;
        }
        return StubServer.ok(null);
    }

    private StubServer.Answer userList(StubServer.Req r, long id, boolean following) {
        if (state.account(id) == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Utente non trovato");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : state.list("follows")) {
            if (Json.lng(f, following ? "user_id" : "followed_id", 0) == id) found.add(state.account(Json.lng(f, following ? "followed_id" : "user_id", 0)));
        }
        return page(r, found);
    }

    /** A page (offset, count) of the accounts whose name holds kw, as {items[]}. */
    private StubServer.Answer page(StubServer.Req r, List<JsonObject> accounts) {
        String kw = r.query.getOrDefault("kw", "").replace("%20", " ").trim().toLowerCase(Locale.ROOT);
        int offset = Math.max(0, StubServer.intParam(r, "offset", 0)), count = Math.max(1, StubServer.intParam(r, "count", 20));
        JsonArray items = new JsonArray();
        int i = 0;
        for (JsonObject a : accounts) {
            JsonObject u = Json.account(state, a, r.userId);
            if (!Json.str(u, "name").toLowerCase(Locale.ROOT).contains(kw)) continue;
            if (i++ >= offset && items.size() < count) items.add(u);
        }
        JsonObject cnt = new JsonObject();
        cnt.add("items", items);
        return StubServer.ok(cnt);
    }

    /** The offers a shop (or user) has put up and that have not expired, as {items[]} pages. */
    private StubServer.Answer created(StubServer.Req r, long id) {
        if (state.account(id) == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Utente non trovato");
        int offset = Math.max(0, StubServer.intParam(r, "offset", 0)), count = Math.max(1, StubServer.intParam(r, "count", 20));
        JsonArray items = new JsonArray();
        int i = 0;
        for (JsonObject offer : state.list("offers")) {
            if (Json.lng(offer, "owner_id", 0) != id || State.expireDays(offer) < 0) continue;
            if (i++ >= offset && items.size() < count) items.add(Json.listOffer(state, offer, r.userId));
        }
        JsonObject cnt = new JsonObject();
        cnt.add("items", items);
        return StubServer.ok(cnt);
    }

    // ---------------------------------------------------------------- blocks

    private JsonObject blockOf(long user, long blocked) {
        for (JsonObject b : blocks) if (Json.lng(b, "user_id", 0) == user && Json.lng(b, "blocked_id", 0) == blocked) return b;
        return null;
    }

    private StubServer.Answer blocks(StubServer.Req r) {
        JsonArray cnt = new JsonArray();
        for (JsonObject b : blocks) {
            if (Json.lng(b, "user_id", 0) != r.userId) continue;
            JsonObject o = Json.copy(b, "block_id", "date");
            o.add("user", account(Json.lng(b, "blocked_id", 0), r.userId));
            cnt.add(o);
        }
        return StubServer.ok(cnt);
    }

    private StubServer.Answer block(StubServer.Req r, long id, String method) {
        if (state.account(id) == null || id == r.userId) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Utente non trovato");
        JsonObject existing = blockOf(r.userId, id);
        if (method.equals("POST") && existing == null) {
            JsonObject b = new JsonObject();
            b.addProperty("block_id", nextId++);
            b.addProperty("user_id", r.userId);
            b.addProperty("blocked_id", id);
            b.addProperty("date", now());
            blocks.add(b);
        } else if (method.equals("DELETE")) {
            if (existing == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Utente non bloccato");
            blocks.remove(existing);
        } else if (!method.equals("POST")) {
            return null;
        }
        return StubServer.ok(null);
    }

    // ---------------------------------------------------------------- conversations

    private static boolean participant(JsonObject c, long userId) {
        for (JsonElement e : c.getAsJsonArray("user_ids")) if (e.getAsLong() == userId) return true;
        return false;
    }

    private static long other(JsonObject c, long userId) {
        for (JsonElement e : c.getAsJsonArray("user_ids")) if (e.getAsLong() != userId) return e.getAsLong();
        return 0;
    }

    private JsonObject findConversation(long id, long userId) {
        for (JsonObject c : state.list("conversations")) {
            if (c.get("id").getAsLong() == id && participant(c, userId) && !hidden.contains(id + "/" + userId)) return c;
        }
        return null;
    }

    /** Messages of a conversation, oldest first. */
    private List<JsonObject> messagesOf(long conversationId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : state.list("messages")) if (Json.lng(m, "conversation_id", 0) == conversationId) out.add(m);
        return out;
    }

    private JsonObject conversationJson(JsonObject c, long viewer) {
        long id = c.get("id").getAsLong(), otherId = other(c, viewer);
        JsonObject o = Json.copy(c, "id", "subject");
        List<JsonObject> msgs = messagesOf(id);
        JsonObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        o.addProperty("date", last == null ? date(c) : date(last));
        if (last != null) o.addProperty("last_message", Json.str(last, "text"));
        boolean read = true;
        for (JsonObject m : msgs) if (Json.lng(m, "to_user_id", 0) == viewer && !Json.bool(m, "read", false)) read = false;
        o.addProperty("read", read);
        o.add("user", account(otherId, viewer));
        JsonObject offer = Json.offer(state, Json.lng(c, "offer_id", 0));
        if (offer != null) o.add("offer", Json.listOffer(state, offer, viewer));
        boolean byMe = blockOf(viewer, otherId) != null;
        o.addProperty("blocked", byMe || blockOf(otherId, viewer) != null);
        o.addProperty("blocked_by_me", byMe);
        return o;
    }

    private StubServer.Answer conversations(StubServer.Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : state.list("conversations")) {
            if (findConversation(c.get("id").getAsLong(), r.userId) != null) mine.add(conversationJson(c, r.userId));
        }
        mine.sort((a, b) -> Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong()));
        JsonArray cnt = new JsonArray();
        mine.forEach(cnt::add);
        return StubServer.ok(cnt);
    }

    /** Adds a message from the user to the other one of the conversation, unless empty or blocked. */
    private StubServer.Answer addMessage(JsonObject c, long from, String text) {
        long to = other(c, from);
        if (text == null || text.isBlank()) return StubServer.fail(StubServer.ERR_GENERIC, "Il messaggio e' vuoto");
        if (blockOf(from, to) != null || blockOf(to, from) != null) return StubServer.fail(StubServer.ERR_GENERIC, "La conversazione e' bloccata");
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId++);
        m.addProperty("conversation_id", c.get("id").getAsLong());
        m.addProperty("from_user_id", from);
        m.addProperty("to_user_id", to);
        m.addProperty("text", text);
        m.addProperty("read", false);
        m.addProperty("date", now());
        state.seed.getAsJsonArray("messages").add(m);
        hidden.remove(c.get("id").getAsLong() + "/" + to);
        hidden.remove(c.get("id").getAsLong() + "/" + from);
        return null;
    }

    private StubServer.Answer newConversation(StubServer.Req r) {
        long to = Json.lng(r.body, "receiver_id", 0);
        if (state.account(to) == null || to == r.userId) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Destinatario non trovato");
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        JsonArray users = new JsonArray();
        users.add(r.userId);
        users.add(to);
        c.add("user_ids", users);
        c.addProperty("subject", Json.str(r.body, "subject") == null ? "" : Json.str(r.body, "subject"));
        long offerId = Json.lng(r.body, "offer_id", Json.lng(r.body, "product_id", 0));
        if (Json.offer(state, offerId) != null) c.addProperty("offer_id", offerId);
        c.addProperty("date", now());
        StubServer.Answer refused = addMessage(c, r.userId, Json.str(r.body, "message"));
        if (refused != null) return refused;
        state.seed.getAsJsonArray("conversations").add(c);
        return StubServer.ok(conversationJson(c, r.userId));
    }

    private StubServer.Answer conversation(StubServer.Req r, long id, String method) {
        JsonObject c = findConversation(id, r.userId);
        if (c == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Conversazione non trovata");
        if (method.equals("GET")) return StubServer.ok(conversationJson(c, r.userId));
        if (!method.equals("DELETE")) return null;
        hidden.add(id + "/" + r.userId);
        return StubServer.ok(null);
    }

    /** GET: the messages newest first (the app reverses them); the ones to the reader become read. POST: a new one. */
    private StubServer.Answer messages(StubServer.Req r, long id, String method) {
        JsonObject c = findConversation(id, r.userId);
        if (c == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Conversazione non trovata");
        if (method.equals("POST")) {
            StubServer.Answer refused = addMessage(c, r.userId, Json.str(r.body, "message"));
            return refused != null ? refused : StubServer.ok(null);
        }
        if (!method.equals("GET")) return null;
        JsonArray cnt = new JsonArray();
        for (JsonObject m : messagesOf(id)) {
            JsonObject o = Json.copy(m, "id", "read");
            o.addProperty("date", date(m));
            o.add("message", m.get("text"));
            o.add("user", account(Json.lng(m, "from_user_id", 0), r.userId));
            cnt.add(o);
            if (Json.lng(m, "to_user_id", 0) == r.userId) m.addProperty("read", true);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = cnt.size() - 1; i >= 0; i--) newestFirst.add(cnt.get(i));
        return StubServer.ok(newestFirst);
    }

    // ---------------------------------------------------------------- notifications

    /** A page (count, after last_id) of the user's notifications, newest first; they are read from now on. */
    private StubServer.Answer notifies(StubServer.Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : state.list("notifies")) if (Json.lng(n, "user_id", 0) == r.userId) mine.add(n);
        mine.sort((a, b) -> Long.compare(date(b), date(a)));
        String lastId = r.query.get("last_id");
        int start = 0;
        for (int i = 0; lastId != null && i < mine.size(); i++) if (lastId.equals(Json.str(mine.get(i), "id"))) start = i + 1;
        int count = Math.max(1, StubServer.intParam(r, "count", 30));
        JsonArray cnt = new JsonArray();
        for (int i = start; i < Math.min(mine.size(), start + count); i++) {
            JsonObject n = mine.get(i);
            JsonObject o = Json.copy(n, "id", "text", "read", "img_url", "parameters");
            o.addProperty("date", date(n));
            cnt.add(o);
            n.addProperty("read", true);
        }
        return StubServer.ok(cnt);
    }

    /** GET the types with their state; PUT turns on, DELETE off, all of them (typeId 0) or one. */
    private StubServer.Answer types(StubServer.Req r, String method, long typeId) {
        if (method.equals("GET") && typeId == 0) {
            JsonArray items = new JsonArray();
            for (JsonObject group : state.list("notify_types")) {
                JsonObject g = Json.copy(group, "description");
                JsonArray types = new JsonArray();
                for (JsonElement e : group.getAsJsonArray("types")) {
                    JsonObject t = Json.copy(e.getAsJsonObject(), "id", "description");
                    t.addProperty("active", !typesOff.contains(r.userId + "/" + t.get("id").getAsLong()));
                    types.add(t);
                }
                g.add("types", types);
                items.add(g);
            }
            JsonObject cnt = new JsonObject();
            cnt.addProperty("all_disabled", allOff.contains(r.userId));
            cnt.add("items", items);
            return StubServer.ok(cnt);
        }
        if (!method.equals("PUT") && !method.equals("DELETE")) return null;
        boolean on = method.equals("PUT");
        if (typeId == 0) {
            if (on) allOff.remove(r.userId); else allOff.add(r.userId);
            return StubServer.ok(null);
        }
        boolean known = false;
        for (JsonObject group : state.list("notify_types")) {
            for (JsonElement e : group.getAsJsonArray("types")) known |= e.getAsJsonObject().get("id").getAsLong() == typeId;
        }
        if (!known) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Tipo di notifica sconosciuto");
        if (on) typesOff.remove(r.userId + "/" + typeId); else typesOff.add(r.userId + "/" + typeId);
        return StubServer.ok(null);
    }
}
