/*
 * Pairs the offers and shopping card section lists from one load, replacing null lists with empty
 * ones so both fields are never null.
 */
package com.soltelio.spiiky.Data;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SectionsWrapper {

    @NotNull
    public final List<Section> sectionsOffers;
    @NotNull
    public final List<Section> sectionsShopCard;

    SectionsWrapper(List<Section> sectionsOffers, List<Section> sectionsShopCard) {
        this.sectionsOffers = sectionsOffers == null ? new ArrayList<>() : sectionsOffers;
        this.sectionsShopCard = sectionsShopCard == null ? new ArrayList<>() : sectionsShopCard;
    }

    /**
     * True if either list is empty, not only when both are.
     */
    boolean isEmpty() {
        return sectionsShopCard.isEmpty() || sectionsOffers.isEmpty();
    }

    public List<Section> getSections(int group) {
        return group == 2 ?
                sectionsShopCard : sectionsOffers;

    }
}
