/*
 * Holds the state of one search request (keyword, location, section, sort order and paging) and
 * derives from it a key string, a debug string and next-page offsets. Constructors start from
 * reset(), which restores defaults, then may seed the location from stored preferences or some
 * fields from a notification. copy() takes a snapshot, so a request can be sent while the original
 * keeps changing. Paging moves forward through setNextGroupPage(), which advances nextPageGroup
 * and offset together. Serialization writes latLng by hand as two doubles after the default
 * fields.
 */
package com.soltelio.spiiky.Data;

import android.annotation.SuppressLint;
import android.app.Application;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data_Atomic.Notif;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SearchV2Filters implements Serializable {

    /**
     * Page size that reset() puts into count; setNextGroupPage() steps offset in multiples of
     * count.
     */
    public static final int DEFAULT_COUNT = 20;

    private static List<Long> shoppingCardIds = new ArrayList<>();

    static {
        shoppingCardIds.add(34L);
        shoppingCardIds.add(36L);
        shoppingCardIds.add(35L);
    }

    public transient LatLng latLng;
    public String kw;
    public int count;
    public long sectID;
    public int offset;
    public boolean isHome;
    public int order;
    public String orderName;
    public long nextPageGroupId;
    public int nextPageGroup = -1; // last requested page group, incremented before each next-page request
    public boolean nothingMoreToFetch;
    /**
     * Null after reset(); getUIParent() reads null as 1.
     */
    public Integer uiParent = null;
    public boolean list;


    public String sectionName;
    // parent section, 0 if none
    public long mainSectionID;
    public String address;

    public boolean canFetchMore() {
        return !nothingMoreToFetch;
    }

    /**
     * uiParent is set after reset() because reset() clears it to null.
     */
    public SearchV2Filters(Application context, int uiParentId) {
        reset(context);
        uiParent = uiParentId;
    }

    public SearchV2Filters(int uiParentId) {
        reset();
        uiParent = uiParentId;
    }

    /**
     * Each notification value replaces the default only when present: text must be non-blank and
     * numbers positive, so an order of 0 keeps the default 5. A null notification leaves the reset
     * state with only uiParent set.
     */
    public SearchV2Filters(Notif notif,Application context, int uiParentId) {
        reset(context);
        uiParent = uiParentId;
        if (notif == null){
            return;
        }

        if (!Strings.isEmptyOrWhitespace(notif.getKeywords())){
            kw =
                    notif.getKeywords();
        }

       if (notif.getOrder() > 0){
           order = notif.getOrder();
       }

        if (!Strings.isEmptyOrWhitespace(notif.getOrderName())){
           orderName = notif.getOrderName();
        }

        if (!Strings.isEmptyOrWhitespace(notif.getSectionName())){
            sectionName = notif.getSectionName();
        }

        if (notif.getSection_id() > 0){
            sectID = notif.getSection_id();
        }


    }

    /**
     * Used by copy() with reset false, so no defaults are applied and the caller sets every field
     * the copy needs.
     */
    private SearchV2Filters(boolean reset, int uiParentId) {
        if (reset) {
            reset();
        }
        uiParent = uiParentId;
    }

    public boolean usePagination() {
        return true;
    }

    public boolean useMapFab() {
        return false;
    }

    /**
     * True only past the first page: with count 20, offset 0 is a first request and offset 20 a
     * follow-up.
     */
    public boolean isNextPageRequest() {
        return count > 0 && offset > 0;
    }

    /**
     * A saved search place wins over the device position, and the coordinates and address both
     * come from the same source.
     */
    private void reset(Application context) {
        reset();
        if (C_F_Spiiky.hasSearchPlace(context)) {
            latLng = new LatLng(C_F_Spiiky.getSearchLat(context), C_F_Spiiky.getSearchLng(context));
            address = C_F_Spiiky.getSearchCity(context);
        } else {
            latLng = new LatLng(C_F_Spiiky.getCurLat(context), C_F_Spiiky.getCurLng(context));
            address = C_F_Spiiky.getCurCityOrPosition(context);
        }
    }

    private void reset() {
        address = null;
        kw = null;
        sectID = 0;
        offset = 0;
        count = DEFAULT_COUNT;
        // 5 is the order that hasOrder() treats as no order and that removeOrder() restores.
        order = 5;
        nothingMoreToFetch = false;
        sectionName = null;
        orderName = null;
        mainSectionID = 0;
        list = false;
        uiParent = null;
    }


    /// Create a copy of this instance without touch the original.
    /// Useful for caching this filter's status, such as sending a request and still being able to modify the original.
    public SearchV2Filters copy(boolean isHome) {
        SearchV2Filters f = copy();
        f.isHome = isHome;
        return f;
    }

    public SearchV2Filters copy() {
        // latLng is rebuilt as a new LatLng, so the copy holds its own position object.
        SearchV2Filters f = new SearchV2Filters(false, uiParent);
        if (latLng != null) {
            f.latLng = new LatLng(latLng.latitude, latLng.longitude);
        }
        f.kw = kw;
        f.count = count;
        f.order = order;
        f.sectID = sectID;
        f.offset = offset;
        f.isHome = isHome;
        f.sectionName = sectionName;
        f.orderName = orderName;
        f.mainSectionID = mainSectionID;
        f.address = address;
        f.nextPageGroupId = nextPageGroupId;
        f.nothingMoreToFetch = nothingMoreToFetch;
        f.nextPageGroup = nextPageGroup;
        f.list = list;
        return f;
    }

    @SuppressLint("DefaultLocale")
    public String getFootprint() {
        // Home searches collapse to one constant key whatever the other fields hold; otherwise a
        // null kw becomes empty and a missing location prints as 0,0.
        return isHome ? "(FILTERS|home)" : String.format("(FILTERS|kw:%s|l:%f,%f|s:%d|of:%d|cn:%d|or:%d|a:%s)",
                kw != null ? kw : "",
                latLng != null ? latLng.latitude : 0,
                latLng != null ? latLng.longitude : 0,
                sectID,
                offset,
                count,
                order,
                address);
    }

    @SuppressLint("DefaultLocale")
    public String getDebugFootprint() {
        return String.format("(FILTERS|kw:%s|l:%f,%f|s:%d|of:%d|cn:%d|or:%d|a:%s|%s|up:%d)",
                kw != null ? kw : "",
                latLng != null ? latLng.latitude : 0,
                latLng != null ? latLng.longitude : 0,
                sectID,
                offset,
                count,
                order,
                address,
                isHome ? "HOME" : "",
                getUIParent());
    }

    /**
     * latLng is transient, so its two coordinates are written after the default fields, each as 0
     * when absent; readObject must read them back in the same order.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
        s.writeDouble(latLng != null ? latLng.latitude : 0);
        s.writeDouble(latLng != null ? latLng.longitude : 0);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        // A position is always rebuilt, so a null latLng comes back as (0,0), which
        // ensureLocation() treats as missing.
        latLng = new LatLng(s.readDouble(), s.readDouble());
    }

    public void setSection(long id, String name, long mainSectionID) {
        this.sectionName = name;
        this.sectID = id;
        this.mainSectionID = mainSectionID;
        // Choosing a section turns off home mode, so getFootprint() starts describing the
        // individual fields.
        isHome = false;
    }

    public void setOrder(int order, String name) {
        this.orderName = name;
        this.order = order;
    }

    public void removeSection() {
        sectionName = null;
        sectID = 0;
    }

    public void removeOrder() {
        // An empty name together with order 5 makes hasOrder() false, just as after reset().
        orderName = "";
        order = 5;
    }

    public boolean hasSection() {
        return sectID > 0 && !Strings.isEmptyOrWhitespace(sectionName);
    }

    public boolean isChildSection() {
        return mainSectionID > 0;
    }

    public boolean hasOrder() {
        // Needs a positive order other than the default 5 and a non-blank name.
        return order > 0 && order != 5 && !Strings.isEmptyOrWhitespace(orderName);
    }

    public void setNextGroupPage() {
        list = true;
        // Pre-increment: from the initial -1, the first call gives group 0 and offset 0, and the
        // next gives group 1 and offset 20 with count 20.
        offset = count * ++nextPageGroup;
    }

    /// Get the current section in a presentable manner: its lowercase name, else its id.
    public String getLogSection() {
        if (!Strings.isEmptyOrWhitespace(sectionName)) {
            return sectionName.toLowerCase();
        }
        if (sectID > 0) {
            return String.valueOf(sectID);
        }
        return null;
    }


    /// Ensure that a valid location exists for these filters, and set it to current position if one is not valid.
    public void ensureLocation(Application context) {
        // Zero or -1 in either coordinate counts as no location, and the replacement is always the
        // current device position, never a saved search place.
        if (latLng == null || latLng.latitude == -1 || latLng.latitude == 0 || latLng.longitude == -1 || latLng.longitude == 0) {
            double latitude = C_F_Spiiky.getCurLat(context);
            double longitude = C_F_Spiiky.getCurLng(context);
            latLng = new LatLng(latitude, longitude);
        }
    }

    public int getUIParent() {
        int uiParentId = 1;
        if (uiParent != null) {
            uiParentId = uiParent;
        }
        return uiParentId;
    }


}
