/*
 * Hosts the home screen's bottom tab bar and swaps the content of frag_container among offers,
 * gift-card, downloaded, fidelity, management, map, cashback and global-search fragments through
 * the child fragment manager. Creation arguments supply a location, a deep-link target code and
 * optional filters. onCreateView binds the tabs and calls setUI, which turns the target code into
 * a tab index in cur_frag through handleTargetView and then builds that tab once. Tab clicks and
 * the show*Tab methods go through onClick to setFragment, which resets every tab with clearAll,
 * highlights the chosen one and replaces the container. Search callbacks from the host Act_home
 * push or replace result fragments on the child back stack, and onBackPressed pops that stack
 * while the activity's toolbar icon switches between menu and back.
 */
package com.soltelio.spiiky.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.soltelio.spiiky.Activities.Act_home;
import com.soltelio.spiiky.Activities.ICashbackListener;
import com.soltelio.spiiky.Activities_Login_Register.Act_login;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.Data.SearchV2Filters;
import com.soltelio.spiiky.Data.SearchV2Response;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Fragments_Offers.Frag_map_offers;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.bs.BSGlobalSearchFragment;
import com.soltelio.spiiky.bs.CashbackGroup;
import com.soltelio.spiiky.bs.CashbackHomeFragment;
import com.soltelio.spiiky.bs.CashbacksBaseFragment;
import com.soltelio.spiiky.bs.CashbacksFilteredFragment;
import com.soltelio.spiiky.bs.CompanyOfferActivity;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own tab views through onClick, and implements ICashbackListener so that
 * onNewSearchCashback can be called with a cashback group.
 */
public class Frag_homepage extends Fragment implements View.OnClickListener, ICashbackListener {
    /**
     * Host activity, cast in onCreate. The toolbar and search calls in this class go through it,
     * and several entry points return early when C_F.isActivityUnavailable reports it gone.
     */
    private Act_home activity;

    private LinearLayout layout_tabs;
    private LinearLayout layout_tab_management, layout_tab_offers, layout_tab_downloaded, layout_tab_fidelity, layout_tab_products, layout_tab_gift_cards, layout_tab_cashback;
    private LinearLayout layout_tab_offers_new;
    private TextView txt_tab_management, txt_tab_offers, txt_tab_downloaded, txt_tab_fidelity, txt_tab_products, txt_tab_gift_card, txt_tab_cashback;
    private TextView txt_tab_offers_new;
    private ImageView img_tab_management, img_tab_offers, img_tab_downloaded, img_tab_fidelity, img_tab_products, img_tab_gift_card, img_tab_cashback;
    private ImageView img_tab_offers_new;
    private FrameLayout frag_container;
    private ViewGroup content_layout;

    private User profile;
    /**
     * Set once setUI has built the first tab, so later setUI calls only reset targetView and leave
     * the tab bar and content alone.
     */
    private boolean uiSet = false;
    /**
     * Location from the creation arguments. Without arguments it stays null and the map methods
     * fall back to a Frag_map_offers with no location; a Bundle missing only lat or lng reads that
     * value as 0.0.
     */
    private LatLng curLatLng;

    /**
     * Selected tab index read by setFragment: 0 map shops, 1 offers, 2 downloaded, 3 fidelity, 4
     * management, 5 products, 6 shopping card, 7 cashback, 8 global search, 9 company offers. It
     * is 0 until handleTargetView, a click or a search callback sets it.
     */
    private int cur_frag;
    /**
     * Deep-link code from the arguments. -1 means none, and setUI sets it back to -1 on every
     * call.
     */
    private int targetView = -1;
    /**
     * Sub-page indices passed to Frag_downloaded, Frag_fidelity_v2 and Frag_management. Only
     * handleTargetView sets them and nothing here resets them, so later clicks on those tabs pass
     * the same values again.
     */
    private int subTargetView = -1;
    private int subSubTargetView = -1;

    /**
     * Filters passed to the four-argument newInstance; onCreate stores them only when the argument
     * really is a SearchV2Filters.
     */
    private SearchV2Filters filters;

    /**
     * Stores location, deep-link code and filters in the argument Bundle so they survive fragment
     * recreation. onCreate reads them back under the same keys.
     */
    public static Frag_homepage newInstance(double lat, double lng, int targetView, SearchV2Filters filters) {
        Frag_homepage frag_homepage = new Frag_homepage();
        Bundle args = new Bundle();
        args.putDouble("lat", lat);
        args.putDouble("lng", lng);
        args.putInt("targetView", targetView);
        args.putSerializable("filters", filters);
        frag_homepage.setArguments(args);

        return frag_homepage;
    }

    /**
     * Same as the four-argument form but without filters, so onCreate finds nothing under
     * "filters" and leaves the field null.
     */
    public static Frag_homepage newInstance(double lat, double lng, int targetView) {
        Frag_homepage frag_homepage = new Frag_homepage();
        Bundle args = new Bundle();
        args.putDouble("lat", lat);
        args.putDouble("lng", lng);
        args.putInt("targetView", targetView);
        frag_homepage.setArguments(args);

        return frag_homepage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the host is always Act_home; any other host throws ClassCastException
        // here.
        activity = (Act_home) getActivity();

        // Without arguments, curLatLng stays null and targetView stays -1, so handleTargetView
        // takes its default branch.
        if (getArguments() != null) {
            double lat, lng;
            lat = getArguments().getDouble("lat");
            lng = getArguments().getDouble("lng");
            targetView = getArguments().getInt("targetView");
            curLatLng = new LatLng(lat, lng);

            // instanceof is false for null, so a fragment built by the three-argument newInstance
            // keeps filters unset.
            Serializable cp = getArguments().getSerializable("filters");
            if (cp instanceof SearchV2Filters) {
                filters = (SearchV2Filters) cp;
            }
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every tab view is looked up once here and reused by clearAll and setFragment, so those
        // methods must not run before the view exists.
        View view = inflater.inflate(R.layout.frag_home_offers, container, false);
        frag_container = view.findViewById(R.id.frag_container);

        layout_tabs = view.findViewById(R.id.layout_tabs);
        layout_tab_management = view.findViewById(R.id.layout_tab_management);
        layout_tab_offers = view.findViewById(R.id.layout_tab_offers);
        layout_tab_downloaded = view.findViewById(R.id.layout_tab_downloaded);
        layout_tab_offers_new = view.findViewById(R.id.layout_tab_offers_new);
        layout_tab_fidelity = view.findViewById(R.id.layout_tab_fidelity);
        layout_tab_products = view.findViewById(R.id.layout_tab_products);
        layout_tab_gift_cards = view.findViewById(R.id.layout_tab_gift_cards);
        layout_tab_cashback = view.findViewById(R.id.layout_tab_cashback);
        txt_tab_management = view.findViewById(R.id.txt_tab_management);
        txt_tab_offers = view.findViewById(R.id.txt_tab_offers);
        txt_tab_offers_new = view.findViewById(R.id.txt_tab_offers_new);
        txt_tab_downloaded = view.findViewById(R.id.txt_tab_downloaded);
        txt_tab_fidelity = view.findViewById(R.id.txt_tab_fidelity);
        txt_tab_products = view.findViewById(R.id.txt_tab_products);
        txt_tab_gift_card = view.findViewById(R.id.txt_tab_gift_card);
        txt_tab_cashback = view.findViewById(R.id.txt_tab_cashback);
        img_tab_management = view.findViewById(R.id.img_tab_management);
        img_tab_offers = view.findViewById(R.id.img_tab_offers);
        img_tab_offers_new = view.findViewById(R.id.img_tab_offers_new);
        img_tab_downloaded = view.findViewById(R.id.img_tab_downloaded);
        img_tab_fidelity = view.findViewById(R.id.img_tab_fidelity);
        img_tab_products = view.findViewById(R.id.img_tab_products);
        img_tab_gift_card = view.findViewById(R.id.img_tab_gift_card);
        img_tab_cashback = view.findViewById(R.id.img_tab_cashback);
        content_layout = view.findViewById(R.id.content_layout);

        // All tabs share this fragment's onClick, which tells them apart by id or by reference.
        layout_tab_management.setOnClickListener(this);
        layout_tab_offers.setOnClickListener(this);
        layout_tab_downloaded.setOnClickListener(this);
        layout_tab_offers_new.setOnClickListener(this);
        layout_tab_fidelity.setOnClickListener(this);
        layout_tab_products.setOnClickListener(this);
        layout_tab_gift_cards.setOnClickListener(this);
        layout_tab_cashback.setOnClickListener(this);

        // Icons are square and scale with screen width: on a 1080-pixel-wide screen, 1080 / 18
        // gives 60-pixel icons. The params change before the view is returned and attached, so the
        // first layout pass uses them.
        int whichDiv = 18;
        int iconSize = C_F.getScreenWidth(getActivity()) / whichDiv;
        img_tab_management.getLayoutParams().width = iconSize;
        img_tab_management.getLayoutParams().height = iconSize;
        img_tab_offers.getLayoutParams().width = iconSize;
        img_tab_offers.getLayoutParams().height = iconSize;
        img_tab_offers_new.getLayoutParams().width = iconSize;
        img_tab_offers_new.getLayoutParams().height = iconSize;
        img_tab_gift_card.getLayoutParams().width = iconSize;
        img_tab_gift_card.getLayoutParams().height = iconSize;
        img_tab_downloaded.getLayoutParams().width = iconSize;
        img_tab_downloaded.getLayoutParams().height = iconSize;
        img_tab_fidelity.getLayoutParams().width = iconSize;
        img_tab_fidelity.getLayoutParams().height = iconSize;
        img_tab_products.getLayoutParams().width = iconSize;
        img_tab_products.getLayoutParams().height = iconSize;
        img_tab_cashback.getLayoutParams().width = iconSize;
        img_tab_cashback.getLayoutParams().height = iconSize;

        // The profile is read once per view creation; setUI and handleTargetView use its type to
        // choose which tabs to show and which tab to open by default.
        profile = C_F_Spiiky.getUser(getActivity().getApplication());

        // setUI acts only on its first call for this fragment instance. A later view creation
        // skips tab visibility and content setup.
        setUI();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Offers, management, products, downloaded and fidelity ignore a click on the tab already
        // selected. Company offers, gift cards and cashback rebuild on every click.
        if (v.getId() == layout_tab_management.getId()) {
            if (cur_frag != 4) {
                cur_frag = 4;
                setFragment();
            }
        } else if (v.getId() == layout_tab_offers.getId()) {
            if (cur_frag != 1) {
                cur_frag = 1;
                setFragment();
            }
        } else if (v.getId() == layout_tab_offers_new.getId()) {
            // No same-tab check here: each tap highlights the tab again and starts
            // CompanyOfferActivity again.
            cur_frag = 9;
            setFragment();
        } else if (v.getId() == layout_tab_downloaded.getId()) {
            // Downloaded and fidelity need a login. Without one, the login screen opens and
            // cur_frag is unchanged, so the previous tab stays selected.
            if (C_F.hasLoggedIn(getActivity())) {
                if (cur_frag != 2) {
                    cur_frag = 2;
                    setFragment();
                }
            } else {
                Intent it = new Intent(getActivity(), Act_login.class);
                startActivity(it);
            }
        } else if (v.getId() == layout_tab_fidelity.getId()) {
            if (C_F.hasLoggedIn(getActivity())) {
                if (cur_frag != 3) {
                    cur_frag = 3;
                    setFragment();
                }
            } else {
                Intent it = new Intent(getActivity(), Act_login.class);
                startActivity(it);
            }
        } else if (v.getId() == layout_tab_products.getId()) {
            if (cur_frag != 5) {
                cur_frag = 5;
                setFragment();
            }
        } else if (v == layout_tab_gift_cards) {
            C_F_Tracking.logClick(getContext(), "tab_bar_item", "gift_cards");
            // Gift cards tab
            cur_frag = 6;
            setFragment();
        } else if (v == layout_tab_cashback) {
            C_F_Tracking.logClick(getContext(), "tab_bar_item", "cashback");
            // Cashback tab
            cur_frag = 7;
            setFragment();
        }
    }

    /**
     * Runs the one-time tab setup. It shows or hides tabs by an app setting and login state, turns
     * the deep-link code into cur_frag, then builds that tab with deep-link filters enabled. It is
     * public and may be called again, but after the first run it only clears targetView.
     */
    public void setUI() {
        if (!uiSet) {
            // CHECK VISIBILITIES
            // PRODUCTS TAB
            if (C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts()) {
                layout_tab_products.setVisibility(View.VISIBLE);
            } else {
                layout_tab_products.setVisibility(View.GONE);
            } // END PRODUCTS TAB
            // IF USER LOGGED IN
            if (C_F.hasLoggedIn(getActivity())) {
                if (profile != null) {
                    // IF BUSINESS
                    if (profile.getType() == 2) {
                        layout_tab_management.setVisibility(View.VISIBLE);
                        layout_tab_offers_new.setVisibility(View.VISIBLE);
                        layout_tab_fidelity.setVisibility(View.GONE);
                    } else {
                        // IF USER
                        layout_tab_management.setVisibility(View.GONE);
                        layout_tab_offers_new.setVisibility(View.GONE);
                        layout_tab_fidelity.setVisibility(View.VISIBLE);
                    }
                } else {
                    layout_tab_management.setVisibility(View.GONE);
                    layout_tab_offers_new.setVisibility(View.GONE);
                    layout_tab_offers.setVisibility(View.VISIBLE);
                }
            } else {
                // IF UNKNOWN USER
                layout_tab_management.setVisibility(View.GONE);
                layout_tab_offers_new.setVisibility(View.GONE);
                layout_tab_offers.setVisibility(View.VISIBLE);
            } // END IF USER LOGGED IN

            // The tab bar is shown only after every visibility is settled.
            layout_tabs.setVisibility(View.VISIBLE);

            // SET THE FRAGMENT
            handleTargetView();
            setFragment(true);
            uiSet = true;
        }

        targetView = -1;
    }

    /**
     * Resets every tab to its idle colour and icon, with fidelity keeping its own colour, and
     * clears the activity's global search. setFragment and the search callbacks call it before
     * highlighting a single tab.
     */
    public void clearAll() {
        txt_tab_management.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_offers.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_offers_new.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_gift_card.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_downloaded.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_fidelity.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_fidelity));
        txt_tab_products.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_cashback.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        img_tab_management.setImageResource(R.drawable.icon_tab_management);
        img_tab_offers.setImageResource(R.drawable.icon_tab_offers);
        img_tab_offers_new.setImageResource(R.drawable.icon_tab_products);
        img_tab_gift_card.setImageResource(R.drawable.icon_tab_gift_card);
        img_tab_fidelity.setImageResource(R.drawable.icon_gift);
        img_tab_downloaded.setImageResource(R.drawable.icon_tab_downloaded);
        img_tab_products.setImageResource(R.drawable.icon_tab_products);
        img_tab_cashback.setImageResource(R.drawable.icon_cashback);
        if (activity != null) {
            activity.clearBestshoppingGlobalSearch();
        }
    }

    /**
     * A tab switch from a click, so the offers and shopping-card tabs open without deep-link
     * filters.
     */
    public void setFragment() {
        setFragment(false);
    }

    /**
     * Rebuilds the container for cur_frag in one transaction. clearAll runs first, then the case
     * highlights its tab, replaces the content and sets the toolbar. Cases 0 and 5 commit an empty
     * transaction, and case 9 opens an activity, leaving the container unchanged.
     * commitAllowingStateLoss lets this run after state has been saved, but such a change is lost
     * if that saved state is restored.
     */
    public void setFragment(boolean isDeepLink) {
        clearAll();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (cur_frag) {
            // This case places no content. The map is shown by setFragmentMap, which
            // handleTargetView calls for one deep-link code.
            case 0:     // MAP SHOPS
                break;

            case 1:     // OFFERS
                // Popping up to and including the first entry empties the child back stack, so
                // back from a freshly opened offers tab goes to the activity and not to earlier
                // searches.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(0);
                    fragmentManager.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                // Only the deep-link path passes search filters. The tab always gets new home
                // filters for category type 1.
                SearchV2Filters searchF = isDeepLink ? getDeeplinkSearchFilters() : null;
                SearchV2Filters emptyFilters = new SearchV2Filters(getActivity().getApplication(), 1);
                emptyFilters.isHome = true;
                Frag_offers_v2 frag_offers = Frag_offers_v2.newInstance(emptyFilters, null, searchF, 1);
                fragmentTransaction.replace(frag_container.getId(), frag_offers);
                txt_tab_offers.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                img_tab_offers.setImageResource(R.drawable.icon_tab_offers_h);
                activity.setSearchToolbar();
                break;

            case 2:
                //dowloaded offers
                Frag_downloaded frag_downloaded = Frag_downloaded.newInstance(subTargetView);
                fragmentTransaction.replace(frag_container.getId(), frag_downloaded);
                txt_tab_downloaded.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                img_tab_downloaded.setImageResource(R.drawable.icon_tab_downloaded_h);
                activity.setLogoToolbar();
                break;

            case 3:
                // fidelity cards
                img_tab_fidelity.setImageResource(R.drawable.icon_gift_filled);
                Frag_fidelity_v2 frag_fidelity = Frag_fidelity_v2.newInstance(subTargetView);
                fragmentTransaction.replace(frag_container.getId(), frag_fidelity);
                activity.setLogoToolbar();
                break;

            case 4:
                // management
                Frag_management frag_management = Frag_management.newInstance(subTargetView, subSubTargetView);
                fragmentTransaction.replace(frag_container.getId(), frag_management);
                txt_tab_management.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                img_tab_management.setImageResource(R.drawable.icon_tab_management_h);
                activity.setLogoToolbar();
                break;

            case 5:     // PRODUCTS
                break;
            case 6:     // SHOPPING CARD
                // Same steps as offers, with category type 2, matching the gift-card branch of
                // onNewSearch.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(0);
                    fragmentManager.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                searchF = isDeepLink ? getDeeplinkSearchFilters() : null;
                emptyFilters = new SearchV2Filters(getActivity().getApplication(), 2);
                emptyFilters.isHome = true;
                frag_offers = Frag_offers_v2.newInstance(emptyFilters, null, searchF, 2);
                fragmentTransaction.replace(frag_container.getId(), frag_offers);
                txt_tab_gift_card.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                img_tab_gift_card.setImageResource(R.drawable.icon_tab_gift_card_selected);
                activity.setSearchToolbar();
                break;

            case 7:     // CASHBACK
                // Cashback home also starts from an empty stack. Passing false here, against true
                // in onNewSearchCashback, tells the activity whether a cashback search result is
                // showing.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(0);
                    fragmentManager.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(frag_container.getId(), new CashbackHomeFragment());
                txt_tab_cashback.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                img_tab_cashback.setImageResource(R.drawable.icon_cashback_filled);
                activity.setBestshoppingSearch(false);

                break;

            case 9:     // COMPANY OFFERS
                // Highlights the tab and opens CompanyOfferActivity. cur_frag stays 9, so the tab
                // remains highlighted until another tab is chosen.
                txt_tab_offers_new.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                img_tab_offers_new.setImageResource(R.drawable.icon_tab_products_h);
                Intent it = new Intent(getActivity(), CompanyOfferActivity.class);
                startActivity(it);
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the container with the offers map, centred on the creation location when one is
     * known, without adding a back-stack entry. When handleTargetView calls it, its transaction is
     * committed before the one setUI then commits for the offers tab.
     */
    public void setFragmentMap() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (curLatLng != null) {
            Frag_map_offers frag_map_offers = Frag_map_offers.newInstance(curLatLng.latitude, curLatLng.longitude, 1);
            fragmentTransaction.replace(frag_container.getId(), frag_map_offers);
        } else {
            Frag_map_offers frag_map_offers = new Frag_map_offers();
            fragmentTransaction.replace(frag_container.getId(), frag_map_offers);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pushes a map for the given search onto the child back stack, so back returns to the results
     * list, and switches the toolbar to the logo with a back icon. The map is built from entity
     * when given, else from the creation location, else with no arguments.
     */
    public void pushFragmentMap(@NotNull SearchV2Filters entity, int categoryType) {
        if (C_F.isActivityUnavailable(activity)) return;
        Frag_map_offers fragment = null;
        if (entity != null) {
            fragment = Frag_map_offers.newInstance(entity, categoryType);
        } else if (curLatLng != null) {
            fragment = Frag_map_offers.newInstance(curLatLng.latitude, curLatLng.longitude, 1);
        } else {
            fragment = new Frag_map_offers();
        }

        // The tag is the search footprint with "_map" appended, which tells map entries apart from
        // result lists that are pushed under the bare footprint.
        String fp = entity.getFootprint() + "_map";
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(fp)
                .replace(frag_container.getId(), fragment)
                .commitAllowingStateLoss();
        activity.setLogoToolbar();
        activity.setBackIcon();
    }

    /**
     * Returns true when this fragment used the back press. It returns false when the activity is
     * unavailable or the content is not a search, map, cashback or global-search fragment, leaving
     * back to the activity. For global search, the activity first gets the chance to close its own
     * search.
     */
    public boolean onBackPressed() {
        if (C_F.isActivityUnavailable(activity)) return false;
        //pop and if pop was empty return false
        Fragment cont_frag = getChildFragmentManager().findFragmentById(frag_container.getId());
        if (cont_frag instanceof Frag_offers_v2 || cont_frag instanceof Frag_map_offers ||
                cont_frag instanceof CashbacksFilteredFragment ||
                cont_frag instanceof CashbackHomeFragment ||
                cont_frag instanceof BSGlobalSearchFragment) {
            if (cont_frag instanceof BSGlobalSearchFragment && activity.handleBSSearchBack()) {
                return true;
            }
            Log.d("Search-v2", "Frag_Homepage onBackPressed - POP");
            // popBackStack reports whether the stack was already empty, so an actual pop returns
            // true and an empty stack returns false.
            return !popBackStack();
        }
        return false;
    }

    /**
     * Pops one child entry and returns whether the stack was empty beforehand. With zero or one
     * entry the activity shows the menu icon, since nothing will remain to go back to. For
     * example, one entry: menu icon, pop, return false. The pop is asynchronous, so the container
     * still holds the old content when this returns.
     */
    private boolean popBackStack() {
        FragmentManager fragmentManager = getChildFragmentManager();
        boolean isEmpty = fragmentManager.getBackStackEntryCount()<=0;
        if (fragmentManager.getBackStackEntryCount() <= 1) activity.setMenuIcon();
        fragmentManager.popBackStack();
        return isEmpty;
    }

    public void onPopoverChanged(boolean opened) {
    }

    /**
     * Turns the deep-link code in targetView into cur_frag and, for some codes, the sub-page
     * indices used by setFragment. For example, code 3 opens management with sub-pages 1 and 1.
     * Codes not listed use the default, which picks management for a logged-in type 2 profile and
     * offers otherwise.
     */
    public void handleTargetView() {
        switch (targetView) {
            case 1:
                cur_frag = 0;
                break;
            case 2:
                cur_frag = 4;
                subTargetView = 1;
                subSubTargetView = 0;
                break;
            case 3:
                cur_frag = 4;
                subTargetView = 1;
                subSubTargetView = 1;
                break;
            case 4:
                cur_frag = 2;
                subTargetView = 0;
                break;
            case 8:
                cur_frag = 4;
                subTargetView = 0;
                subSubTargetView = 0;
                break;
            case 9:
                cur_frag = 4;
                subTargetView = 0;
                subSubTargetView = 1;
                break;
            case 10:
                cur_frag = 2;
                break;
            case 11:
                cur_frag = 2;
                subTargetView = 0;
                break;
            case 12:
                cur_frag = 2;
                subTargetView = 1;
                break;
            case 38:
                cur_frag = 3;
                break;
            case 39:
                cur_frag = 3;
                subTargetView = 1;
                break;
            case 42:
                cur_frag = 1;
                // Selects offers and also commits the map right away through setFragmentMap.
                setFragmentMap();
                break;
            case 60:
                cur_frag = 3;
                subTargetView = 0;
                break;
            case 72:
                cur_frag = 6;
                break;
            default:
                if (C_F.hasLoggedIn(getActivity())) {
                    if (profile != null) {
                        if (profile.getType() == 2) {
                            cur_frag = 4;
                        } else {
                            cur_frag = 1;
                        }
                    } else {
                        cur_frag = 1;
                    }
                } else {
                    cur_frag = 1;
                }

                // These filters come from the activity intent, not from this fragment's arguments,
                // and a section of 34 overrides the choice above.
                SearchV2Filters args = getArgumentSearchFilters();
                if (args != null && args.sectID == 34L) {
                    // If the category chosen is shopping cards
                    cur_frag = 6;
                }
                break;
        }
    }

    /**
     * Returns the selected tab index as last set by a click, a search callback or the deep-link
     * mapping.
     */
    public int getCur_frag() {
        return cur_frag;
    }

    /**
     * Pushes a results list for a finished search, but only while a Frag_offers_v2 is shown, so
     * results that arrive after the user has left search are dropped. The list goes on the child
     * stack under the filters' footprint, and the toolbar shows back.
     */
    public void onNewSearchResults(SearchV2Filters filters, SearchV2Response response) {
        if (C_F.isActivityUnavailable(activity)) return;

        // Validating if current fragment is of search
        Fragment curFrag = getChildFragmentManager().findFragmentById(frag_container.getId());
        if (!(curFrag instanceof Frag_offers_v2)) {
            // If we are not in a fragment of type search we can ignore the results
            return;
        }

        FragmentManager parentFragmentManager = getChildFragmentManager();

        // With four or more entries, one is popped first. The pop and the new commit run in that
        // order, so four entries become three and then four again.
        if (parentFragmentManager.getBackStackEntryCount() >= 4) {
            // popping backstack
            parentFragmentManager.popBackStack();
        }

        FragmentTransaction fragmentTransaction = parentFragmentManager.beginTransaction();
        fragmentTransaction
                .replace(frag_container.getId(),
                        Frag_offers_v2.newInstance(filters, response, null, filters.getUIParent()))
                .addToBackStack(filters.getFootprint())
                .commitAllowingStateLoss();
        activity.setBackIcon();
    }

    @Override
    public void onNewSearchCashback(final CashbackGroup group) {
        if (C_F.isActivityUnavailable(activity)) return;
        clearAll();
        activity.setBestshoppingSearch(true);
        txt_tab_cashback.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        img_tab_cashback.setImageResource(R.drawable.icon_cashback_filled);
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = getChildFragmentManager();
                    CashbacksBaseFragment fragment = null;
                    if (group != null) {
                        fragment = CashbacksFilteredFragment.Companion.newInstance(group);
                    } else {
                        fragment = new CashbackHomeFragment();
                    }
                    fm.beginTransaction()
                            .add(frag_container.getId(), fragment)
                            .addToBackStack(group != null ? group.fingerprint() : "cashback")
                            .commitAllowingStateLoss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new search from the home search bar. Category type 2 selects the gift-card tab and
     * any other type the offers tab. The container is then rebuilt with home filters for that
     * type, plus the result of filters.copy() as the search.
     */
    public void onNewSearch(SearchV2Filters filters, final int categoryType) {
        if (C_F.isActivityUnavailable(activity)) return;
        clearAll();
        final SearchV2Filters finalFilters = filters.copy();
        final SearchV2Filters topFilters = new SearchV2Filters(activity.getApplication(), categoryType);
        topFilters.isHome = true;
        if (categoryType == 2) {
            cur_frag = 6;
            txt_tab_gift_card.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            img_tab_gift_card.setImageResource(R.drawable.icon_tab_gift_card_selected);
        } else {
            cur_frag = 1;
            txt_tab_offers.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            img_tab_offers.setImageResource(R.drawable.icon_tab_offers_h);
        }
        activity.setSearchToolbar();
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = getChildFragmentManager();
                    try {
                        // A null name with INCLUSIVE removes every entry, so the new results
                        // become the root. A failure here is only logged, so the replace below
                        // still runs.
                        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fm.beginTransaction()
                            .replace(frag_container.getId(), Frag_offers_v2.newInstance(topFilters, null, finalFilters, finalFilters.getUIParent()))
                            .commitAllowingStateLoss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shown results with a search described by the intent, only while a
     * Frag_offers_v2 is shown. A SearchV2Filters extra is used as given. Otherwise filters are
     * built from the keyword, city, section, location and order extras, starting from the current
     * fragment's UI parent.
     */
    public void performNewSearch(Intent intent) {
        if (C_F.isActivityUnavailable(activity)) return;
        boolean clear_stack = intent.getBooleanExtra("clear_stack", false);
        // Validating if current fragment is of search
        Fragment curFrag = getChildFragmentManager().findFragmentById(frag_container.getId());
        if (!(curFrag instanceof Frag_offers_v2)) {
            // If we are not in a fragment of type search we can ignore the search
            return;
        }

        SearchV2Filters filters = new SearchV2Filters(((Frag_offers_v2) curFrag).getUIParent());

        Serializable cp = intent.getSerializableExtra("filters");
        if (cp instanceof SearchV2Filters) {
            filters = (SearchV2Filters) cp;
        } else {
            filters.kw = intent.getStringExtra("kw");
            filters.address = intent.getStringExtra("cityname");
            // A missing section id reads as 0, and a missing title as null.
            long sect_id = intent.getLongExtra("sect_id", 0);
            String sect_title = intent.getStringExtra("sect_title");
            filters.sectID = sect_id;
            filters.sectionName = sect_title;
            if (getActivity() != null) {
                // Missing coordinates fall back to the app's current location. Without an attached
                // activity, latLng is left as the constructor set it.
                double lat = intent.getDoubleExtra("lat", C_F_Spiiky.getApp(getActivity()).getCurLat());
                double lng = intent.getDoubleExtra("lng", C_F_Spiiky.getApp(getActivity()).getCurLng());
                filters.latLng = new LatLng(lat, lng);
            }
            // Order defaults to 5, and a code not found in ordersMap passes a null label.
            int order = intent.getIntExtra("order", 5);
            Map<Integer, String> ordersMap = C_F_Spiiky.ordersMap;
            filters.setOrder(order, ordersMap.containsKey(order) ? ordersMap.get(order) : null);
        }

        // clear_stack makes the new results the root and shows the menu icon. Otherwise they are
        // pushed under their footprint with a back icon, which matches the icon rule in
        // popBackStack.
        if (clear_stack) {
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction()
                .replace(frag_container.getId(), Frag_offers_v2.newInstance(filters, null, null, filters.getUIParent()));
        if (clear_stack) {
            activity.setMenuIcon();
        } else {
            fragmentTransaction.addToBackStack(filters.getFootprint());
            activity.setBackIcon();
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns null when the fragment is detached or the content is not a Frag_offers_v2, so
     * callers must check for null.
     */
    public Frag_offers_v2 getCurrentFragmentSearchInstance() {
        if (!isAdded()) return null;
        Fragment fragment = getChildFragmentManager().findFragmentById(frag_container.getId());
        return fragment instanceof Frag_offers_v2 ? ((Frag_offers_v2) fragment) : null;
    }

    /**
     * Same lookup as above, for the global-search page.
     */
    public BSGlobalSearchFragment getCurrentFragmentBestshoppingSearchInstance() {
        if (!isAdded()) return null;
        Fragment fragment = getChildFragmentManager().findFragmentById(frag_container.getId());
        return fragment instanceof BSGlobalSearchFragment ? ((BSGlobalSearchFragment) fragment) : null;
    }

    /**
     * Unlike getDeeplinkSearchFilters, this assumes an attached activity and returns the intent's
     * filters without filling in a location.
     */
    private SearchV2Filters getArgumentSearchFilters() {
        Serializable cp = getActivity().getIntent().getSerializableExtra("filters");
        if (cp instanceof SearchV2Filters) {
            return (SearchV2Filters) cp;
        }

        return null;
    }

    /**
     * Returns the intent's filters completed with a location. With no address, the app's stored
     * search location and city fill them in. Otherwise the address is read as JSON with name, lat
     * and lng; for example name Rome, lat 41.9, lng 12.5 gives the address Rome and latLng (41.9,
     * 12.5). If parsing fails the address stays as given, and if only lat or lng fails the address
     * already holds the name.
     */
    private SearchV2Filters getDeeplinkSearchFilters() {
        if (getActivity() != null) {
            Serializable cp = getActivity().getIntent().getSerializableExtra("filters");
            if (cp instanceof SearchV2Filters) {
                SearchV2Filters filters = (SearchV2Filters) cp;
                if (filters.address == null) {
                    double lat = C_F_Spiiky.getApp(getActivity()).getSearchLat();
                    double lng = C_F_Spiiky.getApp(getActivity()).getSearchLng();
                    filters.latLng = new LatLng(lat, lng);
                    filters.address = C_F_Spiiky.getApp(getActivity()).getSearchCity();
                } else {
                    try {
                        JSONObject locJson = new JSONObject(filters.address);
                        String name = locJson.getString("name");
                        filters.address = name;
                        double lat = locJson.getDouble("lat");
                        double lng = locJson.getDouble("lng");
                        filters.latLng = new LatLng(lat, lng);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return filters;
            }
        }
        return null;
    }

    /**
     * Each of these acts as a tap on its tab, only while the fragment is added and visible, so the
     * login checks in onClick still apply.
     */
    public void showFidelityTab() {
        if (isAdded() && isVisible()) {
            onClick(layout_tab_fidelity);
        }
    }

    public void showCashbackTab() {
        if (isAdded() && isVisible()) {
            onClick(layout_tab_cashback);
        }
    }

    public void showShoppingCardTab() {
        if (isAdded() && isVisible()) {
            onClick(layout_tab_gift_cards);
        }
    }

    /**
     * If the global-search page is already shown, a blank query pops it and any other query runs
     * in place. Otherwise a blank query does nothing, and any other pushes a new search page
     * tagged "bs-search". cur_frag stays 8 after a pop, so each call checks the shown content
     * again.
     */
    public void showBestshoppingSearchResults(String query) {
        if (cur_frag == 8) {
            BSGlobalSearchFragment fragment = (getCurrentFragmentBestshoppingSearchInstance());
            if (fragment != null) {
                if (Strings.isEmptyOrWhitespace(query)) {
                    getChildFragmentManager().popBackStack();
                    return;
                }
                fragment.newSearch(query);
                return;
            }
        }

        if (Strings.isEmptyOrWhitespace(query)) return;

        cur_frag = 8;
        getChildFragmentManager()
                .beginTransaction()
                .replace(frag_container.getId(), BSGlobalSearchFragment.Companion.newInstance(query))
                .addToBackStack("bs-search")
                .commitAllowingStateLoss();
    }
}
