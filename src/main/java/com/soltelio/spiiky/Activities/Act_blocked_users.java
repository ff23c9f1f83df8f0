/*
 * Lists the users the current user has blocked, each with an unblock button. fetchData runs once
 * from onCreate and again after each unblock result. Every list result replaces the adapter with a
 * new one built from the returned blocks. Unblocking calls Task_blockUser with false, and a
 * successful ACTION_BLOCK_USER triggers a refetch so the removed user disappears.
 */
package com.soltelio.spiiky.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Data.Block;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Messages.Task_blockUser;
import com.soltelio.spiiky.Tasks_Messages.Task_getBlockedUsers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Act_blocked_users extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private BroadcastReceiver bRec;
    Toolbar toolbar;
    TextView toolbar_text;
    RecyclerView recycler;
    TextView textEmpty;
    SpiikyRotateLoading loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_act_blocked_users);

        toolbar = findViewById(R.id.toolbar);
        toolbar_text = findViewById(R.id.toolbar_text);

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);

        toolbar_text.setText("Utenti bloccati");

        // The navigation icon behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loader = findViewById(R.id.loader);
        textEmpty = findViewById(R.id.text_empty);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        fetchData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
                new String[]{"com.soltelio.spiiky.ACTION_GET_BLOCKED_USERS", "com.soltelio.spiiky.ACTION_BLOCK_USER"});
    }

    @Override
    protected void onPause() {
        super.onPause();
        AMActivityUtils.unregisterForApiManager(this, bRec);
    }

    private void fetchData() {
        loader.start();
        new Task_getBlockedUsers(this).execute();
    }

    /**
     * The list and its size are fixed when the adapter is built; a refresh builds a new adapter
     * rather than changing this one.
     */
    private class Adapter extends RecyclerView.Adapter<VH> {
        private final List<Block> blocks;
        private final int count;

        public Adapter(List<Block> list) {
            this.blocks = list;
            this.count = list != null ? list.size() : 0;
        }

        /**
         * Returns null for an out-of-range position or a null block.
         */
        private User getUser(int position) {
            if (position >= 0 && position < count) {
                Block block = blocks.get(position);
                if (block != null) return block.getUser();
            }
            return null;
        }

        @NotNull
        @Override
        public VH onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_blocked_user, parent, false);
            return new VH(itemView);
        }

        @Override
        public void onBindViewHolder(@NotNull VH vh, int position) {
            final User contact = getUser(position);
            if (contact == null) return;

            vh.textView.setText(contact.getName());

            vh.btnUnblock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so a recycled or shifted row unblocks
                    // the user it currently shows. If there is no position, getUser returns null
                    // and nothing is sent.
                    User contact = getUser(vh.getAdapterPosition());
                    if (contact != null)
                        new Task_blockUser(vh.btnUnblock.getContext(), contact.getUser_id(), false).execute();
                }
            });
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Override
    public void onApiResult(Intent data) {
        // The loader stops before any early return, so it stops on every result.
        loader.stop();

        Bundle extras = data.getExtras();
        if (extras == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }

        int error_id = extras.getInt("result");
        Dialog dialog = AMErrors.getErrorDialog(this, error_id, extras.getString("error"));
        if (dialog != null) {
            dialog.show();
            return;
        }

        String action = data.getAction();

        if ("com.soltelio.spiiky.ACTION_GET_BLOCKED_USERS".equals(action)) {
            // A null or empty list shows the empty text, and the adapter then reports 0 rows.
            ArrayList<Block> blocks = (ArrayList<Block>) extras.getSerializable("blocks");
            textEmpty.setVisibility(blocks == null || blocks.isEmpty() ? View.VISIBLE : View.GONE);
            recycler.setAdapter(new Adapter(blocks));
        }
        else if ("com.soltelio.spiiky.ACTION_BLOCK_USER".equals(action)) {
            // Reloads the list after an unblock so it shows the change.
            fetchData();
        }
    }

    /**
     * Holds the name text and the unblock button of one row.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView textView;
        Button btnUnblock;

        VH(@NotNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            btnUnblock = itemView.findViewById(R.id.btn_unblock);
        }
    }

}
