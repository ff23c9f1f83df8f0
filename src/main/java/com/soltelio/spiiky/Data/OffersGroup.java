/*
 * Turns one JSON section object into an OffersGroup holding display fields, banners and a list of
 * parsed offers. parse first runs standardParsing, which creates the instance and reads the scalar
 * fields, banners and next-page URL. It then passes that same instance to offersOrItems, which
 * fills offers from the "offers" array, or from "items" when "offers" is not usable. Both steps
 * catch JSONException and print it, so a malformed section yields a partly filled group rather
 * than an exception. hasBanners and hasSingleBanner then let callers branch on the banner count.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.api.data.Target;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aggregates the offers list and the banners list.
 *
 *     The parsed content items, all optional:
 *
 *         "section_id": 1,
 *         "title": "Giochi! Sfida gli amici",
 *         "subtitle": "",
 *         "background_color": "999999",
 *         "title_color": "FFFFFF",
 *         "subtitle_color": "FFFFFF",
 *         "button_style": 2,
 *         "banners": [ ... ],
 *         "offers": [ ... ] (or "items": [ ... ]),
 *         "next_items_fetch_url": "..."
 *
**/
@Deprecated()
public class OffersGroup implements Serializable {

    public long section_id;
    public String title;
    public String subtitle;
    /**
     * The color strings are stored exactly as the JSON gives them, for example "999999", without
     * any conversion.
     */
    public String backgroundColor;
    public String titleColor;
    public String subtitleColor;
    public int buttonStyle;

    /**
     * Stays null unless the JSON has a usable "banners" key, which is why hasBanners checks for
     * null.
     */
    public ArrayList<OffersGroupBanner> banners;
    /**
     * Stays null when neither "offers" nor "items" is usable.
     */
    public ArrayList<List_Offer> offers;

    /**
     * None of the parsing in this class sets button_target, button_text or stopPaging.
     */
    public Target button_target;
    public String button_text;
    public String next_items_fetch_url;
    public boolean stopPaging;

    public OffersGroup() { }


    /**
     * Template for standard parsing for the hybrid JSON resource.
     * @param jsonobject, the JSON with Offer content
     * @return the offer group foundation for further customization
     */
    private static OffersGroup standardParsing(JSONObject jsonobject) {

        // A null object yields null, and parse passes that null straight on to offersOrItems.
        if (jsonobject == null) {
            return null;
        }

        OffersGroup

                offersGroup = new OffersGroup();
                JSONArray
                        jsonBanners;
                JSONObject
                        jsonBanner;

                // One try block covers every field, so the first JSONException skips all later
                // assignments, including next_items_fetch_url, and the partly filled group is
                // still returned.
                try {

                    // Each key is read only when C_F.isJSONOk accepts it; otherwise the field
                    // keeps its default of null or 0.
                    if (C_F.isJSONOk(jsonobject, "section_id"))
                    {offersGroup.section_id = jsonobject.getLong("section_id");
                    }
                    if (C_F.isJSONOk(jsonobject, "title"))
                    {offersGroup.title = jsonobject.getString("title");
                    }
                    if (C_F.isJSONOk(jsonobject, "subtitle"))
                    {offersGroup.subtitle = jsonobject.getString("subtitle");
                    }
                    if (C_F.isJSONOk(jsonobject, "background_color"))
                    {offersGroup.backgroundColor= jsonobject.getString("background_color");
                    }
                    if (C_F.isJSONOk(jsonobject, "title_color"))
                    {offersGroup.titleColor = jsonobject.getString("title_color");
                    }
                    if (C_F.isJSONOk(jsonobject, "subtitle_color"))
                    {offersGroup.subtitleColor = jsonobject.getString("subtitle_color");
                    }
                    if (C_F.isJSONOk(jsonobject, "button_style"))
                    {offersGroup.buttonStyle = jsonobject.getInt("button_style");
                    }


                    if (C_F.isJSONOk(jsonobject, "banners")){
                        jsonBanners = jsonobject.getJSONArray("banners");
                        offersGroup.banners = new ArrayList<>();
                        for (int i = 0; i < jsonBanners.length(); i++) {
                            // getJSONObject throws when an element is not an object, which stops
                            // the loop and leaves the banners already added.
                            jsonBanner = jsonBanners.getJSONObject(i);
                            OffersGroupBanner parsedJSONbanner
                                    =OffersGroupBanner.parse(jsonBanner);
                            // Banners that OffersGroupBanner.parse rejects with null are dropped,
                            // so the list can be shorter than the JSON array or empty.
                            if (parsedJSONbanner != null) {
                                offersGroup.banners.add(parsedJSONbanner);
                            }
                        }

                    }
                    // optString returns an empty string, not null, when the key is missing.
                    offersGroup.next_items_fetch_url = jsonobject.optString("next_items_fetch_url");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return offersGroup;

        }


    /**
     * Finds "offers" or "items" and when it finds something it executes the parsing.
     */
    public static OffersGroup offersOrItems(JSONObject jsonobject, OffersGroup offersGroup) {

        JSONArray jsonOffers;

        try {

            // "offers" takes precedence; "items" is read only when "offers" fails the isJSONOk
            // check.
            if (C_F.isJSONOk(jsonobject, "offers")){
                jsonOffers = jsonobject.getJSONArray("offers");
                offersGroup.offers = new ArrayList<>();

                for (int i = 0; i < jsonOffers.length(); i++) {

                    List_Offer parsedoffer=Parser
                            .parseListOffer(jsonOffers.getJSONObject(i));

                    // Null results from Parser.parseListOffer are skipped; an element that is not
                    // an object throws and ends the loop, keeping the offers already added.
                    if (parsedoffer != null) {
                        offersGroup.offers.add(parsedoffer);
                    }

                }

            } else if (C_F.isJSONOk(jsonobject, "items")){
                // Same loop as above over the "items" array; both branches fill the same offers
                // field.
                jsonOffers = jsonobject.getJSONArray("items");
                offersGroup.offers = new ArrayList<>();

                for (int i = 0; i < jsonOffers.length(); i++) {

                    List_Offer parsedoffer=Parser
                            .parseListOffer(jsonOffers.getJSONObject(i));

                    if (parsedoffer != null) {
                        offersGroup.offers.add(parsedoffer);
                    }

                }

            }

        } catch (JSONException e) { e.printStackTrace(); }

        // Returns the instance it was given, changed in place. offersGroup must be non-null
        // whenever one of the two keys is usable.
        return offersGroup;

    }

    /**
     * Parses the standard group fields, then the offers list.
     *
     * @param jsonobject, the JSON with the offer group content
     * @return the parsed offer group
     */
    public static OffersGroup parse(JSONObject jsonobject) {


        // standardParsing must run first because it creates the instance that offersOrItems fills.
        OffersGroup offersGroup = standardParsing(jsonobject);
        // The return value can be ignored because offersOrItems changes offersGroup in place.
        offersOrItems(jsonobject, offersGroup);

        return offersGroup;

    }

    public boolean hasBanners() {
        // False both when banners is null and when parsing left it empty.
        return banners != null && !banners.isEmpty();
    }

    public boolean hasSingleBanner() {
        // True only for exactly one banner; null, empty and longer lists give false.
        return  banners != null && banners.size() == 1;
    }
}
