package com.soltelio.spiiky.Activities_Left_Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltelio.spiiky.Activities.HomeActivityKt;
import com.soltelio.spiiky.Activities_Settings.Act_settings_account;
import com.soltelio.spiiky.Activities_Settings.Act_settings_notifications;
import com.soltelio.spiiky.Activities_Settings.Act_settings_profile;
import com.soltelio.spiiky.Activities_Settings.Act_settings_profile_shop;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.R;

/**
 * Settings menu: profile (the shop profile for a company), account, notifications and logout. The
 * account entries need a logged-in user and are hidden for a guest.
 */
public class Act_settings extends AppCompatActivity implements View.OnClickListener {

    private View item_profile, item_account, item_notifications, item_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        item_profile = findViewById(R.id.item_profile);
        item_account = findViewById(R.id.item_account);
        item_notifications = findViewById(R.id.item_notifications);
        item_logout = findViewById(R.id.item_logout);

        item_profile.setOnClickListener(this);
        item_account.setOnClickListener(this);
        item_notifications.setOnClickListener(this);
        item_logout.setOnClickListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);

        C_F_Tracking.logView(getApplicationContext(), "profilo_impostazioni");
    }

    @Override
    protected void onStart() {
        super.onStart();
        int visibility = C_F.hasLoggedIn(this) ? View.VISIBLE : View.GONE;
        item_profile.setVisibility(visibility);
        item_account.setVisibility(visibility);
        item_notifications.setVisibility(visibility);
        item_logout.setVisibility(visibility);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == item_profile) {
            // Same choice as the settings notification: type 1 is a private user.
            boolean company = C_F_Spiiky.isUserCompany(getApplication());
            startActivity(new Intent(this, company ? Act_settings_profile_shop.class : Act_settings_profile.class));
        } else if (v == item_account) {
            startActivity(new Intent(this, Act_settings_account.class));
        } else if (v == item_notifications) {
            startActivity(new Intent(this, Act_settings_notifications.class));
        } else if (v == item_logout) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.sure_logout)
                    .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.yes, (dialog, which) -> logout(this))
                    .show();
        }
    }

    /**
     * Clears the local session as the side menu does, ends the token on the server and opens home
     * logged out.
     */
    public static void logout(Activity activity) {
        C_F.getSharedPreferencesEditor(activity.getApplicationContext())
                .remove("last_address")
                .commit();

        C_F_Spiiky.getApp(activity.getApplication()).initializeLikesAndCommentsMap();
        C_F_Spiiky.getApp(activity.getApplication()).setSearch(null, null, -1.0, -1.0);
        C_F_Spiiky.getApp(activity.getApplication()).setCurSections(null);
        C_F_Spiiky.getApp(activity.getApplication()).setUser(null);
        C_F_Spiiky.getApp(activity.getApplication()).setCompany(null);
        C_F_Spiiky.getApp(activity.getApplication()).setpSData(null);
        C_F_Spiiky.logout(activity, activity.getApplication(), null, C_F_Spiiky.getPusher(activity.getApplication()));
        HomeActivityKt.startHomeActivityAfterLogout(activity);
    }
}
