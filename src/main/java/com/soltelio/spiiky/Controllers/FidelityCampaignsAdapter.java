/*
 * Shows fidelity campaigns as cards, each with a title, a subtitle, an optional action button, an
 * instructions dialog, a prizes link and a nested grid of steps. The outer adapter binds one
 * Campaign per card and gives each card its own CampaignStepsAdapter. That inner adapter maps
 * every step to a view type and a layout from its step type and its achieved flag. Both adapters
 * reach the Context and Activity through the same WeakReference to the parent fragment, and they
 * do nothing when that fragment is gone. Item counts are captured when the adapters are built, so
 * a list changed afterwards is not reflected until a new adapter is set.
 */
package com.soltelio.spiiky.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.Activities.Act_Fidelity_Prizes;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.EqualSpacingItemDecoration;
import com.soltelio.spiiky.Data.Campaign;
import com.soltelio.spiiky.Data.CampaignButton;
import com.soltelio.spiiky.Data.CampaignStep;
import com.soltelio.spiiky.Fragments.DialogFrag_FidelityV2Instructions;
import com.soltelio.spiiky.Fragments.Frag_fidelity_v2_Campaigns;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Fidelity.Task_GetFidelityCampaignURL;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class FidelityCampaignsAdapter extends RecyclerView.Adapter<FidelityCampaignsAdapter.VH> {

    private WeakReference<Fragment> parentFragWeak;
    private final List<Campaign> campaigns;
    private final int campaignsCount;

    public FidelityCampaignsAdapter(Fragment parentFrag, List<Campaign> campaigns) {
        this.campaigns = campaigns;
        // The size is fixed at construction, and a null list gives zero cards.
        this.campaignsCount = campaigns != null? campaigns.size() : 0;
        parentFragWeak = new WeakReference<>(parentFrag);
    }

    private Context getContext() { return parentFragWeak.get() != null ? parentFragWeak.get().getContext() : null; }

    @NotNull
    @Override
    public VH onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // This assumes the parent fragment is still referenced when views are created; there is no
        // null check here.
        View v = LayoutInflater.from(parentFragWeak.get().getActivity()).inflate(R.layout.campaign_list_item, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NotNull VH holder, int position) {
        // Guards against positions outside the size captured at construction.
        if (position < 0 || position >= campaignsCount) return;
        final Campaign campaign = campaigns.get(position);

        holder.textTitle.setText(C_F.fromHtml(campaign.title));
        String subtitle = campaign.subtitle;
        // When the subtitle is empty or blank, the expiration date is turned into a string,
        // formatted by C_F_Spiiky.getDate, and shown as the end-of-challenge text.
        if (Strings.isEmptyOrWhitespace(subtitle)) {
            final String rawEndDate = String.valueOf(campaign.expiration_date);
            final String date = C_F_Spiiky.getDate(rawEndDate, false);
            //todo i18n
            subtitle = String.format(Locale.getDefault(), "La sfida termina il %s", date);
        }
        holder.textSubtitle.setText(C_F.fromHtml(subtitle));

        final CampaignButton btn = getButton(campaign);
        if (btn != null) {
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.btnAction.setText(btn.title);
        } else {
            holder.btnAction.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden. A tap on a type without an action
        // does nothing, because onCampaignActionButtonTap has no case for it.
        holder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCampaignActionButtonTap(campaign);
            }
        });

        holder.btnHowWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = parentFragWeak.get();
                if (fragment == null) return;

                final DialogFrag_FidelityV2Instructions dialogFrag = DialogFrag_FidelityV2Instructions.newInstance(campaign);
                dialogFrag.show(fragment.getChildFragmentManager(), "dialog_how_to_fidelity");
                // Only a Frag_fidelity_v2_Campaigns parent is given the dialog; other parents just
                // show it.
                if (fragment instanceof Frag_fidelity_v2_Campaigns) {
                    ((Frag_fidelity_v2_Campaigns) fragment).useDialog(dialogFrag);
                }
            }
        });

        holder.imageGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = parentFragWeak.get() != null ? parentFragWeak.get().getActivity() : null;
                if (activity == null) return;
                // Opens the prizes screen for the whole campaign, passing step id 0 and true.
                Act_Fidelity_Prizes.startIntent(activity, campaign.id_campaign, 0L, true);
            }
        });

        // recyclerSteps: map campaign steps
        if (holder.recyclerSteps.getLayoutManager() == null) {
            Context context = null;
            if (parentFragWeak.get() != null) {
                context = parentFragWeak.get().getContext();
            }
            if (context != null) {
                holder.recyclerSteps.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
                holder.recyclerSteps.addItemDecoration(new EqualSpacingItemDecoration(20, 2));
            }
        }

        // A new steps adapter is set on every bind, so a recycled card never shows the steps of
        // the campaign it had before.
        CampaignStepsAdapter stepsAdapter = new CampaignStepsAdapter(campaign);
        holder.recyclerSteps.setAdapter(stepsAdapter);
    }

    /**
     * Returns the invite-friends button for campaign types 1, 16 and 32, and null for any other
     * type or when no Context is available, which hides the button.
     */
    private CampaignButton getButton(Campaign campaign) {
        Context context = getContext();
        if (campaign == null || context == null) return null;

        switch (campaign.type) {
            case 1:
            case 16:
            case 32:
                CampaignButton invite = new CampaignButton();
                invite.title = context.getString(R.string.btn_title_campaign_invite_friends);
                return invite;
            default: return null;
        }
    }

    private void onCampaignActionButtonTap(Campaign campaign) {
        final Fragment fragment = this.parentFragWeak.get();
        Context context = fragment != null ? fragment.getContext() : null;
        if (context == null) return;

        switch (campaign.type) {
            case 1:
            case 16:
            case 32:
                // The task receives the campaign id. The invite is logged to tracking as soon as
                // the task is started, without waiting for its result.
                Task_GetFidelityCampaignURL task = new Task_GetFidelityCampaignURL(context, 51);
                task.execute(campaign.id_campaign);

                C_F_Tracking.logInviteFriends(context);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return campaignsCount;
    }

    static class VH extends RecyclerView.ViewHolder {

        Button btnHowWorks;
        Button btnAction;
        RecyclerView recyclerSteps;
        View imageGifts;
        TextView textSubtitle;
        TextView textTitle;

        VH(View itemView) {
            super(itemView);

            btnHowWorks = itemView.findViewById(R.id.btn_how_works);
            btnAction = itemView.findViewById(R.id.btn_action);
            recyclerSteps = itemView.findViewById(R.id.recycler_steps);
            imageGifts = itemView.findViewById(R.id.image_gifts);
            textSubtitle = itemView.findViewById(R.id.text_subtitle);
            textTitle = itemView.findViewById(R.id.text_title);
        }
    }

    /**
     * ADAPTER FOR STEPS
     */
    class CampaignStepsAdapter extends RecyclerView.Adapter<StepVH> {
        private final Campaign campaign;
        private final List<CampaignStep> steps;
        private final int stepsCount;

        /**
         * A null campaign or null steps list gives an adapter with no items.
         */
        CampaignStepsAdapter(Campaign campaign) {
            this.campaign = campaign;
            this.steps = campaign != null ? campaign.steps: null;
            this.stepsCount = steps != null? steps.size() : 0;
        }

        /**
         * Returns null for out-of-range positions instead of throwing, and callers treat that as
         * an empty cell.
         */
        private CampaignStep getItemSafe(int position) {
            return position >= 0 && position < stepsCount ? steps.get(position) : null;
        }

        @NotNull
        @Override
        public StepVH onCreateViewHolder(@NotNull ViewGroup parent, int type) {
            final int progressLayout = R.layout.campaign_step_item_completed;
            final int questLayout = R.layout.campaign_step_item_gift_choose;
            final int rewardLayout = R.layout.campaign_step_item_gift;
            final int defaultLayout = R.layout.campaign_step_item_empty;

            // Types not listed below, including 101 and 0, use the empty-step layout.
            int layout = defaultLayout;
            switch (type) {
                case 102: layout = rewardLayout; break;
                case 103: layout = questLayout; break;
                case 104: layout = progressLayout; break;
            }

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(layout, parent, false);
            return new StepVH(v);
        }

        @Override
        public int getItemViewType(int position) {
            CampaignStep step = getItemSafe(position);
            if (step == null) return 0;

            switch (step.type) {
                case 1: return step.achieved ? 103 : 102;
                default:
                    return step.achieved ? 104 : 101;
            }
        }

        @Override
        public void onBindViewHolder(@NotNull StepVH holder, int position) {
            final CampaignStep step = getItemSafe(position);
            if (step == null) return;
            // Clears any listener left from a recycled holder, so only gift steps end up
            // clickable.
            holder.itemView.setOnClickListener(null);
            switch (step.type) {
                case 0: // numbered step
                    holder.text.setText(String.valueOf(step.number));
                    break;
                case 1: // gift
                    if (!step.achieved) {
                        // The prize value is cast to int and followed by the euro sign, so a prize
                        // of 5 shows as "5€". Achieved gifts leave the text as the layout has it.
                        String giftTitle = String.format(Locale.getDefault(),"%d€", (int) step.prize_value);
                        holder.text.setText(giftTitle);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Context context = parentFragWeak.get() != null ? parentFragWeak.get().getContext() : null;
                            if (context == null) return;
                            // The last argument is true while the gift is not yet achieved, and
                            // opens the prizes screen on this campaign and step.
                            Act_Fidelity_Prizes.startIntent(context, campaign.id_campaign, step.id_step, !step.achieved);
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return stepsCount;
        }
    }

    static class StepVH extends RecyclerView.ViewHolder {
        TextView text;

        StepVH(View view) {
            super(view);
            // All four step layouts are read through the platform text1 id.
            text = view.findViewById(android.R.id.text1);
        }
    }
}
