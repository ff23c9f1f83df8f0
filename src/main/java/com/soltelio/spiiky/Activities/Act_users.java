/*
 * Pages through a user list, using the number of users already loaded as the offset and PAGE as
 * the page size. loadPage starts the following or followers task. onApiResult appends the page and
 * decides whether more remain. The scroll listener calls loadPage again when the last row comes
 * into view while scrolling down. The loading and ended flags keep at most one request in flight
 * and stop requests after the last page or an error.
 */
package com.soltelio.spiiky.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_users_adapter;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_User.Task_getFollowersUsers;
import com.soltelio.spiiky.Tasks_User.Task_getFollowingUsers;

import java.util.ArrayList;

/**
 * Users followed by ("following" true) or following ("following" false) the user "user_id", loaded a
 * page at a time while the list is scrolled to its end.
 */
public class Act_users extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    /**
     * Rows asked for per request; a shorter page marks the end of the list.
     */
    private static final int PAGE = 50;

    private long user_id;
    private boolean following;

    private RecyclerView rView;
    private TextView txt_no_elements;
    private SpiikyRotateLoading loader;
    private BroadcastReceiver bRec;

    private final ArrayList<User> users = new ArrayList<>();
    private Item_users_adapter adapter;
    /**
     * loading blocks a second request while one is running; ended blocks every further request.
     */
    private boolean loading = false, ended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);

        user_id = getIntent().getLongExtra("user_id", -1);
        following = getIntent().getBooleanExtra("following", false);

        rView = findViewById(R.id.rView);
        txt_no_elements = findViewById(R.id.txt_no_elements);
        loader = findViewById(R.id.loader);
        txt_no_elements.setText(R.string.no_users);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(following ? R.string.following : R.string.followers);

        final LinearLayoutManager llm = new LinearLayoutManager(this);
        rView.setLayoutManager(llm);
        adapter = new Item_users_adapter(this, users, false);
        rView.setAdapter(adapter);
        rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // For example, with 50 users loaded the last index is 49, so showing row 49 while
                // dy is positive asks for the next page. Upward scrolls never load.
                if (dy > 0 && llm.findLastVisibleItemPosition() >= users.size() - 1) {
                    loadPage();
                }
            }
        });
    }

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_GET_FOLLOWING_USERS",
                "com.soltelio.spiiky.ACTION_GET_FOLLOWERS_USERS"
        });
        // Only the first page is loaded here. Later pages come from scrolling, so returning to the
        // screen does not reload the list.
        if (users.isEmpty()) loadPage();
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        // The receiver is removed from here on; if an answer is missed meanwhile, the flag would
        // otherwise keep loadPage blocked.
        loading = false;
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

    private void loadPage() {
        if (loading || ended) return;
        loading = true;
        // users.size() is the offset. After two full pages it is 100, so the third request starts
        // at 100.
        if (following) new Task_getFollowingUsers(getApplicationContext(), user_id, users.size(), PAGE).execute();
        else new Task_getFollowersUsers(getApplicationContext(), user_id, users.size(), PAGE).execute();
        loader.start();
    }

    @Override
    public void onApiResult(Intent intent) {
        loading = false;
        loader.stop();
        Bundle result = intent.getExtras();
        if (result != null) {
            Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
            if (errorDialog == null) {
                ArrayList<User> page = (ArrayList<User>) intent.getSerializableExtra("users");
                // A page of 30 users is added and marks the end. A page of exactly 50 leaves ended
                // false, so one more request may return an empty page.
                if (page == null || page.size() < PAGE) ended = true;
                if (page != null) {
                    users.addAll(page);
                    adapter.notifyDataSetChanged();
                }
                // The empty-list text can appear only after an answer, not while the first page
                // loads.
                txt_no_elements.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                // After a server error, no more pages are asked for.
                ended = true;
                errorDialog.show();
            }
        } else {
            AMErrors.getGenericErrorDialog(this).show();
        }
    }
}
