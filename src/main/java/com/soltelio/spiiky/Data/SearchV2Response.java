/*
 * Carries one search reply, whose offers arrive either as groups or as a plain list, along with
 * paging and status values. The emptiness checks treat a null list like an empty one, and
 * getFootprint() sums up the shape and size for logs.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class SearchV2Response implements Serializable {


    public int code;
    public boolean handled;
    public boolean needsPair;
    public boolean isShock;
    public List<List_Offer> offersPlain;
    public String error;
    public List<OffersGroup> offerGroups;
    public int next_offset = -1;
    public int result;
    public boolean isNextPageResults;
    public long groupId;
    public long shockStartTimestamp;

    public boolean isGrouped() {
        return offerGroups != null;
    }

    public boolean isPlain() {
        return offersPlain != null;
    }

    public boolean isEmptyGroups() {
        return offerGroups == null || offerGroups.isEmpty();
    }

    public boolean isEmptyPlain() {
        return offersPlain == null || offersPlain.isEmpty();
    }

    public boolean isEmpty() {
        return isEmptyGroups() && isEmptyPlain();
    }

    private int count() {
        // Groups take precedence: when both lists are set, the count is the number of groups, and
        // it is 0 when neither is set.
        if (isGrouped()) {
            return offerGroups.size();
        }
        if (isPlain()) {
            return offersPlain.size();
        }
        return 0;
    }

    public String getFootprint() {
        // A fixed locale keeps the text the same whatever the device settings are.
        return String.format(Locale.ITALY, "(t:%s|cn:%d|handled:%b)",
                isGrouped() ? "grouped" : "plain",
                count(),
                handled);
    }
}
