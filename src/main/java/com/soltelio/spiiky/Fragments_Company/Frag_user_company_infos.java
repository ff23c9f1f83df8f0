package com.soltelio.spiiky.Fragments_Company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Controllers.Item_company_infos_adapter;
import com.soltelio.spiiky.Data.Company;
import com.soltelio.spiiky.R;

/**
 * Fragment pentru afisarea infromatiilor generale despre companie.
 * Se adauga ca fragment secundar in {@link Frag_user_company}.
 */
public class Frag_user_company_infos extends Fragment
{

    /**
     * Utilitar pentru animarea layout-ului de navigare
     * al unei companii.
     */
    private Frag_user_company fragment;
    /**
     * Recycler view pentru afisarea elementelor fragmentului.
     */
    private RecyclerView rView;
    /**
     * Manager-ul pentru {@link #rView}
     */
    private LinearLayoutManager manager;
    /**
     * Compania pentrua  carui informatii sunt afisate.
     */
    private Company company;
    /**
     * Pozitia maxima din partea de sus a utilitarului de navigare.
     * Se foloseste ca padding superior al listei.
     */
    private int maxTop;
    /**
     * Pozitia minima a utilitarului (vezi #{@link #maxTop} pentru explicatie)
     */
    private int minTop;
    /**
     * Distanta totala parcursa prin scroll in lista.
     */
    private int mTotalScrolled = 0;
    /**
     * Semnaleaza daca am initiat scroll la pozitia respectiva din cod sau
     * prin interventia utilizatorului.
     */
    private boolean fromUser = true;
    /**
     * Semnaleaza ca frgmentul actual este in prim plan, altfel este
     * in plan secundar, si nu ar trebui modifcate layouturile activitatii.
     */
    private boolean visible = false;

    /**
     * Instantiaza un nou fragment.
     *
     * @param company Compania relevanta.
     * @param maxTop  Valoarea maxima Y a utilitarului secundar (vezi #{@link #maxTop}).
     * @param minTop  Valoarea minima Y a utilitarului secundar (vezi #{@link #minTop}).
     * @return Frgmentul gata initializat.
     */
    public static Frag_user_company_infos newInstance(Company company, int maxTop, int minTop)
    {

        Frag_user_company_infos fragment = new Frag_user_company_infos();

        Bundle args = new Bundle();
        // The company travels through the arguments bundle as a Serializable, so it is restored
        // with the fragment after recreation; the Company class must therefore stay serializable.
        args.putSerializable("company", company);
        args.putInt("maxTop", maxTop);
        args.putInt("minTop", minTop);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This cast throws if the fragment is added anywhere other than inside a
        // Frag_user_company; a null parent only fails later, in the scroll listener.
        fragment = (Frag_user_company) getParentFragment();
        if (getArguments() != null) {

            company = (Company) getArguments().getSerializable("company");
            // A missing key falls back to 0, which gives the list no top padding and no offset for
            // the navigation layout.
            maxTop = getArguments().getInt("maxTop", 0);
            minTop = getArguments().getInt("minTop", 0);

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.frag_company_infos, container, false);

        rView = view.findViewById(R.id.list_infos);

        manager = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(manager);
        // setHasFixedSize is only valid while the list's own size does not depend on its content;
        // the padding changes made later do not break this rule.
        rView.setHasFixedSize(true);

        //adauga padding sus ca sa vina sub utilitatea principala
        rView.setPadding(0, maxTop, 0, 0);
        // scroll-ul acestui fragment comunica si cu activitatea
        // ca sa stie cand sa ascunda utilitarul de navigat.
        rView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {

                // Scrolls started by code and scrolls on a hidden page must not move the parent's
                // navigation layout; both are filtered out here.
                if (fromUser && visible)
                {
                    // A positive dy means the content moves up, so the layout hides by the same
                    // amount; a negative dy is passed on unchanged to showLayoutBy.
                    if (dy > 0) fragment.hideLayoutBy(dy);
                    else fragment.showLayoutBy(dy);

                    mTotalScrolled += dy;

                    // Within 10 px of the top the parent layout is snapped back to its full
                    // position, so small accumulated drift cannot leave it half hidden.
                    if (mTotalScrolled <= 10) fragment.resetAll();
                }

                // The flag is cleared for a single callback only. scrollTo sets it false, the
                // callback it triggers is ignored, and the next one counts as a user scroll again.
                fromUser = true;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

        });

        updateUI();

        return view;
    }

    /**
     * Initiaza scroll la o pozitie a recycler-ului, fara
     * interventia utilizatorului.
     *
     * @param scrollY Pozitia la care se incearca scroll-ul.
     */
    public void scrollTo(int scrollY)
    {

        updateUI();

        // This must be set before scrollToPositionWithOffset so that the resulting onScrolled
        // callback does not feed the parent layout.
        fromUser = false;
        if (manager != null)
        {
            // A negative offset on item 0 pushes the first item above the top edge. For example,
            // scrollY = 120 puts item 0 at -120 px, which matches a sibling page scrolled by 120.
            manager.scrollToPositionWithOffset(0, -scrollY);
            // This is set directly instead of accumulated, because the scroll callback ignores
            // this programmatic move.
            mTotalScrolled = scrollY;
        }

    }

    /**
     * Actualizeaza datele din recycler-ul fragmentului actual.
     */
    public void updateUI()
    {

        //Initializeaza adapter-ul si il adauga la RecyclerView
        Item_company_infos_adapter adapter = new Item_company_infos_adapter(this, getActivity(), company);
        // A new adapter is installed on every call, so the list rebinds from scratch; scrollTo
        // relies on this before it repositions.
        rView.setAdapter(adapter);

    }

    /**
     * Adauga padding mai mare in RecyclerView, pentru a putea
     * rescrolla pana se vad informatiile complet.
     * (nu trebuie sa ramana niciun spatiu gol sub informatii cand
     * se scrolleaza)
     *
     * @param scroll Inaltimea adaugata la {@link #minTop} si la bara de sus.
     */
    public void setRViewPadding(int scroll)
    {

        // The space already taken above the content is the minimum navigation offset, plus the
        // toolbar, plus the content height passed in.
        int totalScroll = minTop +
                C_F.getToolbarHeight(getActivity()) +
                scroll;
        int remainingScreen = C_F.getScreenHeight(getActivity()) - totalScroll;

        // Bottom padding fills the rest of the screen, so even short content can scroll far enough
        // for the layout to collapse. A negative remainder is clamped to 0. For example, screen
        // 1920, taken 1500 gives padding 420.
        rView.setPadding(0, maxTop, 0, Math.max(0, remainingScreen));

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

}
