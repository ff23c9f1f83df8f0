package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub server part (a stand-in for the app's own server): the wallet of gift and loyalty cards
 * (wallet/...) and a merchant's stores (search/merchants/{id}/retailers[/{id}]). Cards are kept per user with a
 * status (0 ready, 1 archived, 2 deleted, CardStatus ordinals); what a request adds or changes
 * shows in the next wallet/me, wallet-item, archive and transactions answer. Seed: seed.d/wallet.json.
 * A card photo (multipart cards/add-image) is kept as sent and served at its imageUrl (wallet/images/{id}.png).
 * Not served: the lounge (wallet/me/lounge, cards/activate[-list]: no screen of the app opens LoungeFragment).
 */
final class WalletArea implements StubServer.Area {

    private static final Pattern CARD_STATUS = Pattern.compile("wallet/me/(cards|loyalty-cards)/([^/]+)/change-status");
    private static final Pattern IMAGE = Pattern.compile("wallet/images/([^/]+)\\.png");
    private static final Pattern RETAILERS = Pattern.compile("search/merchants/([^/]+)/retailers(?:/(\\d+))?");

    private final StubServer server;
    private final Map<String, JsonObject> merchants = new LinkedHashMap<>();
    /** Gift cards (kind "gift") and loyalty cards (kind "loyalty") of all users, each with user_id and status. */
    private final List<JsonObject> cards = new ArrayList<>();
    private final List<JsonObject> transactions = new ArrayList<>();
    /** The bytes of uploaded card photos by image id (seed images have none). */
    private final Map<String, byte[]> photos = new java.util.HashMap<>();
    private int nextId = 100;

    WalletArea(StubServer server) {
        this.server = server;
        for (JsonObject m : server.state().list("wallet_merchants")) merchants.put(Json.str(m, "id"), m);
        for (JsonObject c : server.state().list("wallet_cards")) cards.add(gift(c.deepCopy()));
        for (JsonObject c : server.state().list("wallet_loyalty_cards")) cards.add(loyalty(c.deepCopy()));
        for (JsonObject t : server.state().list("wallet_transactions")) transactions.add(transaction(t.deepCopy()));
    }

    @Override
    public synchronized StubServer.Answer route(StubServer.Req r) {
        String p = r.path.trim();
        Matcher x = RETAILERS.matcher(p);
        if (r.method.equals("GET") && x.matches()) return x.group(2) == null ? retailers(x.group(1), r) : retailer(x.group(1), Long.parseLong(x.group(2)));
        if (!p.startsWith("wallet/")) return null;
        if (p.equals("wallet/merchants/ITA")) return StubServer.ok(merchantList());
        if (r.method.equals("GET") && (x = IMAGE.matcher(p)).matches()) return photo(x.group(1));
        if (r.userId == 0) return StubServer.unauthorized();
        long userId = r.userId;
        if ((x = CARD_STATUS.matcher(p)).matches()) return changeStatus(userId, x.group(1).equals("cards") ? "gift" : "loyalty", x.group(2), r.body);
        switch (p) {
            case "wallet/me": return wallet(userId);
            case "wallet/me/wallet-item": return walletItem(userId, r.query.get("merchantId"), r.query.get("merchantName"));
            case "wallet/cards/info": return cardInfo(userId, r.body);
            case "wallet/me/cards/add-to-wallet": return addGiftCard(userId, r.body);
            case "wallet/me/cards/add-loyalty": return addLoyalty(userId, r.body);
            case "wallet/me/import-card": return importCard(userId, r.body);
            case "wallet/me/cards/update-card-notes": return notes(userId, r.body);
            case "wallet/me/archive": return archive(userId);
            case "wallet/me/cards/add-image": return addImage(userId, r);
            case "wallet/me/cards/deleteImage": return deleteImage(userId, r.body);
            case "wallet/me/transactions": return transactionList(userId, r.query.get("merchantId"));
            case "wallet/generateTransactionPin": return pin(userId, r.body);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- cards

    /** A seed or new gift card in the shape GiftCard reads (non-null strings the app uses without checks). */
    private JsonObject gift(JsonObject c) {
        JsonObject m = merchants.get(Json.str(c, "merchantId"));
        c.addProperty("kind", "gift");
        if (!c.has("id")) c.addProperty("id", "gc-" + nextId++);
        if (!c.has("merchantId") || c.get("merchantId").isJsonNull()) c.addProperty("merchantId", "");
        if (!c.has("barcode1")) c.addProperty("barcode1", Json.str(c, "code"));
        c.addProperty("cardType", m == null ? "Unknown" : Json.bool(m, "isSmart", false) ? "Smart" : "Merchant");
        if (m != null) {
            c.addProperty("merchantName", Json.str(m, "name"));
            c.addProperty("merchantLogoUrl", Json.str(m, "logoUrl"));
        }
        c.addProperty("mustActivate", false);
        c.addProperty("activationUrl", "");
        c.addProperty("currency", "EUR");
        c.addProperty("currencySymbol", "€");
        c.addProperty("currencyId", "EUR");
        if (!c.has("images")) c.add("images", new JsonArray());
        for (JsonElement i : c.getAsJsonArray("images")) imageUrl(i.getAsJsonObject());
        if (!c.has("status")) c.addProperty("status", 0);
        if (!c.has("insertDate")) c.addProperty("insertDate", now());
        return c;
    }

    /** A seed or new loyalty card in the shape LoyaltyCard reads. */
    private JsonObject loyalty(JsonObject c) {
        JsonObject m = merchants.get(Json.str(c, "merchantId"));
        c.addProperty("kind", "loyalty");
        if (!c.has("id")) c.addProperty("id", "lc-" + nextId++);
        if (m != null) c.addProperty("merchantName", Json.str(m, "name"));
        if (!c.has("images")) c.add("images", new JsonArray());
        for (JsonElement i : c.getAsJsonArray("images")) imageUrl(i.getAsJsonObject());
        if (!c.has("status")) c.addProperty("status", 0);
        if (!c.has("insertDate")) c.addProperty("insertDate", now());
        return c;
    }

    private JsonObject transaction(JsonObject t) {
        JsonObject m = merchants.get(Json.str(t, "merchantId"));
        if (m != null) t.addProperty("merchantName", Json.str(m, "name"));
        t.addProperty("currency", "EUR");
        t.addProperty("currencySymbol", "€");
        t.addProperty("currencyId", "EUR");
        return t;
    }

    private static String now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private List<JsonObject> userCards(long userId, String kind, int status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cards) {
            if (Json.lng(c, "user_id", 0) == userId && Json.str(c, "kind").equals(kind) && Json.integer(c, "status", 0) == status) out.add(c);
        }
        return out;
    }

    private JsonObject card(long userId, String kind, String id) {
        for (JsonObject c : cards) {
            if (Json.lng(c, "user_id", 0) == userId && Json.str(c, "kind").equals(kind) && Json.str(c, "id").equals(id)
                    && Json.integer(c, "status", 0) != 2) return c;
        }
        return null;
    }

    /** The card as the app reads it: without the server's own keys. */
    private static JsonObject shown(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("user_id");
        o.remove("kind");
        o.addProperty("archived", Json.integer(c, "status", 0) == 1);
        if (Json.str(c, "kind").equals("loyalty")) o.addProperty("isArchived", Json.integer(c, "status", 0) == 1);
        o.remove("status");
        return o;
    }

    private JsonArray merchantList() {
        JsonArray a = new JsonArray();
        for (JsonObject m : merchants.values()) a.add(m);
        return a;
    }

    // ---------------------------------------------------------------- wallet

    /** The group key of a card: its merchant id, or its typed merchant name when it has none. */
    private static String groupKey(JsonObject c) {
        String id = Json.str(c, "merchantId");
        return id == null || id.isEmpty() ? "name:" + Json.str(c, "merchantName") : id;
    }

    private StubServer.Answer wallet(long userId) {
        Map<String, JsonObject> items = new LinkedHashMap<>();
        for (JsonObject c : cards) {
            if (Json.lng(c, "user_id", 0) != userId || Json.integer(c, "status", 0) != 0) continue;
            items.computeIfAbsent(groupKey(c), k -> item(userId, Json.str(c, "merchantId"), Json.str(c, "merchantName")));
        }
        JsonObject w = new JsonObject();
        w.addProperty("id", "w-" + userId);
        JsonArray a = new JsonArray();
        items.values().forEach(a::add);
        w.add("walletItems", a);
        w.add("transactions", transactionArray(userId, null));
        return StubServer.ok(w);
    }

    /** One merchant's cards of the user (empty lists when there are none yet). */
    private JsonObject item(long userId, String merchantId, String merchantName) {
        boolean byId = merchantId != null && !merchantId.isEmpty();
        JsonObject m = byId ? merchants.get(merchantId) : null;
        JsonObject item = new JsonObject();
        item.addProperty("merchantId", byId ? merchantId : null);
        item.addProperty("merchantName", m != null ? Json.str(m, "name") : merchantName);
        if (m != null) item.addProperty("merchantLogoUrl", Json.str(m, "logoUrl"));
        boolean smart = m != null && Json.bool(m, "isSmart", false);
        item.addProperty("isSmart", smart);
        item.addProperty("isMerchantSmart", smart);
        JsonArray merchantCards = new JsonArray(), smartCards = new JsonArray(), loyalty = new JsonArray();
        for (JsonObject c : cards) {
            if (Json.lng(c, "user_id", 0) != userId || Json.integer(c, "status", 0) != 0) continue;
            boolean same = byId ? merchantId.equals(Json.str(c, "merchantId"))
                    : Json.str(c, "merchantId") == null || Json.str(c, "merchantId").isEmpty()
                    ? merchantName != null && merchantName.equals(Json.str(c, "merchantName")) : false;
            if (!same) continue;
            if (Json.str(c, "kind").equals("loyalty")) loyalty.add(shown(c));
            else if ("Smart".equals(Json.str(c, "cardType"))) smartCards.add(shown(c));
            else merchantCards.add(shown(c));
        }
        item.add("giftCardsMerchant", merchantCards);
        item.add("giftCardsSmart", smartCards);
        item.add("loyaltyCards", loyalty);
        item.add("transactions", transactionArray(userId, byId ? merchantId : null));
        // a merchant with stores offers the search of its stores (GiftCardWalletFragment's banner)
        if (byId && server.state().list("wallet_retailers").stream().anyMatch(s -> merchantId.equals(Json.str(s, "merchantId")))) {
            JsonObject banner = new JsonObject();
            banner.addProperty("text_key", "retailers_list");
            banner.addProperty("button_text", "Trova i negozi");
            item.add("giftCardsRetailerBanner", banner);
        }
        return item;
    }

    private StubServer.Answer walletItem(long userId, String merchantId, String merchantName) {
        if ((merchantId == null || merchantId.isEmpty()) && (merchantName == null || merchantName.isEmpty())) {
            return StubServer.fail(StubServer.ERR_GENERIC, "Esercente mancante");
        }
        return StubServer.ok(item(userId, merchantId, merchantName));
    }

    private StubServer.Answer archive(long userId) {
        JsonArray a = new JsonArray();
        for (JsonObject c : userCards(userId, "gift", 1)) a.add(shown(c));
        return StubServer.ok(a);
    }

    // ---------------------------------------------------------------- adding cards

    private JsonObject knownCard(String code, String merchantId) {
        for (JsonObject i : server.state().list("wallet_card_info")) {
            if (i.get("cardCode").getAsString().equalsIgnoreCase(code)
                    && (merchantId == null || merchantId.isEmpty() || merchantId.equals(Json.str(i, "merchantId")))) return i;
        }
        return null;
    }

    private boolean inWallet(long userId, String code) {
        for (JsonObject c : cards) {
            if (Json.lng(c, "user_id", 0) == userId && Json.integer(c, "status", 0) != 2 && code.equalsIgnoreCase(Json.str(c, "code"))) return true;
        }
        return false;
    }

    private StubServer.Answer cardInfo(long userId, JsonObject b) {
        String code = Json.str(b, "paymentCardCode");
        JsonObject known = code == null ? null : knownCard(code.trim(), Json.str(b, "merchantId"));
        if (known == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Carta non riconosciuta: inserisci i dati a mano");
        JsonObject info = Json.copy(known, "cardCode", "merchantId", "amount", "currentAmount", "expiryDate", "activationDate",
                "isMyGate", "isConvertable");
        info.addProperty("merchantName", Json.str(merchants.get(Json.str(known, "merchantId")), "name"));
        info.addProperty("merchantCountry", "Italia");
        info.addProperty("merchantCountryISOAlpha3", "ITA");
        info.addProperty("isDeepLink", false);
        return StubServer.ok(info);
    }

    private StubServer.Answer addGiftCard(long userId, JsonObject b) {
        String myGate = Json.str(b, "code"), barcode = Json.str(b, "barcode1");
        String code = myGate != null && !myGate.isEmpty() ? myGate : barcode;
        if (code == null || code.trim().isEmpty()) return StubServer.fail(StubServer.ERR_GENERIC, "Codice della carta mancante");
        if (inWallet(userId, code)) return StubServer.fail(StubServer.ERR_GENERIC, "La carta è già nel tuo wallet");
        JsonObject known = knownCard(code, Json.str(b, "merchantId"));
        if (myGate != null && known != null && known.has("pin") && !Json.str(known, "pin").equals(Json.str(b, "pin"))) {
            return StubServer.fail(StubServer.ERR_GENERIC, "PIN errato");
        }
        JsonObject c = new JsonObject();
        c.addProperty("user_id", userId);
        c.addProperty("code", code);
        c.addProperty("barcode1", barcode != null ? barcode : code);
        c.addProperty("barcode1Type", Json.integer(b, "barcodeType", 1));
        c.addProperty("merchantId", Json.str(b, "merchantId"));
        c.addProperty("merchantName", Json.str(b, "merchantName"));
        double amount = known != null ? Json.dbl(known, "amount", 0) : Json.dbl(b, "amount", 0);
        c.addProperty("amount", amount);
        c.addProperty("currentAmount", known != null ? Json.dbl(known, "currentAmount", amount) : amount);
        c.addProperty("expiryDate", Json.str(b, "expirationDate"));
        c.addProperty("activationDate", Json.str(b, "activationDate"));
        cards.add(gift(c));
        JsonObject t = new JsonObject();
        t.addProperty("user_id", userId);
        t.addProperty("merchantId", Json.str(c, "merchantId"));
        t.addProperty("merchantName", Json.str(c, "merchantName"));
        t.addProperty("date", now());
        t.addProperty("operationType", "AddCard");
        t.addProperty("amount", amount);
        transactions.add(transaction(t));
        return StubServer.ok(null);
    }

    private StubServer.Answer addLoyalty(long userId, JsonObject b) {
        String code = Json.str(b, "code");
        if (code == null || code.trim().isEmpty()) return StubServer.fail(StubServer.ERR_GENERIC, "Codice della carta mancante");
        String merchantId = Json.str(b, "merchantId");
        JsonObject m = merchantId == null ? null : merchants.get(merchantId);
        if (m == null && (Json.str(b, "merchantName") == null || Json.str(b, "merchantName").isEmpty())) {
            return StubServer.fail(StubServer.ERR_GENERIC, "Esercente mancante");
        }
        if (inWallet(userId, code)) return StubServer.fail(StubServer.ERR_GENERIC, "La carta è già nel tuo wallet");
        JsonObject c = new JsonObject();
        c.addProperty("user_id", userId);
        c.addProperty("code", code.trim());
        c.addProperty("merchantId", m == null ? null : merchantId);
        c.addProperty("merchantName", Json.str(b, "merchantName"));
        c.addProperty("barcodeType", Json.integer(b, "barcodeType", 0));
        cards.add(loyalty(c));
        return StubServer.ok(null);
    }

    /** A card link (Branch card_code): the encrypted code names a card the merchant's server knows. */
    private StubServer.Answer importCard(long userId, JsonObject b) {
        String enc = Json.str(b, "encryptedCode");
        for (JsonObject i : server.state().list("wallet_card_info")) {
            if (enc != null && enc.equals(Json.str(i, "link_code"))) {
                JsonObject add = new JsonObject();
                add.addProperty(Json.bool(i, "isMyGate", false) ? "code" : "barcode1", Json.str(i, "cardCode"));
                add.addProperty("merchantId", Json.str(i, "merchantId"));
                add.addProperty("pin", Json.str(i, "pin"));
                add.addProperty("expirationDate", Json.str(i, "expiryDate"));
                return addGiftCard(userId, add);
            }
        }
        return StubServer.fail(StubServer.ERR_NOT_FOUND, "Link della carta non valido");
    }

    // ---------------------------------------------------------------- changing cards

    /** cardType: 1 gift card, 2 loyalty card (CardTypeModel ordinals). */
    private JsonObject cardOfType(long userId, JsonObject b, String idKey) {
        return card(userId, Json.integer(b, "cardType", 1) == 2 ? "loyalty" : "gift", Json.str(b, idKey));
    }

    private StubServer.Answer notes(long userId, JsonObject b) {
        JsonObject c = cardOfType(userId, b, "cardId");
        if (c == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Carta non trovata");
        c.addProperty("notes", Json.str(b, "notes"));
        c.addProperty("editDate", now());
        return StubServer.ok(null);
    }

    private StubServer.Answer changeStatus(long userId, String kind, String id, JsonObject b) {
        JsonObject c = card(userId, kind, id);
        int status = Json.integer(b, "cardStatus", -1);
        if (c == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Carta non trovata");
        if (status < 0 || status > 2) return StubServer.fail(StubServer.ERR_GENERIC, "Stato non valido");
        c.addProperty("status", status);
        if (status == 1) c.addProperty("deactivationDate", now());
        return StubServer.ok(null);
    }

    private JsonObject imageUrl(JsonObject img) {
        img.addProperty("imageUrl", server.baseUrl() + "wallet/images/" + Json.str(img, "id") + ".png");
        return img;
    }

    /** Multipart: the photo in "file", the card in "CardId" and "CardType" (CardTypeModel ordinal: 1 gift, 2 loyalty). */
    private StubServer.Answer addImage(long userId, StubServer.Req r) {
        byte[] file = SettingsArea.part(r, "file");
        byte[] id = SettingsArea.part(r, "CardId");
        byte[] type = SettingsArea.part(r, "CardType");
        if (file == null || file.length == 0) return StubServer.fail(StubServer.ERR_GENERIC, "Immagine mancante");
        String kind = type == null ? "" : new String(type, java.nio.charset.StandardCharsets.UTF_8).trim();
        JsonObject c = id == null ? null : card(userId, kind.equals("2") ? "loyalty" : kind.equals("1") ? "gift" : "", new String(id, java.nio.charset.StandardCharsets.UTF_8).trim());
        if (c == null) return StubServer.fail(StubServer.ERR_NOT_FOUND, "Carta non trovata");
        JsonObject img = new JsonObject();
        img.addProperty("id", "img-" + nextId++);
        photos.put(Json.str(img, "id"), file);
        c.getAsJsonArray("images").add(imageUrl(img));
        return StubServer.ok(null);
    }

    private StubServer.Answer photo(String id) {
        byte[] b = photos.get(id);
        if (b == null) return StubServer.error(404, StubServer.ERR_NOT_FOUND, "Nessuna immagine");
        StubServer.Answer a = new StubServer.Answer(200, "image/jpeg", "");
        a.bytes = b;
        return a;
    }

    private StubServer.Answer deleteImage(long userId, JsonObject b) {
        String id = Json.str(b, "imageId");
        for (JsonObject c : cards) {
            if (Json.lng(c, "user_id", 0) != userId) continue;
            JsonArray images = c.getAsJsonArray("images");
            for (JsonElement e : images) {
                if (id != null && id.equals(Json.str(e.getAsJsonObject(), "id"))) {
                    images.remove(e);
                    photos.remove(id);
                    return StubServer.ok(null);
                }
            }
        }
        return StubServer.fail(StubServer.ERR_NOT_FOUND, "Immagine non trovata");
    }

    // ---------------------------------------------------------------- smart payment, transactions

    private JsonArray transactionArray(long userId, String merchantId) {
        JsonArray a = new JsonArray();
        for (int i = transactions.size() - 1; i >= 0; i--) {
            JsonObject t = transactions.get(i);
            if (Json.lng(t, "user_id", 0) != userId) continue;
            if (merchantId != null && !merchantId.isEmpty() && !merchantId.equals(Json.str(t, "merchantId"))) continue;
            JsonObject o = t.deepCopy();
            o.remove("user_id");
            a.add(o);
        }
        return a;
    }

    private StubServer.Answer transactionList(long userId, String merchantId) {
        return StubServer.ok(transactionArray(userId, merchantId));
    }

    /** A one-time PIN for paying requiredAmount in the merchant's stores with the user's smart cards' credit. */
    private StubServer.Answer pin(long userId, JsonObject b) {
        double required = Json.dbl(b, "requiredAmount", 0);
        String merchantId = Json.str(b, "merchantId");
        if (required <= 0) return StubServer.fail(StubServer.ERR_GENERIC, "Importo non valido");
        double credit = 0;
        for (JsonObject c : userCards(userId, "gift", 0)) {
            if ("Smart".equals(Json.str(c, "cardType")) && Json.str(c, "merchantId").equals(merchantId)) credit += Json.dbl(c, "currentAmount", 0);
        }
        if (credit < required) return StubServer.fail(StubServer.ERR_GENERIC, "Credito insufficiente");
        JsonObject o = new JsonObject();
        o.addProperty("pin", String.format("%06d", (nextId++ * 7919L + userId * 104729L) % 1000000));
        o.addProperty("pinStatus", 1);
        return StubServer.ok(o);
    }

    // ---------------------------------------------------------------- a merchant's stores

    private StubServer.Answer retailers(String merchantId, StubServer.Req r) {
        String kw = r.query.get("kw");
        int offset = Math.max(0, StubServer.intParam(r, "offset", 0));
        int count = Math.max(1, StubServer.intParam(r, "count", 20));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : server.state().list("wallet_retailers")) {
            if (!merchantId.equals(Json.str(s, "merchantId"))) continue;
            if (kw != null && !kw.isEmpty() && !Json.str(s, "shop_name").toLowerCase().contains(kw.toLowerCase())) continue;
            found.add(s);
        }
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
            JsonObject s = found.get(i), o = Json.copy(s, "id", "shop_id", "category", "reviews_value", "reviews_count");
            o.addProperty("title", Json.str(s, "shop_name"));
            o.addProperty("location", Json.str(s.getAsJsonObject("location"), "address"));
            Double lat = StubServer.coordinate(r.query.get("lat")), lng = StubServer.coordinate(r.query.get("lng"));
            JsonObject at = s.getAsJsonObject("location");
            if (StubServer.isPosition(lat, lng)) {
                o.addProperty("distance", String.format(java.util.Locale.ITALY, "%.1f km",
                        State.haversine(lat, lng, Json.dbl(at, "lat", 0), Json.dbl(at, "lng", 0))));
            }
            items.add(o);
        }
        JsonObject plain = new JsonObject();
        plain.addProperty("handled", true);
        plain.add("search_results_list", items);
        JsonObject o = new JsonObject();
        o.add("items_plain", plain);
        return StubServer.ok(o);
    }

    private static JsonObject retailerItem(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.remove("merchantId");
        return o;
    }

    private StubServer.Answer retailer(String merchantId, long id) {
        for (JsonObject s : server.state().list("wallet_retailers")) {
            if (merchantId.equals(Json.str(s, "merchantId")) && Json.lng(s, "id", 0) == id) return StubServer.ok(retailerItem(s));
        }
        return StubServer.fail(StubServer.ERR_NOT_FOUND, "Negozio non trovato");
    }
}
