/*
 * Static helpers shared across the app, with no state of their own beyond one private preferences
 * file. The session data (token, user id, push token, first-run flag) live in that file and are
 * read and written through getSharedPreferences, so every caller sees the same values. The other
 * helpers are independent: connectivity checks, price and colour formatting, alert dialogs that
 * refuse to show on a closing activity, lifecycle checks, screen measures and camera file helpers.
 * Many of them check for null input and return false, "", null or 0 instead of throwing.
 */
package com.soltelio.spiiky.CC;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.soltelio.spiiky.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * App-wide helpers: stored session (token, user id), preferences, network state, formatting,
 * dialogs and screen measures.
 */
public class C_F {

    private static final String PREFS_NAME = "spiiky_prefs";

    /**
     * ****************
     * PREFERENCES / SESSION
     * ****************
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Always goes through the application context, so every caller, activity or service, opens
        // the same preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * The token written by the login tasks under "auth_tok"; "" when there is none.
     */
    public static String getAccessToken(Context context) {
        // Returns "" for a missing token but returns a blank stored one as it is;
        // getAccessTokenCompat treats a blank one as absent too.
        return getSharedPreferences(context).getString("auth_tok", "");
    }

    /**
     * Same token for the Retrofit client, null when none is stored, so no header is added.
     */
    public static String getAccessTokenCompat(Context context) {
        String token = getSharedPreferences(context).getString("auth_tok", null);
        // A token made only of spaces counts as none.
        return (token == null || token.trim().isEmpty()) ? null : token;
    }

    public static boolean hasLoggedIn(Context context) {
        // A null context reports not logged in instead of throwing.
        return context != null && getAccessTokenCompat(context) != null;
    }

    /**
     * -1 when no user is logged in.
     */
    public static long getUserId(Context context) {
        return getSharedPreferences(context).getLong("user_id", -1);
    }

    public static void setPushNotificationsToken(Context context, String token) {
        // apply writes in the background and returns at once.
        getSharedPreferencesEditor(context).putString("push_token", token).apply();
    }

    public static String getPushNotificationsToken(Context context) {
        return getSharedPreferences(context).getString("push_token", null);
    }

    /**
     * True until setFirstTimeApp has run once on this install.
     */
    public static boolean isFirstTimeApp(Context context) {
        return !getSharedPreferences(context).getBoolean("first_time_app_done", false);
    }

    public static void setFirstTimeApp(Context context) {
        // commit writes synchronously, so the flag is on disk before the method returns.
        getSharedPreferencesEditor(context).putBoolean("first_time_app_done", true).commit();
    }

    /**
     * ****************
     * NETWORK
     * ****************
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isOffline(Context context) {
        return !isNetworkAvailable(context);
    }

    /**
     * HTTP statuses whose body APIManager3 parses: 2xx.
     */
    public static boolean controlResponse(int response) {
        return response >= 200 && response < 300;
    }

    /**
     * First non-loopback address of the device, IPv4 or IPv6; "" when none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Walks every interface and address in the order the system lists them and returns the
            // first match.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) continue;
                    String sAddr = addr.getHostAddress();
                    if (sAddr == null) continue;
                    // A colon marks an IPv6 address, since IPv4 text never contains one.
                    boolean isIPv4 = sAddr.indexOf(':') < 0;
                    if (useIPv4) {
                        if (isIPv4) return sAddr;
                    } else if (!isIPv4) {
                        int delim = sAddr.indexOf('%');
                        // The scope suffix after % is cut off and the rest upper-cased:
                        // "fe80::1%wlan0" becomes "FE80::1".
                        return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces ends in the "" fallback.
            e.printStackTrace();
        }
        return "";
    }

    public static Locale getCurrentLocale(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        // From API 24 the configuration holds a locale list, and its first entry is the one in
        // use; older versions have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return conf.getLocales().get(0);
        }
        return conf.locale;
    }

    public static boolean isItalian(Context context) {
        return "it".equals(getCurrentLocale(context).getLanguage());
    }

    public static void doLogging(String message) {
        Log.d("SPIIKY", message == null ? "null" : message);
    }

    /**
     * ****************
     * JSON / TEXT
     * ****************
     */
    public static boolean isJSONOk(JSONObject jsonObject, String key) {
        return jsonObject != null && key != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Euro amount with two decimals, e.g. 12.5 gives "12,50 €".
     */
    public static String getPriceString(double price) {
        // Italian symbols give a dot for thousands and a comma for decimals whatever the device
        // locale: 1234.5 becomes "1.234,50 €".
        DecimalFormat df = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ITALY));
        return df.format(price) + " €";
    }

    /**
     * Like getPriceString, without decimals when the amount is whole: 12.0 gives "12 €".
     */
    public static String getRoundedPriceString(double price) {
        // rint equals the value only for whole numbers, so 12.0 takes the short form and 12.25
        // falls back to two decimals.
        if (price == Math.rint(price)) {
            DecimalFormat df = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.ITALY));
            return df.format(price) + " €";
        }
        return getPriceString(price);
    }

    /**
     * How many of the flags are true.
     */
    public static int count(boolean... flags) {
        int n = 0;
        for (boolean f : flags) if (f) n++;
        return n;
    }

    public static Uri tryParseUri(String uri) {
        if (uri == null || uri.trim().isEmpty()) return null;
        try {
            return Uri.parse(uri);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getBundleSizeInBytes(Bundle bundle) {
        // The size is measured by writing the bundle into a pooled Parcel, which is recycled even
        // if writing throws.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Colours come from the server as hex without "#" ("FFFFFF") or with it. An empty or invalid
     * value falls back to defaultColorRes, or leaves the view as it is when that is 0.
     */
    public static void setColor(Context context, TextView view, String color, int defaultColorRes) {
        if (view == null) return;
        Integer parsed = parseColor(color);
        if (parsed != null) view.setTextColor(parsed);
        else if (defaultColorRes != 0 && context != null) view.setTextColor(ContextCompat.getColor(context, defaultColorRes));
    }

    public static void setColor(Context context, TextView view, String color) {
        setColor(context, view, color, 0);
    }

    public static void setBackgroundColor(Context context, View view, String color, int defaultColorRes) {
        if (view == null) return;
        Integer parsed = parseColor(color);
        if (parsed != null) view.setBackgroundColor(parsed);
        else if (defaultColorRes != 0 && context != null) view.setBackgroundColor(ContextCompat.getColor(context, defaultColorRes));
    }

    public static void setBackgroundColor(Context context, View view, String color) {
        setBackgroundColor(context, view, color, 0);
    }

    private static Integer parseColor(String color) {
        if (color == null || color.trim().isEmpty()) return null;
        String c = color.trim();
        // Color.parseColor needs the "#", so "FF0000" becomes "#FF0000"; an unknown name or bad
        // hex throws and gives null.
        if (!c.startsWith("#")) c = "#" + c;
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * ****************
     * DIALOGS / KEYBOARD
     * ****************
     */
    public static AlertDialog.Builder getAlertDialogBuilder(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message);
    }

    public static void showAlertDialogForError(Context context, String message) {
        // A finishing or destroyed activity gets no dialog; contexts that are not activities skip
        // that check and the dialog is shown.
        if (context == null || (context instanceof Activity && isActivityUnavailable((Activity) context))) return;
        new AlertDialog.Builder(context)
                .setTitle(R.string.warning)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The activity finishes when the dialog is closed.
     */
    public static void showAlertDialogForErrorAndExit(final Activity activity, String message) {
        if (isActivityUnavailable(activity)) return;
        // Not cancelable, so back cannot close the dialog without the finish.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.warning)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish();
                })
                .show();
    }

    public static void closeKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeyboard(Activity activity) {
        if (isActivityUnavailable(activity)) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * ****************
     * LIFECYCLE
     * ****************
     */
    public static boolean isActivityUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityUnavailable(Context context) {
        // Unwraps ContextWrapper layers until an Activity or a plain context is reached; a context
        // with no activity under it counts as unavailable.
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        return !(context instanceof Activity) || isActivityUnavailable((Activity) context);
    }

    public static boolean isActivityUnavailable(View view) {
        return view == null || isActivityUnavailable(view.getContext());
    }

    public static boolean isActivityUnavailable(Fragment fragment) {
        return isFragmentUnavailable(fragment);
    }

    public static boolean isFragmentUnavailable(Fragment fragment) {
        // A fragment counts as unavailable when it is not added, is detached or being removed, or
        // when its host activity is gone.
        return fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()
                || isActivityUnavailable(fragment.getActivity());
    }

    /**
     * ****************
     * VIEWS / SCREEN
     * ****************
     */
    public static void showLoadingMore(Activity activity, final boolean show, final View view) {
        if (isActivityUnavailable(activity) || view == null) return;
        // Posted to the UI thread, so callers on background threads can use it.
        activity.runOnUiThread(() -> view.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    /**
     * Sets a drawable background and keeps the view's padding, which a new background resets.
     */
    public static void setANewBackgroundResource(View view, int resId) {
        if (view == null) return;
        // Padding is read before the new background is set and written back after it.
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(l, t, r, b);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // density is the dp-to-pixel factor: 16 dp on a screen with density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Falls back to the resources' metrics when no WindowManager is available.
        if (wm != null) wm.getDefaultDisplay().getMetrics(metrics);
        else metrics = context.getResources().getDisplayMetrics();
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    public static int getSWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static double getScreenInches(Activity activity) {
        DisplayMetrics dm = getRealMetrics(activity);
        // Width and height in inches are pixels divided by dpi, and the diagonal follows
        // Pythagoras: 1080 and 1920 px at 400 dpi give 2.7 and 4.8, so about 5.5 inches.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }

    public static int getStatusBarHeight(Context context) {
        // Read from the system dimension resource; 0 when the platform does not define it.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getNavigationBarSize(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean hasSoftKeys(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Soft keys are assumed when the device has neither a permanent menu key nor a hardware
        // back key.
        return !hasMenuKey && !hasBackKey;
    }

    public static int getActionBarSize(Activity activity) {
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts it to pixels; 0 when the theme
        // does not define it.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getToolbarHeight(Activity activity) {
        return getActionBarSize(activity);
    }

    /**
     * ****************
     * FILES / CAMERA
     * ****************
     */
    public static void saveFile(Context context, String name, Object object) {
        // Java serialization: the object and everything it references must be Serializable,
        // otherwise the exception is only printed.
        try (FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(Context context, String name) {
        context.deleteFile(name);
    }

    public static boolean deleteDir(File dir) {
        if (dir == null) return false;
        // Depth-first: children are removed before the directory itself, and the first failure
        // stops the walk and returns false.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null)
                for (String child : children)
                    if (!deleteDir(new File(dir, child))) return false;
        }
        return dir.delete();
    }

    public static void deleteTempDir(Context context) {
        File[] dirs = {context.getCacheDir(), context.getExternalCacheDir()};
        for (File dir : dirs) {
            // Only the contents are removed and the cache directories themselves stay; a null
            // external cache directory is skipped.
            if (dir == null || !dir.exists()) continue;
            String[] children = dir.list();
            if (children != null)
                for (String child : children) deleteDir(new File(dir, child));
        }
    }

    /**
     * A new jpg under Pictures/Spiiky, named by the current time; null when the folder cannot be
     * made.
     */
    public static File getOutputMediaFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Spiiky");
        if (!dir.exists() && !dir.mkdirs()) return null;
        // The name has one-second resolution, so two calls in the same second return the same
        // file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ITALY).format(new Date());
        return new File(dir, "IMG_" + timeStamp + ".jpg");
    }

    public static Uri getOutputMediaUri(int type) {
        File file = getOutputMediaFile();
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Content uri through the app's FileProvider ("<package>.provider"), needed from Android N.
     */
    public static Uri getOutputMediaUri(Context context, int type) {
        File file = getOutputMediaFile();
        return file == null ? null : FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static boolean hasBackCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Makers whose stock camera app loses the output uri; the in-app camera is used there.
     */
    public static boolean hasShittyCameraApp() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        // The manufacturer is lower-cased and matched by substring, so any name containing one of
        // the listed strings counts.
        return manufacturer.contains("samsung") || manufacturer.contains("sony") || manufacturer.contains("lge");
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int exifOrientation) {
        Matrix matrix = new Matrix();
        // Each EXIF orientation maps to the matrix that undoes it; the mirrored cases combine a
        // rotation with postScale(-1, 1).
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.setScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_180: matrix.setRotate(180); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.setRotate(180); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: matrix.setRotate(90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_90: matrix.setRotate(90); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: matrix.setRotate(-90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_270: matrix.setRotate(-90); break;
            // Normal and unknown orientations return the same bitmap, not a copy.
            default: return bitmap;
        }
        // filter true smooths the pixels while transforming.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap cropToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int size = Math.min(width, height);
        // Keeps the centre: a 400x300 bitmap gives size 300, starting at x 50, y 0.
        return Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);
    }
}
