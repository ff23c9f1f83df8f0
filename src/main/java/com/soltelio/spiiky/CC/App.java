/*
 * Application subclass that keeps the app's session state in memory and on disk. Most state lives
 * in a SingletonData object that checkSData loads lazily from the stored name "sData". Each getter
 * loads it first. Each setter loads it, changes it, then calls saveOnFile, which serializes a copy
 * and queues the write on one background thread. A second store, a JSONObject kept as Base64 text
 * under "sDataJsonAuxiliar", holds the dynamic search tab. The remembered place goes through
 * C_F.getSharedPreferencesEditor, push groups also go to LocalData, and the running flag, session
 * id, search type override, handled deep links and a few settings stay only in memory.
 */
package com.soltelio.spiiky.CC;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.livefront.bridge.Bridge;
import com.livefront.bridge.SavedStateHandler;
import com.soltelio.spiiky.Data.Company;
import com.soltelio.spiiky.Data.GreenPassSettings;
import com.soltelio.spiiky.Data.ProdSubscriptionData;
import com.soltelio.spiiky.Data.Section;
import com.soltelio.spiiky.Data.SectionsManager;
import com.soltelio.spiiky.Data.SingletonData;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Push.PushHelper;

import icepick.Icepick;

import io.branch.referral.Branch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class App extends MultiDexApplication {

    /**
     * Lazily loaded cache of the persisted state. It is null until the first checkSData call, and
     * after any checkSData it is non-null, because getFromFile falls back to a new SingletonData.
     */
    private SingletonData sData;
    /**
     * Second persisted store, separate from sData, currently read and written only for the
     * "dynamic_search_tab" key. It is loaded by checkSDataJsonAuxiliar.
     */
    private JSONObject sData_json_auxiliar;

    private boolean appOpen = false;
    private PushHelper helper;
    private GreenPassSettings greenPassSettings;
    private int cashbackSpecialPointsRevenue;
    private String sessionId;
    private String searchTypeOverride;
    /**
     * Kept in memory only and never written to a file, so a link marked as handled is forgotten
     * when the process restarts.
     */
    private final HashSet<String> handledDeepLinks = new HashSet<>();
    /**
     * A single thread, so queued sData writes run one after another in submission order and a
     * later snapshot cannot be overwritten by an earlier one.
     */
    private final ExecutorService sDataWriter = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process in onCreate, before any activity is created.
        Branch.getAutoInstance(this);
        helper = new PushHelper(getApplicationContext());
        // Bridge delegates every save and restore to Icepick, so objects that Bridge manages have
        // their state bundled by Icepick.
        Bridge.initialize(this, new SavedStateHandler() {
            @Override
            public void saveInstanceState(@NotNull Object target, @NotNull Bundle state) {
                Icepick.saveInstanceState(target, state);
            }

            @Override
            public void restoreInstanceState(@NotNull Object target, Bundle state) {
                Icepick.restoreInstanceState(target, state);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the secondary dex files are available before onCreate or
        // any other class loading that may need them.
        MultiDex.install(this);
    }

    public void initializeSDataAuxiliarJson() {
        // Replaces the in-memory JSON with an empty object without saving it. Because the field is
        // then non-null, checkSDataJsonAuxiliar will not reload the stored copy afterwards.
        sData_json_auxiliar = new JSONObject();
    }

    public PushHelper getHelper() {
        return helper;
    }

    /**
     * Prefers the user held in sData and otherwise falls back to C_F_Spiiky.getUserFromFile. The
     * fallback result is not stored back into sData.
     */
    public User getUser_2() {

        checkSData();

        if (sData != null) {
            if (sData.getUser() != null) {
                return sData.getUser();
            } else {

                return C_F_Spiiky.getUserFromFile(getApplicationContext());
            }
        } else {
            return C_F_Spiiky.getUserFromFile(getApplicationContext());
        }
    }

    /**
     * Same lookup order as getUser_2: the company in sData first, then
     * C_F_Spiiky.getCompanyFromFile, without caching the fallback.
     */
    public Company getCompany() {

        checkSData();

        if (sData != null) {
            if (sData.getCompany() != null) {
                return sData.getCompany();
            } else {

                return C_F_Spiiky.getCompanyFromFile(getApplicationContext());
            }
        } else {
            return C_F_Spiiky.getCompanyFromFile(getApplicationContext());
        }
    }

    public boolean isAlreadyInApp() {

        checkSData();

        if (sData != null) {
            return sData.isAlreadyInApp();
        } else {
            return false;
        }
    }

    /**
     * Resets all three maps to empty but does not call saveOnFile, so the reset reaches disk only
     * with the next setter that saves.
     */
    public void initializeLikesAndCommentsMap() {

        checkSData();

        if (sData != null) {
            sData.setLikesMap(new HashMap<Long, Integer>());
            sData.setCommentsMap(new HashMap<Long, Integer>());
            sData.setFollowingMap(new HashMap<Long, Integer>());
        }
    }

    /**
     * Returns the live map held by sData, creating it when missing. Changes a caller makes to it
     * are part of sData and are written with the next saveOnFile snapshot.
     */
    public HashMap<Long, Integer> getLikesMap() {

        checkSData();

        if (sData != null) {
            if (sData.getLikesMap() == null) {
                sData.setLikesMap(new HashMap<Long, Integer>());
            }
            return sData.getLikesMap();
        } else {
            return new HashMap<>();
        }
    }

    public HashMap<Long, Integer> getCommentsMap() {

        checkSData();

        if (sData != null) {
            if (sData.getCommentsMap() == null) {
                sData.setCommentsMap(new HashMap<Long, Integer>());
            }
            return sData.getCommentsMap();
        } else {
            return new HashMap<>();
        }
    }

    public HashMap<Long, Integer> getFollowingMap() {

        checkSData();

        if (sData != null) {
            if (sData.getFollowingMap() == null) {
                sData.setFollowingMap(new HashMap<Long, Integer>());
            }
            return sData.getFollowingMap();
        } else {
            return new HashMap<>();
        }
    }

    public boolean isRunning() {
        return appOpen;
    }

    public String getSearchCity() {
        checkSData();
        return (sData != null) ? sData.getSearchCity() : "";
    }

    public double getSearchLat() {
        checkSData();
        return (sData != null) ? sData.getSearchLat() : -1;
    }

    public double getSearchLng() {
        checkSData();
        return (sData != null) ? sData.getSearchLng() : -1;
    }

    public String getSearchNation() {
        checkSData();
        return (sData != null) ? sData.getSearchNation() : "";
    }

    /**
     * Treats -1, the value the coordinate getters use for "no data", as unset. If either
     * coordinate equals -1, it returns null; otherwise it returns the pair.
     */
    public LatLng getCurLatLng() {
        double lat = getCurLat();
        if (lat == -1)
            return null;
        double lng = getCurLng();
        if (lng == -1)
            return null;
        return new LatLng(lat, lng);
    }

    public double getCurLat() {
        checkSData();
        return (sData != null) ? sData.getCurLat() : -1;
    }

    public double getCurLng() {
        checkSData();
        return (sData != null) ? sData.getCurLng() : -1;
    }

    public String getCurCity() {
        checkSData();
        return (sData != null) ? sData.getCurCity() : "";
    }

    public String getCurNation() {
        checkSData();
        return (sData != null) ? sData.getCurNation() : "";
    }

    public boolean isReload() {

        checkSData();

        if (sData != null) {
            return sData.isReload();
        }

        return false;
    }

    /**
     * Reads only from LocalData. setPushGroups writes both LocalData and sData, so the sData copy
     * is not what this returns.
     */
    public List<String> getPushGroups() {
        return LocalData.Companion.of(this).getPushGroups();
    }

    public boolean isReloadOffersNotUsed() {

        checkSData();

        if (sData != null) {
            return sData.isReloadOffersNotUsed();
        }

        return false;
    }

    public boolean isReloadOffersUsed() {

        checkSData();

        if (sData != null) {
            return sData.isReloadOffersUsed();
        }

        return false;
    }

    public boolean isProdCanViewProducts() {
        return false;
    }

    public void setAlreadyInApp(boolean alreadyInApp) {

        checkSData();
        // No null check is needed here, because checkSData always leaves sData non-null. The same
        // holds for every setter below.
        sData.setAlreadyInApp(alreadyInApp);
        saveOnFile();
    }

    public void setCompany(Company company) {

        checkSData();
        sData.setCompany(company);
        saveOnFile();

    }

    public void setRunning(boolean appOpen) {

        this.appOpen = appOpen;
    }

    /**
     * Sets all four search fields, then saves once, so the stored snapshot never holds a city from
     * one call and coordinates from another.
     */
    public void setSearch(String searchCity, String searchNation, double lat, double lng) {

        checkSData();
        sData.setSearchCity(searchCity);
        sData.setSearchNation(searchNation);
        sData.setSearchLat(lat);
        sData.setSearchLng(lng);
        saveOnFile();
    }

    public void setCurLat(double curLat) {

        checkSData();
        sData.setCurLat(curLat);
        saveOnFile();
    }

    public void setSearchLat(double curLat) {

        checkSData();
        sData.setSearchLat(curLat);
        saveOnFile();
    }

    public void setSearchLng(double curLng) {

        checkSData();
        sData.setSearchLng(curLng);
        saveOnFile();
    }

    public void setCurCity(String curCity) {

        checkSData();
        sData.setCurCity(curCity);
        saveOnFile();

    }

    public void setCurLng(double curLng) {

        checkSData();
        sData.setCurLng(curLng);
        saveOnFile();
    }

    public void setCurSections(ArrayList<Section> curSections) {

        checkSData();
        sData.setCurSections(curSections);
        saveOnFile();
    }

    public void setPlaceToRemember(LatLng latLng, String city, String nation) {
        // commit() writes synchronously on the calling thread. A null nation is stored as "", so
        // getNationToRemember returns "" in that case and returns null only when nothing was ever
        // stored.
        C_F.getSharedPreferencesEditor(this)
                .putString("PLACE_CITY", city)
                .putString("PLACE_LAT_LNG", SectionsManager.getKey(latLng))
                .putString("PLACE_NATION", nation != null ? nation : "").commit();
    }

    public String getNationToRemember() {
        return C_F.getSharedPreferences(this).getString("PLACE_NATION", null);
    }

    public String getCityToRemember() {
        return C_F.getSharedPreferences(this).getString("PLACE_CITY", null);
    }

    public LatLng getLatLngToRemember() {
        try {
            String latLngString = C_F.getSharedPreferences(this).getString("PLACE_LAT_LNG",
                    null);
            if (latLngString != null) {
                // The pipe is escaped because split takes a regex. Commas become dots so values
                // written with a comma decimal separator still parse. For example, "45,46|9,19"
                // gives latitude 45.46 and longitude 9.19.
                String[] arr = latLngString.split("\\|");
                if (arr.length > 1) {
                    double lat = Double.valueOf(arr[0].replace(',', '.'));
                    double lng = Double.valueOf(arr[1].replace(',', '.'));
                    return new LatLng(lat, lng);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setReload(boolean reload) {

        checkSData();
        sData.setReload(reload);
        saveOnFile();
    }

    public void setPushGroups(ArrayList<String> pushGroups) {

        checkSData();
        sData.setPushGroups(pushGroups);
        saveOnFile();
        LocalData.Companion.of(this).setPushGroups(pushGroups);
    }

    public void setProdCanViewProducts(boolean prodCanViewProducts) {

        checkSData();
        sData.setProdCanViewProducts(prodCanViewProducts);
        saveOnFile();
    }

    public void setProdCanCreateProducts(boolean prodCanCreateProducts) {

        checkSData();
        sData.setProdCanCreateProducts(prodCanCreateProducts);
        saveOnFile();

    }

    public void setpSData(ProdSubscriptionData pSData) {
        checkSData();
        sData.setpSData(pSData);
        saveOnFile();
    }

    public void setReloadProdNotUsed(boolean reloadProdNotUsed) {

        checkSData();
        sData.setReloadProdNotUsed(reloadProdNotUsed);
        saveOnFile();
    }

    public void setReloadProdUsed(boolean reloadProdUsed) {

        checkSData();
        sData.setReloadProdUsed(reloadProdUsed);
        saveOnFile();
    }

    public void setReloadOffersNotUsed(boolean reloadOffersNotUsed) {

        checkSData();
        sData.setReloadOffersNotUsed(reloadOffersNotUsed);
        saveOnFile();
    }

    public void setReloadOffersUsed(boolean reloadOffersUsed) {

        checkSData();
        sData.setReloadOffersUsed(reloadOffersUsed);
        saveOnFile();
    }

    public void setUser(User user) {

        checkSData();
        sData.setUser(user);
        saveOnFile();
    }

    public void setCurNation(String curNation) {
        checkSData();
        sData.setCurNation(curNation);
        saveOnFile();
    }

    public void setCanViewShockOffers(boolean canViewShockOffers) {

        checkSData();
        sData.setCanViewShockOffers(canViewShockOffers);
        saveOnFile();
    }

    public boolean getBPointsEnabled() {

        checkSData();
        // Safe to call without a null check, because checkSData always assigns sData.
        return sData.isBPointsEnabled();
    }

    public void setBPointsEnabled(boolean enabled) {

        checkSData();
        sData.setBPointsEnabled(enabled);
        saveOnFile();
    }

    public void setDynamicTab(JSONObject dynamicTab) {
        checkSDataJsonAuxiliar();
        try {
            // put replaces any earlier tab under the same key, so only the latest tab is kept.
            sData_json_auxiliar.put("dynamic_search_tab", dynamicTab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveOnFileAuxiliar();
    }

    public boolean isDynamicTabEnabled() {

        checkSDataJsonAuxiliar();
        if (sData_json_auxiliar != null) {
            // The answer comes from C_F.isJSONOk for the "dynamic_search_tab" key of the loaded
            // JSON.
            return C_F.isJSONOk(sData_json_auxiliar, "dynamic_search_tab");
        } else {
            return false;
        }
    }


    /**
     * Loads from storage only on the first call, or while sData is null. Later calls reuse the
     * in-memory object, so changes to the stored file made elsewhere are not picked up.
     */
    public void checkSData() {
        if (sData == null) {
            getFromFile();
        }
    }

    public void checkSDataJsonAuxiliar() {
        if (sData_json_auxiliar == null) {
            getFromFileJsonAuxiliar();
        }
    }

    /**
     * Takes a copy of sData on the calling thread and writes it on a single background thread, so
     * writes run one at a time in the order the setters were called.
     */
    public void saveOnFile() {

        // The copy is taken on the calling thread so that setters running later cannot change what
        // the background write serializes.
        final SingletonData snapshot = copySData();
        // copySData returns null if serialization fails. In that case nothing is written, and the
        // file keeps its previous contents.
        if (snapshot == null) {
            return;
        }
        sDataWriter.execute(new Runnable() {
            @Override
            public void run() {
                // The snapshot is passed under the name "sData", the same name getFromFile opens.
                C_F.saveFile(getApplicationContext(), "sData", snapshot);
            }
        });
    }

    /**
     * Deep-copies sData by writing it through Java serialization and reading it back. This
     * requires SingletonData and everything it references to be Serializable; otherwise the
     * exception is printed and null is returned.
     */
    private SingletonData copySData() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(sData);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            SingletonData copy = (SingletonData) ois.readObject();
            ois.close();
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveOnFileAuxiliar() {

        // Each call starts a new thread. The JSON is turned into text, and then Base64, inside
        // that thread rather than at the time of the call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                C_F.saveFile(getApplicationContext(), "sDataJsonAuxiliar", Base64.encode(sData_json_auxiliar.toString().getBytes(), Base64.DEFAULT));
            }
        }).start();
    }

    /**
     * **************
     * FILES METHODS
     * **************
     */
    public void getFromFile() {

        try {

            // A missing file is the normal first-run case and is ignored without a stack trace.
            // Corrupt data or a class that no longer matches is printed; either way sData ends up
            // as a fresh SingletonData.
            FileInputStream fis = getApplicationContext().openFileInput("sData");
            ObjectInputStream ois = new ObjectInputStream(fis);
            sData = (SingletonData) ois.readObject();
            ois.close();

        } catch (FileNotFoundException e) {
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (sData == null) {
            sData = new SingletonData();
        }
    }

    public void getFromFileJsonAuxiliar() {

        File file = getApplicationContext().getFileStreamPath("sDataJsonAuxiliar");

        // The existence check keeps openFileInput from running when nothing was ever saved.
        // Without a file, the field falls through to an empty JSONObject.
        if (file.exists()) {

            try {

                FileInputStream fis = getApplicationContext().openFileInput("sDataJsonAuxiliar");
                ObjectInputStream ois = new ObjectInputStream(fis);
                // Expects the stored object to be a byte array holding Base64 text of the JSON,
                // the reverse of the encoding in saveOnFileAuxiliar.
                byte[] encoded_bytes = (byte[]) ois.readObject();

                String sData_json_auxiliar_temp = new String(Base64.decode(encoded_bytes, Base64.DEFAULT));

                sData_json_auxiliar = new JSONObject(sData_json_auxiliar_temp);
                ois.close();

            } catch (FileNotFoundException e) {
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Reached after any failure above, including invalid JSON, so callers always get a
        // non-null object, possibly empty.
        if (sData_json_auxiliar == null) {
            sData_json_auxiliar = new JSONObject();
        }
    }

    public void deleteFiles() {
        // Only the stored names are removed. The in-memory sData and sData_json_auxiliar fields
        // keep their current values.
        C_F.deleteFile(getApplicationContext(), "sData");
        C_F.deleteFile(getApplicationContext(), "sDataJsonAuxiliar");
    }

    public void setCashbackSpecialPointsRevenue(int perc) {
        cashbackSpecialPointsRevenue = perc;
    }

    public int getCashbackSpecialPointsRevenue() {
        return cashbackSpecialPointsRevenue;
    }

    /**
     * Calls five setters, and each of them saves, so five snapshots are queued in order and the
     * last one holds the full location. The same city, nation and coordinates also become the
     * current search.
     */
    public void setCurrentLocation(@NotNull Location location) {
        setCurLat(location.getLatLng().latitude);
        setCurLng(location.getLatLng().longitude);
        setCurCity(location.getCity());
        setCurNation(location.getNation());
        setSearch(location.getCity(), location.getNation(), location.getLatLng().latitude, location.getLatLng().longitude);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSearchTypeOverride() {
        return searchTypeOverride;
    }

    public void setSearchTypeOverride(String type) {
        this.searchTypeOverride = type;
    }

    /**
     * Maps the override to a subtab id: "local" is 1, "card" is 2 and "online" is 3. Null, empty,
     * whitespace-only or any other value returns null. For example, "card" returns 2.
     */
    public Integer getSearchTypeOverrideSubtabId() {
        if(Strings.isEmptyOrWhitespace(getSearchTypeOverride()))
            return null;
        else {
            switch (getSearchTypeOverride()) {
                case "local":
                    return 1;
                case "card":
                    return 2;
                case "online":
                    return 3;
                default:
                    return null;
            }
        }
    }

    public void addDeepLinkHandled(@NotNull String link) {
        // HashSet ignores duplicates, so adding the same link twice has no further effect.
        handledDeepLinks.add(link);
    }

    public boolean hasHandledDeepLink(@NotNull String link) {
        return handledDeepLinks.contains(link);
    }

    public void setGreenPassSettings(GreenPassSettings greenPassSettings) {
        this.greenPassSettings = greenPassSettings;
    }

    public GreenPassSettings getGreenPassSettings() {
        return greenPassSettings;
    }
}
