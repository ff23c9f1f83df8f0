/*
 * Shows a three-column grid of offer sections around a location and, while the user types, a list
 * of keyword suggestions, cross-fading between the two. The arguments from newInstance supply the
 * position, optional filters and uiParent. onResume registers a receiver for two API actions and
 * starts a SectionsManager load for curLatLng. That load returns through onSectionsUpdated, which
 * picks a section list by uiParent and marks the filtered section selected. Suggestions and a
 * second sections result arrive as broadcasts in onApiResult, only between onResume and onPause,
 * while grid taps come back through onSelectedSection and searchById.
 */
package com.soltelio.spiiky.Fragments_Search;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.soltelio.spiiky.Activities.Act_search;
import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.CrossFader;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_sections_offers_grid_adapter;
import com.soltelio.spiiky.Controllers.Item_suggestions_offers_adapter;
import com.soltelio.spiiky.Data.SearchV2Filters;
import com.soltelio.spiiky.Data.Section;
import com.soltelio.spiiky.Data.SectionsManager;
import com.soltelio.spiiky.Data.SectionsWrapper;
import com.soltelio.spiiky.Data_Atomic.ChildSection;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Search.Task_getSuggestions;
import com.soltelio.spiiky.api.data.Target;
import com.soltelio.spiiky.api.data.TargetLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 *
 * Questo fragment gestisce la ricerca di un'offerta
 *
 */
@Deprecated
public class Frag_search_offers extends Fragment implements AMActivityUtils.ApiResultListener, Item_sections_offers_grid_adapter.Listener, SectionsManager.Listener {

    /**
     * Receiver returned by the API-manager helper in onResume, kept so onPause can unregister the
     * same instance.
     */
    private BroadcastReceiver bRec;
    /**
     * Set only when the host's class equals Act_search exactly, so a subclass host leaves this
     * null.
     */
    private Act_search activity;
    private RecyclerView rViewSections;
    private RecyclerView rViewSuggestions;

    private Item_sections_offers_grid_adapter adapter;
    /**
     * Current sections, null until the first load. onSectionsUpdated replaces it with a copy,
     * onApiResult with the broadcast list, and searchById and onUnselectedSection change its flags
     * in place.
     */
    private ArrayList<Section> sections;

    private SpiikyRotateLoading loader;
    /**
     * Last suggestions task, kept so a newer query can cancel it before starting its own.
     */
    private Task_getSuggestions task_suggestions;

    private LinearLayout layoutSuggestions;

    /**
     * Location for section loads and text search, set from the arguments and replaced by
     * reloadSections.
     */
    public LatLng curLatLng;

    /**
     * Optional filters whose positive sectID preselects a section when sections arrive.
     */
    SearchV2Filters filters = null;

    /**
     * Value 2 shows sectionsShopCard, any other value shows sectionsOffers.
     */
    private int uiParent = 1;

    private boolean doReloadCategories = false;

    public Frag_search_offers() {
    }

    /**
     * Packs the values that onCreate reads back; filters may be null, and uiParent is boxed by
     * putSerializable and read with getInt.
     */
    public static Frag_search_offers newInstance(double lat, double lng, SearchV2Filters filters, int uiParent) {
        Frag_search_offers fragment = new Frag_search_offers();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);
        bundle.putSerializable("filters", filters);
        bundle.putSerializable("uiParent", uiParent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity().getClass().equals(Act_search.class)) {
            activity = ((Act_search) getActivity());
        }
        if (getArguments() != null) {
            double lat = getArguments().getDouble("lat");
            double lng = getArguments().getDouble("lng");

            Serializable serializableFilters = getArguments().getSerializable("filters");
            if (serializableFilters !=null){
                this.filters = (SearchV2Filters) serializableFilters;
            }

            // Without arguments curLatLng stays null and uiParent keeps its default of 1.
            curLatLng = new LatLng(lat, lng);
            uiParent = getArguments().getInt("uiParent", 1);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_search_offer_sections, container, false);

        layoutSuggestions = view.findViewById(R.id.layoutSuggestions);
        rViewSections = view.findViewById(R.id.rViewSections);
        rViewSuggestions = view.findViewById(R.id.rViewSuggestions);
        loader = view.findViewById(R.id.loader);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rViewSections.setLayoutManager(layoutManager);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        rViewSuggestions.setLayoutManager(layoutManager2);
        rViewSuggestions.setHasFixedSize(true);

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        String[] actions = {"com.soltelio.spiiky.ACTION_GET_SECTIONS_OFFERS", "com.soltelio.spiiky.ACTION_GET_OFFER_KEYWORDS_AUTOCOMPLETE"};
        // Both actions route their broadcasts to onApiResult on this fragment.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);

        // The loader runs until onSectionsUpdated or onApiResult stops it, and every resume starts
        // a fresh load.
        loader.start();

        new SectionsManager(getContext(), this).execute(curLatLng);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause so no result is delivered to a paused fragment.
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }



    @Override
    public void onSectionsUpdated(@NotNull final SectionsWrapper sectionsWrapper, final int result, final String errorMessage) {

        Activity activity = getActivity();

        // Returns before any dialog or view work when the host activity cannot be used.
        if (C_F.isActivityUnavailable(activity))
            return;

        // An error message only adds a dialog, and the list below is still built from whatever the
        // wrapper holds.
        if (!Strings.isEmptyOrWhitespace(errorMessage)) {
            Dialog errorDialog = AMErrors.getErrorDialog(getActivity(), result, errorMessage);
            if (errorDialog != null) {
                errorDialog.show();
            }
        }

        // runOnUiThread runs the block at once when already on the main thread, otherwise it posts
        // it there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.stop();

                List<Section> sectionsFromResponse;

                if (uiParent == 2){
                    sectionsFromResponse = sectionsWrapper.sectionsShopCard;
                } else {
                    sectionsFromResponse = sectionsWrapper.sectionsOffers;
                }

                // With filters.sectID = 7, the section with id 7 is selected and every other one
                // cleared. With no filters or a sectID of 0, the flags from the response are kept.
                if ( filters!=null && filters.sectID>0){
                    for (Section section : sectionsFromResponse){
                        if (section.getId() == filters.sectID){
                            section.setSelected(true);
                        } else {
                            section.setSelected(false);
                        }
                    }
                }

                // A new list is made so later changes to this list do not alter the wrapper's
                // list, though the Section objects are shared.
                sections = new ArrayList<>(sectionsFromResponse);

                updateUI();
            }
        });
    }

    /**
     * Builds a fresh adapter on each call rather than notifying the old one.
     */
    public void updateUI() {
        adapter = new Item_sections_offers_grid_adapter(getActivity(), this, sections);
        rViewSections.setAdapter(adapter);
    }

    /**
     * The offers for the text are shown by the home's local search, around this tab's place, as a
     * typed keyword is searched there.
     */
    public void searchByText(String text) {
        // Reads curLatLng directly, so it must be set before a text search.
        Target target = new Target(41, 0, new TargetLocation(null, curLatLng.latitude, curLatLng.longitude, null), text, null, null, null, null, null, null, null, null);
        startActivity(HomeActivity.Companion.intent(getActivity(), target));
    }

    /**
     * Does nothing until the view exists. Empty text fades back to the grid, and a single
     * character is ignored. With two or more characters, for example "pi", it shows suggestions,
     * cancels any running task and starts a new one.
     */
    public void doSearch(String text) {
        if (rViewSections != null) {
            if (text.isEmpty()) {
                if (rViewSections.getVisibility() != View.VISIBLE) {
                    new CrossFader(layoutSuggestions, rViewSections, 300).start();
                }
            } else {
                if (text.length() >= 2) {

                    if (layoutSuggestions != null && layoutSuggestions.getVisibility() != View.VISIBLE) {
                        new CrossFader(rViewSections, layoutSuggestions, 300).start();
                    }

                    if (task_suggestions != null)
                        task_suggestions.cancel(true);

                    task_suggestions = new Task_getSuggestions(getActivity(), text, true);
                    task_suggestions.execute();
                }
            }
        }
    }

    /**
     * Compares the id with every section and every child, selecting each match and clearing all
     * others, so an id can select a child while its parent is cleared. It then refreshes the
     * adapter if one exists.
     */
    public void searchById(long sectionID) {
        if (sections != null) {
            for (int z = 0; z < sections.size(); z++) {
                if (sections.get(z).getId() == sectionID) {
                    sections.get(z).setSelected(true);
                    sections.get(z).getName();
                } else {
                    sections.get(z).setSelected(false);
                }
                if (sections.get(z).getChildren() != null) {
                    ArrayList<ChildSection> sec = sections.get(z).getChildren();
                    for (int k = 0; k < sec.size(); k++) {
                        if (sec.get(k).getId() == sectionID) {
                            sec.get(k).setSelected(true);
                            sections.get(z).getName();
                        } else {
                            sec.get(k).setSelected(false);
                        }
                    }
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Starts a new load at once, while the loader is only started if the view has been created.
     */
    public void reloadSections(LatLng latLng){
        curLatLng = latLng;

        new SectionsManager(getActivity(), this).execute(curLatLng);

        if (loader != null){
            loader.start();
        }
    }

    @Override
    public void onApiResult(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            int resultToShow = bundle.getInt("result");
            String error_message = bundle.getString("error");

            // A null dialog means the result is not an error, and the action then decides how it
            // is handled.
            Dialog errorDialog = AMErrors.getErrorDialog(getActivity(), resultToShow, error_message);
            if (errorDialog == null) {
                String action = intent.getAction();

                if (action.equals("com.soltelio.spiiky.ACTION_GET_SECTIONS_OFFERS")) {
                    // The list is stored in the application even when null, but the grid is
                    // rebuilt only for a non-null list.
                    sections = (ArrayList<Section>) intent.getSerializableExtra("sections");
                    // Store the sections on the application
                    C_F_Spiiky.getApp(getActivity().getApplication()).setCurSections(sections);
                    if (sections != null) {
                        updateUI();
                    }

                    doReloadCategories = false;

                    // The loader stops only for the sections action, not for autocomplete results.
                    loader.stop();
                }

                if (action.equals("com.soltelio.spiiky.ACTION_GET_OFFER_KEYWORDS_AUTOCOMPLETE")) {
                    ArrayList<String> suggestions = intent.getStringArrayListExtra("suggestions");

                    if (suggestions != null) {
                        // Each result replaces the suggestions adapter, and a null list leaves the
                        // old one showing.
                        Item_suggestions_offers_adapter items_suggestions_offers_adapter = new Item_suggestions_offers_adapter(Frag_search_offers.this, getActivity(), suggestions);
                        rViewSuggestions.setAdapter(items_suggestions_offers_adapter);
                    }

                }

            } else {
                errorDialog.show();
                loader.stop();
            }
        }  else {
            // An intent without extras is treated as a failure with a generic dialog.
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }
    }




    @Override
    public void onSelectedSection(Section section) {
        // Routes a grid tap through searchById so that both sections and children are updated.
        searchById(section.getId());
    }

    @Override
    public void onUnselectedSection(Section section) {

        // Like searchById, this resets only top-level section flags. Children keep theirs, and
        // nothing happens unless the host is an Act_search.
        if (C_F.isActivityUnavailable(getActivity())) {
            return;
        }

        if ( getActivity() instanceof  Act_search ) {
            ((Act_search) getActivity()).unselectCategory();

            if (sections != null && !sections.isEmpty()){
                for ( Section sec : sections ){
                    sec.setSelected(false);
                }
            }

        }
    }


}
