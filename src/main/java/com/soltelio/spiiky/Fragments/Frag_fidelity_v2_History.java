/*
 * Shows the user's fidelity points screen: a points summary with values and expiry, bonus progress
 * cards, referral statistics, promotional banners, an active campaign card and a paged history
 * list of point movements. onStart registers a broadcast receiver for three API actions and, for a
 * logged-in user, starts three background tasks. Their results come back through onApiResult,
 * which tells them apart by action and fills the views; the history list grows by cursor paging
 * when the outer scroll view hits bottom. Shared state is the elems list, which backs the adapter,
 * plus the loadingMore/noMoreLoading flags that keep one page request in flight at a time. onClick
 * sends each button to a dialog, an activity or the invite-friends request.
 */
package com.soltelio.spiiky.Fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.common.util.Strings;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.spiiky.Activities.Act_home;
import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities.MonetizePointsActivity;
import com.soltelio.spiiky.Activities.ReferralStatsDetailActivity;
import com.soltelio.spiiky.Activities.TabTargetHandler;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Notifications;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.CampaignStepV2Adapter;
import com.soltelio.spiiky.Controllers.Item_offers_banners_adapter;
import com.soltelio.spiiky.Data.ExtraProfit;
import com.soltelio.spiiky.Data.FIdelityPointsItem;
import com.soltelio.spiiky.Data.FidelityPointsConverterConfig;
import com.soltelio.spiiky.Data.FidelityPointsDetailItem;
import com.soltelio.spiiky.Data.OffersGroupBanner;
import com.soltelio.spiiky.Data.ReferralStats;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Fidelity.Task_GetFidelityPoints;
import com.soltelio.spiiky.Tasks_Fidelity.Task_GetFidelityPointsSummary;
import com.soltelio.spiiky.Tasks_Fidelity.Task_getFidelityPointsDetail;
import com.soltelio.spiiky.api.API;
import com.soltelio.spiiky.api.data.CampaignV2;
import com.soltelio.spiiky.api.data.PointsMonetizeSettings;
import com.soltelio.spiiky.api.data.Target;
import com.soltelio.spiiky.api.data.UrlData;
import com.soltelio.spiiky.api.data.UrlResponse;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_fidelity_v2_History extends Fragment implements AMActivityUtils.ApiResultListener, View.OnClickListener{

    /**
     * History list. It does not scroll by itself (nested scrolling is turned off below); the outer
     * NestedScrollView scrolls it and drives paging.
     */
    private RecyclerView rView;
    private NestedScrollView nested_scroll_view;
    RelativeLayout pBar_loadingMore;
    SpiikyRotateLoading loader;
    BroadcastReceiver bRec;
    SharedPreferences sharedPreferences;
    /**
     * Rows shown by Adapter. The first points response replaces it, and each later page is
     * appended to it. The adapter reads it directly, so changes must be followed by an adapter
     * notification or a new adapter.
     */
    private ArrayList<FIdelityPointsItem> elems;
    /**
     * Breakdown list stored by the DETAILS response and handed to the points-detail dialog. It
     * stays null until that response arrives.
     */
    private ArrayList<FidelityPointsDetailItem> details;
    /**
     * Set from each summary response. It decides whether the convert button appears and is passed
     * to the converter dialog.
     */
    private FidelityPointsConverterConfig converterConfig;

    @NotNull
    public static Frag_fidelity_v2_History newInstance(@Nullable Target target){
        Frag_fidelity_v2_History fragment = new Frag_fidelity_v2_History();
        if(target != null){
            Bundle arguments = new Bundle();
            arguments.putSerializable("target", target);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    /**
     * True from the moment a bottom-of-scroll page request starts until its response or error is
     * handled. onApiResult also uses it to choose append over replace for a points response.
     */
    private boolean loadingMore = false;
    /**
     * Set once a page comes back null or with fewer than 20 items. It stops further
     * scroll-triggered requests until a fresh first page resets it.
     */
    private boolean noMoreLoading = false;
    /**
     * Number of loaded history items. A first page sets it to that page's size and each appended
     * page adds its count.
     */
    private int skip = 0;
    private int take = 10;

    TextView txt_cashback_waiting;
    TextView txt_value;
    TextView txt_points;
    TextView txt_points_b;
    TextView txt_value_b;
    private ViewGroup points_converted;
    TextView txt_expiry_points;
    ViewGroup layoutPoints;
    View btnConvertPoints;
    View btnInviteFriends;
    View btnInfo;
    View btnInfoPointsA;
    View btnInfoPointsB;
    Button btnBonusOffersRules;
    Button btnBonusShoppingRules;
    private View btnAmbassadorInfo;
    private View btnReferralStatsDetail;
    private TextView textReferralStatsCurrentPeriod;
    private TextView textReferralStatsPreviousPeriod;
    private TextView textReferralStatsTotalUsers;
    private ViewGroup containerBonusOffers;
    private ViewGroup containerBonusShopcard;
    private TextView textBonusOffersUserValue;
    private TextView textBonusOffersUserRemainingValue;
    private TextView textBonusShopcardUserValue;
    private TextView textBonusShopcardUserRemainingValue;
    private ProgressBar progressBonusOffers;
    private ProgressBar progressBonusShopcard;
    private ViewGroup bannerContainerBonusOffers;
    private ViewGroup bannerContainerBonusShopcard;
    private TextView textBonusOffersTitle;
    private TextView textBonusShopcardTitle;
    private TextView textBonusOffersSubtitle;
    private TextView textBonusShopcardSubtitle;
    private Item_offers_banners_adapter.VH vhBannerBonusOffers;
    private Item_offers_banners_adapter.VH vhBannerBonusShopcard;
    private TextView textPointsDescr;
    private TextView textPointsSpecialDescr;
    private String pointsDescr;
    private String pointsSpecialDescr;
    private String pointsStandardDescr;
    private ViewGroup layout_points_b;

    private ViewGroup layoutReferralStats;

    @Nullable
    private ViewGroup layout_explanations;
    private TextView text_monetize_target;
    private TextView text_explanations;
    private ProgressBar points_progress;
    private RecyclerView recyclerBanners;

    private View card_campaign;
    private Button card_campaign_button_how_works;
    private TextView card_campaign_title;
    private TextView card_campaign_subtitle;
    private RecyclerView card_campaign_steps_grid;

    private Button btn_fidelity_cards;
    /**
     * The two checks are independent, so an activity that is both an Act_home and a
     * TabTargetHandler gets both calls. A TabTargetHandler is asked to show tab 2 with a
     * shopping-card search target.
     */
    private final View.OnClickListener onButtonFidelityShoppingCardClickListener = v -> {
        FragmentActivity activity = getActivity();

        if (activity instanceof Act_home) {
            ((Act_home) activity).showShoppingCardTab();
        }

        if (activity instanceof TabTargetHandler) {
            ((TabTargetHandler) activity).onTabShowRequested(2, Target.Companion.searchShoppingCard(null));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        C_F_Tracking.logView(getActivity(), "programma_fedelta_log");
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_fidelity_v2_history, container, false);

        rView = view.findViewById(R.id.rView);
        nested_scroll_view = view.findViewById(R.id.nested_scroll_view);

        loader = view.findViewById(R.id.anim_loading);
        pBar_loadingMore = view.findViewById(R.id.pBar_loadingMore);
        txt_value = view.findViewById(R.id.txt_value);
        txt_points = view.findViewById(R.id.txt_points);
        txt_value_b = view.findViewById(R.id.txt_value_b);
        txt_expiry_points = view.findViewById(R.id.txt_expiry_points);
        txt_points_b = view.findViewById(R.id.txt_points_b);

        layoutPoints = view.findViewById(R.id.layout_points);
        txt_cashback_waiting = view.findViewById(R.id.txt_cashback_waiting);

        containerBonusOffers = view.findViewById(R.id.container_bonus_offers);
        containerBonusShopcard = view.findViewById(R.id.container_bonus_shopcard);
        bannerContainerBonusOffers = view.findViewById(R.id.banner_container_bonus_offers);
        bannerContainerBonusShopcard = view.findViewById(R.id.banner_container_bonus_shopcard);
        textBonusOffersUserValue = view.findViewById(R.id.text_bonus_offers_user_value);
        textBonusOffersUserRemainingValue = view.findViewById(R.id.text_bonus_offers_user_remaining_value);
        textBonusShopcardUserValue = view.findViewById(R.id.text_bonus_shopcard_user_value);
        textBonusShopcardUserRemainingValue = view.findViewById(R.id.text_bonus_shopcard_user_remaining_value);
        textPointsDescr = view.findViewById(R.id.text_points_descr);
        textPointsSpecialDescr = view.findViewById(R.id.text_points_special_descr);

        // The banner views are inflated with attachToRoot false and then added by hand, so each
        // container holds exactly one banner view. The adapter's VH wraps it, so the bonus cards
        // can bind or hide it later without a RecyclerView.
        View bannerViewBonusOffers = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_offers_v2_banner_item, bannerContainerBonusOffers, false);
        View bannerViewBonusShopcard = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_offers_v2_banner_item, bannerContainerBonusShopcard, false);

        bannerContainerBonusOffers.addView(bannerViewBonusOffers);
        bannerContainerBonusShopcard.addView(bannerViewBonusShopcard);

        vhBannerBonusOffers = new Item_offers_banners_adapter.VH(bannerViewBonusOffers);
        vhBannerBonusShopcard = new Item_offers_banners_adapter.VH(bannerViewBonusShopcard);

        progressBonusOffers = view.findViewById(R.id.progress_bonus_offers);
        progressBonusShopcard = view.findViewById(R.id.progress_bonus_shopcard);
        textBonusShopcardTitle = view.findViewById(R.id.text_bonus_shopcard_title);
        textBonusShopcardSubtitle = view.findViewById(R.id.text_bonus_shopcard_subtitle);
        textBonusOffersTitle = view.findViewById(R.id.text_bonus_offers_title);
        textBonusOffersSubtitle = view.findViewById(R.id.text_bonus_offers_subtitle);
        btnBonusOffersRules = view.findViewById(R.id.btn_rules);
        btnBonusShoppingRules = view.findViewById(R.id.btn_rules_1);
        btnAmbassadorInfo = view.findViewById(R.id.btn_ambassador_info);
        btnInfoPointsA = view.findViewById(R.id.btn_info_points_a);
        btnInfo = view.findViewById(R.id.btn_info);
        btnInfoPointsB = view.findViewById(R.id.btn_info_points_b);

        btnConvertPoints = view.findViewById(R.id.btn_convert_points);
        btn_fidelity_cards = view.findViewById(R.id.btn_fidelity_cards);
        layout_points_b = view.findViewById(R.id.layout_points_b);
        points_converted = view.findViewById(R.id.points_converted);
        layout_explanations = view.findViewById(R.id.layout_explanations);

        recyclerBanners = view.findViewById(R.id.recyclerBanners);

        text_explanations = view.findViewById(R.id.text_explanations);
        text_monetize_target = view.findViewById(R.id.text_monetize_target);
        points_progress = view.findViewById(R.id.points_progress);
        recyclerBanners.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));


        btn_fidelity_cards.setOnClickListener(onButtonFidelityShoppingCardClickListener);

        btnInfoPointsA.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnInfoPointsB.setOnClickListener(this);
        btnConvertPoints.setOnClickListener(this);
        // Hidden until a summary response carries an enabled converter config while B points are
        // enabled.
        btnConvertPoints.setVisibility(View.GONE);

        // The list holds every loaded row inside the scroll view. Paging is therefore triggered by
        // the outer scroll position, not by RecyclerView scroll listeners, which is why any old
        // ones are cleared.
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(llm);
        rView.setHasFixedSize(false);
        rView.clearOnScrollListeners();
        // The listener holds the fragment only weakly, so a view that outlives the fragment does
        // not keep it in memory. When the reference is cleared the callback does nothing.
        final WeakReference<Frag_fidelity_v2_History> self = new WeakReference<>(this);
        nested_scroll_view.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY < oldScrollY)
            { // up
                return;
            }

            // Bottom check: the offset must reach the content height minus the viewport height.
            // For example, with 3000 px of content in a 1200 px viewport, loading starts only once
            // scrollY is at least 1800.
            if (scrollY < (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                return;
            }
            Frag_fidelity_v2_History fragment = self.get();
            if (fragment == null) {
                return;
            }

            // Paging needs at least two loaded rows. An empty or one-item history never triggers a
            // further request.
            if (elems == null || elems.size() <= 1) {
                return;
            }

            // A page is already in flight, or the end has been reached.
            if (loadingMore || noMoreLoading) {
                return;
            }

            // end has been reached
            loadingMore = true;
            C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);

            // Cursor paging. The id of the last loaded row is sent with a page size of 20, so the
            // server returns the rows that come after it. The response arrives later as a
            // GET_FIDELITY_POINTS broadcast, handled by the append branch because loadingMore is
            // now true.
            int lastPos = elems.size() - 1;
            FIdelityPointsItem lastItem = elems.get(lastPos);
            long lastId = lastItem.getId();
            Task_GetFidelityPoints task_GetFidelityPoints = new Task_GetFidelityPoints(getActivity(), C_F.getUserId(getActivity()), 20, lastId);
            task_GetFidelityPoints.execute();
        });


        btnInviteFriends = view.findViewById(R.id.btn_invite_friends);
        btnMonetizePoints = view.findViewById(R.id.btn_monetize_points);

        btnMonetizePoints.setOnClickListener(this);


        btnInviteFriends.setOnClickListener(this);
        layoutPoints.setOnClickListener(this);
        btnBonusOffersRules.setOnClickListener(this);
        btnBonusShoppingRules.setOnClickListener(this);


        // With nested scrolling off, the RecyclerView measures all its rows inside the
        // NestedScrollView. The bottom check above relies on that.
        ViewCompat.setNestedScrollingEnabled(rView, false);
        // Both bonus cards stay hidden until a summary response provides their ExtraProfit data.
        containerBonusOffers.setVisibility(View.GONE);
        containerBonusShopcard.setVisibility(View.GONE);

        layoutReferralStats = view.findViewById(R.id.layout_referral_stats);
        textReferralStatsCurrentPeriod = view.findViewById(R.id.text_referral_stats_current_period);
        textReferralStatsPreviousPeriod = view.findViewById(R.id.text_referral_stats_previous_period);
        textReferralStatsTotalUsers = view.findViewById(R.id.text_referral_stats_total_users);

        btnReferralStatsDetail = view.findViewById(R.id.btn_referral_stats_detail);
        btnReferralStatsDetail.setOnClickListener(this);
        btnAmbassadorInfo.setOnClickListener(this);

        // The preferences and the B-points section visibility are set only when a parent container
        // is passed. Without one, these views keep the visibility set in the layout.
        if (container != null) {
            sharedPreferences = C_F.getSharedPreferences(container.getContext());

            if (C_F_Spiiky.getApp(requireActivity()).getBPointsEnabled()) {
                txt_points_b.setVisibility(View.VISIBLE);
                textPointsSpecialDescr.setVisibility(View.VISIBLE);
                layout_points_b.setVisibility(View.VISIBLE);
                points_converted.setVisibility(View.VISIBLE);
                txt_value_b.setVisibility(View.VISIBLE);
                btnInfoPointsB.setVisibility(View.VISIBLE);
            } else {
                textPointsSpecialDescr.setVisibility(View.GONE);
                layout_points_b.setVisibility(View.GONE);
                points_converted.setVisibility(View.GONE);
                txt_value_b.setVisibility(View.GONE);
                btnInfoPointsB.setVisibility(View.GONE);
                txt_points_b.setVisibility(View.GONE);
            }
        }

        view.findViewById(R.id.points_detail_icon).setOnClickListener(v -> {
            // Passes whatever list the last DETAILS response stored, which is null if the user
            // taps before that response arrives.
            DialogFrag_PointsDetail detailDialog = DialogFrag_PointsDetail.newInstance(details);

            detailDialog.show(requireActivity().getSupportFragmentManager(), "dialog_points_detail");
        });

        card_campaign = view.findViewById(R.id.card_campaign);
        card_campaign_button_how_works = view.findViewById(R.id.card_campaign_button_how_works);
        card_campaign_title = view.findViewById(R.id.card_campaign_title);
        card_campaign_subtitle = view.findViewById(R.id.card_campaign_subtitle);
        card_campaign_steps_grid = view.findViewById(R.id.card_campaign_steps_grid);

        card_campaign_button_how_works.setOnClickListener(v -> {
            InformationsDialogV4.Companion
                    .show(2003, requireActivity().getSupportFragmentManager(), null);
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Initialize AM
        String[] actions = new String[]{
                "com.soltelio.spiiky.ACTION_GET_FIDELITY_POINTS",
                "com.soltelio.spiiky.ACTION_GET_FIDELITY_POINTS_SUMMARY",
                "com.soltelio.spiiky.ACTION_GET_FIDELITY_POINTS_DETAILS"
        };
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);

        Context context = getContext();
        if (context != null && C_F.hasLoggedIn(context)) {
            fetchData();
        }
        if(getContext() != null)
            C_F_Tracking.logView(getContext(), "fidelity_storico_punti");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bRec != null) {
            AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        }
    }

    /**
     * Starts the loading animation and launches three tasks: the first history page (cursor -1,
     * size 20), the summary and the points details. Each answers with its own broadcast action,
     * and onApiResult handles those independently. The convert dialog's success listener also
     * calls this to refresh everything.
     */
    private void fetchData() {
        loader.start();
        Task_GetFidelityPoints task_GetFidelityPoints = new Task_GetFidelityPoints(getActivity(), C_F.getUserId(getActivity()), 20, -1L);
        task_GetFidelityPoints.execute();

        new Task_GetFidelityPointsSummary(getActivity()).execute();
        new Task_getFidelityPointsDetail(getActivity()).execute();
    }

    /**
     * A new adapter is built each time, so the list redraws fully from elems after a first-page
     * load. The loader stops whether or not elems is set.
     */
    public void loadData() {
        if (elems != null) {
            Adapter adapter = new Adapter();
            rView.setAdapter(adapter);
        }
        loader.stop();
    }

    @Override
    public void onApiResult(Intent i) {
        Bundle extra = i.getExtras();
        if (extra != null) {
            int result = extra.getInt("result");
            String error = extra.getString("error");

            // Handle internal errors
            Dialog error_dialog = AMErrors.getErrorDialog(getActivity(), result, error);

            if (error_dialog == null) {
                String action = i.getAction();
                if ("com.soltelio.spiiky.ACTION_GET_FIDELITY_POINTS_SUMMARY".equals(action)) {
                    double fidelityPoints = i.getDoubleExtra("fidelity_points", 0);
                    double fidelityPointsValue = i.getDoubleExtra("value", 0);
                    double totalSave = i.getDoubleExtra("total_saving", 0);
                    String lastCouponDate = i.getStringExtra("date_last_coupon");
                    String dateBeginLosingPoints = i.getStringExtra("date_begin_losing_points");

                    double losingPointsDay = i.getDoubleExtra("losing_points", 0);
                    i.getBooleanExtra("has_rdc", false);
                    double expiringPoints = i.getDoubleExtra("expiring_points", 0);
                    String expiringPointsDate = i.getStringExtra("expiring_points_date");

                    // The descriptions are kept in fields so the convert button can pass them to
                    // the converter dialog later.
                    pointsStandardDescr = i.getStringExtra("fidelity_points_descr");
                    pointsDescr = i.getStringExtra("fidelity_points_descr");
                    pointsSpecialDescr = i.getStringExtra("fidelity_points_special_descr");
                    double standardPoints = i.getDoubleExtra("fidelity_points_standard", 0d);
                    double standardPointsValue = i.getDoubleExtra("fidelity_points_standard_value", 0d);

                    textPointsDescr.setText(pointsDescr);
                    textPointsSpecialDescr.setText(pointsSpecialDescr);
                    double specialPoints = i.getDoubleExtra("fidelity_points_special", 0d);
                    double specialPointsValue = i.getDoubleExtra("fidelity_points_special_value", 0d);

                    // Each serializable extra is kept only if it has the expected type. Anything
                    // else, including an absent extra, becomes null, and the display methods then
                    // hide the matching section.
                    Serializable extraProfitOffersData = i.getSerializableExtra("extra_profit_offers");
                    ExtraProfit extraProfitOffers = extraProfitOffersData instanceof ExtraProfit ? (ExtraProfit) extraProfitOffersData : null;

                    Serializable extraProfitShopcardData = i.getSerializableExtra("extra_profit_shopping_card");
                    ExtraProfit extraProfitShopcard = extraProfitShopcardData instanceof ExtraProfit ? (ExtraProfit) extraProfitShopcardData : null;

                    Serializable referralStatsData = i.getSerializableExtra("referral_stats");
                    // When referral stats are absent, the referral layout keeps whatever
                    // visibility it already has.
                    ReferralStats referralStats = referralStatsData instanceof ReferralStats ? (ReferralStats) referralStatsData : null;
                    if (referralStats != null) {
                        displayReferralStats(referralStats);
                    }

                    Serializable converterConfigData = i.getSerializableExtra("converter_config");
                    converterConfig = converterConfigData instanceof FidelityPointsConverterConfig ? (FidelityPointsConverterConfig) converterConfigData : null;

                    // The convert button needs all three: a config present, its enabled flag set,
                    // and B points enabled for the app.
                    if (converterConfig != null && converterConfig.enabled && C_F_Spiiky.getApp(requireActivity()).getBPointsEnabled()) {
                        btnConvertPoints.setVisibility(View.VISIBLE);
                    }

                    Serializable exportConfigData = i.getSerializableExtra("export_config");
                    monetizeSettings = exportConfigData instanceof PointsMonetizeSettings ? (PointsMonetizeSettings) exportConfigData : null;

                    ArrayList<OffersGroupBanner> banners = (ArrayList<OffersGroupBanner>) i.getSerializableExtra("banners");

                    displayBanners(banners);
                    displayPoints(fidelityPoints, fidelityPointsValue, totalSave, specialPoints, specialPointsValue, standardPoints,
                            standardPointsValue, expiringPoints, expiringPointsDate);

                    String formattedLastCouponDate = C_F_Spiiky.getDate(lastCouponDate, false);
                    String explanation = "";
                    // The explanation text gets a sentence for each date that formats to something
                    // non-blank. The two sentences are joined by an HTML line break only when both
                    // are present.
                    if (!Strings.isEmptyOrWhitespace(formattedLastCouponDate)) {
                        explanation = String.format(Locale.getDefault(), getString(R.string.text_last_coupon_buyed_f), formattedLastCouponDate);
                    }
                    String formattedDateBeginLosingPoints = C_F_Spiiky.getDate(dateBeginLosingPoints, false);
                    if (!Strings.isEmptyOrWhitespace(formattedDateBeginLosingPoints)) {
                        if (!Strings.isEmptyOrWhitespace(explanation)) {
                            explanation += "<br/>";
                        }
                        explanation += String.format(Locale.getDefault(), getString(R.string.text_use_coupon_until_f), formattedDateBeginLosingPoints);
                    }

                    boolean areExtraPointsAvailable = losingPointsDay > 0;
                    if (areExtraPointsAvailable) {
                        C_F.fromHtml(String.format(Locale.getDefault(), getString(R.string.text_losing_points_day_f), (int) losingPointsDay));
                    }

                    FragmentActivity activity = getActivity();

                    Act_home actHome = activity instanceof Act_home ? ((Act_home) activity) : null;
                    // When the host is an Act_home, that activity handles bonus-banner clicks
                    // itself. Otherwise the fallback acts only inside a HomeActivity and only on
                    // views tagged with an OffersGroupBanner: it routes the banner's target and
                    // logs click tracking when the banner has any.
                    View.OnClickListener onClickListener = actHome != null ? actHome : view -> {
                        if(!(getActivity() instanceof HomeActivity)){
                            return;
                        }

                        if(!(view.getTag() instanceof OffersGroupBanner)){
                            return;
                        }

                        OffersGroupBanner banner = (OffersGroupBanner) view.getTag();

                        ((HomeActivity) getActivity()).handleTarget(banner.target);

                        if(banner.getClickTracking() != null) C_F_Tracking.log(requireContext(), banner.getClickTracking());
                    };

                    displayBonusOffers(extraProfitOffers, onClickListener);
                    displayBonusShoppingCard(extraProfitShopcard, onClickListener);

                    layout_explanations.setVisibility(View.VISIBLE);


                    // The minimum export amount, formatted, goes into both the explanation text
                    // and the target label. With no monetize settings both get an empty string.
                    String targetFormatted = monetizeSettings != null ? monetizeSettings.formatMin() : "";

                    text_explanations.setText(C_F.fromHtml(getString(R.string.text_explanation_points, targetFormatted)));
                    text_monetize_target.setText(targetFormatted);

                    // Progress toward the monetize minimum as a percentage. For example, 150
                    // points against a minimum of 500 gives 0.3 and a progress of 30. Without
                    // settings the bar shows 0.
                    double value = monetizeSettings != null ? fidelityPoints / (double) monetizeSettings.minOrDefault() : 0d;
                    points_progress.setProgress((int) (value * 100.0));
                    points_progress.setMax(100);


                    // Cast directly. A null extra hides the campaign card.
                    CampaignV2 activeCampaign = (CampaignV2) i.getSerializableExtra("active_campaign");
                    displayActiveCampaign(activeCampaign);
                } else if ("com.soltelio.spiiky.ACTION_GET_FIDELITY_POINTS".equals(action)) {
                    // Append branch: a null page ends paging, clears loadingMore and hides the
                    // loading indicator.
                    if (loadingMore) {
                        ArrayList<FIdelityPointsItem> data = (ArrayList<FIdelityPointsItem>) i.getSerializableExtra("items");

                        // A null page marks the end of the history and removes the spinner without
                        // touching the list.
                        if (data == null) {
                            noMoreLoading = true;
                            loadingMore = false;
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                            return;
                        }

                        int inserted = data.size();

                        // A page shorter than the requested 20 must be the last one, so no further
                        // scroll requests are made. For example, with 20 rows loaded and a page of
                        // 7, the rows are added at positions 20 to 26 and paging stops.
                        if (inserted < 20) {
                            noMoreLoading = true;
                        }

                        // reset data
                        loadingMore = false;

                        // Guards the append when a page lands before any first-page list exists.
                        if (null == elems) {
                            elems = new ArrayList<>();
                        }

                        // The old size is read before adding the page, so it is the first inserted
                        // position passed to the adapter notification.
                        int totalSize = elems.size();

                        elems.addAll(data);

                        skip = skip + inserted;
                        rView.getAdapter().notifyItemRangeInserted(totalSize, inserted);

                        C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);

                    } else {
                        // First page: replaces the whole list, treats null as empty and re-enables
                        // paging. loadData installs a fresh adapter and stops the loader.
                        elems = (ArrayList<FIdelityPointsItem>) i.getSerializableExtra("items");
                        if (elems == null) elems = new ArrayList<>();
                        noMoreLoading = false;
                        skip = elems.size();
                        loadData();
                    }
                } else if("com.soltelio.spiiky.ACTION_GET_FIDELITY_POINTS_DETAILS".equals(action)){
                    details = (ArrayList<FidelityPointsDetailItem>) i.getSerializableExtra("list");
                }
            } else {
                // After an error on a points request, the paging flag is cleared and the spinner
                // hidden, so a later scroll to the bottom can try the page again.
                error_dialog.show();
                loader.stop();
                if ("com.soltelio.spiiky.ACTION_GET_FIDELITY_POINTS".equals(i.getAction())) {
                    loadingMore = false;
                    C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                }
            }
        } else {
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }
    }

    /**
     * Hides the card for a null campaign. Otherwise it fills title and subtitle and lays the steps
     * out with Flexbox. SPACE_AROUND wraps the steps into rows and puts equal space around each
     * item in a row. A new layout manager and adapter are set on every call.
     */
    private void displayActiveCampaign(@Nullable CampaignV2 activeCampaign) {
        if(activeCampaign == null){
            card_campaign.setVisibility(View.GONE);
            return;
        }

        card_campaign.setVisibility(View.VISIBLE);
        card_campaign_title.setText(activeCampaign.getTitle());
        card_campaign_subtitle.setText(activeCampaign.getSubtitle());

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(card_campaign_steps_grid.getContext());
        layoutManager.setJustifyContent(JustifyContent.SPACE_AROUND);
        card_campaign_steps_grid.setLayoutManager(layoutManager);

        CampaignStepV2Adapter campaignStepAdapter = new CampaignStepV2Adapter(activeCampaign.getSteps());
        card_campaign_steps_grid.setAdapter(campaignStepAdapter);
    }

    /**
     * A null list removes the adapter, so the strip shows nothing. Clicks act only on views whose
     * view-type tag is an Integer and whose main tag is an OffersGroupBanner: click tracking is
     * logged, then the target is routed through handleTargetClick.
     */
    private void displayBanners(@Nullable ArrayList<OffersGroupBanner> banners) {
        if(banners == null){
            recyclerBanners.setAdapter(null);
            return;
        }

        recyclerBanners.setAdapter(new Item_offers_banners_adapter(v -> {
            Object viewTag = v.getTag(R.string.key_view_type);
            if (viewTag instanceof Integer) {
                int t = (int) viewTag;

                // 746: view type of an offers banner
                if(746 == t){
                    if(v.getTag() instanceof OffersGroupBanner){
                        OffersGroupBanner banner = (OffersGroupBanner) v.getTag();

                        C_F_Tracking.log(v.getContext(), banner.getClickTracking());

                        handleTargetClick(banner.target);
                    }
                }
            }
        }, banners, 1));
    }

    /**
     * Fills the shopping-card bonus card from ExtraProfit, or hides it for null. The banner is
     * bound when present and hidden otherwise. The label shows how much is left to the next bonus
     * level. For example, target 50 and value 30 leave 20, and with 1 level reached the label
     * reads "-" + formatted 20 + " AL 2° BONUS", with progress 60 of 100.
     */
    private void displayBonusShoppingCard(ExtraProfit extraProfit, View.OnClickListener listener) {
        if (extraProfit == null) {
            containerBonusShopcard.setVisibility(View.GONE);
            return;
        }
        containerBonusShopcard.setVisibility(View.VISIBLE);

        if (extraProfit.getBanner() != null) {
            vhBannerBonusShopcard.bind(listener, extraProfit.getBanner());
        } else {
            vhBannerBonusShopcard.hide();
        }

        double remaining = extraProfit.getTarget() - extraProfit.getValue();

        textBonusShopcardUserValue.setText(C_F_Spiiky.formatCurrency(extraProfit.getValue()));
        // When the value has reached or passed the target, the remaining label is cleared rather
        // than showing a negative amount.
        if (remaining > 0) {
            String remainingString = C_F_Spiiky.formatCurrency(remaining);
            int n = extraProfit.getNReached() + 1;

            textBonusShopcardUserRemainingValue.setText("-" + remainingString + " AL " + n + "° BONUS");
        } else {
            textBonusShopcardUserRemainingValue.setText(null);
        }

        textBonusShopcardUserRemainingValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_pay));

        double progressPercent = extraProfit.getValue() / extraProfit.getTarget();
        progressBonusShopcard.setProgress((int) (progressPercent * 100d));
        progressBonusShopcard.setMax(100);

        textBonusShopcardTitle.setText(C_F.fromHtml(extraProfit.getTitle()));
        textBonusShopcardSubtitle.setText(C_F.fromHtml(extraProfit.getDescription()));

        // Title and subtitle are still set from HTML, but each is shown only when its raw text is
        // non-blank.
        textBonusShopcardSubtitle.setVisibility(!Strings.isEmptyOrWhitespace(extraProfit.getDescription()) ? View.VISIBLE : View.GONE);
        textBonusShopcardTitle.setVisibility(!Strings.isEmptyOrWhitespace(extraProfit.getTitle()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Same layout logic as the shopping-card bonus, applied to the offers bonus card. It differs
     * only in the colour of the remaining-value text.
     */
    private void displayBonusOffers(ExtraProfit extraProfit, View.OnClickListener listener) {
        if (extraProfit == null) {
            containerBonusOffers.setVisibility(View.GONE);
            return;
        }
        containerBonusOffers.setVisibility(View.VISIBLE);

        if (extraProfit.getBanner() != null) {
            vhBannerBonusOffers.bind(listener, extraProfit.getBanner());
        } else {
            vhBannerBonusOffers.hide();
        }

        // Remaining amount to the next level. The "n° BONUS" number is the count of levels already
        // reached plus one.
        double remaining = extraProfit.getTarget() - extraProfit.getValue();

        textBonusOffersUserValue.setText(C_F_Spiiky.formatCurrency(extraProfit.getValue()));
        if (remaining > 0) {
            String remainingString = C_F_Spiiky.formatCurrency(remaining);
            int n = extraProfit.getNReached() + 1;

            textBonusOffersUserRemainingValue.setText("-" + remainingString + " AL " + n + "° BONUS");
        } else {
            textBonusOffersUserRemainingValue.setText(null);
        }
        textBonusOffersUserRemainingValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));

        // Value over target as a fraction of the 0–100 bar. For example, 45 of 60 gives 75.
        double progressPercent = extraProfit.getValue() / extraProfit.getTarget();
        progressBonusOffers.setProgress((int) (progressPercent * 100d));
        progressBonusOffers.setMax(100);

        textBonusOffersTitle.setText(C_F.fromHtml(extraProfit.getTitle()));
        textBonusOffersSubtitle.setText(C_F.fromHtml(extraProfit.getDescription()));

        textBonusOffersSubtitle.setVisibility(!Strings.isEmptyOrWhitespace(extraProfit.getDescription()) ? View.VISIBLE : View.GONE);
        textBonusOffersTitle.setVisibility(!Strings.isEmptyOrWhitespace(extraProfit.getTitle()) ? View.VISIBLE : View.GONE);

    }

    /**
     * Points are shown as truncated integers, so 12.9 points displays as "12". Values use the
     * app's currency formatter.
     */
    private void displayPoints(double fidelityPoints, double fidelityPointsValue, double totalSave,
                               double specialPoints, double specialPointsValue, double standardPoints,
                               double standardPointsValue, double expiringPoints, String expiringPointsDate) {
        txt_points.setText(String.valueOf((int) fidelityPoints));
        txt_value.setText(C_F_Spiiky.formatCurrency(fidelityPointsValue));
        txt_points_b.setText(String.valueOf((int) specialPoints));
        txt_value_b.setText(C_F_Spiiky.formatCurrency(specialPointsValue));
        // The expiry line appears only with a date and a positive, non-NaN amount. The pattern
        // keeps at most two decimals and drops trailing zeros: 12.5 shows as "12.5" and 40.0 as
        // "40".
        if(expiringPointsDate != null && !Double.isNaN(expiringPoints) && expiringPoints > 0) {
            txt_expiry_points.setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("########.##");
            String expiringPointsFormatted = decimalFormat.format(expiringPoints);

            txt_expiry_points.setText("Hai " + expiringPointsFormatted + " punti in scadenza il " + expiringPointsDate);
        }else{
            txt_expiry_points.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the referral section visible and prints the three counters as plain numbers. It is
     * called only with non-null stats.
     */
    private void displayReferralStats(ReferralStats referralStats) {
        layoutReferralStats.setVisibility(View.VISIBLE);

        textReferralStatsCurrentPeriod.setText(String.valueOf(referralStats.getCurrentPeriodPoints()));
        textReferralStatsPreviousPeriod.setText(String.valueOf(referralStats.getPreviousPeriodPoints()));
        textReferralStatsTotalUsers.setText(String.valueOf(referralStats.getTotalUsers()));
    }

    /**
     * Routes a banner target. Targets tied to a home tab go to the parent activity's tab handler.
     * Any other target is turned into an intent, which is started only when openAppPart returns
     * one. A null target is ignored.
     */
    protected void handleTargetClick(@Nullable Target target) {
        if(target == null){ return; }

        Integer t = target.getHomeTabTarget();

        if(t != null){
            showParentTab(t, target);

            return;
        }

        Intent intent = C_F_Notifications.openAppPart(requireContext(), target);

        if(intent != null){
            startActivity(intent);
        }
    }

    /**
     * Does nothing when the host activity does not implement TabTargetHandler.
     */
    protected void showParentTab(int tab, @Nullable Target target) {
        if (getActivity() != null && getActivity() instanceof TabTargetHandler) {
            ((TabTargetHandler) getActivity()).onTabShowRequested(tab, target);
        }
    }

    private View btnMonetizePoints;
    /**
     * Read from the summary response's export_config. It stays null until a summary with valid
     * settings arrives; the monetize button then shows a toast instead of opening the activity.
     */
    private PointsMonetizeSettings monetizeSettings;

    @Override
    public void onClick(View v) {
        if(btnInviteFriends == v){

            // The invite button stays disabled while the URL request runs, which stops repeated
            // taps from starting parallel requests. The bottom sheet is created first so the share
            // lambdas below can dismiss it.
            btnInviteFriends.setEnabled(false);

            BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());

            API.Companion.of(requireContext())
                    .getInviteFriendsUrl()
                    .enqueue(new Callback<UrlResponse>() {
                        @Override
                        public void onResponse(Call<UrlResponse> call, Response<UrlResponse> response) {
                            // Retrofit may deliver the response after the fragment has left its
                            // activity, so the callback checks first and drops the result in that
                            // case.
                            if (C_F.isFragmentUnavailable(Frag_fidelity_v2_History.this)) { return; }

                            btnInviteFriends.setEnabled(true);

                            UrlResponse data = response.body();

                            if (data == null){
                                AMErrors.getGenericErrorDialog(requireActivity()).show();

                                return;
                            }

                            // Choosing the error message: the server's message when it is
                            // non-blank, otherwise a message mapped from the code when the code is
                            // not 200. If neither gives text, a generic error dialog is shown.
                            if (!data.getResult()) {
                                String message = null;

                                if (!Strings.isEmptyOrWhitespace(data.getError_message())) {
                                    message = data.getError_message();
                                } else if (data.getCode() != 200) {
                                    message = getString(AMErrors.getErrorMessageStringResource(data.getCode()));
                                }

                                if (!Strings.isEmptyOrWhitespace(message)) {
                                    Dialog error_dialog = AMErrors.getErrorDialog(requireActivity(), data.getCode(), message);

                                    if (error_dialog != null) {
                                        error_dialog.show();
                                    }

                                } else{
                                    AMErrors.getGenericErrorDialog(requireActivity()).show();
                                }
                            } else {
                                if (C_F.isActivityUnavailable(getActivity())) {
                                    return;
                                }

                                // Without the payload there is nothing to share, so a generic
                                // error is shown and the bottom sheet never opens.
                                final UrlData cnt = data.getCnt();

                                if (cnt == null){
                                    AMErrors.getGenericErrorDialog(requireActivity()).show();

                                    return;
                                }

                                Context context = getContext();
                                if (context != null) {
                                    C_F_Tracking.logInviteFriends(context);
                                }

                                View dialogView = getLayoutInflater().inflate(R.layout.layout_bs_share, null);

                                TextView txt1 = dialogView.findViewById(R.id.share_1);
                                TextView txt3 = dialogView.findViewById(R.id.share_4);
                                // Each share option sends plain text through the system chooser
                                // and then closes the sheet. The first shares the invite text and
                                // URL joined by a space; the other shares only the
                                // affiliation-code text.
                                txt1.setOnClickListener(v1 -> {
                                    Intent sharedIntent = new Intent(Intent.ACTION_SEND);
                                    sharedIntent.setType("text/plain");
                                    sharedIntent.putExtra(Intent.EXTRA_TEXT, cnt.getText() + " " + cnt.getUrl());

                                    getActivity().startActivity(Intent.createChooser(sharedIntent, "Conosci Spiiky?"));
                                    dialog.dismiss();
                                });

                                txt3.setOnClickListener(v1 -> {
                                    Intent sharedIntent = new Intent(Intent.ACTION_SEND);
                                    sharedIntent.setType("text/plain");
                                    sharedIntent.putExtra(Intent.EXTRA_TEXT, cnt.getAffiliation_code_text());

                                    getActivity().startActivity(Intent.createChooser(sharedIntent, "Conosci Spiiky?"));
                                    dialog.dismiss();
                                });
                                dialog.setContentView(dialogView);
                                dialog.show();
                            }
                        }

                        @Override
                        public void onFailure(Call<UrlResponse> call, Throwable t) {
                            if (C_F.isFragmentUnavailable(Frag_fidelity_v2_History.this)) { return; }

                            btnInviteFriends.setEnabled(true);

                            AMErrors.getGenericErrorDialog(requireActivity()).show();
                        }
                    });
        } else if(btnBonusOffersRules == v){
            // Each rules button opens the same information dialog with its own title, text and
            // colour, inside the fragment's child manager.
            InformationsDialogFragment.Companion.instance(R.string.title_rules_extraprofit_offers, R.string.text_rules_extraprofit_offers,
                    UIColor.Purple).show(getChildFragmentManager());

        } else if(btnBonusShoppingRules == v){
            InformationsDialogFragment.Companion.instance(R.string.title_rules_extraprofit_shopcard, R.string.text_rules_extraprofit_shopcard,
                    UIColor.Blue).show(getChildFragmentManager());

        } else if(btnReferralStatsDetail == v){
            Intent intent = new Intent(getContext(), ReferralStatsDetailActivity.class);

            startActivity(intent);
        } else if(btnAmbassadorInfo == v){
            InformationsDialogFragment.Companion.instance(R.string.title_rules_ambassador, R.string.text_rules_ambassador, UIColor.Yellow)
                    .show(getChildFragmentManager());

        } else if (btnInfoPointsA == v || btnInfo == v) {
            DialogFrag_PointsInstructions dialogFragPointsInstructions = DialogFrag_PointsInstructions
                    .newInstance(0, false);
            dialogFragPointsInstructions.show(getChildFragmentManager());
        } else if (btnInfoPointsB == v) {
            DialogFrag_PointsInstructions dialogFragPointsInstructions = DialogFrag_PointsInstructions
                    .newInstance(2, false);
            dialogFragPointsInstructions.show(getChildFragmentManager());
        }else if(btnConvertPoints == v){
            // Passes the latest converter config and the point descriptions from the summary.
            // After a successful conversion, fetchData reloads the history, summary and details so
            // the balances shown match.
            PointsConverterDialogFragment converterDialogFragment = PointsConverterDialogFragment.Companion.instance(converterConfig,
                    pointsDescr, pointsSpecialDescr);

            converterDialogFragment.setListener(success -> {
                if (!success) return;
                fetchData();
            });

            converterDialogFragment.show(getChildFragmentManager());
        }
        else if (v == btnMonetizePoints) {
            if (monetizeSettings == null) {
                Toast.makeText(v.getContext(), "Impostazione conversione punti non trovate", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(MonetizePointsActivity.Companion.intent(v.getContext(), monetizeSettings));
        }
    }

    /**
     * Holds the views of one history row. The gift views are looked up but always hidden by the
     * adapter.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView txt;
        TextView txt_date;
        ViewGroup gift;
        ImageView img_gift_logo;
        TextView txt_gift_title;
        TextView txt_gift_value;
        FrameLayout gift_item_badge_color;

        VH(View v) {
            super(v);
            txt = v.findViewById(R.id.txt);
            txt_date = v.findViewById(R.id.txt_date);
            gift = v.findViewById(R.id.layout_gift);
            img_gift_logo = v.findViewById(R.id.img_gift_logo);
            txt_gift_title = v.findViewById(R.id.txt_gift_title);
            txt_gift_value = v.findViewById(R.id.txt_gift_value);
            gift_item_badge_color = v.findViewById(R.id.gift_item_badge_color);
        }
    }

    /**
     * Reads the fragment's elems directly. The item count is 0 while the list is null, and
     * appended pages show up through range-insert notifications.
     */
    class Adapter extends RecyclerView.Adapter<VH> {

        @NotNull
        @Override
        public Frag_fidelity_v2_History.VH onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fidelity_board_v2, parent, false);
            return new Frag_fidelity_v2_History.VH(v);
        }

        @Override
        public void onBindViewHolder(@NotNull Frag_fidelity_v2_History.VH holder, int position) {
            // Guards against a position outside the current list, leaving the holder unbound.
            if (position < 0 || position >= getItemCount()) {
                return;
            }

            FIdelityPointsItem elem = elems.get(position);
            holder.gift.setVisibility(View.GONE);

            String text = elem.getText();
            // Inactive rows are greyed and their bold spans left plain. Active rows wrap each bold
            // span in a fixed orange font tag, so "<b>+10</b> punti" becomes "<b><font
            // color='#f6a623'>+10</font></b> punti" before HTML parsing.
            if (elem.isInactive()) {
                int color = ContextCompat.getColor(getContext(), R.color.light_grey);
                holder.txt.setTextColor(color);
                holder.txt_date.setTextColor(color);
            } else {
                if (text != null) {
                    text = text.replace("<b>", "<b><font color='#f6a623'>").replace("</b>", "</font></b>");
                }
                holder.txt.setTextColor(ContextCompat.getColor(getContext(), R.color.dark));
                holder.txt_date.setTextColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            }

            holder.txt.setText(C_F.fromHtml(text));
            // The date is shown as a relative time computed by the app's helper.
            holder.txt_date.setText(C_F_Spiiky.getTimeAgo(getActivity(), elem.getDate()));
        }

        @Override
        public int getItemCount() {
            return elems != null ? elems.size() : 0;
        }
    }
}
