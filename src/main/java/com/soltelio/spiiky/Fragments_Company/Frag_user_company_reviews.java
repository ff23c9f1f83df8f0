package com.soltelio.spiiky.Fragments_Company;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_management_reviews_adapter;
import com.soltelio.spiiky.Data.ManagementOfferReview;
import com.soltelio.spiiky.Data.Review;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Offers.Task_getCompanyReviews;

import java.util.ArrayList;

/**
 * Fragment pentru afisarea reviews-urilor unei companii.
 * Se gaseste in {@link Frag_user_company}
 */
public class Frag_user_company_reviews extends Fragment implements AMActivityUtils.ApiResultListener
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
     * Plasa in care se vor afisa reviews-urile.
     */
    private RecyclerView rview;

    /**
     * Instrument pentru rotirea elementului de loading.
     */
    private SpiikyRotateLoading loader;

    /**
     * Adaptorul pentru afisarea reviews-urilor.
     */
    private Item_management_reviews_adapter adapter;

    /**
     * Id-ul companiei curente.
     */
    private long id;

    /**
     * Ansamblul reviews-urilor.
     */
    private ManagementOfferReview review;

    /**
     * Manager-ul pentru listarea reviews-urile in plasa {@link #rview}
     */
    private LinearLayoutManager manager;

    /**
     * Pozitia Y maxima a utilitarului de navigare.
     * Este folosita pentru padding-ul de sus al listei.
     */
    private int maxTop;

    /**
     * Semnaleaza ca se face scroll in plasa de reviews
     * prin utilizator, si nu prin cod.
     */
    private boolean fromUser = true;

    private int mTotalScrolled = 0;

    /**
     * Semnaleaza ca se face incarcarea reviews-urilor care urmeaza,
     * efectua in cazul in care elementele vizibile in ultimul
     * moment au ajuns aproape de sfarsitul listei elementelor.
     */
    private boolean loadingMore = false;

    /**
     * Semnalizeza faptul ca nu mai sunt de incarcat elemente.
     */
    private boolean noMoreLoading = false;

    /**
     * Bulina care indica faptul ca se proceseaza reviews-urile.
     */
    private RelativeLayout pBar_loadingMore;

    /**
     * Indica catre server cate reviews sa fie sarite
     * (luate indata ce au fost citite).
     */
    private int skip = 0;

    /**
     * Variabila care arata cate reviews sa fie luate,
     * indata ce au fost sarite numarul de reviews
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
    public static Frag_user_company_reviews newInstance(long id, int top)
    {

        Frag_user_company_reviews fragment = new Frag_user_company_reviews();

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

        View view = inflater.inflate(R.layout.frag_company_reviews, container, false);

        rview = view.findViewById(R.id.list_reviews);
        loader = view.findViewById(R.id.loader_company_reviews);
        pBar_loadingMore = view.findViewById(R.id.simple_pBar_loading_more);

        manager = new LinearLayoutManager(getActivity());
        rview.setLayoutManager(manager);
        rview.setHasFixedSize(true);

        rview.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {

                // This does nothing until the first response has arrived, or while the scroll came
                // from code or the page is in the background.
                if (review != null && fromUser && visible)
                {
                    int lastVisiblePosition = manager.findLastVisibleItemPosition();
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();

                    // se incarca mai multe reviews cand ultimele 2 devin vizibile
                    boolean aboveEnd = lastVisiblePosition >= review.getReviews().size() - 2;
                    // loadingMore prevents overlapping requests; noMoreLoading stops paging after
                    // a short page.
                    if (!noMoreLoading && aboveEnd && !loadingMore)
                    {
                        loadingMore = true;

                        C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);
                        new Task_getCompanyReviews(getActivity(), id, skip, take).execute();
                    }

                    // Only while the first item is on screen does the layout follow the scroll;
                    // otherwise it stays fully hidden.
                    if (firstVisibleItem < 1)
                    {
                        if (dy > 0) fragment.hideLayoutBy(dy);
                        else fragment.showLayoutBy(dy);
                    } else fragment.hideAll();

                    mTotalScrolled += dy;
                    // The real scroll offset is used, so the layout resets exactly at the top.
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

        String[] actions = {"com.soltelio.spiiky.ACTION_GET_COMPANY_REVIEWS"};
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);
        // The first page is requested only once. Unlike offers, nothing is refreshed on later
        // resumes.
        if (review == null)
        {

            new Task_getCompanyReviews(getActivity(), id, skip, take).execute();
            loader.start();

        }

        super.onResume();

    }

    @Override
    public void onPause()
    {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }

    /**
     * Initiaza layout-ul fragmentul in caz cat raspunsul
     * de la server a venit.
     */
    public void updateUI()
    {

        if (review != null)
        {
            int topSpace = maxTop + C_F.getToolbarHeight(getActivity());
            rview.setPadding(0, topSpace, 0, footerPadding());

            adapter = new Item_management_reviews_adapter(getActivity(), review, false);
            rview.setAdapter(adapter);
            loader.stop();
        }

    }

    /**
     * Face scroll in plasa de afisare a reviews-urilor.
     *
     * @param scrollY Pozitia la care se incearca scroll.
     */
    public void scrollTo(int scrollY)
    {

        if (review != null)
        {
            updateUI();

            fromUser = false;
            if (manager != null)
            {
                // A negative offset on item 0 mirrors the scroll of the sibling page. For example,
                // scrollY = 120 puts item 0 at -120 px.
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

        int elemsCount = review != null ? review.getReviews().size() : 0;

        int mediumPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
        int headerTxt = getResources().getDimensionPixelSize(R.dimen.txt_normal);

        int commentTxt = getResources().getDimensionPixelSize(R.dimen.txt_mid);

        int replyTxt = getResources().getDimensionPixelSize(R.dimen.txt_xnormal);

        int tinyPadding = getResources().getDimensionPixelSize(R.dimen.padding_x_small);
        int littleLargePadding = getResources().getDimensionPixelSize(R.dimen.padding_mlarge);

        // The avatar is one ninth of the screen width. The comment text column is the width left
        // after the side padding and the avatar.
        int iconDimen = C_F.getScreenWidth(getActivity()) / 9;
        int commentSide = C_F.getScreenWidth(getActivity()) - 2 * mediumPadding - iconDimen;


        int footer = 0;

        for (int i = 0; i < elemsCount; i++)
        {
            Review rw = review.getReviews().get(i);

            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(commentTxt);
            // The text is measured as one unbroken line, so textWidth is the total width it would
            // take unwrapped.
            textPaint.getTextBounds(rw.getComment(), 0, rw.getComment().length(), bounds);

            int textWidth = bounds.width();
            // The integer division by commentSide truncates, and the result often drops to 0; the
            // next line then raises it to one line.
            int lines = (int) Math.ceil(textWidth / (float) commentTxt) / commentSide;
            if (lines == 0) lines = 1;

            // Each card's estimated height is the avatar, the header and reply text, the comment
            // lines, the remaining text rows and the paddings between them.
            footer += iconDimen + mediumPadding + headerTxt + replyTxt + lines * commentTxt + littleLargePadding + commentTxt + mediumPadding * 2;
        }
        // Leftover screen height becomes the bottom padding so that short lists can still collapse
        // the layout, with at least tinyPadding.
        footer = Math.max(tinyPadding, C_F.getScreenHeight(getActivity()) - (footer + maxTop));

        return footer;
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
                if (data.getAction().equals("com.soltelio.spiiky.ACTION_GET_COMPANY_REVIEWS"))
                    if (loadingMore)
                    {
                        // Paged results arrive under "reviews" as a bare list; the first response
                        // comes under "review" as a whole ManagementOfferReview.
                        ArrayList<Review> rws = (ArrayList<Review>) data.getSerializableExtra("reviews");

                        if (rws == null)
                        {
                            noMoreLoading = true;
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                        }
                        else
                        {
                            //Daca s-au primit mai putine reviews decat take,
                            //nu mai este nimic de incarcat.
                            if (rws.size() % take != 0) noMoreLoading = true;

                            // An empty page ends paging, because 0 % take is 0 and passes the
                            // previous check.
                            if (rws.size() == 0) noMoreLoading = true;

                            loadingMore = false;

                            // This appends into the list that the adapter already holds, so
                            // notifyDataSetChanged is enough to show the new items.
                            review.getReviews().addAll(rws);
                            skip += rws.size();

                            rview.getAdapter().notifyDataSetChanged();
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                        }
                    } else
                    {
                        review = (ManagementOfferReview) data.getSerializableExtra("review");

                        // skip counts only the reviews actually received, so the next page starts
                        // right after them.
                        if (review != null && review.getReviews() != null)
                            skip += review.getReviews().size();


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
