/*
 * Shows the reviews of one offer, identified by the id given to newInstance, as a list that loads
 * further pages while the user scrolls. Each request goes out through Task_getProdOffReviews, and
 * its result comes back as a broadcast to onApiResult; the receiver is registered in onResume and
 * unregistered in onPause. The first result replaces the review object and builds the adapter.
 * Later pages are appended to that object's list, and skip grows by the number of reviews
 * received. The flags loadingMore and noMoreLoading stop the scroll listener from starting a
 * second page request while one is pending, and stop paging once a short or empty page arrives.
 */
package com.soltelio.spiiky.Fragments_Management_Offers;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_management_reviews_adapter;
import com.soltelio.spiiky.Data.ManagementOfferReview;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Offers.Task_getProdOffReviews;

import java.util.ArrayList;

public class Frag_management_offer_reviews extends Fragment implements AMActivityUtils.ApiResultListener {
    //Receiver
    private BroadcastReceiver bRec;

    //UI
    private RecyclerView rView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout pBar_loadingMore;
    private SpiikyRotateLoading loader;
    private TextView txt_no_elements;

    //Data
    private boolean loadingMore=false;
    /**
     * Set when a page comes back null, empty or not a multiple of take; nothing clears it, so
     * paging stays off for this fragment instance.
     */
    private boolean noMoreLoading=false;
    private long offer_id;
    private ManagementOfferReview review;
    /**
     * Offset sent with each request: the total number of reviews received so far, which is also
     * where the next page starts.
     */
    private int skip=0;
    /**
     * Page size; the scroll listener allows paging only while skip is a whole multiple of this
     * value.
     */
    private int take =10;

    public Frag_management_offer_reviews() {
        // Required empty public constructor
    }

    public static Frag_management_offer_reviews newInstance(long offer_id) {
        Frag_management_offer_reviews fragment = new Frag_management_offer_reviews();
        Bundle args = new Bundle();
        args.putLong("offer_id", offer_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            offer_id = getArguments().getLong("offer_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.frag_management_offer_reviews, container, false);

        rView=v.findViewById(R.id.frag_management_offer_reviews_recView);
        loader=v.findViewById(R.id.frag_management_offer_reviews_loader);
        pBar_loadingMore=v.findViewById(R.id.pBar_loadingMore);
        txt_no_elements=v.findViewById(R.id.frag_management_offer_reviews_txt_no_elements);

        layoutManager=new LinearLayoutManager(getActivity());

        rView.setLayoutManager(layoutManager);
        rView.setHasFixedSize(true);
        rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dX, int dY){
                // True once the last visible row is within the final two items, so the next page
                // is requested a little before the bottom is reached.
                boolean endOfList=layoutManager.findLastVisibleItemPosition()>=(review.getReviews().size()-2) ? true : false;

                // skip != 0 waits for the first page, and skip % take == 0 holds only while every
                // page so far was full. For example, a first page of 10 gives skip 10 and allows
                // paging, while a first page of 7 gives skip 7 and never does.
                if(!noMoreLoading && endOfList && !loadingMore && skip !=0 && skip % take ==0){
                    loadingMore=true;
                    C_F.showLoadingMore(getActivity(),true,pBar_loadingMore);
                    askForReviews();
                }
            }

            @Override
            public void onScrollStateChanged (RecyclerView recyclerView, int newState){
                super.onScrollStateChanged(recyclerView,newState);
            }
        });

        C_F_Tracking.logViewItemList(getActivity(),"gestionale_offerta_recensioni");

        return v;
    }

    @Override
    public void onResume(){
        String[] actions={"com.soltelio.spiiky.ACTION_GET_PRODOFFER_REVIEWS"};
        bRec= AMActivityUtils.initializeReceiverForApiManager(getActivity(),this,actions);

        // With no data yet this is a first load with skip 0. A page request that was still pending
        // when the fragment paused is sent again with the same skip, because skip only advances
        // when a page result is handled.
        if(review==null){
            askForReviews();
            loader.start();
        }else if(loadingMore){
            askForReviews();
        }

        super.onResume();
    }

    @Override
    public void onPause(){
        AMActivityUtils.unregisterForApiManager(getActivity(),bRec);
        super.onPause();
    }

    //Ask for received reviews
    public void askForReviews(){
        Task_getProdOffReviews t=new Task_getProdOffReviews(getActivity(),offer_id,skip,take,true);
        t.execute();
    }

    //Update ui
    public void updateUI(){
        if(review!=null){
            if(review.getReviews()!=null){

                if(review.getReviews().isEmpty()){
                    txt_no_elements.setVisibility(View.VISIBLE);
                }else{
                    txt_no_elements.setVisibility(View.INVISIBLE);
                }

                // A new adapter is built around the review object on each call; later pages are
                // added to that object's list and refreshed with notifyDataSetChanged instead.
                Item_management_reviews_adapter adapter=new Item_management_reviews_adapter(getActivity(),review,false);
                rView.setAdapter(adapter);
            }else{
                txt_no_elements.setVisibility(View.VISIBLE);
            }
        }else{
            txt_no_elements.setVisibility(View.VISIBLE);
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
            // A null dialog from AMErrors is treated as success; otherwise the dialog is shown and
            // the result is dropped.
            if(error_dialog==null){

                if(intent.getAction().equals("com.soltelio.spiiky.ACTION_GET_PRODOFFER_REVIEWS")){
                    if(loadingMore){
                        ArrayList newReviews=(ArrayList)intent.getSerializableExtra("reviews");
                        // A null page stops paging and hides the loading-more bar.
                        if(newReviews==null){
                            noMoreLoading=true;
                            loadingMore=false;
                            C_F.showLoadingMore(getActivity(),false,pBar_loadingMore);
                        }else{
                            // A page smaller than take, e.g. 4 reviews with take 10, is taken as
                            // the last one.
                            if(newReviews.size() % take !=0) noMoreLoading=true;
                            if(newReviews.size()==0) noMoreLoading=true;

                            loadingMore=false;

                            // The page is appended to the list of the same review object the
                            // adapter was built from in updateUI, so notifyDataSetChanged is
                            // enough to show it.
                            review.getReviews().addAll(newReviews);
                            skip+=newReviews.size();
                            rView.getAdapter().notifyDataSetChanged();

                            C_F.showLoadingMore(getActivity(),false,pBar_loadingMore);
                        }
                    }else{
                        // First load: the result replaces review and seeds skip with its size,
                        // which enables paging when that size is a non-zero multiple of take.
                        review=(ManagementOfferReview)intent.getSerializableExtra("review");
                        if(review!=null&&review.getReviews()!=null) skip+=review.getReviews().size();
                        loader.stop();
                        updateUI();
                    }
                }

            }else{
                error_dialog.show();
                loader.stop();
                // Clearing loadingMore on failure lets a later scroll retry the same page, since
                // skip was not advanced.
                if(loadingMore){
                    loadingMore=false;
                    C_F.showLoadingMore(getActivity(),false,pBar_loadingMore);
                }
            }
        }else{
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }
    }
}
