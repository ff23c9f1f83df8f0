/*
 * Works in two steps. onResume registers for the user-type broadcast and, while the container is
 * empty, starts Task_getUserType with a spinning loader. onApiResult then stops the loader and
 * either shows an error dialog or places the fragment chosen by setFragment. The receiver exists
 * only between onResume and onPause. Once a fragment is in the container, later resumes make no
 * request.
 */
package com.soltelio.spiiky.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Fragments_Company.Frag_user_company;
import com.soltelio.spiiky.Fragments_User.Frag_user;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_User.Task_getUserType;

/**
 * Profile of one user: "user_id" picks the profile, "cur_fragment" the tab to open. The user's type
 * is fetched first; a private user (type 1) is shown by Frag_user, a shop by Frag_user_company.
 * Each fragment loads its own data and maps cur_fragment to one of its tabs.
 */
public class Act_user extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private long user_id;
    private int cur_fragment;
    private SpiikyRotateLoading loader;
    private BroadcastReceiver bRec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment_host);

        // -1 marks a missing user_id, and the screen closes below.
        user_id = getIntent().getLongExtra("user_id", -1);
        // -1 when absent; passed unchanged to whichever fragment is built.
        cur_fragment = getIntent().getIntExtra("cur_fragment", -1);

        loader = findViewById(R.id.loader);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (user_id == -1) {
            finish();
        }
    }

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_GET_USER_TYPE"
        });

        // The type is asked only while no profile fragment is shown (also after a recreation
        // the fragment manager restores it).
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            new Task_getUserType(getApplicationContext(), user_id).execute();
            loader.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any type other than 1, for example 0 or 2, is shown with Frag_user_company.
     */
    public void setFragment(int user_type) {
        Fragment fragment;
        if (user_type == 1) {
            fragment = Frag_user.newInstance(user_id, cur_fragment);
        } else {
            fragment = Frag_user_company.newInstance(user_id, cur_fragment);
        }
        // commitAllowingStateLoss lets the replace go through even if state was saved before the
        // answer arrived.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onApiResult(Intent intent) {
        loader.stop();
        Bundle result = intent.getExtras();
        if (result != null) {
            Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
            if (errorDialog == null) {
                if ("com.soltelio.spiiky.ACTION_GET_USER_TYPE".equals(intent.getAction())) {
                    // A missing user_type extra counts as 1, so a private user profile is shown.
                    setFragment(intent.getIntExtra("user_type", 1));
                }
            } else {
                errorDialog.show();
            }
        } else {
            // With no extras the answer cannot be read, so a generic error is shown and the
            // container stays empty.
            AMErrors.getGenericErrorDialog(this).show();
        }
    }
}
