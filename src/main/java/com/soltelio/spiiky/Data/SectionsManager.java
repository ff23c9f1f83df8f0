/*
 * Loads the category sections for a map position on an AsyncTask worker thread and caches them per
 * rounded position in two static maps: one for the shopping card group (UI parent 2) and one for
 * offers (every other group). doInBackground turns the position into a key with getKey. It serves
 * the cached lists when both are non-empty; otherwise it calls the /categories/sections endpoint,
 * splits the parsed sections into the two groups, stores them under the key and reports through
 * the Listener. The static getSectionById and hasSections read the same caches, so they find
 * sections only after some task run has filled them. getIcon and getIconPopover map a section to a
 * drawable resource, first by its icon id string and then by its numeric id.
 */
package com.soltelio.spiiky.Data;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.R;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Run with execute and one position. Each instance is a single-use AsyncTask, but the caches it
 * fills are static and shared by every instance.
 */
@Deprecated
public class SectionsManager extends AsyncTask<LatLng, Void, Void> {

    /**
     * Offer-group sections keyed by getKey strings. Entries are only added or overwritten and
     * never removed by this class.
     */
    private static final HashMap<String, List<Section>> sectionsOffersMap = new HashMap<>();
    /**
     * Shopping card sections, written under the same key and at the same moment as the offers map,
     * so both maps always hold the same key set.
     */
    private static final HashMap<String, List<Section>> sectionsShoppingCardMap = new HashMap<>();

    public interface Listener {
        /**
         * Receives the cached or freshly loaded wrapper, result 200 on success or the reply's
         * error code, and the error string or null. It is called from doInBackground, so it runs
         * on the worker thread, not the UI thread.
         */
        void onSectionsUpdated(SectionsWrapper sections, int result, String errorString);
    }

    /**
     * Held weakly so a pending task does not keep the Context alive. If it has been collected,
     * doInBackground returns before any network call and the listener is not notified.
     */
    private final WeakReference<Context> appWeak;
    /**
     * A collected or null listener turns notifySections into a no-op. The static getSectionById
     * passes null because it only uses the cache lookup.
     */
    private final WeakReference<Listener> listenerWeak;

    public SectionsManager(Context app, Listener listener) {
        appWeak = new WeakReference<>(app);
        listenerWeak = new WeakReference<>(listener);
    }

    /**
     * True when any cached position has an entry for the group, even an empty list, because map
     * emptiness is checked, not list emptiness. Group 2 checks shopping card; any other value
     * checks offers.
     */
    public static boolean hasSections(int group) {
        return group == 2 ?
                !sectionsShoppingCardMap.isEmpty() :
                !sectionsOffersMap.isEmpty();
    }

    public static Section getSectionById(Application app, long id) {
        // The current position from C_F_Spiiky picks which cache key is searched first. The
        // throwaway instance with a null listener is never executed.
        LatLng pos = new LatLng(C_F_Spiiky.getCurLat(app), C_F_Spiiky.getCurLng(app));
        return new SectionsManager(app, null)
                .getSectionById(id, pos);
    }

    /**
     * Searches the key for pos first, then every other key of the offers map in its iteration
     * order, and returns the first section with the id. Within each key the offers group is
     * checked before shopping card; returns null if no cached list holds the id.
     */
    public Section getSectionById(long id, @NotNull LatLng pos) {
        String key = getKey(pos);
        Section section;

        section = findSectionInGroup(id, key);
        if (section != null) return section;

        // Offer-map keys are enough because doInBackground puts every key into both maps together.
        for (String s : sectionsOffersMap.keySet()) {
            if (s.equals(key)) continue;
            section = findSectionInGroup(id, s);
            if (section != null) return section;
        }

        return null;
    }

    /**
     * A non-blank icon id matching one of the listed names wins. A blank or unmatched icon id
     * falls through to the numeric id table, and a null section or no match returns 0.
     */
    public static int getIconPopover(Section s) {
        if (s != null) {
            String iconId = s.getIconId();
            if (!Strings.isEmptyOrWhitespace(iconId)) {
                if ("icon_fidelity".equals(iconId)) {
                    return R.drawable.icon_gift_filled;
                } else
                if ("icon_pizza".equals(iconId)) {
                    return R.drawable.icon_pizza_popover;
                } else
                if ("icon_health".equals(iconId)) {
                    return R.drawable.icon_health_popover;
                } else
                if ("icon_auto".equals(iconId)) {
                    return R.drawable.icon_auto_popover;
                } else
                if ("icon_plane".equals(iconId)) {
                    return R.drawable.icon_plane_popover;
                } else
                if ("icon_sport".equals(iconId)) {
                    return R.drawable.icon_sport_popover;
                } else
                if ("icon_service".equals(iconId)) {
                    return R.drawable.icon_service_popover;
                } else
                if ("icon_cart".equals(iconId)) {
                    return R.drawable.icon_cart_popover;
                } else
                if ("icon_shock".equals(iconId)) {
                    return R.drawable.categoryshock;
                }
                else
                if ("icon_gift_card".equals(iconId)) {
                    return R.drawable.icon_gift_popover;
                }
                else
                if ("icon_gift_card_fidelity".equals(iconId)) {
                    return R.drawable.icon_gift_card_yellow_popover;
                }
                else
                if ("icon_gift_card_special".equals(iconId)) {
                    return R.drawable.icon_gift_card_blue_popover;
                }
                else
                if ("icon_ticket".equals(iconId)) {
                    return R.drawable.icon_ticket_popover;
                }
                else
                if ("icon_coupon_gift".equals(iconId)) {
                    return R.drawable.icon_coupon_gift_popover;
                }
                else
                if ("icon_credit_card".equals(iconId)) {
                    return R.drawable.icon_credit_card_popover;
                }
                else
                if ("icon_menu".equals(iconId)) {
                    return R.drawable.icon_menu_popover;
                }
            }

            // The id fallback covers thirteen ids. icon_ticket, icon_coupon_gift and
            // icon_credit_card have no id entry, so those popover drawables come only from the
            // icon id.
            long id = s.getId();
            if (id == 209) return R.drawable.icon_gift_filled; else
            if (id == 17) return R.drawable.icon_pizza_popover; else
            if (id == 2) return R.drawable.icon_health_popover; else
            if (id == 106) return R.drawable.icon_auto_popover; else
            if (id == 29) return R.drawable.icon_plane_popover; else
            if (id == 401) return R.drawable.icon_sport_popover; else
            if (id == 23) return R.drawable.icon_service_popover; else
            if (id == 412) return R.drawable.icon_cart_popover; else
            if (id == 33) return R.drawable.categoryshock; else
            if (id == 34) return R.drawable.icon_gift_popover; else
            if (id == 36) return R.drawable.icon_gift_card_yellow_popover; else
            if (id == 35) return R.drawable.icon_gift_card_blue_popover; else
            if (id == 492) return R.drawable.icon_menu_popover;
        }

        return 0;
    }

    /**
     * Same two-step lookup as getIconPopover but returns the list icons. icon_fidelity and id 209
     * give the same filled gift drawable in both methods, and 0 still means no icon.
     */
    public static int getIcon(Section s) {
        if (s != null) {
            String iconId = s.getIconId();
            if (!Strings.isEmptyOrWhitespace(iconId)) {
                if ("icon_fidelity".equals(iconId)) {
                    return R.drawable.icon_gift_filled;
                } else
                if ("icon_pizza".equals(iconId)) {
                    return R.drawable.icon_pizza;
                } else
                if ("icon_health".equals(iconId)) {
                    return R.drawable.icon_health;
                } else
                if ("icon_auto".equals(iconId)) {
                    return R.drawable.icon_auto;
                } else
                if ("icon_plane".equals(iconId)) {
                    return R.drawable.icon_plane;
                } else
                if ("icon_sport".equals(iconId)) {
                    return R.drawable.icon_sport;
                } else
                if ("icon_service".equals(iconId)) {
                    return R.drawable.icon_services;
                } else
                if ("icon_cart".equals(iconId)) {
                    return R.drawable.icon_cart;
                } else
                if ("icon_shock".equals(iconId)) {
                    return R.drawable.categoryshock;
                }
                else
                if ("icon_gift_card_fidelity".equals(iconId)) {
                    return R.drawable.icon_gift_category_yellow;
                }
                else
                if ("icon_gift_card_special".equals(iconId)) {
                    return R.drawable.icon_gift_special_category;
                }
                else
                if ("icon_gift_card".equals(iconId)) {
                    return R.drawable.icon_gift_category;
                }
                else
                if ("icon_ticket".equals(iconId)) {
                    return R.drawable.icon_ticket;
                }
                else
                if ("icon_coupon_gift".equals(iconId)) {
                    return R.drawable.icon_coupon_gift;
                }
                else
                if ("icon_credit_card".equals(iconId)) {
                    return R.drawable.icon_credit_card;
                }
                else
                if ("icon_menu".equals(iconId)) {
                    return R.drawable.icon_menu;
                }
            }

            // The same thirteen ids as the popover fallback, each mapped to its list variant.
            long id = s.getId();
            if (id == 209) return R.drawable.icon_gift_filled; else
            if (id == 17) return R.drawable.icon_pizza; else
            if (id == 2) return R.drawable.icon_health; else
            if (id == 106) return R.drawable.icon_auto; else
            if (id == 29) return R.drawable.icon_plane; else
            if (id == 401) return R.drawable.icon_sport; else
            if (id == 23) return R.drawable.icon_services; else
            if (id == 412) return R.drawable.icon_cart; else
            if (id == 33) return R.drawable.categoryshock; else
            if (id == 36) return R.drawable.icon_gift_category_yellow; else
            if (id == 34) return R.drawable.icon_gift_category; else
            if (id == 35) return R.drawable.icon_gift_special_category; else
            if (id == 492) return R.drawable.icon_menu;
        }

        return 0;
    }

    /**
     * Absent keys give null lists, which the SectionsWrapper constructor turns into empty lists. A
     * cache miss therefore yields an empty wrapper rather than null.
     */
    private SectionsWrapper getSectionsInMemory(String key) {
        List<Section> sectionsOffers = null;
        if (sectionsOffersMap.containsKey(key))
            sectionsOffers = sectionsOffersMap.get(key);

        List<Section> sectionsShopCard = null;
        if (sectionsShoppingCardMap.containsKey(key))
            sectionsShopCard = sectionsShoppingCardMap.get(key);

        return new SectionsWrapper(sectionsOffers, sectionsShopCard);
    }

    /**
     * Checks the offers group before the shopping card group under one key, so an id present in
     * both returns the offers entry.
     */
    private Section findSectionInGroup(long id, String key) {
        Section section;
        section = findSectionInGroup(id, key, 1);
        if (section == null) section = findSectionInGroup(id, key, 2);
        return section;
    }

    /**
     * Group 2 selects the shopping card map and any other value selects the offers map. Returns
     * the first section with the id, or null when the key is missing or its list is empty.
     */
    private Section findSectionInGroup(long id, String key, int group) {
        Section section = null;
        List<Section> sectionsOffers = null;

        HashMap<String, List<Section>> sectionsGroup = group == 2 ?
                sectionsShoppingCardMap : sectionsOffersMap;

        if (sectionsGroup.containsKey(key))
            sectionsOffers = sectionsGroup.get(key);

        if (sectionsOffers != null && !sectionsOffers.isEmpty()) {
            for (Section s : sectionsOffers) {
                if (s.getId() == id) {
                    section = s;
                    break;
                }
            }
        }

        return section;
    }

    /**
     * Public so callers can build the same key the caches use. The rounding makes nearby positions
     * share one cache entry.
     */
    public static String getKey(@NotNull LatLng pos) {
        return getKey(pos.latitude, pos.longitude);
    }

    // Cache key: coordinates rounded up to four decimals
    private static String getKey(double lat, double lng) {
        // CEILING rounds toward positive infinity at the fourth decimal, and '#' drops trailing
        // zeros: lat 45.46421 and lng 9.18951 give "45.4643|9.1896", while 45.5 stays "45.5". The
        // decimal separator follows the default locale; the "|" keeps the two parts apart either
        // way.
        DecimalFormat df = new DecimalFormat("#.####");
        df.setRoundingMode(RoundingMode.CEILING);

        return df.format(lat) + "|" + df.format(lng);
    }

    private void notifySections(SectionsWrapper wrapper, int result, String errorString) {
        // The weak reference is read once into a local, so it cannot be cleared between the null
        // check and the call.
        Listener l = listenerWeak.get();
        if (l != null) l.onSectionsUpdated(wrapper, result, errorString);
    }

    @Override
    protected Void doInBackground(LatLng... pos) {

        Context app;

        // Needs at least one position argument; only the first is read.
        LatLng lastSectionLoadPosition = pos[0];

        String key = getKey(lastSectionLoadPosition);

        // The cache is read before the Context check, so even a cache hit is dropped without
        // notifying if the Context has been collected.
        SectionsWrapper sectionsWrapper = getSectionsInMemory(key);

        // Default code, kept when the reply carries no error string.
        int result = -1003;
        String errorString = null;

        if ((app = appWeak.get()) == null) {
            return null;
        }

        // Starts as an empty map, so a JSONException while building the payload still leaves a map
        // for the result checks below.
        Map<String, Object> mapRes = new Hashtable<>();
        // isEmpty is true when either list is empty. A position whose last load filled only one
        // group is therefore fetched again on every run.
        if (sectionsWrapper.isEmpty()) {
            try {
                JSONObject jPayload = new JSONObject();
                // Coordinates go as strings with the decimal point turned into a comma, e.g.
                // 45.46421 is sent as "45,46421". The raw position is sent, not the rounded key.
                jPayload.put("lat", Double.toString(lastSectionLoadPosition.latitude).replaceAll("\\.", ","));
                jPayload.put("lng", Double.toString(lastSectionLoadPosition.longitude).replaceAll("\\.", ","));

                // The reply map is read below under "payload" (JSON text with a "cnt" array),
                // "result" and "error".
                mapRes = APIManager3.callApi(app, "/categories/sections", jPayload, -2, true, true, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (AMUtils.hasMapOkResults(mapRes, true)) {

                ArrayList<Section> sectionsOffers = new ArrayList<>();
                ArrayList<Section> sectionsShopCard = new ArrayList<>();

                try {
                    String payload = (String) mapRes.get("payload");
                    JSONObject jo = new JSONObject(payload);
                    JSONArray ja = jo.getJSONArray("cnt");

                    Section s;

                    // A section goes to the shopping card list when its UI parent is 2 and to
                    // offers otherwise. Null results from Parser are dropped.
                    for (int i = 0; i < ja.length(); i++) {
                        s = Parser.parseSection(ja.getJSONObject(i));
                        if (s != null) {
                            if (s.getUIParent() == 2)
                                sectionsShopCard.add(s);
                            else sectionsOffers.add(s);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Stored even when empty, or partial after a parse error stopped the loop,
                // replacing older lists for the key. The result is still reported as 200.
                sectionsOffersMap.put(key, sectionsOffers);
                sectionsShoppingCardMap.put(key, sectionsShopCard);

                sectionsWrapper = new SectionsWrapper(sectionsOffers, sectionsShopCard);
                result = 200;

            } else {
                // Failure path: the code comes from the reply's "result" entry, but it is reset to
                // -1003 when there is no "error" entry. The cached wrapper, possibly empty, is
                // what gets reported.
                result = -1003;
                if (mapRes.containsKey("result"))
                    result = (int) mapRes.get("result");
                if (mapRes.containsKey("error"))
                    errorString = (String) mapRes.get("error");
                else
                    result = -1003;
            }
        } else {
            // Cache hit: both lists are non-empty, so they are reported with 200 and no network
            // call.
            result = 200;
        }

        // Reached by every path that passed the Context check, on the worker thread.
        notifySections(sectionsWrapper, result, errorString);

        return null;
    }
}
