/*
 * Runs an offers search screen: it builds its filter state from the fragment arguments, sends
 * searches with a background task and renders each response through a presenter picked by the
 * response shape. Two filter objects drive it: filters describes what is on screen, while
 * pendingFilters is edited by the popovers and buttons and is what fetchData sends. Search and
 * category replies arrive through a broadcast receiver that exists only between onStart and onStop
 * or onDetach, and the category list also arrives through the SectionsManager callback. Popover
 * rows carry view-type, id and name tags that onClick reads to decide what to apply. The host
 * activity must implement SearchListener, which receives results, popover changes and the active
 * filters.
 */
package com.soltelio.spiiky.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.RecyclerViewPlus;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.FlatResultsPresenter;
import com.soltelio.spiiky.Controllers.GroupedResultsPresenter;
import com.soltelio.spiiky.Controllers.Item_offers_adapter;
import com.soltelio.spiiky.Controllers.PairResultsPresenter;
import com.soltelio.spiiky.Controllers.ResultsPresenter;
import com.soltelio.spiiky.Data.SearchV2Filters;
import com.soltelio.spiiky.Data.SearchV2Response;
import com.soltelio.spiiky.Data.Section;
import com.soltelio.spiiky.Data.SectionsManager;
import com.soltelio.spiiky.Data.SectionsWrapper;
import com.soltelio.spiiky.Data_Atomic.ChildSection;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Search.Task_searchOffersV2;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fragment for searching and displaying offers
 * Displays a different layout depending on the results response
 */
@Deprecated
public class Frag_offers_v2 extends Fragment implements View.OnClickListener, AMActivityUtils.ApiResultListener, SectionsManager.Listener
{
	/**
	 * Shared by every instance; each onCreate takes the next value, so instances get 1, 2, 3 and
	 * so on, used only to tell instances apart in debug logs.
	 */
	private static int counter = 1;
	/**
	 * Stays -99 until onCreate assigns a number from counter.
	 */
	private int instance = -99;

	/**
	 * Static, so it is shared across instances: only the first fetchData in the process passes
	 * true to the search task, and every later call passes false.
	 */
	private static boolean firstTime = true;

	/**
	 * Non-null only while registered; registerAPIReceiver checks it to avoid a second
	 * registration, and unregisterAPIReceiver sets it back to null.
	 */
	private BroadcastReceiver apiBroadcastReceiver;

	RecyclerView recyclerView;
	
	View loaderFetchMore;
	
	// POPOVER
	ViewGroup popoverCategories, popoverOrder;
	RecyclerViewPlus recyclerViewPopCategories, recyclerViewPopSubcategories, recyclerViewOrder;
	ViewSwitcher switcherPopCategories;
	Button btnResetPopCategories, btnResetPopCategoriesBack, btnShockInstructions;
	MaterialProgressBar loaderPopCategories;
	View shockTimeContainer;
	TextView textShockTime;

	// TOOLBAR
	ImageView btnMap, btnShock;
	Button btnOrder, btnFilters;
	/**
	 * Set true when a search task is started and false as soon as any search reply is handled,
	 * whether it failed or not.
	 */
	public boolean isFetching;
	SpiikyRotateLoading loader;
	View viewNoResults, popoverOverlay, viewEmpty, shockEmpty;
	/**
	 * Set in onAttach from the host activity; several response branches call it without a null
	 * check.
	 */
	private Frag_offers_v2.SearchListener mListener;

	/**
	 * Set when an offer detail is opened with REQ_OFFER; the next loadResults on an existing
	 * presenter is skipped once, so the list is not rebuilt on return.
	 */
	private boolean shouldNotReloadResults = false;

	@Deprecated
	private int currentCategoriesLevel = 0;
	/**
	 * Holds one adapter per subcategory level opened; the back button pops one, and when the stack
	 * empties the switcher returns to the top-level list.
	 */
	private Stack<CategoriesAdapter> stackCategoriesAdapter = new Stack<>();

	/**
	 * True once a category list has been stored; onStart then reuses it instead of fetching again.
	 */
	private boolean hasCategories()
	{
		return categories != null;
	}
	private List<Section> categories = null;
	/**
	 * What the screen currently shows; replaced in onCreate, advanced on next-page results and
	 * used as the rollback point after errors.
	 */
	@NotNull private SearchV2Filters filters = new SearchV2Filters(1);
	/**
	 * Filters for the next request; popovers and buttons edit it, fetchData sends it, and onStop
	 * and error handling reset it to a copy of filters.
	 */
	@NotNull public SearchV2Filters pendingFilters = new SearchV2Filters(1);
	/**
	 * Last response rendered; when set at onStart it is shown again with no network request.
	 */
	private SearchV2Response response = null;

	private boolean isFabAnimating = false;
	private boolean shouldHandleDeeplink = false;
	/**
	 * Counts null category results for the life of the instance and is never reset, so after the
	 * first fetch at most three more are made.
	 */
	private int categoriesRetryCount = 0;
	private ResultsPresenter resultsPresenter;
	private SharedPreferences sharedPreferences;
	/**
	 * Written in onPause and applied after each loadResults render.
	 */
	private int topVisibleItemPosition = 0;  // used to persist scroll
	/**
	 * Null until onCreate resolves it from the arguments; getUIParent falls back to the filters
	 * when it is null.
	 */
	private Integer uiParent = null;

	/**
	 * Prefers the resolved uiParent, then the value from filters; for example, with uiParent null
	 * and filters built for 2, it returns 2.
	 */
	public int getUIParent()
	{
		if (uiParent != null)
		{
			return uiParent;
		} else if (filters != null)
		{
			return filters.getUIParent();
		} else
		{
			return 1;
		}
	}

	/**
	 * Arguments may be null; onCreate checks each value's type, so a missing or null entry is read
	 * as absent, and uiParent is read back with getInt.
	 */
	@NotNull
	public static Frag_offers_v2 newInstance(@Nullable SearchV2Filters filtersCurrent, @Nullable SearchV2Response response, @Nullable SearchV2Filters filtersNew, int uiParent)
	{
	
		Frag_offers_v2 fragment = new Frag_offers_v2();
		Bundle args = new Bundle();
		args.putSerializable("filters", filtersCurrent);
		args.putSerializable("response", response);
		args.putSerializable("deeplink_filters", filtersNew);
		args.putSerializable("ui_parent", uiParent);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle bundle)
	{
		super.onCreate(bundle);

		// Takes the next shared counter value so log lines from overlapping instances can be told
		// apart.
		instance = counter++;

		debugLog("onCreate");

		SearchV2Filters fCurrent = null, filtersDeeplink = null;
		SearchV2Response response = null;
		
		// With no arguments uiParent stays null and the placeholders below are built from the
		// default filters' UI parent.
		if (getArguments() != null)
		{
			Object oFilters = getArguments().getSerializable("filters");
			if (oFilters instanceof SearchV2Filters)
			{
				fCurrent = (SearchV2Filters) oFilters;
			}
			Object oResponse = getArguments().getSerializable("response");
			if (oResponse instanceof SearchV2Response)
			{
				response = (SearchV2Response) oResponse;
			}
			Object oNewFilters = getArguments().getSerializable("deeplink_filters");
			if (oNewFilters instanceof SearchV2Filters)
			{
				filtersDeeplink = (SearchV2Filters) oNewFilters;
			}

			int uiParent = getArguments().getInt("ui_parent", 0);
			// A non-positive uiParent is replaced by the deeplink filters' value first, then the
			// current filters'; for example, 0 with deeplink filters for 2 gives 2. With neither
			// present, 0 is stored.
			if (uiParent <= 0)
			{
				if (filtersDeeplink != null)
				{
					uiParent = filtersDeeplink.getUIParent();
				} else if (fCurrent != null)
				{
					uiParent = fCurrent.getUIParent();
				}
			}
			this.uiParent = uiParent;
		}
		
		// Placeholders are built with the resolved UI parent before the real filters replace them
		// below.
		this.filters = new SearchV2Filters(getUIParent());
		this.pendingFilters = new SearchV2Filters(getUIParent());

		// With no current filters, defaults are built from the Application when the activity is
		// available.
		if (fCurrent == null)
		{
			if (getActivity() != null)
			{
				fCurrent = new SearchV2Filters(getActivity().getApplication(), getUIParent());
			} else
			{
				fCurrent = new SearchV2Filters(getUIParent());
			}
		}
		// requireActivity throws if the fragment is not attached; both filter objects get a
		// location before any search uses them.
		fCurrent.ensureLocation(requireActivity().getApplication());

		if (filtersDeeplink != null)
		{
			filtersDeeplink.ensureLocation(requireActivity().getApplication());
		}
		debugLog(String.format("onCreate FILTERS: %s - RESPONSE: %s", fCurrent.getFootprint(), (response == null ? "NULL" : response.getFootprint())));

		this.filters = fCurrent;
		this.response = response;
		// With deeplink filters, the first fetch sends them and handleResponseSearch hands that
		// result to the listener instead of rendering it here; otherwise the pending filters start
		// as a copy of the current ones.
		if (filtersDeeplink != null)
		{
			this.shouldHandleDeeplink = true;
			this.pendingFilters = filtersDeeplink;
		} else
		{
			this.pendingFilters = fCurrent.copy();
		}
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		debugLog("onCreateView");
		View view = inflater.inflate(R.layout.frag_offers_v2, container, false);
	
		recyclerView = view.findViewById(R.id.recycler_view);

		btnFilters = view.findViewById(R.id.button_categories);
		btnOrder = view.findViewById(R.id.button_order);
		loader = view.findViewById(R.id.spring_search);
		viewNoResults = view.findViewById(R.id.container_empty);
		loaderFetchMore = view.findViewById(R.id.progress_next_page);
		
		popoverOverlay = view.findViewById(R.id.view_overlay);
		popoverCategories = view.findViewById(R.id.container_popover_categories);
		popoverOrder = view.findViewById(R.id.container_popover_order);
		recyclerViewPopCategories = view.findViewById(R.id.recycler_view_categories);
		btnResetPopCategories = view.findViewById(R.id.button_reset_popover);
		loaderPopCategories = view.findViewById(R.id.spring_categories);
		btnResetPopCategoriesBack = view.findViewById(R.id.button_popover_back);
		switcherPopCategories = view.findViewById(R.id.switcher_categories);
		recyclerViewPopSubcategories = view.findViewById(R.id.recycler_view_subcategories);
		recyclerViewOrder = view.findViewById(R.id.recycler_view_order);
		viewEmpty = view.findViewById(R.id.container_empty_plain);
		shockEmpty = view.findViewById(R.id.shock_empty);
		
		btnMap = view.findViewById(R.id.button_map);
		btnShock = view.findViewById(R.id.button_shock);

		shockTimeContainer = view.findViewById(R.id.shock_time_container);
		textShockTime = view.findViewById(R.id.text_shock_time);

		btnShockInstructions = view.findViewById(R.id.button_shock_instructions);
		
		// Preferences are taken from the container's context; setupView reads them right after.
		if (container != null)
		{
			sharedPreferences = C_F.getSharedPreferences(container.getContext());
		}
		setupView();
		
		return view;
	}

	/**
	 * Exit transitions get an empty zero-length animation so the fragment disappears at once;
	 * enter transitions keep the default.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		if (!enter)
		{
			// SPEED: Animazione di uscita vuota
			Animation anim = new Animation()
			{
			};
			anim.setDuration(0);
			return anim;
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stores the scroll position before the view can be destroyed, so a later loadResults can
		// scroll back to it.
		storeTopVisibleItemPosition();
	}

	@Override
	public void onSaveInstanceState(@NotNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		debugLog("onSaveInstanceState");
		// Filters and scroll position go into the state; the bundle size is logged with the
		// filters' footprint and visibility.
		outState.putSerializable("filters", filters);
		int size = C_F.getBundleSizeInBytes(outState);
		Log.d("STOP_DATA_SIZE", String.format(Locale.getDefault(), "Frag Search (Filters: %s | %s) size: %d", (filters != null ? filters.getDebugFootprint() : "NULL"), (isVisible() ? "ON" : "off"), size));
		outState.putSerializable("top_visible_item_position", topVisibleItemPosition);
	}
	
	/**
	 * Prefers the first fully visible row; when none is fully visible, for example a row taller
	 * than the screen, it gets NO_POSITION (-1) and falls back to the first partly visible row.
	 */
	private void storeTopVisibleItemPosition()
	{
		// Save top visible item
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Only LinearLayoutManager and its subclasses are handled; any other layout manager leaves
		// the stored position unchanged.
		if (layoutManager instanceof LinearLayoutManager)
		{
			LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
			topVisibleItemPosition = llm.findFirstCompletelyVisibleItemPosition();
			if (topVisibleItemPosition < 0)
			{
				topVisibleItemPosition = llm.findFirstVisibleItemPosition();
			}
		}
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		debugLog("onViewStateRestored " + (savedInstanceState == null ? "NULL" : "Any"));

		// Nothing to restore on a first creation.
		if (savedInstanceState == null) return;
		
		// A restored filters object replaces the current one, and a restored response is rendered
		// at once.
		SearchV2Filters savedFilters = (SearchV2Filters) savedInstanceState.getSerializable("filters");
		SearchV2Response savedResponse = (SearchV2Response) savedInstanceState.getSerializable("response");

		if (savedFilters != null)
		{
			filters = savedFilters;
		}
		if (savedResponse != null)
		{
			loadResults(savedResponse);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		debugLog("onStart");

		// The receiver is registered before any fetch so the reply broadcast can be received.
		registerAPIReceiver();
		// A cached response is shown without a request; otherwise a search runs with the main
		// spinner.
		if (response != null)
		{
			loadResults(response);
		} else
		{
			fetchData(loader);
		}

		// Categories kept from an earlier start are rebound; otherwise they are fetched with the
		// popover loader shown.
		if (hasCategories())
		{
			loadCategories();
		} else
		{
			fetchCategories(loaderPopCategories);
		}
	}

	@Override
	public void onStop()
	{
		debugLog("onStop");

		super.onStop();

		unregisterAPIReceiver();
		// Drops popover edits that were never applied, so the next start works from what is shown.
		pendingFilters = filters.copy();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		debugLog("onAttach");

		// Only checked when an activity is present; an activity that does not implement
		// SearchListener makes attaching throw.
		if (getActivity() != null)
		{
			if (context instanceof Frag_offers_v2.SearchListener)
			{
				mListener = (Frag_offers_v2.SearchListener) context;
			} else
			{
				throw new IllegalArgumentException("Activity deve implementare SearchListener");
			}
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		
		debugLog("onDetach");

		// Also unregisters here; repeating it after onStop does nothing because the field is
		// already null.
		unregisterAPIReceiver();
	}
	
	@NotNull
	public SearchV2Filters getFilters()
	{
		return filters;
	}
	
	private void debugLog(String msg)
	{
		String s = String.format(Locale.ITALY, "%s [instance %d]", msg, instance);
		Log.d("Search-v2", s);
	}

	/**
	 * The only precondition for starting a search is a non-null context.
	 */
	private boolean assertCanFetchData()
	{
		if (getContext() == null) return false;
		
		return true;
	}
	
	private void setupView()
	{
		if (btnFilters != null)
		{
			btnFilters.setOnClickListener(this);
		}
		if (btnOrder != null)
		{
			btnOrder.setOnClickListener(this);
		}
		if (btnResetPopCategories != null)
		{
			btnResetPopCategories.setOnClickListener(this);
		}

		if (popoverOverlay != null)
		{
			popoverOverlay.setOnClickListener(this);
		}
		if (btnResetPopCategoriesBack != null)
		{
			btnResetPopCategoriesBack.setOnClickListener(this);
		}

		if (btnMap != null)
		{
			btnMap.setOnClickListener(this);
		}
		if (btnShock != null)
		{
			btnShock.setOnClickListener(this);
			// This visibility is overridden right below by the preference check and the uiParent
			// check.
			if (!SectionsManager.hasSections(1))
			{
				btnShock.setVisibility(View.INVISIBLE);
			}
		}
		if (btnShockInstructions != null)
		{
			btnShockInstructions.setOnClickListener(this);
		}

		// Order choices come from the static lists read by OrdersAdapter.
		recyclerViewOrder.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerViewOrder.setAdapter(new OrdersAdapter());

		// Final shock button visibility: shown only when the preference flag is set, then hidden
		// whenever uiParent is 2.
		if (sharedPreferences.getBoolean("shock_view_enabled", false))
		{
			btnShock.setVisibility(View.VISIBLE);
		} else
		{
			btnShock.setVisibility(View.GONE);
		}

		if (2 == uiParent)
		{
			btnShock.setVisibility(View.GONE);
		}
	}
	
	private void registerAPIReceiver()
	{
		debugLog("registerAPIReceiver");
		// Registers at most once and only with a context; the receiver listens for search and
		// section actions.
		if (apiBroadcastReceiver == null && getContext() != null)
		{
			apiBroadcastReceiver = AMActivityUtils.initializeReceiverForApiManager
					(
							getContext(),
							this,
							
							"com.soltelio.spiiky.ACTION_SEARCH_OFFERS_V2",
							"com.soltelio.spiiky.ACTION_GET_SECTIONS_OFFERS"
					);
		}
	}
	
	private void unregisterAPIReceiver()
	{
		debugLog("unregisterAPIReceiver");
		if (apiBroadcastReceiver != null)
		{
			// Unregistering needs the activity, but the field is cleared either way so the next
			// start registers a new receiver.
			if (getActivity() != null)
			{
				AMActivityUtils.unregisterForApiManager(getActivity(), apiBroadcastReceiver);
			}
			apiBroadcastReceiver = null;
		}
	}
	
	private void showMap()
	{
		// The map opens only inside Frag_homepage; in any other parent only the tracking view is
		// logged.
		Fragment parent = getParentFragment();
		if (parent instanceof Frag_homepage)
		{
			((Frag_homepage) parent).pushFragmentMap(filters, getUIParent());
		}
		
		C_F_Tracking.logView(getContext(), "ricerca_offerte_risultati_mappa");
	}

	/**
	 * Opens activities as usual; the REQ_OFFER code also arms the one-shot skip in loadResults.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);

		// Comparing against the adapter's request code marks the return from an offer detail.
		if (requestCode == Item_offers_adapter.REQ_OFFER)
		{
			shouldNotReloadResults = true;
		}
	}

	/**
	 * Renders a response: skipped once after an offer detail if a presenter already exists;
	 * otherwise grouped responses get a GroupedResultsPresenter and all others a
	 * PairResultsPresenter set up from the filters' pagination and map-button flags, then the
	 * toolbar is updated and the saved scroll restored.
	 */
	public void loadResults(@NotNull SearchV2Response response)
	{
		// The first render always goes ahead because no presenter exists yet; the flag is cleared
		// so only one load is skipped.
		if (resultsPresenter != null && shouldNotReloadResults)
		{
			debugLog("loadResults2 SKIP");
			shouldNotReloadResults = false;
			return;
		}
		debugLog("loadResults2");
		this.response = response;

		if (response.isGrouped())
		{
			resultsPresenter = new GroupedResultsPresenter(recyclerView, response, this);
		} else
		{
			resultsPresenter = PairResultsPresenter.newInstance(recyclerView, response, filters.usePagination(), filters.useMapFab(), this);
		}
		updateUI();

		// Position 0 means top, so no scroll is needed; any exception from scrolling, such as a
		// missing layout manager, is printed and ignored.
		if (topVisibleItemPosition > 0)
		{
			try
			{
				recyclerView.getLayoutManager().scrollToPosition(topVisibleItemPosition);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Appends a page for one group: the work is posted to the UI thread, and only a grouped
	 * presenter stops that group's loading indicator and adds the rows.
	 */
	public void handleGroupNextPageResponse(@NotNull SearchV2Response response)
	{
		debugLog("handleGroupNextPageResponse");
		// Called from the broadcast path; getActivity must be non-null here.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (resultsPresenter instanceof GroupedResultsPresenter)
				{
					GroupedResultsPresenter grp = (GroupedResultsPresenter) resultsPresenter;
					grp.stopLoading(response.groupId);
					grp.handleResponseNextPage(response);
				}
			}
		});
	}
	
	/**
	 * Binds the top-level category list once categories exist and hides the popover loader.
	 */
	private void loadCategories()
	{
		debugLog("loadCategories");
		if (loaderPopCategories != null)
		{
			loaderPopCategories.setVisibility(View.GONE);
		}
		recyclerViewPopCategories.setAdapter(new CategoriesAdapter(getContext(), categories, this));
		recyclerViewPopCategories.setLayoutManager(new LinearLayoutManager(getContext()));
	}
	
	private void updateUI()
	{
		updateUI(filters);
	}
	/**
	 * Updates the section button text and selected state, sets the order button only when an order
	 * exists, styles the shock button as selected when the section id is 33, then reports the
	 * filters to the listener.
	 */
	private void updateUI(@NotNull SearchV2Filters filtersToUse)
	{
		debugLog("updateUI " + filtersToUse.getDebugFootprint());

		boolean wasButtonSelected = btnFilters.isSelected();
		boolean hasSection = filtersToUse.hasSection();

		if (hasSection)
		{
			btnFilters.setText(filtersToUse.sectionName);
			// Changes selection only when it differs, so repeated updates leave the button state
			// as is.
			if (!wasButtonSelected)
			{
				btnFilters.setSelected(true);
			}
		} else
		{
			if (wasButtonSelected)
			{
				btnFilters.setSelected(false);
			}
		}
		
		// The order button is never deselected here; it keeps its last text when the filters carry
		// no order.
		if (filtersToUse.hasOrder())
		{
			btnOrder.setText(filtersToUse.orderName);
			btnOrder.setSelected(true);
		}

		if (getContext() != null)
		{
			int x = R.drawable.white_outline_touchable;
			boolean selected = false;
			if (filtersToUse.sectID == 33L)
			{
				x = R.drawable.white_touchable;
				selected = true;
			}
			Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.bolt_fill);

			btnShock.setImageDrawable(d);
			Drawable f = ContextCompat.getDrawable(getContext(), x);
			btnShock.setBackground(f);
			btnShock.setSelected(selected);
		}

		if (mListener != null)
		{
			mListener.onBecomeActive(filtersToUse);
		}
	}
	
	/**
	 * Always sends pendingFilters, not filters; the reply comes back through the receiver to
	 * handleResponseSearch.
	 */
	public void fetchData(SpiikyRotateLoading loader)
	{
		debugLog(String.format("fetchData NEW_FILTERS: %s\nFILTERS: %s", pendingFilters.getDebugFootprint(), filters.getDebugFootprint()));
		if (loader != null)
		{
			loader.start();
		}

		// Without a context no task starts, but a loader started above keeps spinning.
		if (assertCanFetchData())
		{
			isFetching = true;
			// The task reads the shared firstTime flag, which is cleared after the first launch in
			// the process.
			new Task_searchOffersV2(getContext(), firstTime).execute(pendingFilters);
			firstTime = false;
		}
	}

	/**
	 * Requests the next page at newOffset: it stops when the filters report nothing more, shows
	 * the bottom loader instead of the main spinner and sends a copy of the current filters with
	 * the new offset.
	 */
	public void fetchMore(int newOffset) 
	{
		if (!getFilters().canFetchMore()) return;

		C_F.showLoadingMore(getActivity(), true, loaderFetchMore);
		
		pendingFilters = getFilters().copy(false);
		pendingFilters.offset = newOffset;
		
		fetchData(null);
	}

	/**
	 * Routes broadcast replies by action; replies that arrive after the activity becomes
	 * unavailable, or with no intent, are dropped.
	 */
	@Override
	public void onApiResult(Intent intent)
	{
		// Discarto la risposta se l'Activity non è più visibile
		if (C_F.isActivityUnavailable(getActivity()))
		{
			return;
		}

		if (intent == null)
		{
			return;
		}
		
		// Chiamata + risposta di un servizio
		if ("com.soltelio.spiiky.ACTION_SEARCH_OFFERS_V2".equals(intent.getAction()))
		{
			// Search replies include first loads, pagination, group pages and deeplink searches.
			handleResponseSearch(intent);
		} else if ("com.soltelio.spiiky.ACTION_GET_SECTIONS_OFFERS".equals(intent.getAction()))
		{
			handleResponseCategories(getActivity(), intent);
		}
	}

	/**
	 * Handles one search reply: it stops the spinner, handles errors and deeplinks, then routes
	 * success to a group page, a next-page append, the listener or loadResults.
	 */
	private void handleResponseSearch(@NotNull Intent intent)
	{
		isFetching = false;
		// Runs before any branch so the spinner stops on errors too.
		loader.stop();

		// A missing or unreadable extra leaves response null, which takes the generic error path.
		final SearchV2Response response = (SearchV2Response) intent.getSerializableExtra("response");

		debugLog("handleResponseSearch: " + (response == null ? "NULL" : response.getFootprint()));
		
		// Logs the filters that were requested, not the ones on screen.
		C_F_Tracking.logSearchResults(getContext(), pendingFilters);

		// Se ho qualche errore
		if (response == null)
		{
			// On a null reply pendingFilters rolls back to filters; a deeplink search is retried
			// once with them, and clearing the flag first stops a second retry.
			Dialog dialog = AMErrors.getGenericErrorDialog(getActivity());
			dialog.show();

			pendingFilters = filters.copy();
			if (shouldHandleDeeplink)
			{
				shouldHandleDeeplink = false;
				fetchData(loader);
			}
			return;
		} else if (response.code == 25 && mListener != null)
		{
			mListener.handleFirstSearchOffersEmpty();
			return;
		} else if (!Strings.isEmptyOrWhitespace(response.error))
		{
			// A server error string shows an error dialog if one is returned, then rolls back and
			// retries a deeplink search the same way as a null reply.
			Dialog dialog = AMErrors.getErrorDialog(getActivity(), response.result, response.error);
			if (dialog != null) dialog.show();

			pendingFilters = filters.copy();
			if (shouldHandleDeeplink)
			{
				shouldHandleDeeplink = false;
				fetchData(loader);
			}
			return;
		}

		// A successful deeplink result goes to the listener with a copy of the deeplink filters;
		// nothing is rendered here and pendingFilters is reset.
		if (shouldHandleDeeplink)
		{
			mListener.onNewSearchResults(pendingFilters.copy(), response);

			pendingFilters = filters.copy();

			shouldHandleDeeplink = false;

			return;
		}
		
		// MAIN
		if (response.groupId > 0)
		{
			// A positive groupId marks a page for a single group, which is appended to that group.
			handleGroupNextPageResponse(response);
			return;
		}
		// Renders here only on a home search or when nothing has been shown yet; for example, the
		// first home search reaches loadResults, while a later category change goes to the
		// listener.
		if (!pendingFilters.isHome && this.response != null)
		{
			// PAGINATION
			if (response.isNextPageResults)
			{
				// For a next page, filters advance to the pending copy so its offset becomes
				// current; an empty page sets nothingMoreToFetch and appends nothing.
				loaderFetchMore.setVisibility(View.GONE);
				filters = pendingFilters.copy();
				if (response.isEmptyPlain())
				{
					filters.nothingMoreToFetch = true;
					return;
				}
				// Flat presenters take only the offers, pair presenters also the next offset; any
				// other presenter falls through to the listener.
				if (resultsPresenter instanceof FlatResultsPresenter)
				{
					((FlatResultsPresenter) resultsPresenter).appendOffers(response.offersPlain);
					return;
				} else if (resultsPresenter instanceof PairResultsPresenter)
				{
					((PairResultsPresenter) resultsPresenter).appendOffers(response.offersPlain, response.next_offset);
					return;
				}
			}
			// Passes pendingFilters itself, not a copy, together with the response.
			mListener.onNewSearchResults(this.pendingFilters, response);
		} else
		{
			loadResults(response);
		}
	}

	/**
	 * Reads a category reply from the broadcast: missing extras show a generic error, a returned
	 * error dialog ends handling, and otherwise the sections are stored on the app and bound.
	 */
	private void handleResponseCategories(@NotNull Activity activity, @NotNull Intent intent)
	{
		Bundle bundle = intent.getExtras();

		if (bundle == null)
		{
			Dialog dialog = AMErrors.getGenericErrorDialog(getActivity());
			dialog.show();
			return;
		}

		int errorNum = bundle.getInt("result");
		String errorString = bundle.getString("error");

		// getErrorDialog returning null is treated as success.
		Dialog dialog = AMErrors.getErrorDialog(getActivity(), errorNum, errorString);
		if (dialog != null)
		{
			dialog.show();
			return;
		}
		
		// The extra is cast unchecked to a list and then to ArrayList for the app; a null list
		// goes on to the retry logic.
		List<Section> sections = (List<Section>) intent.getSerializableExtra("sections");
		C_F_Spiiky.getApp(activity).setCurSections((ArrayList<Section>) sections);
		
		completeFetchCategories(sections);
	}
	/**
	 * Shows the given loader and starts a SectionsManager load for the filters' location; the
	 * result arrives in onSectionsUpdated.
	 */
	private void fetchCategories(View loader)
	{
		debugLog("fetchCategories");
		
		if (loader != null)
		{
			loader.setVisibility(View.VISIBLE);
		}
		new SectionsManager(getContext(), this).execute(filters.latLng);
	}
	/**
	 * Stores the category list and binds it; for uiParent 1 the shock button visibility is
	 * refreshed from preferences first.
	 */
	private void completeFetchCategories(List<Section> categories)
	{
		debugLog("completeFetchCategories");

		if (uiParent == 1)
		{
			if (sharedPreferences != null && sharedPreferences.getBoolean("shock_view_enabled", false))
			{
				btnShock.setVisibility(View.VISIBLE);
			} else
			{
				btnShock.setVisibility(View.GONE);
			}
		}

		this.categories = categories;
		if (categories != null)
		{
			loadCategories();
		} else {
			// Each null result increments the counter and refetches while it is at most 3; for
			// example, nulls on tries 1 to 3 refetch, and a fourth null stops.
			categoriesRetryCount++;
			if (categoriesRetryCount <= 3)
			{
				fetchCategories(loaderPopCategories);
			}
		}
	}

	/**
	 * Delivers a SectionsManager result; the work is posted to the main looper because it touches
	 * views.
	 */
	@Override
	public void onSectionsUpdated(@NotNull SectionsWrapper result, int errorCode, String errorMessage)
	{
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(() -> {
			// The error dialog does not stop processing; the list is still handed on, and a null
			// list leads to a retry.
			if (!Strings.isEmptyOrWhitespace(errorMessage))
			{
				Dialog dialog = AMErrors.getErrorDialog(getActivity(), errorCode, errorMessage);
				if (dialog != null) dialog.show();
			}

			// uiParent 2 takes the shop card sections; any other value takes the offer sections.
			if (uiParent == 2)
			{
				completeFetchCategories(result.sectionsShopCard);
			} else
			{
				completeFetchCategories(result.sectionsOffers);
			}
		});
	}

	/**
	 * Dispatches clicks: toolbar buttons and popover controls are matched by identity, and
	 * anything else is treated as a popover row and read through its tags.
	 */
	@Override
	public void onClick(@NotNull View v)
	{
		if (btnFilters == v)
		{
			showCategoriesPopover();
		} else if (btnOrder == v)
		{
			showOrderPopover();
		} else if (btnMap == v)
		{
			showMap();
		} else if (btnResetPopCategories == v)
		{
			// Reset clears the pending section and fetches at once.
			pendingFilters.removeSection();
			dismissCategoriesPopover(true);
		} else if (popoverOverlay == v)
		{
			// Tapping the overlay closes both popovers without fetching, keeping pending edits
			// until onStop resets them.
			dismissCategoriesPopover(false);
			dismissOrderPopover(false);
		} else if (btnResetPopCategoriesBack == v)
		{
			// Back pops the current subcategory level; the previous adapter is shown if one
			// remains, otherwise the switcher returns to the top-level list and it gets a new
			// layout manager.
			if (!stackCategoriesAdapter.isEmpty())
			{
				stackCategoriesAdapter.pop();
			}
			if (!stackCategoriesAdapter.isEmpty())
			{
				CategoriesAdapter prevAdapter = stackCategoriesAdapter.peek();
				recyclerViewPopSubcategories.setAdapter(prevAdapter);
			} else
			{
				recyclerViewPopSubcategories.setAdapter(null);
				switcherPopCategories.showPrevious();
				recyclerViewPopCategories.setLayoutManager(new LinearLayoutManager(getContext()));
			}
		} else if (btnShock == v)
		{
			if (getActivity() != null)
			{
				// A selected shock button means shock results are showing, so back leaves them;
				// otherwise the shock section is applied and searched.
				if (btnShock.isSelected())
				{
					getActivity().onBackPressed();
				} else
				{
					Section shockSection = SectionsManager.getSectionById(getActivity().getApplication(), 33L);

					// When the app has no section with id 33, a local section with that id is
					// built so the search can still run.
					if (shockSection == null) {
						shockSection = new Section(33L, "Offerte Shock", 0, null, null, null, 1);
					}

					pendingFilters.setSection(shockSection.getId(), shockSection.getName(), 0);
					fetchData(loader);
					C_F_Tracking.logView(getContext(), "ricerca_offerte_risultati_shock");
				}
			}

		} else if (btnShockInstructions == v)
		{
			FragmentActivity activity = getActivity();

			// The rules dialog needs a usable activity.
			if (C_F.isActivityUnavailable(activity))
			{
				return;
			}
			DialogShockOffersRules dialog = new DialogShockOffersRules(activity);
			dialog.show();
		} else
		{
			Object viewType = v.getTag(R.string.key_view_type);
			if (viewType != null)
			{
				Object id = v.getTag(R.string.key_item_id);
				Object name = v.getTag(R.string.key_item_name);
				Object object = v.getTag(R.string.key_item);
				Object parentId = v.getTag(R.string.key_parent_id);

				// Missing or mistyped tags leave defaults: section ids are read as Long and order
				// ids as Integer, so a tag of the other type leaves 0; top-level category rows set
				// no parent tag, so their main id is 0.
				long actualId = 0;
				int actualIntId = 0;
				String actualName = null;
				long actualParentId = 0;
				if (id instanceof Long)
				{
					actualId = (long) id;
				}
				if (id instanceof Integer)
				{
					actualIntId = (int) id;
				}
				if (name instanceof String)
				{
					actualName = (String) name;
				}
				if (parentId instanceof Long)
				{
					actualParentId = (long) parentId;
				}

				// 101 applies a section and fetches, 102 an order, 103 opens a deeper level from
				// the detail icon, and 104 sets a section and fetches straight away.
				if (viewType.equals(101))		// apply new section
				{
					dismissCategoriesPopover(actualId, actualName, actualParentId, true);
				} else if (viewType.equals(102))	// apply new order
				{
					dismissOrderPopover(actualIntId, actualName, true);
				} else if (viewType.equals(103))	// show subcategories
				{
					if (object instanceof Section)
					{
						Section section = (Section) object;
						showSubcategoriesPopover(section);
					}
					if (object instanceof ChildSection)
					{
						ChildSection childSection = (ChildSection) object;
						showSubcategoriesPopover(childSection);
					}
				} else if (viewType.equals(104))	// switch section
				{
					pendingFilters.setSection(actualId, actualName, actualParentId);
					fetchData(loader);
				}
			}
		}
	}

	/**
	 * Opens the category popover: sizes both lists to fit the screen, reports the popover to the
	 * listener, and opens the current main section's children when a child section is active.
	 */
	private void showCategoriesPopover()
	{
		showOverlay();
		this.popoverCategories.setVisibility(View.VISIBLE);

		if (getView() != null && getContext() != null)
		{
			float overlayPadding = C_F.convertDpToPixel(70, getContext());
			// Height left after the filter button, reset button and 70dp; for example, a 1600px
			// view with 120px and 140px buttons at density 3 leaves 1600 - 120 - 140 - 210 =
			// 1130px, and the subcategory list gets 144px less, 986px.
			float maxCategoriesHeight = getView().getHeight() - btnFilters.getHeight() - btnResetPopCategories.getHeight() - overlayPadding;
			recyclerViewPopCategories.setMaxHeight(maxCategoriesHeight);

			float maxSubcategoriesHeight = maxCategoriesHeight - C_F.convertDpToPixel(48, getContext());
			recyclerViewPopSubcategories.setMaxHeight(maxSubcategoriesHeight);
		}

		if (mListener != null)
		{
			mListener.onPopoverChanged(true);
		}

		recyclerViewPopCategories.setLayoutManager(new LinearLayoutManager(getContext()));

		if (filters.isChildSection() && hasCategories())
		{
			Section sectionMain = null;
			// Finds the main section by the id stored in filters; if none matches, the top-level
			// list stays shown.
			for (Section section : categories)
			{
				if (section.getId() == filters.mainSectionID)
				{
					sectionMain = section;
					break;
				}
			}
			if (sectionMain != null)
			{
				showSubcategoriesPopover(sectionMain);
			}
		}
	}

	/**
	 * Opens one level of a Section's children: the top list loses its layout manager, the switcher
	 * moves only if it still shows the top list, and the new adapter is pushed for the back
	 * button.
	 */
	private void showSubcategoriesPopover(@NotNull Section section)
	{
		recyclerViewPopCategories.setLayoutManager(null);
		if (switcherPopCategories.getCurrentView() == recyclerViewPopCategories)
		{
			switcherPopCategories.showNext();
		}
		recyclerViewPopSubcategories.setLayoutManager(new LinearLayoutManager(getContext()));

		CategoriesAdapter adapter = new CategoriesAdapter(getContext(), categories, section, this);
		recyclerViewPopSubcategories.setAdapter(adapter);
		stackCategoriesAdapter.push(adapter);
		this.popoverCategories.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as the Section overload, for the children of a ChildSection; both push onto the same
	 * stack, so back walks levels in reverse order.
	 */
	private void showSubcategoriesPopover(@NotNull ChildSection section)
	{
		recyclerViewPopCategories.setLayoutManager(null);
		if (switcherPopCategories.getCurrentView() == recyclerViewPopCategories)
		{
			switcherPopCategories.showNext();
		}
		recyclerViewPopSubcategories.setLayoutManager(new LinearLayoutManager(getContext()));

		CategoriesAdapter adapter = new CategoriesAdapter(getContext(), categories, section, this);
		recyclerViewPopSubcategories.setAdapter(adapter);
		stackCategoriesAdapter.push(adapter);
		this.popoverCategories.setVisibility(View.VISIBLE);
	}

	private void dismissCategoriesPopover(boolean willFetch)
	{
		dismissCategoriesPopover(null, null, null, willFetch);
	}
	/**
	 * Closes the category popover; a chosen section replaces the pending one and resets list mode
	 * and offset so results start from the first page.
	 */
	private void dismissCategoriesPopover(Long newSectID, String newSectName, Long mainSectId, boolean willFetch)
	{
		if (mListener != null)
		{
			mListener.onPopoverChanged(false);
		}

		this.popoverOverlay.setVisibility(View.GONE);
		this.popoverCategories.setVisibility(View.GONE);

		// A null main section id becomes 0.
		long mainId = 0;

		if (mainSectId != null) mainId = mainSectId;

		if (newSectID != null)
		{
			pendingFilters.setSection(newSectID, newSectName, mainId);
			pendingFilters.list = false;
			pendingFilters.offset = 0;
		}
		if (willFetch)
		{
			fetchData(loader);
		}
	}

	/**
	 * Binds order choices from two parallel lists, taking id and name at the same index; every row
	 * is tagged 102 and sent to the fragment's onClick.
	 */
	public class OrdersAdapter extends RecyclerView.Adapter<PopoverItemViewHolder>
	{
		@Override
		public int getItemCount()
		{
			return C_F_Spiiky.ordersIds.size();
		}

		@NotNull
		@Override
		public PopoverItemViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType)
		{
			View rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_popover_filter, parent, false);
			return new PopoverItemViewHolder(rowView);
		}

		@Override
		public void onBindViewHolder(@NotNull PopoverItemViewHolder holder, int position)
		{
			holder.textName.setText(C_F_Spiiky.ordersNames.get(position));

			holder.itemView.setTag(R.string.key_view_type, 102);
			holder.itemView.setTag(R.string.key_item_id, C_F_Spiiky.ordersIds.get(position));
			holder.itemView.setTag(R.string.key_item_name, C_F_Spiiky.ordersNames.get(position));
			holder.itemView.setOnClickListener(Frag_offers_v2.this);

			holder.image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the overlay first so a tap outside closes the popover.
	 */
	private void showOrderPopover()
	{
		showOverlay();
		popoverOrder.setVisibility(View.VISIBLE);
	}
	
	private void dismissOrderPopover(boolean willFetch)
	{
		dismissOrderPopover(null, null, willFetch);
	}
	/**
	 * Closes the order popover; a chosen order also resets list mode and offset and clears isHome,
	 * so its reply goes to the listener instead of loadResults once results are shown.
	 */
	private void dismissOrderPopover(Integer ordID, String ordName, boolean willFetch)
	{
		hideOverlay();
		popoverOrder.setVisibility(View.GONE);
		
		if (ordID != null)
		{
			pendingFilters.setOrder(ordID, ordName);
			pendingFilters.list = false;
			pendingFilters.offset = 0;
			pendingFilters.isHome = false;
		}
		if (willFetch)
		{
			fetchData(loader);
		}
	}
	
	private void showOverlay()
	{
		popoverOverlay.setVisibility(View.VISIBLE);
	}
	
	private void hideOverlay()
	{
		popoverOverlay.setVisibility(View.GONE);
	}
	
	/**
	 * Binds category rows in three modes: 201 lists the top-level sections, 202 the children of a
	 * Section and 203 the children of a ChildSection. Context and click listener are held weakly,
	 * so stacked adapters do not keep them reachable; if the listener is gone, rows are bound
	 * without clicks.
	 */
	public static class CategoriesAdapter extends RecyclerView.Adapter<PopoverItemViewHolder>
	{
		private final WeakReference<Context> contextWeak;
		private final WeakReference<View.OnClickListener> clickListenerWeak;
		private final List<Section> categories;
		private final ChildSection mainSubcategory;
		private final Section mainCategory;
		private final int categoriesSize;
		private final int subcategoriesSize;
		private final int mode;
		
		public CategoriesAdapter(@NotNull Context context, @NotNull List<Section> categories, View.OnClickListener clickListener)
		{
			this.categories = categories;
			this.mode = 201;
			mainCategory = null;
			mainSubcategory = null;
			
			// Sizes are computed once at construction; later changes to the lists are not
			// reflected in the item count.
			categoriesSize = categories.size();
			subcategoriesSize = 0;
			contextWeak = new WeakReference<>(context);
			clickListenerWeak = new WeakReference<>(clickListener);
		}
		public CategoriesAdapter(@NotNull Context context, @NotNull List<Section> categories, @NotNull Section mainCategory, View.OnClickListener clickListener)
		{
			this.categories = categories;
			this.mode = 202;
			this.mainCategory = mainCategory;
			mainSubcategory = null;
			
			categoriesSize = categories.size();
			subcategoriesSize = mainCategory.getChildren() != null ? mainCategory.getChildren().size() : 0;
			contextWeak = new WeakReference<>(context);
			clickListenerWeak = new WeakReference<>(clickListener);
		}
		public CategoriesAdapter(Context context, List<Section> categories, ChildSection mainSubcategory, View.OnClickListener clickListener)
		{
			this.categories = categories;
			this.mode = 203;
			mainCategory = null;
			this.mainSubcategory = mainSubcategory;
			
			categoriesSize = categories.size();
			subcategoriesSize = mainSubcategory.getChildrenCount();
			contextWeak = new WeakReference<>(context);
			clickListenerWeak = new WeakReference<>(clickListener);
		}
		
		@Override
		public int getItemCount()
		{
			// Mode 201 counts top-level sections; both child modes use the child count.
			return mode == 201 ? categoriesSize : subcategoriesSize;
		}
		
		@NotNull
		@Override
		public PopoverItemViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType)
		{
			View rowView =
					LayoutInflater
							.from(contextWeak.get())
							.inflate(R.layout.item_popover_filter, parent, false);
			return new PopoverItemViewHolder(rowView);
		}
		
		@Override
		public void onBindViewHolder(@NotNull PopoverItemViewHolder holder, int index)
		{
			switch (mode)
			{
				case 201:
				{
					// Out-of-range indexes are skipped without binding.
					if (index >= 0 && index < categories.size())
					{
						Section category = categories.get(index);
						holder.textName.setText(category.getName());
						// Sections with children get a detail icon tagged 103 to drill down, while
						// the row itself is tagged 101 to apply the section.
						if (category.hasChildren())
						{
							holder.imageDetail.setVisibility(View.VISIBLE);
							
							if (clickListenerWeak != null && clickListenerWeak.get() != null)
							{
								holder.imageDetail.setOnClickListener(clickListenerWeak.get());
							}
							
							holder.imageDetail.setTag(R.string.key_view_type, 103);
							holder.imageDetail.setTag(R.string.key_item_id, category.getId());
							holder.imageDetail.setTag(R.string.key_item_name, category.getName());
							holder.imageDetail.setTag(R.string.key_item, category);
						} else
						{
							// The listener is cleared because recycled rows may still hold one
							// from an earlier section.
							holder.imageDetail.setVisibility(View.GONE);
							holder.imageDetail.setOnClickListener(null);
						}
						
						if (contextWeak.get() != null)
						{
							int color = ContextCompat.getColor(contextWeak.get(), getCategoryColor(category.getId()));
							int drawableResId = SectionsManager.getIconPopover(category);
							// The icon is shown only with a non-zero resource and a non-null
							// iconId; tinting needs API 21 or higher.
							if (drawableResId != 0 && category.iconId != null)
							{
								Drawable drawable = ContextCompat.getDrawable(contextWeak.get(), drawableResId);
								holder.image.setImageDrawable(drawable);
								holder.image.setVisibility(View.VISIBLE);
								
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
								{
									holder.image.setImageTintList(ColorStateList.valueOf(color));
								}
							} else
							{
								holder.image.setImageBitmap(null);
								holder.image.setVisibility(View.GONE);
							}

							holder.textName.setTextColor(color);
						}
						
						holder.itemView.setTag(R.string.key_view_type, 101);
						holder.itemView.setTag(R.string.key_item, category);
						holder.itemView.setTag(R.string.key_item_id, category.getId());
						holder.itemView.setTag(R.string.key_item_name, category.getName());
						if (clickListenerWeak != null && clickListenerWeak.get() != null)
						{
							holder.itemView.setOnClickListener(clickListenerWeak.get());
						}
					}
				}
				break;
				case 202:
				{
					// Missing children or an out-of-range index leave the row unbound.
					if (mainCategory == null || mainCategory.getChildren() == null)
					{
						return;
					}
					if (index < 0 || index >= mainCategory.getChildren().size())
					{
						return;
					}
					
					ChildSection subcategory = mainCategory.getChildren().get(index);
					bindChildSection(holder, subcategory, mainCategory.getId());
				}
				break;
				case 203:
				{
					if (mainSubcategory == null || !mainSubcategory.hasChilds())
					{
						return;
					}
					if (index < 0 || index >= mainSubcategory.getChildrenCount())
					{
						return;
					}
					
					ChildSection childCategory = mainSubcategory.getChild_sections().get(index);
					bindChildSection(holder, childCategory, mainSubcategory.getId());
				}
				break;
			}
		}

		/**
		 * Binds a child row tagged 101 with the parent id, so applying it records both the child
		 * and its main section; children with their own children get a 103 detail icon.
		 */
		private void bindChildSection(PopoverItemViewHolder holder, ChildSection childSection, long mainId)
		{
			int colorId = getCategoryColor(childSection.getId());
			holder.textName.setTextColor(ContextCompat.getColor(contextWeak.get(), colorId));
			holder.textName.setText(childSection.getName());
			holder.image.setVisibility(View.GONE);
			// CHILD SECTION
			if (childSection.hasChilds())
			{
				holder.imageDetail.setVisibility(View.VISIBLE);

				if (clickListenerWeak != null && clickListenerWeak.get() != null)
				{
					holder.imageDetail.setOnClickListener(clickListenerWeak.get());
				}

				holder.imageDetail.setTag(R.string.key_view_type, 103);
				holder.imageDetail.setTag(R.string.key_item_id, childSection.getId());
				holder.imageDetail.setTag(R.string.key_item_name, childSection.getName());
				holder.imageDetail.setTag(R.string.key_item, childSection);
			} else
			{
				holder.imageDetail.setVisibility(View.GONE);
				holder.imageDetail.setOnClickListener(null);
			}
			// A count of 0 or less clears the text so a recycled row does not show an old count.
			if (childSection.getResults_count() > 0)
			{
				holder.textCount.setText(String.valueOf(childSection.getResults_count()));
			} else
			{
				holder.textCount.setText(null);
			}

			holder.itemView.setTag(R.string.key_view_type, 101);
			holder.itemView.setTag(R.string.key_item_id, childSection.getId());
			holder.itemView.setTag(R.string.key_item_name, childSection.getName());
			holder.itemView.setTag(R.string.key_parent_id, mainId);

			if (clickListenerWeak != null && clickListenerWeak.get() != null)
			{
				holder.itemView.setOnClickListener(clickListenerWeak.get());
			}
		}

		/**
		 * Ids 209, 33 and 36 use yellow_fidelity; every other id uses black.
		 */
		private int getCategoryColor(long categoryId)
		{
			int colorId = R.color.black;
			if (categoryId == 209L || categoryId == 33L || categoryId == 36L)
			{
				colorId = R.color.yellow_fidelity;
			}
			return colorId;
		}
	}

	/**
	 * Holds the views of one popover row: the icon, the drill-down detail icon, the name and the
	 * result count.
	 */
	public static class PopoverItemViewHolder extends RecyclerView.ViewHolder
	{
		ImageView image, imageDetail;
		TextView textName;
		TextView textCount;

		PopoverItemViewHolder(View itemView)
		{
			super(itemView);

			image = itemView.findViewById(R.id.image);
			imageDetail = itemView.findViewById(R.id.image_detail);
			textName = itemView.findViewById(R.id.text);
			textCount = itemView.findViewById(R.id.text_count);
		}
	}

	/**
	 * Hides both empty states, plain and shock.
	 */
	public void hideEmptyViews()
	{
		viewEmpty.setVisibility(View.GONE);
		shockEmpty.setVisibility(View.GONE);
	}
	/**
	 * Shock responses show the shock empty state with the start time when there is one; all others
	 * show the plain empty view.
	 */
	public void showEmptyViews(SearchV2Response response)
	{
		if (response.isShock)
		{
			shockEmpty.setVisibility(View.VISIBLE);

			String shockOffersInfo = getShockOffersAvailableTimeText(response.shockStartTimestamp);
			if (!Strings.isEmptyOrWhitespace(shockOffersInfo))
			{
				shockTimeContainer.setVisibility(View.VISIBLE);
				textShockTime.setText(shockOffersInfo);
			} else
			{
				shockTimeContainer.setVisibility(View.GONE);
			}

		} else
		{
			viewEmpty.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Returns the formatted start time when the helper says the timestamp is today and still
	 * ahead, otherwise null, which hides the time row.
	 */
	@Nullable
	private String getShockOffersAvailableTimeText(long shockStartTimestamp)
	{
		String timestampString = String.valueOf(shockStartTimestamp);
		// Controllo data imminente
		boolean isToday = C_F_Spiiky.isTodayLater(timestampString, true);
		if (isToday)
		{
			return C_F_Spiiky.getTime(timestampString);
		}
		return null;
	}
	
	/**
	 * Contract the host activity must implement; onAttach enforces it and the fragment reports
	 * popover state, results and active filters through it.
	 */
	public interface SearchListener
	{
		void onPopoverChanged(boolean show);

		void onNewSearchResults(SearchV2Filters filters, SearchV2Response response);

		void handleFirstSearchOffersEmpty();
		void onBecomeActive(SearchV2Filters newFilters);
	}
	
}
