/*
 * Loads the conversation list with Task_getConversations on each resume and deletes single
 * conversations with Task_deleteConversation. Both answers arrive at onApiResult through one
 * receiver and are told apart by the intent action. The list, the adapter and the empty-state text
 * are rebuilt or updated there. The position a delete was started for comes back in the answer as
 * "pos" and is removed from the adapter.
 */
package com.soltelio.spiiky.Activities_Messages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_conversations_adapter;
import com.soltelio.spiiky.Data.Conversation;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Messages.Task_deleteConversation;
import com.soltelio.spiiky.Tasks_Messages.Task_getConversations;

import java.util.ArrayList;

/**
 * The user's conversations, reloaded on every resume so read states and new messages show. A row
 * opens the chat (adapter); swiping it left asks whether to delete the conversation.
 */
public class Act_conversations extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private RecyclerView rView;
    private TextView txt_no_elements;
    private SpiikyRotateLoading loader;
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;

    /**
     * Null until the first answer; it decides whether the loader shows and is indexed by position
     * when a delete is confirmed.
     */
    private ArrayList<Conversation> conversations;
    private Item_conversations_adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);

        rView = findViewById(R.id.rView);
        txt_no_elements = findViewById(R.id.txt_no_elements);
        loader = findViewById(R.id.loader);
        txt_no_elements.setText(R.string.no_conversations);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.messages);

        pD = new MaterialProgressDialog(this);
        rView.setLayoutManager(new LinearLayoutManager(this));

        // Drag is off (0) and only left swipes are handled; onMove returns false, so rows are
        // never reordered.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                showReallyDelete(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(rView);
    }

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_GET_CONVERSATIONS",
                "com.soltelio.spiiky.ACTION_DELETE_CONVERSATION"
        });
        new Task_getConversations(getApplicationContext()).execute();
        // The spinner shows only on the first load; later reloads replace the list without it.
        if (conversations == null) loader.start();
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

    private void showReallyDelete(final int pos) {
        C_F.getAlertDialogBuilder(this, getString(R.string.really_delete_conversation))
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // The position travels with the request so that the answer can say which row
                    // to remove; the list is left unchanged until then.
                    new Task_deleteConversation(getApplicationContext(), conversations.get(pos).getId(), pos).execute();
                    pD.show();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                    // Puts the swiped row back.
                    adapter.notifyItemChanged(pos);
                })
                .setCancelable(false)
                .create().show();
    }

    @Override
    public void onApiResult(Intent intent) {
        // Both indicators are stopped for any answer, since either request may have started them.
        loader.stop();
        pD.dismiss();
        Bundle result = intent.getExtras();
        if (result == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
        if (errorDialog != null) {
            errorDialog.show();
            // Redrawing every row restores a row that was swiped away but whose delete failed.
            if (adapter != null) adapter.notifyDataSetChanged();
            return;
        }
        String action = intent.getAction();
        if ("com.soltelio.spiiky.ACTION_GET_CONVERSATIONS".equals(action)) {
            // Each load replaces both the list and the adapter; a missing extra counts as an empty
            // list.
            conversations = (ArrayList<Conversation>) intent.getSerializableExtra("conversations");
            if (conversations == null) conversations = new ArrayList<>();
            adapter = new Item_conversations_adapter(this, conversations);
            rView.setAdapter(adapter);
        }
        if ("com.soltelio.spiiky.ACTION_DELETE_CONVERSATION".equals(action)) {
            int pos = intent.getIntExtra("pos", -1);
            // A missing or negative "pos" removes nothing.
            if (pos >= 0 && adapter != null) adapter.remove(pos);
        }
        // Runs after either action, so the empty text appears as soon as the last conversation is
        // deleted.
        txt_no_elements.setVisibility(conversations == null || conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
