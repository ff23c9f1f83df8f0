/*
 * Lists the coupons of one management offer and lets the user filter them by name, code, used
 * state and download period from a panel that slides up over a dim overlay. Choices made in the
 * panel are held in temp_status and temp_months while it is open, and are copied into the applied
 * filter fields only when it closes with apply. Every fetch runs Task_getManagementOfferCoupons
 * with the applied filters and starts the loader. The answer comes back as a broadcast that
 * onApiResult handles: it stores the list, rebuilds the adapter and stops the loader. The receiver
 * is registered only between onResume and onPause.
 */
package com.soltelio.spiiky.Fragments_Management_Offers;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_coupons_adapter;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data_Company.ManagementOffer;
import com.soltelio.spiiky.Fragments_Management.DialogManagementCoupon;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Management_Offers.Task_getManagementOfferCoupons;

import java.util.ArrayList;

public class Frag_management_offer_coupon extends Fragment implements AMActivityUtils.ApiResultListener {

    /**
     * Applied text filters sent with every coupon request. Only applyFilters and the cancel
     * handler change them, so typing in the panel has no effect until it is applied.
     */
    private String name_filter="";
    private String code_filter="";
    /**
     * Applied state filter: 0 for all, 1 for only not used, 2 for only used. Months is 0 for all
     * coupons since creation, or the look-back in months (1, 2, 3, 6, 9 or 12).
     */
    private int status = 0;
    private int months = 0;

    /**
     * Selection staged by the popups while the panel is open. It is dropped when the panel is
     * closed through the overlay, because setFilterUI copies the applied values back on the next
     * opening.
     */
    private int temp_status = 0;
    private int temp_months = 0;

    /**
     * Receiver returned by AMActivityUtils in onResume; it must be passed back to unregister in
     * onPause.
     */
    private BroadcastReceiver bRec;
    private SpiikyRotateLoading loader;
    private RecyclerView rView;
    private TextView txt_filter_txt,txt_no_elements;
    private ManagementOffer offer;
    /**
     * Stays null until the first successful result, and onResume fetches only while it is null, so
     * coming back to this screen reuses the loaded list.
     */
    private ArrayList<Coupon> coupons;
    private LinearLayout layout_btn_filter,layout_filters;
    private View black_view;
    private RelativeLayout layout_filter_state, layout_filter_download_period;
    private TextView txt_apply_filters, txt_cancel_filters,txt_filter_state,txt_filter_download_period;
    private EditText edt_filter_name,edt_filter_code;

    public Frag_management_offer_coupon() {
    }

    /**
     * Puts the offer in the arguments bundle so that onCreate can read it again after the fragment
     * is recreated.
     */
    public static Frag_management_offer_coupon newInstance(ManagementOffer offer){
        Frag_management_offer_coupon fragment = new Frag_management_offer_coupon();
        Bundle args = new Bundle();
        args.putSerializable("offer",offer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If there are no arguments, offer stays null and askForCoupons sends an offer id of
            // -1.
            offer = (ManagementOffer) getArguments().getSerializable("offer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_management_offer_coupon, container, false);

        rView = view.findViewById(R.id.r_view);

        txt_no_elements = view.findViewById(R.id.txt_no_elements);

        layout_btn_filter = view.findViewById(R.id.layout_btn_filter);
        loader=view.findViewById(R.id.loader);
        txt_filter_txt=view.findViewById(R.id.txt_filter_txt);

        black_view=view.findViewById(R.id.black_view);
        layout_filters=view.findViewById(R.id.layout_filters);
        edt_filter_name=view.findViewById(R.id.edt_filter_name);
        edt_filter_code=view.findViewById(R.id.edt_filter_code);
        layout_filter_state=view.findViewById(R.id.layout_filter_state);
        layout_filter_download_period=view.findViewById(R.id.layout_filter_download_period);
        txt_filter_state=view.findViewById(R.id.txt_filter_state);
        txt_filter_download_period=view.findViewById(R.id.txt_filter_download_period);
        txt_apply_filters=view.findViewById(R.id.txt_apply_filters);
        txt_cancel_filters=view.findViewById(R.id.txt_cancel_filters);


        //SET LAYOUT MANAGER
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(manager);
        rView.setHasFixedSize(true);

        black_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay closes the panel without applying, so edited text and popup
                // choices are discarded.
                hideFilters(false);
            }
        });
        layout_btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilters();
            }
        });


        layout_filter_state.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showStatePopup();
            }
        });
        layout_filter_download_period.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showDownloadPeriodPopup();
            }
        });
        txt_apply_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilters(true);
            }
        });
        txt_cancel_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the fields, the applied values and the staged values to their defaults,
                // then closes with apply so that an unfiltered list is requested.
                edt_filter_name.setText(""); edt_filter_code.setText("");

                name_filter=""; code_filter="";
                status=0; months=0;
                temp_status=0; temp_months=0;
                txt_filter_txt.setText(R.string.filter_elements);

                hideFilters(true);
            }
        });

        //LOG ANALYTICS
        C_F_Tracking.logViewItemList(getActivity(), "gestionale_offerta_coupon");
        return view;
    }

    //LIFECYCLE
    @Override
    public void onResume() {
        // The only action listened for; onApiResult checks for it before reading coupons.
        String[] actions = {"com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFER_COUPONS"};
        bRec=AMActivityUtils.initializeReceiverForApiManager(getActivity(),this, actions);

        //ASK FOR COUPONS
        if(coupons==null) askForCoupons();
        super.onResume();
    }
    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so no results reach this fragment while it is
        // paused.
        AMActivityUtils.unregisterForApiManager(getActivity(),bRec);
        super.onPause();
    }

    //UPDATE UI
    public void updateUI(){
        // A null list and an empty list are both shown as the no-elements text. A non-empty list
        // gets a new adapter, which also receives this fragment.
        if(coupons!=null){
            if(coupons.isEmpty()){
                txt_no_elements.setVisibility(View.VISIBLE);
                rView.setVisibility(View.GONE);
            }else {
                Item_coupons_adapter adapter = new Item_coupons_adapter(getActivity(), this, coupons);
                rView.setAdapter(adapter);
                rView.setVisibility(View.VISIBLE);
                txt_no_elements.setVisibility(View.GONE);
            }
        }else{
            txt_no_elements.setVisibility(View.VISIBLE);
            rView.setVisibility(View.GONE);
        }
    }

    //SHOW COUPON DIALOG
    public void showCouponDialog(Coupon current_coupon){
        //DIALOG
        try {
            // The dialog receives the offer, the tapped coupon and this fragment. Any exception
            // while creating or showing it is only printed, so no dialog appears.
            DialogManagementCoupon dialog=new DialogManagementCoupon();
            dialog.initialize(offer,current_coupon,this);
            dialog.show(getChildFragmentManager(), "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //REFRESH ADAPTER
    public void refreshList(){
        // Redraws the current adapter's rows without fetching again. It does nothing when no
        // adapter has been set yet, which is the case while the list is null or empty.
        if(rView.getAdapter()!=null) rView.getAdapter().notifyDataSetChanged();
    }

    //MOBILE FILTERS
    public void showFilters(){
        // The panel and overlay become visible when the animation starts, so the slide-in can be
        // seen. setFilterUI then refills the fields from the applied filters.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layout_filters.setVisibility(View.VISIBLE);
                black_view.setVisibility(View.VISIBLE);

                setFilterUI();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        layout_filters.startAnimation(animation);
    }
    /**
     * The panel is hidden only when the animation ends, so the slide-out can be seen. With apply,
     * the staged values are copied and a new request is made after the panel is gone.
     */
    public void hideFilters(final boolean apply){
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                layout_filters.setVisibility(View.GONE);
                black_view.setVisibility(View.GONE);

                if(apply){
                    applyFilters();
                    askForCoupons();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        layout_filters.startAnimation(animation);
    }

    /**
     * Copies the applied state and months into the staged fields, so a choice left unapplied from
     * an earlier opening is lost. A status or months value outside the listed cases leaves its
     * label as it was.
     */
    public void setFilterUI(){
        edt_filter_name.setText(name_filter);
        edt_filter_code.setText(code_filter);
        temp_status = status;
        temp_months = months;

        //STATE
        switch (status){
            // State 0 shows an empty label rather than an "all" text.
            case 0: txt_filter_state.setText(""); break;
            case 1: txt_filter_state.setText(R.string.only_not_used);break;
            case 2: txt_filter_state.setText(R.string.only_used);break;
        }

        //DOWNLOAD PERIOD
        switch (months){
            case 0: txt_filter_download_period.setText(R.string.from_creation);break;
            case 1: txt_filter_download_period.setText(R.string.last_month);break;
            case 2: txt_filter_download_period.setText(R.string.last_2_months);break;
            case 3: txt_filter_download_period.setText(R.string.last_3_months);break;
            case 6: txt_filter_download_period.setText(R.string.last_6_months);break;
            case 9: txt_filter_download_period.setText(R.string.last_9_months);break;
            case 12: txt_filter_download_period.setText(R.string.last_12_months);break;
        }
    }
    /**
     * A choice only sets temp_status and the label; nothing is fetched until apply. "Used" maps to
     * 2 and "not used" to 1, as in setFilterUI. An unknown item returns false.
     */
    public void showStatePopup(){
        //STATE POPUP
        PopupMenu popup = new PopupMenu(getActivity(), layout_filter_state);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_coupon_state, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.option_state_all:{
                        temp_status=0;
                        txt_filter_state.setText(item.getTitle());
                        return true;
                    }
                    case R.id.option_state_used:{
                        temp_status=2;
                        txt_filter_state.setText(item.getTitle());
                        return true;
                    }
                    case R.id.option_state_not_used:{
                        temp_status=1;
                        txt_filter_state.setText(item.getTitle());
                        return true;
                    }
                }
                return false;
            }
        });
        popup.show();

    }
    /**
     * Each item stores its month count; for example "last 6 months" sets temp_months to 6 and
     * shows that item's title. From creation is stored as 0.
     */
    public void showDownloadPeriodPopup(){
        //DOWNLOAD PERIOD POPUP
        PopupMenu popup = new PopupMenu(getActivity(), layout_filter_download_period);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_coupon_periods, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.option_from_creation:{
                        temp_months=0;
                        txt_filter_download_period.setText(item.getTitle());
                        return true;
                    }
                    case R.id.option_last_month:{
                        temp_months=1;
                        txt_filter_download_period.setText(item.getTitle());
                        return true;
                    }
                    case R.id.option_last_2_months:{
                        temp_months=2;
                        txt_filter_download_period.setText(item.getTitle());
                        return true;
                    }
                    case R.id.option_last_3_months:{
                        temp_months=3;
                        txt_filter_download_period.setText(item.getTitle());
                        return true;
                    }
                    case R.id.option_last_6_months:{
                        temp_months=6;
                        txt_filter_download_period.setText(item.getTitle());
                        return true;
                    }
                    case R.id.option_last_9_months:{
                        temp_months=9;
                        txt_filter_download_period.setText(item.getTitle());
                        return true;
                    }
                    case R.id.option_last_12_months:{
                        temp_months=12;
                        txt_filter_download_period.setText(item.getTitle());
                        return true;
                    }

                }
                return false;
            }
        });
        popup.show();
    }


    //ASK FOR COUPONS
    public void askForCoupons(){
        // An offer id of -1 is sent when no offer was passed in.
        long offer_id=-1L;
        if(offer!=null) offer_id=offer.getId();

        // The request uses the applied filters, never the staged temp values. Its result is
        // handled by onApiResult through the receiver registered in onResume.
        AsyncTask<Void,Void,Void> task= new Task_getManagementOfferCoupons(getActivity(),offer_id,
                status,months,name_filter,code_filter);
        task.execute();

        //LOADER
        loader.start();
    }

    /**
     * Takes the typed text exactly as entered and promotes the staged choices. For example,
     * picking "only used" and "last 3 months" gives status 2 and months 3.
     */
    public void applyFilters(){
        name_filter = edt_filter_name.getText().toString();
        code_filter = edt_filter_code.getText().toString();

        //get filter
        status = temp_status;
        months = temp_months;

        txt_filter_txt.setText(R.string.change_filters);
    }

    //ON API RESULT
    @Override
    public void onApiResult(Intent intent){
        // Bundles without extras are treated as an unexpected error and shown as the generic
        // dialog.
        Bundle extras = intent.getExtras();
        if(extras!=null){
            //LOAD BUNDLE
            int result = extras.getInt("result");
            String error= extras.getString("error");

            // A null dialog from AMErrors means the result code is a success; otherwise the
            // returned dialog describes the error.
            Dialog dialog= AMErrors.getErrorDialog(getActivity(),result,error);

            //CHECK RESULT
            if(dialog==null){
                //SUCCESS
                if(intent.getAction().equals("com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFER_COUPONS")){
                    // Replaces any earlier list, so updateUI builds a fresh adapter for it.
                    coupons= (ArrayList<Coupon>) intent.getSerializableExtra("coupons");
                    updateUI();
                    loader.stop();
                }
            }else{
                //ERROR
                dialog.show();
                loader.stop();
            }

        }else{
            //UNEXPECTED ERROR
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }

    }

}
