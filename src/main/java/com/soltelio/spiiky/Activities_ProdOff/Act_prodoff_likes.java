/*
 * Lists the users who liked an offer or a product. onResume registers for "ACTION_GET_LIKES" and,
 * while no list has arrived yet, starts Task_getLikes with target_id and the offer flag and starts
 * the loader. onApiResult stops the loader, then shows either an error dialog or the list through
 * Item_users_likes_adapter. Once users is set, coming back to the screen does not fetch again.
 */
package com.soltelio.spiiky.Activities_ProdOff;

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
import com.soltelio.spiiky.Controllers.Item_users_likes_adapter;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Likes.Task_getLikes;

import java.util.ArrayList;

/**
 * The users who liked the offer ("offer" true) or product "target_id".
 */
public class Act_prodoff_likes extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private long target_id;
    private boolean offer;
    private RecyclerView rView;
    private TextView txt_no_elements;
    private SpiikyRotateLoading loader;
    private BroadcastReceiver bRec;
    /**
     * Stays null until the first successful answer; its being non-null is what stops onResume from
     * fetching again.
     */
    private ArrayList<User> users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);

        // target_id is -1 when the extra is missing and is sent to the task as it is. "offer"
        // defaults to true, so a caller that omits it asks for offer likes.
        target_id = getIntent().getLongExtra("target_id", -1);
        offer = getIntent().getBooleanExtra("offer", true);

        rView = findViewById(R.id.rView);
        txt_no_elements = findViewById(R.id.txt_no_elements);
        loader = findViewById(R.id.loader);
        txt_no_elements.setText(R.string.no_likes);
        rView.setLayoutManager(new LinearLayoutManager(this));

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.likes);
    }

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_GET_LIKES"
        });
        // After a failed request users is still null, so the next resume repeats the request.
        if (users == null) {
            new Task_getLikes(getApplicationContext(), target_id, offer).execute();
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

    @Override
    public void onApiResult(Intent intent) {
        loader.stop();
        Bundle result = intent.getExtras();
        if (result != null) {
            Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
            if (errorDialog == null) {
                // Unchecked cast of the "users" extra. A missing list becomes an empty one, which
                // shows the no_likes text instead of a blank screen.
                users = (ArrayList<User>) intent.getSerializableExtra("users");
                if (users == null) users = new ArrayList<>();
                rView.setAdapter(new Item_users_likes_adapter(this, users));
                txt_no_elements.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                errorDialog.show();
            }
        } else {
            // An answer with no extras at all gets the generic error dialog.
            AMErrors.getGenericErrorDialog(this).show();
        }
    }
}
