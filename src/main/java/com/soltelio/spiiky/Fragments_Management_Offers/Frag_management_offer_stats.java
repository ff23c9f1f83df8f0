/*
 * Shows the download, revenue and new-client figures of an offer passed to newInstance, together
 * with how its reviews split across five rating levels. The offer figures come straight from the
 * serialized argument. The rating counts are fetched through Task_getOfferReviewsStats and arrive
 * as a broadcast to onApiResult while the fragment sits between onResume and onPause. The received
 * review object is kept in a field, so a later resume redraws from it without a new request.
 * updateUI turns each count into a percentage of the total and fills one text and one progress bar
 * per level.
 */
package com.soltelio.spiiky.Fragments_Management_Offers;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Data.ManagementOfferReview;
import com.soltelio.spiiky.Data_Company.ManagementOffer;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Offers.Task_getOfferReviewsStats;

import java.text.DecimalFormat;

public class Frag_management_offer_stats extends Fragment implements AMActivityUtils.ApiResultListener {
    //Receiver
    private BroadcastReceiver bRec;

    //UI
    private TextView txt_coupons_downloaded,txt_revenue,txt_new_clients;
    private TextView txt_perc_excellent,txt_perc_very_good,txt_perc_good,txt_perc_decent,txt_perc_very_bad;
    private ProgressBar pbar_excellent,pbar_very_good,pbar_good,pbar_decent,pbar_very_bad;
    private SpiikyRotateLoading loader;

    //Data
    private ManagementOffer offer;
    private ManagementOfferReview review;
    /**
     * The pattern ###.# prints at most one decimal and drops a trailing zero, so 12.5 shows as
     * "12.5" and 50.0 as "50".
     */
    private DecimalFormat nf;

    public Frag_management_offer_stats() {
        // Required empty public constructor
    }

    public static Frag_management_offer_stats newInstance(ManagementOffer offer) {
        Frag_management_offer_stats fragment = new Frag_management_offer_stats();
        Bundle args = new Bundle();
        args.putSerializable("offer", offer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            offer = (ManagementOffer) getArguments().getSerializable("offer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.frag_management_offer_stats, container, false);

        txt_coupons_downloaded=v.findViewById(R.id.frag_management_offer_stats_count_coupons);
        txt_revenue=v.findViewById(R.id.frag_management_offer_stats_revenue);
        txt_new_clients=v.findViewById(R.id.frag_management_offer_stats_new_clients);

        txt_perc_excellent=v.findViewById(R.id.frag_management_offer_stats_txt_perc_excellent);
        txt_perc_very_good=v.findViewById(R.id.frag_management_offer_stats_txt_perc_very_good);
        txt_perc_good=v.findViewById(R.id.frag_management_offer_stats_txt_perc_good);
        txt_perc_decent=v.findViewById(R.id.frag_management_offer_stats_txt_perc_decent);
        txt_perc_very_bad=v.findViewById(R.id.frag_management_offer_stats_txt_perc_very_bad);

        pbar_excellent=v.findViewById(R.id.frag_management_offer_stats_pbar_excellent);
        pbar_very_good=v.findViewById(R.id.frag_management_offer_stats_pbar_very_good);
        pbar_good=v.findViewById(R.id.frag_management_offer_stats_pbar_good);
        pbar_decent=v.findViewById(R.id.frag_management_offer_stats_pbar_decent);
        pbar_very_bad=v.findViewById(R.id.frag_management_offer_stats_pbar_very_bad);

        loader=v.findViewById(R.id.frag_management_offer_stats_loader);

        // Created here so that it exists before updateUI runs from onResume.
        nf=new DecimalFormat("###.#");

        return v;
    }

    @Override
    public void onResume(){
        String[] actions={"com.soltelio.spiiky.ACTION_GET_OFFER_REVIEWS_STATS"};
        bRec= AMActivityUtils.initializeReceiverForApiManager(getActivity(),this,actions);

        // Stats are requested only when none are held and an offer was supplied; with no offer,
        // nothing is requested and the offer figures stay unset.
        if(review==null&&offer!=null){
            Task_getOfferReviewsStats t=new Task_getOfferReviewsStats(getActivity(),offer.getId(),0,10);
            t.execute();
            loader.start();
        }else if(review!=null){
            updateUI();
        }

        super.onResume();
    }

    @Override
    public void onPause(){
        AMActivityUtils.unregisterForApiManager(getActivity(),bRec);
        super.onPause();
    }

    //Update ui
    public void updateUI(){
        // These figures are read from the argument object, and the stats request does not refresh
        // them.
        if(offer!=null){
            txt_coupons_downloaded.setText(Integer.toString(offer.getN_downloads()));
            txt_revenue.setText(C_F.getPriceString(offer.getTotal_revenues()));
            txt_new_clients.setText(Integer.toString(offer.getUnique_clients()));
        }

        if(review!=null){
            // Each share is count / total * 100 in float. For a total of 8 with 2 very good, 1
            // good, 0 decent and 1 very bad, this gives 25, 12.5, 0 and 12.5, which leaves 50 for
            // excellent.
            float very_good_perc=(((float)review.getCount_very_good()/(float)review.getTotal_count())*100F);
            float good_perc=(((float)review.getCount_good()/(float)review.getTotal_count())*100F);
            float decent_perc=(((float)review.getCount_decent()/(float)review.getTotal_count())*100F);
            float very_bad_perc=(((float)review.getCount_very_bad()/(float)review.getTotal_count())*100F);

            // Excellent takes the remainder so the percentages always sum to 100
            float excellent_perc=100F-very_good_perc-good_perc-decent_perc-very_bad_perc;

            // When the total and all counts are 0, every division is 0/0 and gives NaN, and the
            // NaN carries into the remainder. Each level then shows "0%", and its progress bar
            // keeps its previous value.
            if(!Float.isNaN(excellent_perc)){
                // The count in brackets comes from getCount_excellent, while the percentage is the
                // remainder computed above.
                txt_perc_excellent.setText(nf.format(excellent_perc)+"%"+" ("+Integer.toString(review.getCount_excellent())+")");
                // The int cast truncates, so a share of 12.5 sets the bar's progress to 12.
                pbar_excellent.setProgress((int)excellent_perc);
            }else{
                txt_perc_excellent.setText("0%");
            }

            if(!Float.isNaN(very_good_perc)){
                txt_perc_very_good.setText(nf.format(very_good_perc)+"%"+" ("+Integer.toString(review.getCount_very_good())+")");
                pbar_very_good.setProgress((int)very_good_perc);
            }else{
                txt_perc_very_good.setText("0%");
            }

            if(!Float.isNaN(good_perc)){
                txt_perc_good.setText(nf.format(good_perc)+"%"+" ("+Integer.toString(review.getCount_good())+")");
                pbar_good.setProgress((int)good_perc);
            }else{
                txt_perc_good.setText("0%");
            }

            if(!Float.isNaN(decent_perc)){
                txt_perc_decent.setText(nf.format(decent_perc)+"%"+" ("+Integer.toString(review.getCount_decent())+")");
                pbar_decent.setProgress((int)decent_perc);
            }else{
                txt_perc_decent.setText("0%");
            }

            if(!Float.isNaN(very_bad_perc)){
                txt_perc_very_bad.setText(nf.format(very_bad_perc)+"%"+" ("+Integer.toString(review.getCount_very_bad())+")");
                pbar_very_bad.setProgress((int)very_bad_perc);
            }else{
                txt_perc_very_bad.setText("0%");
            }

        }
    }

    @Override
    public void onApiResult(Intent intent){
        Bundle b=intent.getExtras();
        if(b!=null){
            int result=b.getInt("result");
            String error=b.getString("error");
            Dialog error_dialog;

            error_dialog= AMErrors.getErrorDialog(getActivity(),result,error);
            // A null dialog from AMErrors is treated as success; any other outcome shows that
            // dialog instead.
            if(error_dialog==null){

                if(intent.getAction().equals("com.soltelio.spiiky.ACTION_GET_OFFER_REVIEWS_STATS")){
                    // The review is stored even if null, in which case updateUI skips the rating
                    // section.
                    review=(ManagementOfferReview)intent.getSerializableExtra("review");
                    loader.stop();
                    updateUI();
                }

            }else{
                // On failure review stays null, so the next onResume sends the request again.
                error_dialog.show();
                loader.stop();
            }
        }else{
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }
    }
}
