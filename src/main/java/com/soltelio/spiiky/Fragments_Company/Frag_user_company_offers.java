package com.soltelio.spiiky.Fragments_Company;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.soltelio.spiiky.Tasks_Offers.Task_getUserCreatedOffers;

import java.util.ArrayList;

/**
 * Fragment pentru afisarea ofertelor unei companii in {@link Frag_user_company}.
 */
public class Frag_user_company_offers extends Fragment implements AMActivityUtils.ApiResultListener
{

    /**
     * Instrumentul pentru modificarea layoutului in activitatea principala.
     */
    private Frag_user_company fragment;

    /**
     * Receiver pentru rezultatele task-urilor API.
     */
    private BroadcastReceiver bRec;

    /**
     * Plasa in care se vor afisa ofertele.
     */
    private RecyclerView rview;

    /**
     * Instrument pentru rotirea elementului de loading.
     */
    private SpiikyRotateLoading loader;

    /**
     * Manager-ul pentru listarea ofertelor in plasa {@link #rview}
     */
    private LinearLayoutManager manager;

    /**
     * Adaptorul pentru afisarea ofertelor.
     */
    private Item_outer_offers_adapter adapter;

    /**
     * Textul care va aparea in locul ofertelor daca nu sunt oferte.
     */
    private TextView txt_no_elements;

    /**
     * Id-ul companiei curente.
     */
    private long id;

    /**
     * Ansamblul ofertelor ale companiei.
     */
    private ArrayList<List_Offer> elems;

    /**
     * Pozitia Y maxima a utilitarului de navigare.
     * Este folosita pentru padding-ul de sus al listei.
     */
    private int maxTop;

    /**
     * Semnaleaza ca se face scroll in plasa de oferte
     * prin utilizator, si nu prin cod.
     */
    private boolean fromUser = true;

    private int mTotalScrolled = 0;

    /**
     * Semnaleaza ca se face incarcarea ofertelor care urmeaza,
     * efectua in cazul in care elementele vizibile in ultimul
     * moment au ajuns aproape de sfarsitul listei elementelor.
     */
    private boolean loadingMore = false;

    /**
     * Semnalizeza faptul ca nu mai sunt de incarcat elemente.
     */
    private boolean noMoreLoading = false;

    /**
     * Bulina care indica faptul ca se proceseaza ofertele.
     */
    private RelativeLayout pBar_loadingMore;

    /**
     * Indica catre server cate oferte sa fie sarite
     * (luate indata ce au fost citite).
     */
    private int skip = 0;

    /**
     * Variabila care arata cate oferte sa fie luate,
     * indata ce au fost sarite numarul de oferte
     * din {@link #skip}.
     */
    private int take = 10;

    /**
     * Semnaleaza ca fragmentul este in prim plan.
     */
    private boolean visible = false;

    /**
     * Instantiaza un nou fragment.
     *
     * @param id  Id-ul companiei(vezi {@link #id}).
     * @param top Pozitia Y maxima a utilitarului de navigare (vezi {@link #maxTop}).
     * @return Frgmentul gata initializat.
     */
    public static Frag_user_company_offers newInstance(long id, int top)
    {

        Frag_user_company_offers fragment = new Frag_user_company_offers();

        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putInt("topSpace", top);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This cast throws unless the parent is a Frag_user_company. The scroll listener calls
        // into it without a null check.
        fragment = (Frag_user_company) getParentFragment();
        if (getArguments() != null)
        {
            id = getArguments().getLong("id");
            maxTop = getArguments().getInt("topSpace", 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.frag_user_offers, container, false);

        rview = view.findViewById(R.id.list_user_offers);
        loader = view.findViewById(R.id.user_offers_loading);
        pBar_loadingMore = view.findViewById(R.id.simple_pBar_loading_more);
        txt_no_elements = view.findViewById(R.id.txt_user_offers_no);

        manager = new LinearLayoutManager(getActivity());
        rview.setLayoutManager(manager);
        rview.setHasFixedSize(true);

        rview.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {

                // This does nothing until the first page has arrived, or while the scroll came
                // from code or the page is in the background.
                if (elems != null && fromUser && visible)
                {
                    int lastVisiblePosition = manager.findLastVisibleItemPosition();
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();

                    // se incarca mai multe oferte cand ultimele 2 devin vizibile
                    boolean aboveEnd = lastVisiblePosition >= elems.size() - 2;
                    // loadingMore prevents a second request while one is in flight; noMoreLoading
                    // stops paging after a short page.
                    if (!noMoreLoading && aboveEnd && !loadingMore)
                    {
                        loadingMore = true;

                        C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);
                        new Task_getUserCreatedOffers(getActivity(), id, skip, take).execute();
                    }

                    // Only while the first item is on screen does the layout follow the scroll;
                    // deeper in the list it stays fully hidden.
                    if (firstVisibleItem < 1)
                    {
                        if (dy > 0) fragment.hideLayoutBy(dy);
                        else fragment.showLayoutBy(dy);
                    } else fragment.hideAll();

                    mTotalScrolled += dy;
                    // This uses the real scroll offset rather than mTotalScrolled, so the layout
                    // is restored exactly at the top.
                    if (recyclerView.computeVerticalScrollOffset() == 0) fragment.resetAll();
                }

                fromUser = true;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

        });

        return view;
    }

    @Override
    public void onResume()
    {

        String[] actions = {"com.soltelio.spiiky.ACTION_GET_CREATED_OFFERS"};
        // The receiver lives only between onResume and onPause, so results that arrive while
        // paused are not delivered here.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);
        // The first page is requested only once. Later resumes just refresh the existing adapter,
        // for example after an edit in another screen.
        if (elems == null)
        {

            new Task_getUserCreatedOffers(getActivity(), id, skip, take).execute();
            loader.start();

        } else if (adapter != null) adapter.notifyDataSetChanged();

        super.onResume();

    }

    @Override
    public void onPause()
    {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Item_outer_offers_adapter.REQ_OFFER &&
                resultCode == Activity.RESULT_OK)
        {
            // This merges the offer returned from the detail screen into the current list and
            // adapter.
            C_F_Updates.updateOffers(elems, adapter, data);
        }
    }

    /**
     * Initiaza layout-ul fragmentul in caz cat raspunsul
     * de la server a venit.
     */
    public void updateUI()
    {

        if (elems != null)
        {
            if (elems.isEmpty()) txt_no_elements.setVisibility(View.VISIBLE);
            else txt_no_elements.setVisibility(View.GONE);

            // The top padding clears both the navigation layout and the toolbar.
            int topSpace = maxTop + C_F.getToolbarHeight(getActivity());
            rview.setPadding(0, topSpace, 0, footerPadding());

            adapter = new Item_outer_offers_adapter(getActivity(), this, elems, true);
            rview.setAdapter(adapter);
            loader.stop();
        } else
            txt_no_elements.setVisibility(View.VISIBLE);

    }

    /**
     * Face scroll in plasa de afisare a ofertelor.
     *
     * @param scrollY Pozitia la care se incearca scroll.
     */
    public void scrollTo(int scrollY)
    {

        if (elems != null)
        {
            updateUI();

            fromUser = false;
            if (manager != null)
            {
                // The list must have data first; with no adapter items, the scroll has no item 0
                // to position.
                manager.scrollToPositionWithOffset(0, -scrollY);
                mTotalScrolled = scrollY;
            }
        }

    }

    /**
     * Initilaizeaza padding-ul elementului RecyclerView
     * al fragmentului
     *
     * @return Paddingul in pixeli.
     */
    public int footerPadding()
    {

        int padding = getResources().getDimensionPixelOffset(R.dimen.padding_large);
        int elems = this.elems != null ? this.elems.size() : 0;

        // This is the estimated height of one card: screen width / 2.3 plus padding above and
        // below. For example, width 1080 gives about 469.6 + 2p.
        double height = (C_F.getScreenWidth(getActivity()) / 2.3) + 2 * padding;

        // The footer fills whatever screen height the cards and top space do not cover, with at
        // least one padding. This lets a short list scroll the layout away.
        return Math.max(padding,
                C_F.getScreenHeight(getActivity()) - (int) (height * elems + maxTop));

    }

    /**
     * Schimba valoare boolean-a a campului {@link #visible}.
     * ({@link #visible} spune daca pagina actuala este vizibila).
     * Necesar pentru ca unele fragmente incarcate in {@link Frag_user_company}
     * sa nu actualizeze layuturile activitatii de care sunt atasate
     * atunci cand acestea nu sunt vizibile.
     * @param visible Starea de vizibilitate.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public void onApiResult(@Nullable Intent data)
    {
        // data is dereferenced without a check, so the API layer must never deliver null.
        Bundle bundle = data.getExtras();
        if (bundle != null)
        {
            int errorCode = bundle.getInt("result");
            String errorMessage = bundle.getString("error");

            Dialog error = AMErrors.getErrorDialog(getActivity(), errorCode, errorMessage);
            if (error == null)
            {
                if (data.getAction().equals("com.soltelio.spiiky.ACTION_GET_CREATED_OFFERS"))
                    if (loadingMore)
                    {
                        ArrayList<List_Offer> offers = (ArrayList<List_Offer>)
                                data.getSerializableExtra("offers");

                        if (offers == null)
                        {
                            noMoreLoading = true;
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                        } else
                        {
                            //Daca s-au primit mai putine oferte decat take,
                            //nu mai este nimic de incarcat.
                            if (offers.size() % take != 0) noMoreLoading = true;

                            // An empty page ends paging; since 0 % take is 0, the previous check
                            // would not catch it.
                            if (offers.size() == 0) noMoreLoading = true;

                            // This is reset only when a page arrives. On a null page loadingMore
                            // stays true, but noMoreLoading already blocks any further request.
                            loadingMore = false;

                            elems.addAll(offers);
                            // skip advances by the number actually received, so the next request
                            // continues right after the last offer held.
                            skip += offers.size();

                            // This appends in place on the existing adapter, instead of calling
                            // updateUI, so the scroll position is kept.
                            rview.getAdapter().notifyDataSetChanged();

                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                        }
                    } else
                    {
                        elems = (ArrayList<List_Offer>) data.getSerializableExtra("offers");
                        // A null first page leaves elems null; updateUI then shows the empty text,
                        // and paging stays disabled by the null check in onScrolled.
                        skip += elems != null ? elems.size() : 0;

                        updateUI();
                    }
            } else
            {
                error.show();
                loader.stop();
                if (loadingMore)
                {
                    loadingMore = false;
                    C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                }
            }
        } else
        {
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }
    }

}
