/*
 * Shows a campaign's prizes grouped under section headers in a two-column grid, and lets the user
 * open a prize's details. onResume registers for the prizes result and starts
 * Task_GetFidelityPrizes until a response has been stored. The response arrives in onApiResult,
 * setPrizes flattens it into header and prize rows, and loadResults attaches an adapter in which
 * header rows span both columns. Tapping a prize opens DialogFragmentPrizeInfo; when that dialog
 * completes, the activity broadcasts the chosen prize locally and finishes. The readonly flag
 * picks the toolbar title and is passed on to the dialog.
 */
package com.soltelio.spiiky.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.DialogFragmentPrizeInfo;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Data.CampaignPrizesResponse;
import com.soltelio.spiiky.Data.Prize;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Fidelity.Task_GetFidelityPrizes;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Act_Fidelity_Prizes extends AppCompatActivity implements AMActivityUtils.ApiResultListener,
        View.OnClickListener, DialogFragmentPrizeInfo.Listener {

    /**
     * A step id of 0 or less means no step, and fetchData then sends only the campaign id.
     */
    private long id_campaign = 0, id_step = 0;
    /**
     * Starts as true, and onCreate also falls back to true when the extra is missing, so the
     * screen is read-only unless the caller asks otherwise.
     */
    private boolean readonly = true;
    /**
     * Stays null until a response is received; onResume checks it so the fetch runs only until
     * data has arrived.
     */
    private HashMap<String, ArrayList<Prize>> prizes;

    private BroadcastReceiver bRec;

    private Adapter adapter;
    /**
     * Flat rows built by setPrizes; itemsCount is the row count the adapter reports and the bound
     * that getItemAt checks against.
     */
    private List<PrizeListItem> items;
    private int itemsCount = 0;

    RecyclerView recyclerGiftCards;
    SpiikyRotateLoading loader;
    TextView toolbarTitle;
    View iconClose;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    @NotNull
    public static Intent newIntent(Context context, long campaignId, long stepId, boolean readonly) {
        Intent intent = new Intent(context, Act_Fidelity_Prizes.class);
        intent.putExtra("readonly", readonly);
        intent.putExtra("id_campaign", campaignId);
        intent.putExtra("id_step", stepId);
        return intent;
    }

    public static void startIntent(@NotNull Context context, long campaignId, long stepId, boolean readonly) {
        context.startActivity(newIntent(context, campaignId, stepId, readonly));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fidelity_giftcards);
        recyclerGiftCards = findViewById(R.id.recycler);
        loader = findViewById(R.id.loader);
        toolbarTitle = findViewById(R.id.toolbar_text);
        iconClose = findViewById(R.id.toolbar_close_btn);

        // Missing extras give readonly true and both ids 0.
        readonly = getIntent().getBooleanExtra("readonly", true);
        id_campaign = getIntent().getLongExtra("id_campaign", 0);
        id_step = getIntent().getLongExtra("id_step", 0);

        if (readonly) toolbarTitle.setText(getString(R.string.prizes));
        else toolbarTitle.setText(getString(R.string.prize_choose));

        iconClose.setOnClickListener(this);
     }

    @Override
    protected void onStart() {
        super.onStart();
        C_F_Tracking.logView(this, "fidelity_premi");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is created on each resume and removed in onPause, so each registration has
        // a matching removal.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
                new String[]{"com.soltelio.spiiky.ACTION_GET_FIDELITY_PRIZES"});

        // Returning to the screen after a successful load does not fetch again, because prizes is
        // then set.
        if (prizes == null) fetchData();
     }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    private void fetchData() {
        loader.start();

        if (id_step > 0) new Task_GetFidelityPrizes(this).execute(id_campaign, id_step);
        else new Task_GetFidelityPrizes(this).execute(id_campaign);
    }

    @Override
    public void onApiResult(Intent data) {
        // The loader stops before the error check, so it stops on both failure and success.
        loader.stop();

        // A non-null dialog means the call failed: it is shown and the response is not read.
        Dialog dialog = AMErrors.getErrorDialog(this, data.getIntExtra("result", 0), data.getStringExtra("error"));
        if (dialog != null) {
            dialog.show();
            return;
        }
        String action = data.getAction();

        if ("com.soltelio.spiiky.ACTION_GET_FIDELITY_PRIZES".equals(action)) {
            CampaignPrizesResponse response = (CampaignPrizesResponse) data.getSerializableExtra("response");
            setPrizes(response.prizesMap);
            loadResults();
        }
    }

    /**
     * Each non-empty group becomes a title row followed by its prize rows. For example, {"A": [p1,
     * p2], "B": []} gives [title A, p1, p2], and B is dropped. Groups come in HashMap key order,
     * which is not sorted. With a null or empty map, items keeps its earlier value.
     */
    private void setPrizes(HashMap<String, ArrayList<Prize>> prizes) {
        this.prizes = prizes;
        if (prizes != null && !prizes.isEmpty()) {
            ArrayList<PrizeListItem> list = new ArrayList<>();
            for (String key : prizes.keySet()) {
                ArrayList<Prize> prizeList = prizes.get(key);
                if (prizeList != null && !prizeList.isEmpty()) {
                    list.add(PrizeListItem.newTitle(key));
                    for (Prize prize : prizeList) {
                        list.add(PrizeListItem.newPrize(prize));
                    }
                }
            }
            items = list;
        }

        // Recomputed on every call, so it always matches the current items list, or is 0 when
        // there is none.
        itemsCount = items != null ? items.size() : 0;
    }

    /**
     * Returns null for any position outside 0 to itemsCount - 1 rather than throwing.
     */
    private PrizeListItem getItemAt(int position) {
        if (position < 0 || position >= itemsCount) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Returns null for title rows, since their prize field is null.
     */
    private Prize getPrizeAt(int position) {
        PrizeListItem item = getItemAt(position);
        return item != null ? item.prize : null;
    }

    /**
     * A new adapter and layout manager are built on every result. In the two-column grid, view
     * type 2 (header) spans both columns and prizes take one. For example, [title, p1, p2, p3]
     * gives a full-width header, then p1 and p2 side by side, then p3 alone.
     */
    private void loadResults() {
        adapter = new Adapter();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    return adapter.getItemViewType(position) != 2 ? 1 : 2;
                }
                return 0;
            }
        });

        recyclerGiftCards.setLayoutManager(gridLayoutManager);
        recyclerGiftCards.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (iconClose == v) {
            finish();
            return;
        }

        // The tag holds the adapter position set in bindPrizeViewHolder. Header rows get no click
        // listener, and a position that resolves to no prize does nothing.
        int position = v != null ? (int) v.getTag() : 0;
        Prize prize = getPrizeAt(position);

        if (prize != null)
            showConfirmPrize(prize);
    }

    private void showConfirmPrize(Prize prize) {
        // readonly is passed to the dialog along with the campaign id.
        DialogFragmentPrizeInfo.newInstance(prize, id_campaign, readonly).show(getSupportFragmentManager(), "dialog_gift_info");
    }

    /**
     * Sends the chosen prize and an open_history flag taken from isRefunded to local listeners,
     * then closes this screen.
     */
    @Override
    public void onCompletedInfoDialog(Prize prize, boolean isRefunded, DialogFragmentPrizeInfo self) {
        Intent intent = new Intent("com.soltelio.spiiky.ACTION_COMPLETE_GIFT_INFO_DIALOG");
        intent.putExtra("prize", prize);
        intent.putExtra("open_history", isRefunded);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * A row is either a section title, with prize null, or a prize, with title null; isTitle tells
     * which.
     */
    static class PrizeListItem {
        final String title;
        final Prize prize;
        final boolean isTitle;

        private PrizeListItem(String title, Prize prize, boolean isTitle) {
            this.title = title;
            this.prize = prize;
            this.isTitle = isTitle;
        }

        static PrizeListItem newPrize(Prize prize) {
            return new PrizeListItem(null, prize, false);
        }

        static PrizeListItem newTitle(String title) {
            return new PrizeListItem(title, null, true);
        }
    }

    /**
     * View type 2 produces a header holder and every other type produces a PrizeAltVH. Each holder
     * is bound with the row at the same position.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup container, int viewType) {
            if (viewType == 2) {
                View headerView = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.item_prizes_header, container, false);
                return new HeaderVH(headerView);
            }
            else {
                View itemView_new = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.item_prize, container, false);
                return new PrizeAltVH(itemView_new);
            }

        }

        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, final int position) {
            PrizeListItem item = getItemAt(position);
            if (item == null) return;

            // Binding is dispatched by holder class; onCreateViewHolder only creates HeaderVH and
            // PrizeAltVH.
            if (viewHolder instanceof HeaderVH) bindHeaderViewHolder((HeaderVH) viewHolder, item);
            else if (viewHolder instanceof PrizeVH) bindPrizeViewHolder((PrizeVH) viewHolder, item, position);
            else if (viewHolder instanceof PrizeAltVH) bindPrizeViewHolder((PrizeAltVH) viewHolder, item, position);

        }

        private void bindHeaderViewHolder(@NotNull HeaderVH vh, @NotNull PrizeListItem item) {

            if (!item.isTitle) return;
            // The section key is rendered through C_F.fromHtml.
            vh.textTitle.setText(C_F.fromHtml(item.title));

        }

        /**
         * The logo is loaded only when a URL is present. Storing the position in the tag lets the
         * shared onClick find the prize.
         */
        private void bindPrizeViewHolder(@NotNull PrizeAltVH vh, @NotNull PrizeListItem item, int position) {

            Prize prize = item.prize;
            if (prize == null || item.isTitle) return;

            vh.textTitle.setText(C_F.fromHtml(prize.title));

            String logoUrl = prize.logo_url;
            if (logoUrl != null) {
                Uri uri = Uri.parse(logoUrl);
                Picasso.get().load(uri).into(vh.imageView);
            }

            vh.itemView.setTag(position);
            vh.itemView.setOnClickListener(Act_Fidelity_Prizes.this);
        }

        /**
         * The badge colour depends on the prize value: 25 or more is gold, 10 up to 25 is silver,
         * and anything lower is bronze. For example, a value of 12.5 gives silver.
         */
        @Deprecated
        private void bindPrizeViewHolder(@NotNull PrizeVH vh, @NotNull PrizeListItem item, int position) {
            Prize prize = item.prize;
            if (prize == null || item.isTitle) return;

            // Card elevation is set only in read-only mode.
            if (readonly) vh.cardView.setCardElevation(2f);

            vh.textTitle.setText(prize.title);
            vh.textSubtitle.setText(prize.getValueFormat());

            String logoUrl = prize.logo_url;
            if (logoUrl != null) {
                Uri uri = Uri.parse(logoUrl);
                Picasso.get().load(uri).into(vh.imageView);
            }

            C_F.setBackgroundColor(getParent(), vh.logoContainer, prize.bg_color, android.R.color.white);
            double value = prize.value;
            if (value >= 25.0) vh.badge.setBackgroundColor(ContextCompat.getColor(Act_Fidelity_Prizes.this, R.color.gold_light));
            else if (value >= 10.0) vh.badge.setBackgroundColor(ContextCompat.getColor(Act_Fidelity_Prizes.this, R.color.silver_light));
            else vh.badge.setBackgroundColor(ContextCompat.getColor(Act_Fidelity_Prizes.this, R.color.bronze_light));

            vh.itemView.setTag(position);
            vh.itemView.setOnClickListener(Act_Fidelity_Prizes.this);
        }

        @Override
        public int getItemCount() {
            return itemsCount;
        }

        @Override
        public int getItemViewType(int position) {
            if (items != null) {
                PrizeListItem item = items.get(position);
                if (item != null && item.isTitle) return 2;
            }
            return 1;
        }
    }

    static class PrizeVH extends RecyclerView.ViewHolder {
        ViewGroup logoContainer;
        ViewGroup badge;
        ImageView imageView;
        TextView textTitle;
        TextView textSubtitle;
        CardView cardView;

        protected PrizeVH() {
            super(null);
        }
    }

    /**
     * Holds the logo and title views from item_prize.
     */
    static class PrizeAltVH extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textTitle;

        PrizeAltVH(View view) {
            super(view);
            imageView = view.findViewById(R.id.logo);
            textTitle = view.findViewById(R.id.text_title);
        }
    }

    /**
     * The header layout exposes its text under android.R.id.text1.
     */
    static class HeaderVH extends RecyclerView.ViewHolder {
        TextView textTitle;

        HeaderVH(View v) {
            super(v);
            textTitle = v.findViewById(android.R.id.text1);
        }
    }
}
