/*
 * Loads the notification categories when the screen is created and builds the settings screen from
 * them. onCreate registers the activity for the get-types broadcast through AMActivityUtils,
 * starts the loader and launches Task_getNotificationsTypes. Its answer reaches onApiResult, which
 * stops the loader, runs the error checks and hands the NotifCategories to updateUI. updateUI
 * rebuilds the list and wires every switch to fire its own activate or deactivate task straight
 * away. The receiver registered in onCreate must be released in onDestroy.
 */
package com.soltelio.spiiky.Activities_Settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Data.NotifCategories;
import com.soltelio.spiiky.Data.NotifCategory;
import com.soltelio.spiiky.Data_Atomic.NotifType;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Notifs.Task_activateAllNotifs;
import com.soltelio.spiiky.Tasks_Notifs.Task_activateNotif;
import com.soltelio.spiiky.Tasks_Notifs.Task_deactivateAllNotifs;
import com.soltelio.spiiky.Tasks_Notifs.Task_deactivateNotif;
import com.soltelio.spiiky.Tasks_Notifs.Task_getNotificationsTypes;

import java.util.ArrayList;

/**
 * Notification settings: one switch for all notifications and one per notification type, grouped
 * by category. Each change is sent at once; the types are disabled while all are off.
 */
public class Act_settings_notifications extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private SwitchCompat switch_all;
    private LinearLayout l_types;
    private SpiikyRotateLoading loader;
    private BroadcastReceiver bRec;
    /**
     * Every per-type switch now on screen, kept so the master switch can enable or disable them
     * together; each updateUI clears and refills it.
     */
    private final ArrayList<SwitchCompat> typeSwitches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings_notifications);

        Toolbar toolbar = findViewById(R.id.toolbar);
        switch_all = findViewById(R.id.switch_all);
        l_types = findViewById(R.id.l_types);
        loader = findViewById(R.id.loader);
        // Stays disabled until the first result arrives, so the user cannot toggle everything
        // before the current state is known.
        switch_all.setEnabled(false);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);

        // Registered before the task is launched, so the result broadcast already has a listener
        // when it is sent.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
                new String[]{"com.soltelio.spiiky.ACTION_GET_NOTIFICATIONS_TYPES"});
        loader.start();
        new Task_getNotificationsTypes(getApplicationContext()).execute();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate and runs before super.onDestroy.
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateUI(NotifCategories notifCategories) {
        // Clears the previous build first, so a second result replaces the list instead of adding
        // duplicate headers and switches.
        l_types.removeAllViews();
        typeSwitches.clear();

        boolean allOn = !notifCategories.isAll_disabled();
        // The listener is removed before setChecked so that showing the stored state does not fire
        // an activate-all or deactivate-all task; it is attached again right after.
        switch_all.setOnCheckedChangeListener(null);
        switch_all.setChecked(allOn);
        switch_all.setEnabled(true);
        switch_all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) new Task_activateAllNotifs(getApplicationContext()).execute();
            else new Task_deactivateAllNotifs(getApplicationContext()).execute();
            // The per-type switches follow the master one: with all notifications off they stay
            // visible and keep their own checked state, but cannot be changed.
            for (SwitchCompat s : typeSwitches) s.setEnabled(isChecked);
        });

        // A null category list leaves only the master switch on screen.
        if (notifCategories.getCategories() == null) return;
        for (NotifCategory category : notifCategories.getCategories()) {
            // Every category gets a header, even when its type list is null or empty.
            TextView header = new TextView(this);
            header.setText(category.getDescription());
            header.setPadding(32, 32, 32, 8);
            l_types.addView(header);

            if (category.getNotifTypes() == null) continue;
            for (NotifType type : category.getNotifTypes()) {
                SwitchCompat s = new SwitchCompat(this);
                s.setText(type.getDescription());
                s.setPadding(32, 16, 32, 16);
                // setChecked runs before the listener below is attached, so filling in the state
                // sends no request.
                s.setChecked(type.isActive());
                s.setEnabled(allOn);
                // The id is copied into a local for the lambda to capture, so each switch keeps
                // the id of its own type.
                long id = type.getId();
                s.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) new Task_activateNotif(getApplicationContext(), id).execute();
                    else new Task_deactivateNotif(getApplicationContext(), id).execute();
                });
                typeSwitches.add(s);
                l_types.addView(s);
            }
        }
    }

    @Override
    public void onApiResult(Intent intent) {
        // The loader is stopped on every outcome, errors included.
        loader.stop();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        // A null dialog is taken as success, and only then is the payload read.
        Dialog dialog = AMErrors.getErrorDialog(this, extras.getInt("result"), extras.getString("error"));
        if (dialog != null) {
            dialog.show();
            return;
        }
        NotifCategories notifCategories = (NotifCategories) intent.getSerializableExtra("notifCategories");
        if (notifCategories != null) updateUI(notifCategories);
        else AMErrors.getGenericErrorDialog(this).show();
    }
}
