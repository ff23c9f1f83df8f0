/*
 * Hosts one fragment chosen by the intent's target code under a toolbar with an up button. The
 * fragment is added only on first creation; after a recreation the fragment manager restores the
 * one already in the container. An unknown or missing target closes the screen without showing
 * anything.
 */
package com.soltelio.spiiky.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Fragments.Frag_downloaded;
import com.soltelio.spiiky.Fragments.Frag_fidelity_v2;
import com.soltelio.spiiky.Fragments_User.Frag_user;
import com.soltelio.spiiky.R;

/**
 * Shows on its own the part of the app a notification points to ("target"): 1 the user's own
 * profile, 10 the downloaded offers, 39 and 60 the points section, on the page given by "tab".
 */
public class Act_notif_view extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment_host);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        SpiikyRotateLoading loader = findViewById(R.id.loader);
        // The layout's loader is stopped at once; this screen never starts it.
        loader.stop();

        // After a recreation the restored fragment is kept, since replacing it would drop its
        // state.
        if (savedInstanceState != null) return;

        // -1 when the extra is missing, which falls to the default branch and closes the screen.
        int target = getIntent().getIntExtra("target", -1);
        // Only the points section reads tab; 0 when absent.
        int tab = getIntent().getIntExtra("tab", 0);

        Fragment fragment;
        switch (target) {
            case 1:
                // Shows the profile for the id that C_F.getUserId returns.
                fragment = Frag_user.newInstance(C_F.getUserId(this), 0);
                break;
            case 10:
                fragment = Frag_downloaded.newInstance(0);
                break;
            case 39:
            case 60:
                fragment = Frag_fidelity_v2.newInstance(tab);
                break;
            default:
                finish();
                return;
        }
        // replace rather than add, so the container holds only this one fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
