/*
 * Shows offer search results under an editable header for keywords and place, where typing at
 * least two characters fetches city or keyword suggestions through homeOffersViewModel and lists
 * them in recyclerSuggestions in place of the results list. onCreate fills searchRequest from the
 * arguments; onViewCreated then wires the header and mirrors that request into it, so that order
 * is required. A new search never replaces searchRequest here: picking a suggestion, pressing
 * search or using the near-me action builds a changed copy and hands it to weakSearchListener. The
 * last mapped response is kept so shouldFetchOffers can skip fetching once results exist.
 */
package com.soltelio.spiiky.Fragments

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.model.LatLng
import com.soltelio.spiiky.Activities.HomeActivity
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.CC.Location
import com.soltelio.spiiky.CC.LocationProvider
import com.soltelio.spiiky.CC.editable
import com.soltelio.spiiky.CC.formatCoordinateValue
import com.soltelio.spiiky.Data.City
import com.soltelio.spiiky.Data.SearchResponseMapped
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.OffersSearchRequest
import com.soltelio.spiiky.api.data.Target
import java.lang.ref.WeakReference

class SearchFragment : HomeOffersFragment(), CityListener, KeywordListener,
    IBackNavigationFragment {

    companion object {
        /**
         * Always stores a "search_request" argument: the given request unchanged, or one built
         * from the stored current latitude, longitude and city with uiParent 0.
         */
        fun newInstance(
            activity: Activity,
            searchRequest: OffersSearchRequest?
        ): HomeOffersFragment {
            return HomeOffersFragment().also {
                if (searchRequest != null) {
                    it.arguments = bundleOf("search_request" to searchRequest)
                } else {
                    it.arguments = bundleOf(
                        "search_request" to OffersSearchRequest(
                            lat = C_F_Spiiky.getCurLat(activity.application).toString(),
                            lng = C_F_Spiiky.getCurLng(activity.application).toString(),
                            uiParent = 0,
                            city = C_F_Spiiky.getCurCity(activity.application)
                        )
                    )
                }
            }
        }

        /**
         * The listener is held through a WeakReference, so this fragment does not keep it alive. A
         * given request is changed in place only when uiParent is above 0, so uiParent 0 keeps the
         * request's own tab; with no request, uiParent becomes the default request's tab as given,
         * 0 included.
         */
        fun newInstance(
            activity: Activity,
            weakSearchListener: OffersSearchListener,
            searchRequest: OffersSearchRequest?,
            uiParent: Int
        ): SearchFragment {
            return SearchFragment().also {
                // weakSearchListener is assigned here. A SearchFragment recreated by the system
                // takes it from its parent fragment in onCreate.
                it.weakSearchListener = WeakReference(weakSearchListener)
                if (searchRequest != null) {
                    if (uiParent > 0) {
                        searchRequest.uiParent = uiParent
                    }
                    it.arguments = bundleOf("search_request" to searchRequest)
                } else {
                    it.arguments =
                        bundleOf("search_request" to getDefaultOffersSearchRequest(activity, uiParent))
                }
            }

        }

        /**
         * Latitude and longitude are stored as their toString() text; searchTab defaults to 2.
         */
        fun getDefaultOffersSearchRequest(
            activity: Activity,
            searchTab: Int = 2
        ): OffersSearchRequest {
            return OffersSearchRequest(
                lat = C_F_Spiiky.getCurLat(activity.application).toString(),
                lng = C_F_Spiiky.getCurLng(activity.application).toString(),
                uiParent = searchTab,
                city = C_F_Spiiky.getCurCity(activity.application)
            )
        }
    }


    /**
     * Starts empty, so get() returns null until a listener is set; every use goes through get()?.
     * and silently drops the request when there is none.
     */
    private var weakSearchListener: WeakReference<OffersSearchListener> = WeakReference(null)

    /**
     * Each edit goes through handleSuggestionsAutocomplete, which decides whether the city lookup
     * runs at all.
     */
    private val textPlaceWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            handleSuggestionsAutocomplete(s, binding?.editPlace) {
                homeOffersViewModel.fetchCities(it)
            }
        }
    }
    /**
     * Same flow as the place watcher, but it fetches keyword suggestions.
     */
    private val textKeywordsWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            handleSuggestionsAutocomplete(s, binding?.editKeywords) {
                homeOffersViewModel.fetchKeywords(it)
            }
        }
    }

    override val isHome = false

    /**
     * Null until handleOffersResponse stores a result; shouldFetchOffers returns true only while
     * it is still null.
     */
    private var response: SearchResponseMapped? = null


    /**
     * The fullscreen progress shown here is hidden in handleOffersResponse. If the argument is
     * missing or is not an OffersSearchRequest, the default request for tab 2 is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // visualizza progress bar fullscreen
        baseActivity?.showProgressBarFullscreen()
        searchRequest = ((arguments?.getSerializable("search_request") as? OffersSearchRequest) ?:
                getDefaultOffersSearchRequest(requireActivity()))
        // A recreated instance takes the listener back from the tabs host that made it.
        if (weakSearchListener.get() == null)
            (parentFragment as? OffersSearchListener)?.let { weakSearchListener = WeakReference(it) }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.header?.visibility = View.VISIBLE
        setupViews()
        bindSearchFilters()
    }

    override fun shouldFetchOffers(): Boolean {
        return response == null
    }

    override fun onResume() {
        super.onResume()
        hideSuggestionsRecycler()
    }

    // Tab selezionata nella HomeActivity, altrimenti quella della richiesta di ricerca
    private fun getUIParentTab(): Int {
        // HomeActivity's selectedSubTab wins, then the request's uiParent, then 2; for example, a
        // request with uiParent 3 shown outside HomeActivity counts as tab 3.
        return (activity as? HomeActivity)?.selectedSubTab ?: searchRequest.uiParent ?: 2
    }

    /**
     * By these helpers, tab 1 is local and tab 3 is online; any other value, such as the default
     * 2, is neither.
     */
    private fun isLocalSubTab(): Boolean {
        return getUIParentTab() == 1
    }

    private fun isOnlineSubTab(): Boolean {
        return getUIParentTab() == 3
    }

    private fun isNotOnlineSubTab(): Boolean {
        return !isOnlineSubTab()
    }

    private fun setupViews() {
        // The typed text becomes the new keyword, then the field is reset to searchRequest.kw,
        // because the new request goes to the listener and this fragment's searchRequest is left
        // unchanged.
        binding?.editKeywords?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fetchOffersApplyingSearchFilter(v.text.toString())
                v.setText(searchRequest.kw)
                true
            } else {
                false
            }
        }
        // On the online tab both text fields are hidden and get no watchers. Elsewhere, focusing a
        // field clears it; since the watcher is attached, that empty text hides the suggestions
        // list.
        if (isNotOnlineSubTab()) {
            binding?.editPlace?.addTextChangedListener(textPlaceWatcher)
            binding?.editPlace?.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) binding?.editPlace?.setText(null)
            }
        } else {
            binding?.editPlace?.visibility = View.GONE
        }
        if (isNotOnlineSubTab()) {
            binding?.editKeywords?.addTextChangedListener(textKeywordsWatcher)
            binding?.editKeywords?.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) binding?.editKeywords?.setText(null)
            }
        } else {
            binding?.editKeywords?.visibility = View.GONE
        }
        // The filter and order dialogs get the current request and the same weak listener to
        // report a changed request through.
        binding?.btnFilter?.setOnClickListener {
            CategoriesPickerDialog.show(
                context = requireContext(),
                request = searchRequest,
                this.weakSearchListener
            )
        }
        binding?.btnOrder?.setOnClickListener {
            OrdersPickerDialog.show(requireContext(), searchRequest, this.weakSearchListener)
        }
        binding?.btnOrderCard?.setOnClickListener {
            OrdersPickerDialog.show(requireContext(), searchRequest, this.weakSearchListener)
        }
        binding?.recyclerSuggestions?.layoutManager = LinearLayoutManager(requireContext())
        // Back only works when the parent is a SearchTabsFragment; otherwise the tap does nothing.
        binding?.homeImgBack?.setOnClickListener {
            (parentFragment as? SearchTabsFragment)?.backToPreviousSearch()
        }

        // Visualizza il tasto della mappa solo se ci si trova sulla tab di ricerca locale, altrimenti nasconde
        binding?.btnMap?.visibility = if (isLocalSubTab()) View.VISIBLE else View.GONE
        binding?.btnMap?.setOnClickListener {
            showMap()
        }

        // Asks for coarse location only. On grant, the lookup runs in a coroutine that waits for
        // the resumed state, and a null location changes nothing; on denial an error alert is
        // shown.
        binding?.textNearMe?.setOnClickListener {
            baseBindingActivity?.runWithPermissions(
                listOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                {
                    lifecycleScope.launchWhenResumed {
                        LocationProvider(requireContext()).getLocation()?.let {
                            fetchOffersApplyingLocation(it)
                        }
                    }
                },
                {
                    baseActivity?.showAlertError("Accesso alla posizione non abilitato")
                }
            )
        }
    }

    /**
     * The watcher is taken off around setText so that showing the city from code does not start a
     * suggestion fetch; a null name empties the field.
     */
    private fun displayHeaderCityName(cityName: String?, disableWatcher: Boolean) {
        val view = binding?.editPlace ?: return
        if (disableWatcher) view.removeTextChangedListener(textPlaceWatcher)
        view.setText(cityName?.editable())
        if (disableWatcher) view.addTextChangedListener(textPlaceWatcher)
    }

    private fun displayHeaderKeywordsText(kw: String?, disableWatcher: Boolean) {
        val view = binding?.editKeywords ?: return
        if (disableWatcher) view.removeTextChangedListener(textKeywordsWatcher)
        view.setText(kw?.editable())
        if (disableWatcher) view.addTextChangedListener(textKeywordsWatcher)
    }

    /**
     * Mirrors the request into the header. The place hint shows only when the city is null or
     * empty. An order counts as selected unless ord is null or 5; for example, ord 8, set by a
     * location search, highlights both order buttons.
     */
    private fun bindSearchFilters() {
        displayHeaderKeywordsText(searchRequest.kw, true)
        displayHeaderCityName(searchRequest.city, true)
        binding?.editPlace?.hint =
            if (searchRequest.city.isNullOrEmpty())
                "Vicino a te"
        else
            null
        binding?.btnFilter?.text = searchRequest.sectionName ?: "Categoria"
        binding?.btnFilter?.isSelected = !searchRequest.sectionName.isNullOrEmpty()
        val isOrderSelected = searchRequest.ord != null && searchRequest.ord != 5
        binding?.btnOrder?.isSelected = isOrderSelected
        binding?.btnOrderCard?.isSelected = isOrderSelected
        binding?.layoutFiltersLocal?.visibility = if (searchRequest.isLocal) View.VISIBLE else View.GONE
        binding?.btnOrderCard?.visibility = if (searchRequest.isCards) View.VISIBLE else View.GONE
    }

    /**
     * Fewer than two characters hides the suggestions and the empty-places view; for example, "R"
     * hides them and "Ro" switches to suggestions and fetches with the field's full text.
     */
    private fun handleSuggestionsAutocomplete(s: CharSequence, editText: EditText?, fetch: (String) -> Unit) {
        if (s.length < 2) {
            hideSuggestionsRecycler()
            binding?.emptyPlaces?.root?.visibility = View.GONE
        } else {
            showSuggestionsRecycler()
            fetch.invoke(editText?.text.toString())
        }
    }

    /**
     * Suggestions and the results list are shown one at a time; this puts the results back.
     */
    private fun hideSuggestionsRecycler() {
        binding?.recyclerSuggestions?.visibility = View.GONE
        binding?.recycler?.visibility = View.VISIBLE
    }

    /**
     * The empty-places view is hidden too, so an old "no places" message does not linger over new
     * suggestions.
     */
    private fun showSuggestionsRecycler() {
        binding?.emptyPlaces?.root?.visibility = View.GONE
        binding?.recyclerSuggestions?.visibility = View.VISIBLE
        binding?.recycler?.visibility = View.GONE
    }

    override fun updateBackIcon(isVisible: Boolean) {
        binding?.homeImgBack?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun attachObservers() {
        super.attachObservers()
        // Each result pairs the query with the response; on success the adapter is rebuilt for
        // that query, and on error the suggestions are left as they were.
        homeOffersViewModel.citiesResult.observe(this) {
            if (it.second.isError) {
                // TODO show error
            } else {
                displayCities(it.first, it.second.cnt!!)
            }
        }
        // Keyword errors are ignored in the same way.
        homeOffersViewModel.keywordsResult.observe(this) {
            if (!it.second.isError) {
                displayKeywords(it.first, it.second.cnt!!)
            }
        }
    }

    /**
     * Stores the mapped result, so shouldFetchOffers then returns false, and hides the progress
     * shown in onCreate.
     */
    override fun handleOffersResponse(response: BaseDataResponse<Pair<OffersSearchRequest?, SearchResponseMapped>>) {
        super.handleOffersResponse(response)
        this.response = response.cnt?.second
        baseActivity?.hideProgressBarFullscreen()
    }

    /**
     * If the copy with the new keyword equals the current request under ==, for example when
     * search is pressed with the keyword unchanged, nothing is sent.
     */
    private fun fetchOffersApplyingSearchFilter(query: String) {
        val freshSearchRequest = searchRequest.copy(
            kw = query
        )
        if (freshSearchRequest == searchRequest) return // non aggiorna se i dati sono coincidenti
        weakSearchListener.get()?.onNewOffersSearchRequested(freshSearchRequest)
    }

    private fun fetchOffersApplyingLocation(location: Location) {
        fetchOffersApplyingLocation(location.latLng, location.city)
    }

    /**
     * A null city falls back to the stored current latitude, longitude and city.
     */
    private fun fetchOffersApplyingLocation(selectedCity: City?) {
        if (selectedCity == null) {
            fetchOffersApplyingLocation(
                C_F_Spiiky.getCurLat(requireActivity().application),
                C_F_Spiiky.getCurLng(requireActivity().application),
                C_F_Spiiky.getCurCity(requireActivity().application)
            )
        } else {
            fetchOffersApplyingLocation(
                selectedCity.lat,
                selectedCity.lng,
                selectedCity.name
            )
        }
    }

    private fun fetchOffersApplyingLocation(latLng: LatLng, selectedCity: String?) {
        fetchOffersApplyingLocation(latLng.latitude, latLng.longitude, selectedCity)
    }

    /**
     * Coordinates are formatted before the == check, so the check compares the formatted values.
     * Only a changed request is sent, and it gets ord 8 with its name from C_F_Spiiky.ordersMap,
     * set after the check.
     */
    private fun fetchOffersApplyingLocation(lat: Double, lng: Double, selectedCity: String?) {
        val freshSearchRequest = searchRequest.copy(
            lat = lat.formatCoordinateValue(),
            lng = lng.formatCoordinateValue(),
            city = selectedCity
        )
        if (freshSearchRequest == searchRequest) return // non aggiorna se i dati sono coincidenti
        freshSearchRequest.ord = 8
        freshSearchRequest.orderName = C_F_Spiiky.ordersMap[8]
        weakSearchListener.get()?.onNewOffersSearchRequested(freshSearchRequest)
    }

    override fun handleTargetClick(target: Target) {
        // A targetView of 42 or 73 opens the map instead of the base handling.
        when (target.targetView) {
            42, 73 -> showMap()
            else -> super.handleTargetClick(target)
        }
    }

    /*
    * Mappa
     */

    private fun showMap() {
        // The map is pushed only when the parent is a SearchTabsFragment, but the view is logged
        // in every case.
        val parentFragment = this.parentFragment
        if (parentFragment is SearchTabsFragment) {
            parentFragment.pushFragmentMap(searchRequest)
        }
        C_F_Tracking.logView(context, "ricerca_offerte_risultati_mappa")
    }


    /*
    * Cities
     */

    private fun displayCities(query: String, cities: List<City>) {
        // Each result replaces the adapter; the fragment passes itself as the listener, so a pick
        // comes back to onCitySelected.
        binding?.recyclerSuggestions?.adapter = CitiesAdapter(cities, this, query)
    }

    /**
     * Results are shown again before the new location request is handed to the listener.
     */
    override fun onCitySelected(city: City) {
        hideSuggestionsRecycler()
        fetchOffersApplyingLocation(city)
    }

    /*
    * Keywords
     */
    private fun displayKeywords(query: String, keywords: List<String>) {
        // Like displayCities; a pick comes back to onKeywordSelected.
        binding?.recyclerSuggestions?.adapter = KeywordsAdapter(keywords, this, query)
    }

    /**
     * The picked keyword goes through the same equality check as the search key.
     */
    override fun onKeywordSelected(kw: String) {
        hideSuggestionsRecycler()
        fetchOffersApplyingSearchFilter(kw)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
