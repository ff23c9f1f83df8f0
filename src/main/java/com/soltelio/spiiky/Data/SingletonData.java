/*
 * Serializable holder for session-wide app state: user and company, like, comment and following
 * counts keyed by id, current and searched location, section lists, push groups, product
 * subscription data and a set of boolean flags. Every member is a plain getter or setter over one
 * field, with no validation or copying. Lists and maps handed in or out are the same objects the
 * holder keeps. Java serialization writes every non-transient field, so each referenced object
 * type has to be Serializable for writing an instance to succeed.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SingletonData implements Serializable {

    /**
     * Null until setUser runs; nothing here creates one.
     */
    private User user;
    private Company company;
    private boolean alreadyInApp = false;
    private boolean noAskAgainCity = false;
    /**
     * Long id to Integer value. The three maps stay null until their setters run, so readers get
     * null before then.
     */
    private HashMap<Long, Integer> likesMap;
    private HashMap<Long, Integer> commentsMap;
    private HashMap<Long, Integer> followingMap;
    /**
     * Kept apart from curSectionsProducts; both lists stay null until set.
     */
    private ArrayList<Section> curSections;
    /**
     * Push group names, null until set.
     */
    private ArrayList<String> pushGroups;
    private String searchCity, searchNation;
    /**
     * Both search coordinates start at -1 and keep it until a setter runs. Nothing here ties them
     * to searchCity or searchNation.
     */
    private double searchLat = -1, searchLng = -1;
    /**
     * Current position, also -1 before the first set, and written independently of curCity and
     * curNation.
     */
    private double curLat = -1, curLng = -1;
    private String curCity, curNation;
    /**
     * The reload flags all start false. This class only stores them and never resets them itself.
     */
    private boolean reload = false;

    private boolean reloadProdCreated = false;
    /**
     * The product permission flags start false until a setter changes them.
     */
    private boolean prodCanViewProducts = false;

    private boolean prodCanCreateProducts = false;
    /**
     * Exposed through getpSData and setpSData, and null until set.
     */
    private ProdSubscriptionData pSData;
    private boolean reloadProdNotUsed = false;

    private boolean reloadProdUsed = false;
    private boolean reloadOffersNotUsed = false;
    private boolean reloadOffersUsed = false;
    private ArrayList<Section> curSectionsProducts;
    /**
     * Backs setCanViewShockOffers and getCanViewShockOffers despite its name.
     */
    private boolean hasShockOffers = false;
    private boolean bPointsEnabled = false;

    /**
     * Leaves every field at its initializer: objects null, coordinates -1, flags false.
     */
    public SingletonData() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) { this.user = user; }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public boolean isAlreadyInApp() {
        return alreadyInApp;
    }

    public void setAlreadyInApp(boolean alreadyInApp) {
        this.alreadyInApp = alreadyInApp;
    }

    public HashMap<Long, Integer> getLikesMap() {
        return likesMap;
    }

    public void setLikesMap(HashMap<Long, Integer> likesMap) {
        this.likesMap = likesMap;
    }

    public HashMap<Long, Integer> getCommentsMap() {
        return commentsMap;
    }

    public void setCommentsMap(HashMap<Long, Integer> commentsMap) {
        this.commentsMap = commentsMap;
    }

    public HashMap<Long, Integer> getFollowingMap() {
        return followingMap;
    }

    public void setFollowingMap(HashMap<Long, Integer> followingMap) {
        this.followingMap = followingMap;
    }

    public ArrayList<Section> getCurSections() {
        return curSections;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up here.
     */
    public ArrayList<Section> getCurSectionsProducts() {
        return curSectionsProducts;
    }

    public void setCurSections(ArrayList<Section> curSections) {
        this.curSections = curSections;
    }

    public ArrayList<String> getPushGroups() {
        return pushGroups;
    }

    public void setPushGroups(ArrayList<String> pushGroups) {
        this.pushGroups = pushGroups;
    }

    public String getSearchCity() {
        return searchCity;
    }

    public void setSearchCity(String searchCity) {
        this.searchCity = searchCity;
    }

    public String getSearchNation() {
        return searchNation;
    }

    public void setSearchNation(String searchNation) {
        this.searchNation = searchNation;
    }

    public double getSearchLat() {
        return searchLat;
    }

    public void setSearchLat(double searchLat) {
        this.searchLat = searchLat;
    }

    public double getSearchLng() {
        return searchLng;
    }

    public void setSearchLng(double searchLng) {
        this.searchLng = searchLng;
    }

    public double getCurLat() {
        return curLat;
    }

    public void setCurLat(double curLat) {
        this.curLat = curLat;
    }

    public double getCurLng() {
        return curLng;
    }

    public void setCurLng(double curLng) {
        this.curLng = curLng;
    }

    public String getCurCity() {
        return curCity;
    }

    public void setCurCity(String curCity) {
        this.curCity = curCity;
    }

    public String getCurNation() {
        return curNation;
    }

    public void setCurNation(String curNation) {
        this.curNation = curNation;
    }

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public boolean isReloadProdCreated() {
        return reloadProdCreated;
    }

    public void setReloadProdCreated(boolean reloadProdCreated) {
        this.reloadProdCreated = reloadProdCreated;
    }

    public boolean isProdCanViewProducts() {
        return prodCanViewProducts;
    }

    public void setProdCanViewProducts(boolean prodCanViewProducts) {
        this.prodCanViewProducts = prodCanViewProducts;
    }

    public boolean isProdCanCreateProducts() {
        return prodCanCreateProducts;
    }

    public void setProdCanCreateProducts(boolean prodCanCreateProducts) {
        this.prodCanCreateProducts = prodCanCreateProducts;
    }

    public ProdSubscriptionData getpSData() {
        return pSData;
    }

    public void setpSData(ProdSubscriptionData pSData) {
        this.pSData = pSData;
    }

    public boolean isReloadProdNotUsed() {
        return reloadProdNotUsed;
    }

    public void setReloadProdNotUsed(boolean reloadProdNotUsed) {
        this.reloadProdNotUsed = reloadProdNotUsed;
    }

    public boolean isReloadProdUsed() {
        return reloadProdUsed;
    }

    public void setReloadProdUsed(boolean reloadProdUsed) {
        this.reloadProdUsed = reloadProdUsed;
    }

    public boolean isReloadOffersNotUsed() {
        return reloadOffersNotUsed;
    }

    public void setReloadOffersNotUsed(boolean reloadOffersNotUsed) {
        this.reloadOffersNotUsed = reloadOffersNotUsed;
    }

    public boolean isReloadOffersUsed() {
        return reloadOffersUsed;
    }

    public void setReloadOffersUsed(boolean reloadOffersUsed) {
        this.reloadOffersUsed = reloadOffersUsed;
    }

    public void setCurSectionsProducts(ArrayList<Section> curSectionsProducts) {
        this.curSectionsProducts = curSectionsProducts;
    }

    public void setCanViewShockOffers(boolean canView) {
        hasShockOffers = canView;
    }

    public boolean getCanViewShockOffers() {
        return hasShockOffers;
    }

    public boolean isNoAskAgainCity() {
        return noAskAgainCity;
    }

    public void setNoAskAgainCity(boolean noAskAgainCity) {
        this.noAskAgainCity = noAskAgainCity;
    }

    public boolean isBPointsEnabled() {
        return bPointsEnabled;
    }

    public void setBPointsEnabled(boolean bPointsEnabled) {
        this.bPointsEnabled = bPointsEnabled;
    }
}
