/*
 * Static helpers that sit between the screens and the App instance, preferences and files. They
 * read and change the current user, the current and search positions, and the local like, comment
 * and follow overrides. They store and prune the recents lists, the referral codes and the
 * daily-news mark. They parse the server's compact date strings into display text, format Italian
 * currency, and build location and price texts. They also convert between the offer data classes,
 * launch a few screens, play the unlock chime and render barcodes. The shared state lives in App
 * and SharedPreferences, and initializeApp must run before the maps it sets up are read.
 */
package com.soltelio.spiiky.CC;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.soltelio.spiiky.Data.Company;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Data_Atomic.Company_location;
import com.soltelio.spiiky.Data_Atomic.OpeningDay;
import com.soltelio.spiiky.Data_Atomic.Price;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.Data_Atomic.User_Location;
import com.soltelio.spiiky.Data_Company.ManagementOffer;
import com.soltelio.spiiky.Data_Company.ManagementOfferList;
import com.soltelio.spiiky.Push.PushHelper;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Auth.Task_logout;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spiiky-specific helpers: access to the App state, stored user, local likes/comments/follows,
 * referral, dates, currency and the offer price and location texts.
 */
public class C_F_Spiiky {

    /**
     * Set by initializeApp; the splash screen runs it once per process.
     */
    public static boolean isAppInitialized = false;

    /**
     * Search orders: code sent as "ord" and its label. 6 is shown for the default order 5.
     */
    public static final Map<Integer, String> ordersMap = new LinkedHashMap<>();
    static {
        // Insertion order fixes each order's position in ordersIds and ordersNames, so the first
        // entry put here is index 0 in both lists.
        ordersMap.put(6, "Consigliati");
        ordersMap.put(8, "Più vicini");
    }
    /**
     * Both lists are copied once, after the static block has filled the map, so later puts into
     * ordersMap do not reach them. Index i in ordersIds pairs with index i in ordersNames; for
     * example, index 1 is 8 with "Più vicini".
     */
    public static final List<Integer> ordersIds = Collections.unmodifiableList(new ArrayList<>(ordersMap.keySet()));
    public static final List<String> ordersNames = Collections.unmodifiableList(new ArrayList<>(ordersMap.values()));

    /**
     * Uses the Italian percent pattern, which multiplies by 100, so a fraction such as 0.25 is
     * shown as twenty-five percent with Italian separators.
     */
    public static final NumberFormat percentageFormat = NumberFormat.getPercentInstance(Locale.ITALY);

    /** Days a referral saved from a link stays valid. */
    private static final long REFERRAL_VALIDITY_MS = TimeUnit.DAYS.toMillis(30);
    /**
     * Upper bound used by addRecent; entries beyond it are removed from the tail, where the oldest
     * entries sit.
     */
    private static final int MAX_RECENTS = 10;

    /**
     * ****************
     * APP STATE
     * ****************
     */
    public static App getApp(Context context) {
        // The cast succeeds only when App is the application class of the process; any other
        // application object throws ClassCastException.
        return (App) context.getApplicationContext();
    }

    public static void initializeApp(Application application) {
        // checkSData runs before the likes and comments maps are set up. The flag is raised only
        // after both calls return, so an exception in either leaves isAppInitialized false and the
        // splash screen will run it again.
        App app = getApp(application);
        app.checkSData();
        app.initializeLikesAndCommentsMap();
        isAppInitialized = true;
    }

    public static void setAppOpen(Application application) {
        // setAppClosed clears the same running flag, so the two calls act as a pair.
        getApp(application).setRunning(true);
    }

    public static void setAppClosed(Application application) {
        getApp(application).setRunning(false);
    }

    public static boolean isReload(Application application) {
        return getApp(application).isReload();
    }

    public static PushHelper getPusher(Context context) {
        return getApp(context).getHelper();
    }

    public static User getUser(Application application) {
        return getApp(application).getUser_2();
    }

    public static String getUserName(Application application) {
        User user = getUser(application);
        // Never returns null: a missing user or a missing name gives an empty string, which can be
        // set directly on a view.
        return (user != null && user.getName() != null) ? user.getName() : "";
    }

    public static boolean isUserCompany(Application application) {
        User user = getUser(application);
        // A missing user counts as not a company, and only type exactly 2 qualifies;
        // getUserFromCompany builds its users with that same type.
        return user != null && user.getType() == 2;
    }

    public static void setUser(Application application, User user) {
        getApp(application).setUser(user);
    }

    public static void setCompany(Application application, Company company) {
        getApp(application).setCompany(company);
    }

    /**
     * The copies written with C_F.saveFile(.., "user" / "company", ..) after the profile loads.
     */
    public static User getUserFromFile(Context context) {
        // A read failure or a file holding some other class yields null, because of the instanceof
        // check.
        Object o = readObjectFile(context, "user");
        return o instanceof User ? (User) o : null;
    }

    public static Company getCompanyFromFile(Context context) {
        Object o = readObjectFile(context, "company");
        return o instanceof Company ? (Company) o : null;
    }

    private static Object readObjectFile(Context context, String name) {
        // The existence check returns null for a missing file without going through
        // openFileInput's FileNotFoundException.
        if (!context.getFileStreamPath(name).exists()) return null;
        // try-with-resources closes both streams even when readObject throws. Any exception,
        // including ClassNotFoundException and other deserialization failures, is printed and
        // turned into null.
        try (FileInputStream fis = context.openFileInput(name);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs out on the server and stops the push subscriptions. The push unregistration is queued
     * first, so it still carries the token that Task_logout then removes.
     */
    public static void logout(Context context, Application application, GoogleApiClient googleApiClient, PushHelper pusher) {
        // A null pusher or client is skipped, so the local files below are still deleted and the
        // server logout still runs.
        if (pusher != null) pusher.unregister(context);
        if (googleApiClient != null && googleApiClient.isConnected()) googleApiClient.disconnect();
        // The local files and the saved user and company copies are deleted before the server
        // logout starts, so they are gone whatever Task_logout later reports.
        getApp(application).deleteFiles();
        C_F.deleteFile(context, "user");
        C_F.deleteFile(context, "company");
        new Task_logout(context).execute();
    }

    public static boolean hasSeenTutorial(Context context) {
        // Defaults to false, so a fresh install or cleared preferences counts as not having seen
        // the tutorial.
        return C_F.getSharedPreferences(context).getBoolean("seentutorial", false);
    }

    /**
     * ****************
     * LOCATION
     * ****************
     */
    public static double getCurLat(Context context) {
        return getApp(context).getCurLat();
    }

    public static double getCurLng(Context context) {
        return getApp(context).getCurLng();
    }

    public static String getCurCity(Context context) {
        return getApp(context).getCurCity();
    }

    /**
     * The current city, or "lat, lng" when no city name is known.
     */
    public static String getCurCityOrPosition(Context context) {
        String city = getCurCity(context);
        if (!Strings.isEmptyOrWhitespace(city)) return city;
        double lat = getCurLat(context), lng = getCurLng(context);
        // -1 marks an unknown coordinate, and either one being -1 gives an empty string. Otherwise
        // both are joined with Java's double text: lat 45.46 and lng 9.19 give "45.46, 9.19".
        return (lat == -1 || lng == -1) ? "" : lat + ", " + lng;
    }

    public static boolean hasSearchPlace(Context context) {
        // Uses the same -1 marker as the current position, and both coordinates must be set.
        return getSearchLat(context) != -1 && getSearchLng(context) != -1;
    }

    public static double getSearchLat(Context context) {
        return getApp(context).getSearchLat();
    }

    public static double getSearchLng(Context context) {
        return getApp(context).getSearchLng();
    }

    public static String getSearchCity(Context context) {
        return getApp(context).getSearchCity();
    }

    /**
     * The last search place, or null when none is stored.
     */
    public static Location getSearchLocation(Context context) {
        if (!hasSearchPlace(context)) return null;
        App app = getApp(context);
        // A new Location is built from the App fields on every call; the last two arguments are
        // left null.
        return new Location(new LatLng(app.getSearchLat(), app.getSearchLng()), app.getSearchCity(), app.getSearchNation(), null, null);
    }

    /**
     * Returns true for an empty cluster and for a single item. LatLng.equals compares the
     * coordinates exactly, so two items a hair apart count as different places.
     */
    public static <T extends ClusterItem> boolean allClustersInOnePlace(Cluster<T> cluster) {
        LatLng first = null;
        for (T item : cluster.getItems()) {
            if (first == null) first = item.getPosition();
            else if (!first.equals(item.getPosition())) return false;
        }
        return true;
    }

    /**
     * ****************
     * LOCAL LIKES / COMMENTS / FOLLOWS (-1 = no local change)
     * ****************
     */
    public static int getLocalLike(Application application, long id) {
        // The null check comes before unboxing, so an id with no local entry yields -1 instead of
        // a NullPointerException; 1 means liked and 0 means unliked locally.
        Integer v = getApp(application).getLikesMap().get(id);
        return v != null ? v : -1;
    }

    public static void setLike(Application application, long id, boolean like) {
        // Storing 0 rather than removing the key lets getLocalLike tell a local unlike (0) from no
        // local change (-1).
        getApp(application).getLikesMap().put(id, like ? 1 : 0);
    }

    public static int getLocalComments(Application application, long id) {
        Integer v = getApp(application).getCommentsMap().get(id);
        // -1 means no local count, while a stored 0 is a real count of zero comments.
        return v != null ? v : -1;
    }

    public static void setComments(Application application, long id, int nComments) {
        getApp(application).getCommentsMap().put(id, nComments);
    }

    public static int getLocalFollow(Application application, long userId) {
        Integer v = getApp(application).getFollowingMap().get(userId);
        return v != null ? v : -1;
    }

    public static void setFollow(Application application, long userId, boolean follow) {
        // Uses the same 1, 0 and -1 scheme as likes, keyed by the followed user's id.
        getApp(application).getFollowingMap().put(userId, follow ? 1 : 0);
    }

    /**
     * ****************
     * RECENT USERS / SHOPS (preferences "recentUsers" / "recentShops")
     * ****************
     */
    public static ArrayList<User> getUserRecents(Context context, String key) {
        // A missing key, malformed JSON and a JSON null all yield a new empty list, never null.
        String json = C_F.getSharedPreferences(context).getString(key, null);
        if (json == null) return new ArrayList<>();
        try {
            // The TypeToken keeps the element type, so Gson builds User objects rather than
            // generic maps.
            ArrayList<User> list = new Gson().fromJson(json, new TypeToken<ArrayList<User>>() {}.getType());
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static void addUserRecent(Context context, User user) {
        addRecent(context, "recentUsers", user);
    }

    public static void addShopRecent(Context context, User user) {
        addRecent(context, "recentShops", user);
    }

    /**
     * Most recent first, one entry per user id, at most MAX_RECENTS.
     */
    private static void addRecent(Context context, String key, User user) {
        if (user == null) return;
        // Reads the current list, removes every entry with the same user id, puts the user at the
        // front and trims the tail. Adding B to [A, B, C] gives [B, A, C].
        ArrayList<User> list = getUserRecents(context, key);
        // The loop walks backwards so that a removal does not shift indices it has yet to visit,
        // which also removes duplicates that are next to each other.
        for (int i = list.size() - 1; i >= 0; i--)
            if (list.get(i).getUser_id() == user.getUser_id()) list.remove(i);
        list.add(0, user);
        while (list.size() > MAX_RECENTS) list.remove(list.size() - 1);
        // apply writes to disk asynchronously, but SharedPreferences updates its in-memory copy
        // first, so an immediate getUserRecents already sees the new list.
        C_F.getSharedPreferencesEditor(context).putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * ****************
     * REFERRAL / DAILY NEWS
     * ****************
     */
    public static void saveReferral(Context context, String refC, String refS) {
        // commit writes synchronously, so both codes and their timestamp are on disk when the call
        // returns. ref_date starts the validity window that controlValidityReferral checks.
        C_F.getSharedPreferencesEditor(context)
                .putString("ref_c", refC)
                .putString("ref_s", refS)
                .putLong("ref_date", System.currentTimeMillis())
                .commit();
    }

    /**
     * Drops the saved referral once it is older than the validity period, so it is not sent.
     */
    public static void controlValidityReferral(Context context) {
        SharedPreferences prefs = C_F.getSharedPreferences(context);
        // Does nothing when neither code is stored; a lone ref_date is left alone.
        if (!prefs.contains("ref_c") && !prefs.contains("ref_s")) return;
        // A missing timestamp reads as 0, which is far older than 30 days, so the codes are
        // dropped.
        long date = prefs.getLong("ref_date", 0);
        // 30 days is 2,592,000,000 ms, so a referral saved 31 days ago exceeds the limit and all
        // three keys are removed in one commit.
        if (System.currentTimeMillis() - date > REFERRAL_VALIDITY_MS) {
            prefs.edit().remove("ref_c").remove("ref_s").remove("ref_date").commit();
        }
    }

    /**
     * The daily news is shown at most once a day.
     */
    public static boolean shouldShowDailyNews(Application application) {
        String last = C_F.getSharedPreferences(application).getString("last_daily_news", null);
        // Day keys are compared as strings. A null stored value never equals today's key, so the
        // very first call returns true.
        return !todayKey().equals(last);
    }

    public static void updateLastShownDailyNews(Context context) {
        C_F.getSharedPreferencesEditor(context).putString("last_daily_news", todayKey()).apply();
    }

    private static String todayKey() {
        // A new SimpleDateFormat on each call, since the class is not thread-safe. The key uses
        // the device time zone, so it changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.ITALY).format(new Date());
    }

    /**
     * ****************
     * DATES: the server sends "yyyyMMdd" or "yyyyMMddHHmmss"
     * ****************
     */
    private static Date parseServerDate(String date) {
        if (date == null) return null;
        String d = date.trim();
        String pattern;
        // The pattern is chosen by length after trimming: 14 or more characters means date and
        // time to the second, 12 or 13 means to the minute, and anything shorter means date only.
        // A 12-character value therefore keeps hours and minutes but no seconds.
        if (d.length() >= 14) pattern = "yyyyMMddHHmmss";
        else if (d.length() >= 12) pattern = "yyyyMMddHHmm";
        else pattern = "yyyyMMdd";
        try {
            // SimpleDateFormat is lenient by default, and parse(String) needs only a leading
            // match, so trailing characters are ignored; a ParseException yields null.
            return new SimpleDateFormat(pattern, Locale.ITALY).parse(d);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "dd/MM/yyyy", plus " HH:mm" when withTime; the input itself when it does not parse.
     */
    public static String getDate(String date, boolean withTime) {
        Date d = parseServerDate(date);
        // Unparseable input comes back unchanged, which includes returning null for null.
        if (d == null) return date;
        return new SimpleDateFormat(withTime ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy", Locale.ITALY).format(d);
    }

    public static String getDateFormatted(String date) {
        return getDate(date, false);
    }

    /**
     * Milliseconds of the date, -1 when it does not parse.
     */
    public static long getDateInMillis(String date) {
        Date d = parseServerDate(date);
        // Callers must check for -1 before treating the result as a time.
        return d != null ? d.getTime() : -1;
    }

    private static long startOfDay(long millis) {
        // Works in the device time zone and truncates to local midnight, so two instants on the
        // same local day give the same value.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Whole days from today to the date: 0 today, negative when past.
     */
    public static long getDifferenceDate(String date) {
        Date d = parseServerDate(date);
        if (d == null) return 0;
        // An unparseable date gives 0, the same as today. Both ends are local midnights, so time
        // of day does not matter.
        long diff = startOfDay(d.getTime()) - startOfDay(System.currentTimeMillis());
        // Rounding instead of truncating absorbs a daylight-saving switch: midnights 23 hours
        // apart give 23/24 ≈ 0.96, which rounds to 1 day.
        return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
    }

    public static long getDaysBetweenNow(Date date) {
        // Unlike getDifferenceDate, this uses the exact instants and truncates toward zero. 36
        // hours ahead gives 1, and 12 hours in the past gives 0; date must not be null.
        return TimeUnit.MILLISECONDS.toDays(date.getTime() - System.currentTimeMillis());
    }

    /**
     * True when the date is today and, with withTime, still to come.
     */
    public static boolean isTodayLater(String date, boolean withTime) {
        Date d = parseServerDate(date);
        if (d == null) return false;
        long now = System.currentTimeMillis();
        boolean today = startOfDay(d.getTime()) == startOfDay(now);
        // Without withTime, any moment of today counts, even one already past; with it, the
        // instant must still lie ahead.
        return today && (!withTime || d.getTime() > now);
    }

    /**
     * "HH:mm" of a server date with time.
     */
    public static String getTime(String date) {
        Date d = parseServerDate(date);
        // Date-only input parses to midnight and gives "00:00"; unparseable input gives an empty
        // string.
        return d != null ? new SimpleDateFormat("HH:mm", Locale.ITALY).format(d) : "";
    }

    /**
     * "0930" or "093000" becomes "09:30".
     */
    public static String getTimeFromUnpolishedString(String time) {
        if (time == null) return "";
        // Colons are stripped first, so "09:30" also gives "09:30" and seconds are dropped. Input
        // shorter than four characters after stripping comes back as passed, so "930" stays "930".
        String t = time.replace(":", "").trim();
        if (t.length() < 4) return time;
        return t.substring(0, 2) + ":" + t.substring(2, 4);
    }

    /**
     * Day name for 1 (Monday) to 7 (Sunday), in the device language.
     */
    public static String getDayFromInt(Context context, int day) {
        // Maps 1 to 7 onto Calendar's numbering, where 1 is Sunday and 2 is Monday: 1 gives 2
        // (Monday), 6 gives 7 (Saturday) and 7 gives 0 + 1 (Sunday). getWeekdays leaves index 0
        // empty, and -1 maps to 0, so the bounds check returns "".
        int calendarDay = (day % 7) + 1;
        String[] names = DateFormatSymbols.getInstance(C_F.getCurrentLocale(context)).getWeekdays();
        return (calendarDay >= 1 && calendarDay < names.length) ? names[calendarDay] : "";
    }

    public static String getTimeAgo(Context context, String date) {
        // Minute resolution lets DateUtils choose minutes, hours or days for the text, such as "5
        // minutes ago"; the context is not passed on.
        return relative(date, DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Numeric form of the same server date, e.g. 20240131093000.
     */
    public static String getTimeAgo(Context context, long date) {
        // The number is turned back into its digits and goes through the same length rules, so it
        // must be in the compact server form, not epoch milliseconds.
        return getTimeAgo(context, String.valueOf(date));
    }

    public static String getDateTimeAgo(Context context, String date) {
        // Gives the same text as getTimeAgo(String).
        return relative(date, DateUtils.MINUTE_IN_MILLIS);
    }

    public static String getDateAgo(Context context, String date) {
        // Day resolution makes DateUtils speak in days, such as today, yesterday or a number of
        // days, rather than minutes.
        return relative(date, DateUtils.DAY_IN_MILLIS);
    }

    private static String relative(String date, long resolution) {
        Date d = parseServerDate(date);
        // Unparseable input is shown as it is, and null becomes an empty string.
        if (d == null) return date == null ? "" : date;
        return DateUtils.getRelativeTimeSpanString(d.getTime(), System.currentTimeMillis(), resolution).toString();
    }

    /**
     * ****************
     * NUMBERS / CURRENCY (1 point = 0.01 €)
     * ****************
     */
    public static String formatCurrency(double value) {
        // A new currency formatter on each call, because NumberFormat instances are not
        // thread-safe; the Italian locale uses a comma for decimals.
        return NumberFormat.getCurrencyInstance(Locale.ITALY).format(value);
    }

    public static String formatCurrency(float value) {
        return formatCurrency((double) value);
    }

    public static String formatCurrencyNoSymbol(double value) {
        // Italian symbols use a dot to group thousands and a comma for decimals, always with two
        // decimals: 1234.5 gives "1.234,50".
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ITALY)).format(value);
    }

    /**
     * Without decimals when the amount is whole: 50 gives "50 €", 12.5 "12,50 €".
     */
    public static String formatCurrencyUi(double value) {
        return C_F.getRoundedPriceString(value);
    }

    public static String formatPointsToCurrency(double points) {
        // One point is one cent, so 250 points becomes 2.50 and is formatted as Italian currency.
        return formatCurrency(points * 0.01);
    }

    public static String getPointsString(int points) {
        // Groups thousands with a dot and has no decimals: 12000 gives "12.000".
        return NumberFormat.getIntegerInstance(Locale.ITALY).format(points);
    }

    /**
     * ****************
     * LOCATION TEXTS
     * ****************
     */
    private static String nameWithProvince(String name, String province) {
        if (Strings.isEmptyOrWhitespace(name)) return "";
        // An empty name gives no text even when a province is present; "Milano" with "MI" gives
        // "Milano (MI)".
        return Strings.isEmptyOrWhitespace(province) ? name : name + " (" + province + ")";
    }

    /**
     * The distinct place names of the locations, joined by ", ".
     */
    public static Spanned getListLocationString(List<ProdOf_Location> locations) {
        // LinkedHashSet drops repeated place names but keeps the order in which they first appear:
        // locations in Milano, Milano and Roma give "Milano, Roma". Entries without a name are
        // skipped, and a null list gives empty text.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        if (locations != null)
            for (ProdOf_Location l : locations) {
                String n = nameWithProvince(l.getName(), l.getProvince());
                if (!n.isEmpty()) names.add(n);
            }
        return C_F.fromHtml(android.text.TextUtils.join(", ", names));
    }

    public static Spanned getSingleLocationString(ProdOf_Location location) {
        if (location == null) return C_F.fromHtml("");
        String place = nameWithProvince(location.getName(), location.getProvince());
        String address = location.getAddress();
        // Address first, then place: address A with place P gives "A, P". Without an address only
        // the place is shown, and without a place only the address.
        if (Strings.isEmptyOrWhitespace(address)) return C_F.fromHtml(place);
        return C_F.fromHtml(place.isEmpty() ? address : address + ", " + place);
    }

    public static Spanned getCompanySingleLocationString(Company_location location) {
        if (location == null) return C_F.fromHtml("");
        String place = nameWithProvince(location.getName(), location.getProvince());
        String address = location.getAddress();
        if (Strings.isEmptyOrWhitespace(address)) return C_F.fromHtml(place);
        // Follows the same rules as getSingleLocationString, applied to a company location.
        return C_F.fromHtml(place.isEmpty() ? address : address + ", " + place);
    }

    public static Spanned setLocationText(Company_location location) {
        if (location == null) return C_F.fromHtml("");
        // Only the place and province are shown; the address is left out.
        return C_F.fromHtml(nameWithProvince(location.getName(), location.getProvince()));
    }

    public static void setLocationText(TextView view, List<ProdOf_Location> locations) {
        if (view == null) return;
        Spanned text = getListLocationString(locations);
        view.setText(text);
        // The view is hidden when no location has a name, so an empty row takes no space.
        view.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the user's city; false, with the view hidden, when the user has none.
     */
    public static boolean setUserLocationText(TextView view, User user) {
        // getDisplayLocation supplies the text. The view may be null, and the return value still
        // reports whether there was anything to show.
        CharSequence text = user != null ? user.getDisplayLocation() : null;
        if (text == null || text.length() == 0) {
            if (view != null) view.setVisibility(View.GONE);
            return false;
        }
        if (view != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * ****************
     * PRICES: main text (new price or discount) and struck-through old price
     * ****************
     */
    private static void showPrices(View layout, TextView txtMain, TextView txtOld,
                                   double startPrice, double endPrice, double discountPerc, double discount) {
        CharSequence main = null, old = null;
        // Precedence: a final price wins over a percent discount, which wins over a fixed
        // discount. When all three are zero or negative, main stays null and everything is hidden.
        if (endPrice > 0) {
            main = C_F.getPriceString(endPrice);
            // The old price appears only when it is higher than the final one: start 20 and end 15
            // shows 15 with 20 struck through, while 15 and 15 shows only 15.
            if (startPrice > endPrice) old = C_F.getPriceString(startPrice);
        } else if (discountPerc > 0) {
            // The int cast truncates the percentage, so 33.7 shows "-33%".
            main = "-" + (int) discountPerc + "%";
        } else if (discount > 0) {
            main = "-" + C_F.getPriceString(discount);
        }
        if (txtMain != null) {
            txtMain.setText(main != null ? main : "");
            txtMain.setVisibility(main != null ? View.VISIBLE : View.GONE);
        }
        if (txtOld != null) {
            txtOld.setText(old != null ? old : "");
            // The strike-through flag is OR-ed into the existing paint flags, so the view's other
            // paint flags are kept.
            txtOld.setPaintFlags(txtOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtOld.setVisibility(old != null ? View.VISIBLE : View.GONE);
        }
        // The container follows only the main text; old is set only together with a final price,
        // so it never appears on its own.
        if (layout != null) layout.setVisibility(main != null ? View.VISIBLE : View.GONE);
    }

    public static void setListPriceData(Context context, List_Offer offer, View layout, TextView txtMain, TextView txtOld) {
        if (offer == null) return;
        // List offers carry the final price in getPrice and the fixed discount in
        // getDiscount_price, and these feed the shared price rules.
        showPrices(layout, txtMain, txtOld, offer.getStart_price(), offer.getPrice(), offer.getDiscount_perc(), offer.getDiscount_price());
    }

    public static void setListPriceDataBig(Context context, List_Offer offer, View layout, TextView txtMain, TextView txtOld) {
        setListPriceData(context, offer, layout, txtMain, txtOld);
    }

    public static void setListPriceData(Context context, Price price, TextView txtMain, TextView txtOld) {
        if (price == null) return;
        // No container is passed here, so only the two text views change visibility.
        showPrices(null, txtMain, txtOld, price.getStart_price(), price.getEnd_price(), price.getDisocunt_perc(), price.getDiscount());
    }

    /**
     * One price row of an offer; the offer is unused beyond the price itself.
     */
    public static void setListPriceData(Context context, Offer offer, Price price, View layout, TextView txtMain, TextView txtOld) {
        if (price == null) return;
        showPrices(layout, txtMain, txtOld, price.getStart_price(), price.getEnd_price(), price.getDisocunt_perc(), price.getDiscount());
    }

    public static void setMapPriceData(Context context, List_Offer offer, View layout, TextView txtMain, TextView txtOld) {
        setListPriceData(context, offer, layout, txtMain, txtOld);
    }

    /**
     * ****************
     * OFFER CONVERSIONS
     * ****************
     */
    public static List_Offer fromOfferToListOffer(Offer o) {
        if (o == null) return null;
        int pointsNecessary = 0;
        // Only the first price row's needed fidelity points are copied; an offer with a null or
        // empty price list gets 0.
        if (o.getPrices() != null && !o.getPrices().isEmpty()) pointsNecessary = o.getPrices().get(0).getFidelity_points_needed();
        // The constructor is positional, so the arguments must follow List_Offer's parameter order
        // exactly. Many neighbouring parameters share a type, so a swapped pair would still
        // compile.
        return new List_Offer(o.getId(), o.getName(), o.getUrl(), o.getType(), o.getMacro_cat(), o.getSub_type(), o.getImg(),
                o.getOwner(), o.getLocations(), o.getN_likes(), o.getN_comments(), o.isLikes(), o.isFollows(), o.getExpire_days(),
                o.getDiscount_type(), o.getStart_price(), o.getPrice(), o.getDiscount_price(), o.getDiscount_perc(),
                o.isShare_enabled(), o.isShipped(), o.isOnline(), o.isDelivery(), o.isFidelity(), o.getFeedback(), o.getN_feedback(),
                o.isDownload_multiple(), o.getCoupon(), pointsNecessary, o.getConversation_id(), o.getContact(), o.isShock(),
                o.isPurchaseable(), o.getMin_pay_points_discount(), o.getMax_pay_points_discount(), o.getPoints_revenue(),
                o.isGift_card(), o.getStyle(), o.getCustomPrice(), o.getFidelity_points_revenue_descr(),
                o.getFidelity_points_necessary_descr(), o.getFidelity_points_revenue_perc(), o.getMerchantId(),
                o.getSuper_cashback_allowed(), o.getSuper_cashback_text(), o.getLoyalty_add_allowed(), o.getMerchant_logo_url(),
                o.isShow_retailers_list());
    }

    /**
     * Detail-only fields (prices, description, dates...) are empty in the result.
     */
    public static Offer fromListOfferToOffer(List_Offer l) {
        if (l == null) return null;
        // The name is passed twice and fills both name parameters. The price list is a new empty
        // list, and the other detail fields get null, 0 or false, as the method comment says.
        return new Offer(l.getId(), l.getName(), l.getName(), l.getUrl(), l.getType(), l.getMacro_cat(), l.getSub_type(),
                l.getImgUrl(), l.getOwner(), l.getLocations(), l.getN_likes(), l.getN_comments(), l.isLikes(), l.isFollows(),
                l.getExpire_days(), l.getDiscount_type(), l.getStart_price(), l.getPrice(), l.getDiscount_price(),
                l.getDiscount_perc(), l.isShare_enabled(), l.isShipped(), l.isOnline(), l.isDelivery(), l.isFidelity(),
                l.getFeedback(), l.getN_feedback(), l.isDownload_multiple(), new ArrayList<>(), null, null, null, 0, 0,
                null, l.getContact(), false, false, l.getCoupon(), l.getConversation_id(), null, false, l.isShock(), null,
                l.isPurchaseable(), l.getMin_pay_points_discount(), l.getMax_pay_points_discount(),
                l.getFidelity_points_revenue(), l.isGiftCard(), l.getStyle(), 0, 0, 0, 0, null, l.getCustom_price(),
                l.getFidelity_points_revenue_descr(), l.getFidelity_points_necessary_descr(),
                l.getFidelity_points_revenue_perc(), l.getMerchantId(), l.getSuper_cashback_allowed(),
                l.getSuper_cashback_text(), l.getLoyalty_add_allowed(), l.getMerchant_logo_url(), l.isShow_retailers_list());
    }

    public static List_Offer fromManagementOfferListToListOffer(ManagementOfferList m) {
        if (m == null) return null;
        // The management list item supplies no coupon, conversation or contact, so those positions
        // get null or 0; the remaining fields match fromOfferToListOffer.
        return new List_Offer(m.getId(), m.getName(), m.getUrl(), m.getType(), m.getMacro_cat(), m.getSub_type(), m.getImg(),
                m.getOwner(), m.getLocations(), m.getN_likes(), m.getN_comments(), m.isLikes(), m.isFollows(), m.getExpire_days(),
                m.getDiscount_type(), m.getStart_price(), m.getPrice(), m.getDiscount_price(), m.getDiscount_perc(),
                m.isShare_enabled(), m.isShipped(), m.isOnline(), m.isDelivery(), m.isFidelity(), m.getFeedback(), m.getN_feedback(),
                m.isDownload_multiple(), null, 0, 0, null, m.isShock(), m.isPurchaseable(), m.getMin_pay_points_discount(),
                m.getMax_pay_points_discount(), m.getPoints_revenue(), m.isGift_card(), m.getStyle(), 0,
                m.getFidelity_points_revenue_descr(), m.getFidelity_points_necessary_descr(), m.getFidelity_points_revenue_perc(),
                m.getMerchantId(), m.getSuper_cashback_allowed(), m.getSuper_cashback_text(), m.getLoyalty_add_allowed(),
                m.getMerchant_logo_url(), m.isShow_retailers_list());
    }

    public static Offer fromManagementOfferToOffer(ManagementOffer m) {
        if (m == null) return null;
        // Unlike fromListOfferToOffer, this keeps the price list and the download count, and fills
        // the second name with getFull_name.
        return new Offer(m.getId(), m.getName(), m.getFull_name(), m.getUrl(), m.getType(), m.getMacro_cat(), m.getSub_type(),
                m.getImg(), m.getOwner(), m.getLocations(), m.getN_likes(), m.getN_comments(), m.isLikes(), m.isFollows(),
                m.getExpire_days(), m.getDiscount_type(), m.getStart_price(), m.getPrice(), m.getDiscount_price(),
                m.getDiscount_perc(), m.isShare_enabled(), m.isShipped(), m.isOnline(), m.isDelivery(), m.isFidelity(),
                m.getFeedback(), m.getN_feedback(), m.isDownload_multiple(), m.getPrices(), null, null, null, 0,
                m.getN_downloads(), null, null, false, false, null, 0, null, false, m.isShock(), null, m.isPurchaseable(),
                m.getMin_pay_points_discount(), m.getMax_pay_points_discount(), m.getPoints_revenue(), m.isGift_card(),
                m.getStyle(), 0, 0, 0, 0, null, 0, m.getFidelity_points_revenue_descr(), m.getFidelity_points_necessary_descr(),
                m.getFidelity_points_revenue_perc(), m.getMerchantId(), m.getSuper_cashback_allowed(), m.getSuper_cashback_text(),
                m.getLoyalty_add_allowed(), m.getMerchant_logo_url(), m.isShow_retailers_list());
    }

    /**
     * A short User for a company profile (type 2), for screens that take a User.
     */
    public static User getUserFromCompany(Company company) {
        if (company == null) return null;
        Company_location l = company.getLocation();
        // Only the name, province and coordinates move into the User_Location; a null company
        // location leaves the user without one.
        User_Location location = l == null ? null : new User_Location(l.getName(), l.getProvince(), l.getLat(), l.getLng());
        // Type 2 makes isUserCompany true when this User is the current user.
        User user = new User(company.getUser_id(), company.getName(), 2, null, company.getImg_url(), location);
        // The follow state is set afterwards because the constructor does not take it.
        user.setFollows(company.isFollows());
        return user;
    }

    /**
     * Times go back to the server form "HHMM", e.g. "09:30" as "0930".
     */
    public static JSONArray fromOpeningDaysToJSON(ArrayList<OpeningDay> openingDays) {
        JSONArray array = new JSONArray();
        try {
            // openingDays must not be null. A JSONException stops the loop and returns the days
            // added so far.
            for (OpeningDay day : openingDays) {
                JSONObject o = new JSONObject();
                o.put("day_of_week", day.getDay_of_the_week());
                // Missing times are left out of the object rather than written as null, and each
                // present time loses its colons.
                if (day.getOpen_1() != null) o.put("open_1", day.getOpen_1().replace(":", ""));
                if (day.getOpen_2() != null) o.put("open_2", day.getOpen_2().replace(":", ""));
                if (day.getClose_1() != null) o.put("close_1", day.getClose_1().replace(":", ""));
                if (day.getClose_2() != null) o.put("close_2", day.getClose_2().replace(":", ""));
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * ****************
     * SCREENS
     * ****************
     */
    public static void openReviews(Context context, long offerId, boolean fidelity, boolean offer) {
        if (context == null) return;
        // The screen is named by a class-name string, so renaming that activity would not be
        // caught at compile time.
        Intent intent = new Intent().setClassName(context, "com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_reviews");
        intent.putExtra("target_id", offerId);
        intent.putExtra("fidelity", fidelity);
        intent.putExtra("offer", offer);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the support screen about a coupon; couponId may be null.
     */
    public static void showSupportCoupon(Context context, Long couponId) {
        if (context == null) return;
        Intent intent = new Intent().setClassName(context, "com.soltelio.spiiky.Activities.Act_spiiky_support");
        // couponId is unboxed, so the extra is stored as a primitive long.
        if (couponId != null) intent.putExtra("coupon_id", couponId.longValue());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showThanksForReviewing(Activity activity) {
        // Nothing is shown when C_F.isActivityUnavailable reports true for the activity.
        if (C_F.isActivityUnavailable(activity)) return;
        Toast.makeText(activity, R.string.thanks_for_reviewing, Toast.LENGTH_LONG).show();
    }

    /**
     * Plays the unlock sound from the assets.
     */
    public static void soundChime(Activity activity) {
        try {
            AssetFileDescriptor afd = activity.getAssets().openFd(CONF.FILE_UNLOCK);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // setDataSource lets the caller close the descriptor once it returns. The player then
            // releases itself when playback completes, and any failure is printed with no sound.
            afd.close();
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Barcode types: 1 Code 128, 2 QR code, 3 EAN-13. Null when the code is empty or invalid.
     */
    public static Bitmap generateBarCode(int type, String code, Context context) {
        if (Strings.isEmptyOrWhitespace(code) || context == null) return null;
        // Sizes come from C_F.getSWidth. For a width of 1080, the QR code is 540×540, EAN-13 is
        // 720×240 and Code 128 is 1040×240.
        int screen = C_F.getSWidth(context);
        BarcodeFormat format;
        int width, height;
        switch (type) {
            case 2: format = BarcodeFormat.QR_CODE; width = height = screen / 2; break;
            case 3: format = BarcodeFormat.EAN_13; width = (int) (screen / 1.5); height = (int) (screen / 4.5); break;
            // Any type other than 2 or 3 falls back to Code 128.
            default: format = BarcodeFormat.CODE_128; width = screen - 40; height = (int) (screen / 4.5); break;
        }
        try {
            // Content the format cannot encode, such as an EAN-13 of the wrong length, throws and
            // returns null. The writer may also return a matrix larger than requested, so the
            // bitmap uses the matrix size.
            BitMatrix matrix = new MultiFormatWriter().encode(code, format, width, height);
            int w = matrix.getWidth(), h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap generateBarCode(int type, String code, Context context, ImageView imageView) {
        Bitmap bitmap = generateBarCode(type, code, context);
        // The view is left unchanged when generation fails; the bitmap, or null, is returned
        // either way.
        if (imageView != null && bitmap != null) imageView.setImageBitmap(bitmap);
        return bitmap;
    }
}
