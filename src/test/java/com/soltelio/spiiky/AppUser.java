/*
 * Plays a person using the app under Robolectric. `current` holds the screen being driven: open
 * replaces it, and settle, texts and the pickers work on it. settle is the central loop. It moves
 * the main looper's clock and the wall clock forward until the current screen starts an activity.
 * Permission requests and place-picker launches are answered inside settle, so callers only see
 * the screens the app really moves to. The other helpers tap dialogs, menus and lists, and read
 * back the visible texts.
 */
package com.soltelio.spiiky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.soltelio.spiiky.CC.DialogInsertCity;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * A person using the app under Robolectric: starts screens from their intents, waits for them to settle,
 * answers the system's permission dialog (no location here), picks a city in the city dialog, and follows
 * the screens the app opens.
 */
public class AppUser {

    /**
     * Set by open and never cleared, so after a screen finishes it still points at that screen
     * until the next open.
     */
    public Activity current;
    /**
     * Declared but not read by any method here.
     */
    public boolean verbose;

    /** Starts the activity of the intent and runs it until it opens another screen or settles. */
    public Activity open(Intent intent) throws Exception {
        // The cast relies on an explicit component in the intent. An implicit intent has no
        // component and fails here.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views can be used at once.
        current = Robolectric.buildActivity(type, intent).setup().get();
        return current;
    }

    /** Runs the main looper until the current screen starts another activity (returned) or timeoutMs pass. */
    public Intent settle(long timeoutMs) throws Exception {
        // The timeout is wall-clock time. Each round moves the looper's clock 20 ms and sleeps 30
        // ms, so a 300 ms timeout allows at most about ten rounds.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // advancing the clock lets frames run, so lists lay out their items
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // getNextStartedActivity consumes the intent, so each started screen is reported once.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                // A permission request is always denied, and polling continues as if nothing was
                // started.
                if (next.getComponent() == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    denyPermissions();
                    continue;
                }
                // The picker activity is run on the spot and its result code and data are
                // delivered to the current screen, as returning from it would.
                if (next.getComponent() != null && next.getComponent().getClassName().endsWith("PlacePickerStandInActivity")) {
                    Class<? extends Activity> pickerType = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    Activity picker = Robolectric.buildActivity(pickerType, next).setup().get();
                    shadowOf(current).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
                    continue;
                }
                return next;
            }
            // The real sleep gives background threads, such as network calls to the server, time
            // to post their answers.
            Thread.sleep(30);
        }
        // A final idle runs whatever was posted during the last sleep before the timeout is
        // reported as null.
        shadowOf(Looper.getMainLooper()).idle();
        return null;
    }

    /** The person declines the location permission. */
    private void denyPermissions() {
        // The last recorded request supplies both the request code and the permission list, so the
        // answer matches what the screen asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied, in the same order it was requested.
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The city dialog, if the current screen shows it. */
    public DialogInsertCity cityDialog() {
        // Only visible DialogInsertCity fragments in the activity's own fragment manager are
        // found. Child fragment managers are not searched.
        if (!(current instanceof FragmentActivity)) return null;
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogInsertCity && f.isVisible()) return (DialogInsertCity) f;
        }
        return null;
    }

    /** In the city dialog: taps the city field, picks the place in the picker, says whether to ask again, confirms. */
    public void chooseCity(String name, double lat, double lng, boolean remember) throws Exception {
        DialogInsertCity dialog = cityDialog();
        View root = dialog.getView();
        ((android.widget.CompoundButton) root.findViewById(R.id.switch_no_ask_again)).setChecked(remember);
        PlaceAutocomplete.setNextPlace(new Place(name, name, name + ", Italia", new LatLng(lat, lng)));
        View field = root.findViewById(R.id.txt_city);
        // the first tap gives the field focus, a tap on the focused field opens the picker
        if (field.hasFocus()) field.performClick(); else field.requestFocus();
        // The settle runs the picker through settle's picker branch, so the field holds the place
        // before confirm is tapped.
        settle(300);
        root.findViewById(R.id.btn_confirm).performClick();
    }

    /** Presses the positive button of the alert the app shows last. */
    public void pressOk() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Covers both AlertDialog kinds. Any other latest dialog fails the cast in the else
        // branch.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Picks the item of the pop-up menu (or other drop-down list) the app shows last, by the menu item's id. */
    public void pickMenuItem(int itemId) throws Exception {
        // Pop-up menus are windows outside the activity's views, so the list of all root views is
        // read from the window manager's private mViews field.
        java.lang.reflect.Field field = android.view.WindowManagerGlobal.class.getDeclaredField("mViews");
        field.setAccessible(true);
        java.util.List<?> roots = (java.util.List<?>) field.get(android.view.WindowManagerGlobal.getInstance());
        // The list is the live field value, so an idle here still lets a pending pop-up window be
        // added before its last entry is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // The last root is the newest window, and its first ListView holds the menu entries.
        android.widget.ListView list = find((View) roots.get(roots.size() - 1), android.widget.ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter entries are cast to MenuItem to compare ids. The click is then sent by
            // position, with no row view.
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached when no entry carries the id, so the test fails instead of going on with nothing
        // picked.
        throw new AssertionError("no such menu item");
    }

    /**
     * Depth-first search for the first view of the given type, checking the view itself first.
     * Null means none was found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Swipes the row to the left across its list, as a finger does, and lets the list settle. */
    public void swipeLeft(View row) throws Exception {
        View list = (View) row.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        // The touch starts 5 px inside the list's right edge at the row's vertical centre. For a
        // 1000 px wide list, x starts at 995.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 5;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves cover x in equal steps, 10 ms apart. With x at 995, the points are 895.5,
            // 796 and so on down to 0.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        // Lifting at x 0, 110 ms after the down, completes a fast leftward swipe across the whole
        // list.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, 0, y, 0));
        settle(1000);
    }

    /** Lets the screen's clock run until it shows the text (or 15 s pass); returns what it shows. */
    public String settleUntilShown(String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!texts().contains(text) && System.currentTimeMillis() < end) settle(200);
        return texts();
    }

    /** The texts the current screen shows. */
    public String texts() {
        return textsOf(current.getWindow().getDecorView());
    }

    /** The texts a view shows. */
    public static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Each non-empty text becomes one line indented by two spaces, in depth-first view
            // order.
            if (text != null && text.length() > 0) out.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
