/*
 * Shows a paged list of offers for the user `id`, inside a `Frag_user` parent, with each page
 * fetched by `Task_getUserFollowingOffers` and delivered back as a broadcast to `onApiResult`.
 * `onResume` registers the receiver and, while no list is loaded, requests the first page;
 * `onPause` unregisters it, so results that arrive while paused are not handled here. Scrolling
 * near the end requests the next page by `skip`/`take`, and the same scroll events move the
 * parent's header through `hideLayoutBy`, `showLayoutBy`, `hideAll` and `resetAll`. `setVisible`
 * gates all scroll handling, and `scrollTo` repositions the list without driving the header.
 */
package com.soltelio.spiiky.Fragments_User;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Updates;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_outer_offers_adapter;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Search.Task_getUserFollowingOffers;

import java.util.ArrayList;

public class Frag_user_offers_following extends Fragment implements AMActivityUtils.ApiResultListener {

    /**
     * Set in `onCreate` from `getParentFragment`; the scroll listener calls it without a null
     * check, so this fragment must be nested in a `Frag_user`.
     */
    private Frag_user fragment;

    private RecyclerView rview;
    private Item_outer_offers_adapter adapter;
    private LinearLayoutManager manager;
    private BroadcastReceiver bRec;

    //DATOS
    private ArrayList<List_Offer> elems;
    private long id;
    /**
     * `maxTop` is extra top space in pixels, added to the toolbar height for the list's top
     * padding and counted in `footerPadding`.
     */
    private int maxTop, mTotalScrolled = 0;
    /**
     * `fromUser` is false only for the scroll event caused by `scrollTo`, so that event does not
     * move the parent header; `loadingMore` keeps a second page request from starting before the
     * first answers.
     */
    private boolean fromUser = true, loadingMore = false, noMoreLoading = false; //noMoreLoading == TRUE SI YA SE HAN CARGADO TODOS LOS ITEMS
    /**
     * `skip` is the offset of the next page and grows by the number of offers received; `take` is
     * the page size sent with every request.
     */
    private int skip=0, take = 10;

    //LOADER
    private SpiikyRotateLoading loader;
    private RelativeLayout pBar_loadingMore;
    /**
     * While false, scroll events neither load pages nor touch the parent header, so a hidden tab
     * does not move the shared header.
     */
    private boolean visible = false;


    public static Frag_user_offers_following newInstance(long id, int topItemSpace){
        Frag_user_offers_following f = new Frag_user_offers_following();
        Bundle b = new Bundle();
        b.putLong("id",id);
        b.putInt("topSpace",topItemSpace);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws `ClassCastException` if the parent is another fragment type.
        fragment = (Frag_user)getParentFragment();

        if(getArguments()!=null){
            id = getArguments().getLong("id");
            maxTop = getArguments().getInt("topSpace",0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_user_offers,container,false);

        rview = v.findViewById(R.id.rview);
        loader = v.findViewById(R.id.loader);
        pBar_loadingMore = v.findViewById(R.id.loadMore_loader_outCont);

        manager = new LinearLayoutManager(getActivity());
        rview.setLayoutManager(manager);
        rview.setHasFixedSize(true);

        rview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if(elems!=null) {
                    if (fromUser && visible) {


                        //MIRAR SI HAY QUE CARGAR MAS ITEMS
                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                        int firstVisibleItem = manager.findFirstVisibleItemPosition();
                        // True when the last visible row is one of the final two; with 10 offers,
                        // position 8 or 9 qualifies.
                        boolean endReached = (lastVisiblePosition >= elems.size()-2);

                        if (!noMoreLoading && endReached && !loadingMore) {
                            loadingMore = true;
                            C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);
                            // Uses the current `skip`, which only advances in `onApiResult`, so
                            // `loadingMore` is what stops the same offset being requested twice.
                            new Task_getUserFollowingOffers(getActivity(), id, skip, take).execute();
                        }

                        //SI ES EL PRIMER ITEM HACE ESTO
                        if (firstVisibleItem < 1) {

                            if (dy > 0)
                                fragment.hideLayoutBy(dy);
                            else
                                fragment.showLayoutBy(dy);
                        } else {
                            fragment.hideAll();
                        }

                        mTotalScrolled += dy;

                        // An offset of 0 means the list is back at its very top, so the parent
                        // restores its header completely.
                        if (recyclerView.computeVerticalScrollOffset() == 0) {
                            fragment.resetAll();
                        }
                    }
                }

                // Reset after every event, so a programmatic scroll suppresses header handling for
                // one event only.
                fromUser = true;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView,newState);
            }
        });

        return v;
    }

    @Override
    public void onResume() {

        String[] actions = {"com.soltelio.spiiky.ACTION_GET_FOLLOWING_OFFERS"};
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(),this,actions);

        // Only the first load is started here; on later resumes the list already held is kept. If
        // the first response carried no offers, `elems` stays null and the request repeats on the
        // next resume.
        if(elems==null) {
            new Task_getUserFollowingOffers(getActivity(), id, skip, take).execute();
            loader.start();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(getActivity(),bRec);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //MIRAR SI SE HA ACTUALIZADO ALGUN ITEM DE LA LISTA
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode == Item_outer_offers_adapter.REQ_OFFER) {
            if (resultCode == Activity.RESULT_OK) {
               // A child screen opened with `REQ_OFFER` that returns `RESULT_OK` sends changed
               // offer data, which is merged into the current list and adapter.
               C_F_Updates.updateOffers(elems,adapter,data);
            }
        }
    }

    /**
     * Builds a new adapter over `elems` on each call, so callers get a full rebind rather than an
     * incremental update.
     */
    public void updateUI(){

        if(elems!=null) {
            //SCROLL
            int padding = maxTop + C_F.getToolbarHeight(getActivity());
            // Top padding clears the toolbar plus `maxTop`, so the first row starts below the
            // parent's header.
            rview.setPadding(0, padding, 0, footerPadding());

            //LOAD ADAPTER
            adapter = new Item_outer_offers_adapter(getActivity(), this, elems, false);
            rview.setAdapter(adapter);

            loader.stop();
        }
    }

    public void scrollTo(int pos){

        if(elems!=null) {
            updateUI();
            fromUser = false;
            if (manager != null) {
                // Places item 0 `pos` pixels above the top, which reproduces a scroll offset of
                // `pos` in a list whose rows start at item 0.
                manager.scrollToPositionWithOffset(0, -pos);
                mTotalScrolled = pos;
            }
        }
    }

    /**
     * Returns a bottom padding big enough that the estimated rows plus `maxTop` reach the screen
     * height, so a short list can still scroll. Each row is estimated as screen width / 2.3 plus
     * twice the padding. With a width of 1080, padding of 32, 2 offers, `maxTop` of 200 and a
     * height of 1920, that gives 1920 − (501.6 × 2 + 200) = 717.
     */
    public int footerPadding(){
        int padding = getResources().getDimensionPixelOffset(R.dimen.padding_large);
        int elemsSize = (elems!=null) ? elems.size() : 0;
        double rowContentHeight = C_F.getScreenWidth(getActivity()) / 2.3;

        return Math.max(padding, C_F.getScreenHeight(getActivity()) - (int)((rowContentHeight + (padding * 2)) * elemsSize + maxTop));
    }

    public void setVisible(boolean visible){
        this.visible = visible;
    }

    @Override
    public void onApiResult(Intent intent) {

        Bundle b = intent.getExtras();

        if(b!=null) {

            int res = b.getInt("result");
            String err = b.getString("error");

            // A null dialog means the response holds no error.
            Dialog d = AMErrors.getErrorDialog(getActivity(), res, err);

            if(d==null) {
                //GET_FOLLOWING_OFFERS
                if (intent.getAction().equals("com.soltelio.spiiky.ACTION_GET_FOLLOWING_OFFERS")) {

                    // `loadingMore` tells a next-page response, which is appended, from a first
                    // load, which replaces the list.
                    if (loadingMore) {
                        ArrayList<List_Offer> newElems = (ArrayList<List_Offer>) intent.getSerializableExtra("offers");
                        if (newElems == null) {
                            noMoreLoading = true; //SI NO HAY MAS ITEMS MARCAMOS COMO FINALIZADO PARA AHORRAR LLAMADAS DE API
                            loadingMore = false;
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                        } else {
                            // A short page marks the end: with `take` 10, a page of 7 gives 7 % 10
                            // = 7, so loading stops. A full page of 10 allows one more request,
                            // whose empty result is caught below.
                            if (newElems.size() % take != 0) {
                                noMoreLoading = true;
                            }
                            if (newElems.size() == 0) {
                                noMoreLoading = true;
                            }

                            loadingMore = false;
                            if (elems == null)
                                elems = new ArrayList<>();

                            elems.addAll(newElems);
                            skip += newElems.size();
                            // Relies on the adapter set by the earlier `updateUI` of the first
                            // load.
                            rview.getAdapter().notifyDataSetChanged();
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                        }
                    } else {
                        elems = (ArrayList<List_Offer>) intent.getSerializableExtra("offers");
                        // Starts paging after however many offers the first page returned.
                        skip += (elems != null ? elems.size() : 0);
                        updateUI();
                    }
                }
            }
            else{
                // On an error, both the full-screen loader and the load-more bar are cleared, and
                // `loadingMore` is reset so scrolling can retry.
                d.show();
                loader.stop();
                if (loadingMore) {
                    loadingMore = false;
                    C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                }
            }
        }
        else{
            // A broadcast without extras is treated as a generic failure.
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }
    }
}
