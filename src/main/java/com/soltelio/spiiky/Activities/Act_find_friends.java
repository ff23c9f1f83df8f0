/*
 * Runs a user search screen: a text watcher sends every trimmed edit to doSearch, which cancels
 * the previous Task_searchUsers and starts a new one around the current position. Results come
 * back as a broadcast that reaches onApiResult through the receiver set up in onResume and removed
 * in onPause. onApiResult stops the spinner, then either replaces the list adapter with the
 * returned users or shows an error dialog.
 */
package com.soltelio.spiiky.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_users_adapter;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Search.Task_searchUsers;

import java.util.ArrayList;

/**
 * Finds other users by name: every change of at least two characters starts a new user search around
 * the current position, cancelling the one still running.
 */
public class Act_find_friends extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private EditText edt;
    private RecyclerView rView;
    private TextView txt_no_elements;
    private SpiikyRotateLoading loader;
    private BroadcastReceiver bRec;
    /**
     * The search in flight, kept so the next edit can cancel it.
     */
    private Task_searchUsers task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);

        edt = findViewById(R.id.edt);
        rView = findViewById(R.id.rView);
        txt_no_elements = findViewById(R.id.txt_no_elements);
        loader = findViewById(R.id.loader);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.find_friends);

        rView.setLayoutManager(new LinearLayoutManager(this));
        txt_no_elements.setText(R.string.no_users);

        edt.setVisibility(View.VISIBLE);
        edt.setHint(R.string.search_users_hint);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so spaces alone do not reach the two-character minimum.
                doSearch(s.toString().trim());
            }
        });
    }

    @Override
    public void onResume() {
        // Set up here and removed in onPause, so results are only handled while the screen is in
        // front.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_SEARCH_USERS"
        });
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

    public void doSearch(String query) {
        // The previous search is cancelled first, also when the new query is too short to search.
        if (task != null) task.cancel(true);
        // Fewer than two characters only stops the spinner; the list keeps its last results.
        if (query.length() < 2) {
            loader.stop();
            return;
        }
        // Asks for up to 50 users starting at offset 0 around the stored current position.
        task = new Task_searchUsers(getApplicationContext(), C_F_Spiiky.getApp(this).getCurLatLng(), query, 0, 50);
        task.execute();
        loader.start();
    }

    @Override
    public void onApiResult(Intent intent) {
        loader.stop();
        Bundle result = intent.getExtras();
        if (result != null) {
            // A null error dialog is taken as success and leads to showing the users.
            Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
            if (errorDialog == null) {
                ArrayList<User> users = (ArrayList<User>) intent.getSerializableExtra("users");
                // A missing list is treated as empty so the no-users text is shown.
                if (users == null) users = new ArrayList<>();
                // A new adapter replaces the list on every result rather than appending to it.
                rView.setAdapter(new Item_users_adapter(this, users, true));
                txt_no_elements.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                errorDialog.show();
            }
        } else {
            // Extras missing altogether means the result cannot be read, so only a generic error
            // is shown.
            AMErrors.getGenericErrorDialog(this).show();
        }
    }
}
