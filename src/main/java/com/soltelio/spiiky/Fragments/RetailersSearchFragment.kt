/*
 * Shows a retailer search screen driven by one RetailersSearchRequest read from the fragment
 * arguments, with keyword and place fields, a category filter and a near-me action. onViewCreated
 * fills the fields, wires the buttons and asks RetailersSearchViewModel for results, and
 * attachObservers routes the city, keyword, retailer and next-page results back into the views. A
 * changed keyword, place, category or location does not reload in place: it builds a copied
 * request and, when that differs, pushes a new instance of this fragment onto the activity back
 * stack. Results go into one shared recycler, either as grouped offers or as a plain retailer
 * list, and each further page URL is fetched once and appended to the adapter or view holder that
 * asked for it.
 */
package com.soltelio.spiiky.Fragments

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.soltelio.spiiky.Activities.TabTargetHandler
import com.soltelio.spiiky.Activities.startRetailerActivity
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Notifications
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.Location
import com.soltelio.spiiky.CC.LocationProvider
import com.soltelio.spiiky.CC.editable
import com.soltelio.spiiky.CC.formatCoordinateValue
import com.soltelio.spiiky.CC.showAlert
import com.soltelio.spiiky.Controllers.ButtonsSpacingDecoration
import com.soltelio.spiiky.Controllers.OfferItemV4Adapter
import com.soltelio.spiiky.Controllers.OffersGroupViewHolder
import com.soltelio.spiiky.Controllers.OffersGroupedAdapter
import com.soltelio.spiiky.Controllers.OffersPageListener
import com.soltelio.spiiky.Controllers.RetailerAdapter
import com.soltelio.spiiky.Controllers.SafeLinearLayoutManager
import com.soltelio.spiiky.Data.City
import com.soltelio.spiiky.Data.ItemsGrouped
import com.soltelio.spiiky.Data.ItemsPlain
import com.soltelio.spiiky.Data.OffersGroupBanner
import com.soltelio.spiiky.Data.SearchResponseMapped
import com.soltelio.spiiky.Data.SearchResult
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.RetailersSearchRequest
import com.soltelio.spiiky.api.data.SearchResultList
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.databinding.FragmentSearchRetailersBinding
import com.soltelio.spiiky.viewmodels.RetailersSearchViewModel

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * The listener interfaces let the category dialog, the suggestion adapters, the retailer adapter
 * and the grouped offer views call back into this fragment.
 */
class RetailersSearchFragment : BaseFragment<FragmentSearchRetailersBinding>(),
    OffersPageListener,
    CategoriesPickerDialog.Listener, CityListener, KeywordListener, RetailerAdapter.Listener,
    IBackNavigationFragment {
    /**
     * Assigned in onCreateView, so nothing may read it before the view exists; the provider scopes
     * it to this fragment instance.
     */
    lateinit var retailersSearchViewModel: RetailersSearchViewModel
    /**
     * The search shown by this screen: loaded from the arguments in onViewCreated and replaced in
     * onNewRetailersSearchRequested. Every new search is a copy of it with some fields changed.
     */
    private lateinit var request: RetailersSearchRequest

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchRetailersBinding.inflate(layoutInflater)

        val application = requireActivity().application
        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)

        retailersSearchViewModel =
            ViewModelProvider(this, viewModelFactory).get(RetailersSearchViewModel::class.java)

        return binding?.root
    }

    /**
     * Returns true only when every listed permission is already granted; otherwise it asks for the
     * missing ones and returns false.
     */
    private fun checkForPermission(): Boolean {
        val permissions: Array<String> =
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
        val permissionsToRequest: MutableList<String> = ArrayList()
        for (permission in permissions) {
            val context = context
            // A detached fragment, with a null context, counts as not granted.
            val granted: Boolean = context != null && ContextCompat.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                permissionsToRequest.add(permission)
            }
        }
        if (permissionsToRequest.isEmpty()) {
            return true
        }
        // request code 2: location permission
        ActivityCompat.requestPermissions(context as Activity,
            permissionsToRequest.toTypedArray(),
            2)
        // The tap that triggered the permission request therefore fetches nothing; a later tap
        // after granting does.
        return false
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentSearchRetailersBinding {
        return FragmentSearchRetailersBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The request argument must be present, since the cast to a non-null type throws when it
        // is missing. Because this runs on every view creation, returning from the back stack
        // reloads the request from the arguments.
        request = arguments?.getSerializable("request") as RetailersSearchRequest

        setupViews()

        bindButtonFilters()

        // Only the initial request is fetched here; later searches run in new fragment instances.
        retailersSearchViewModel.fetchRetailers(request)
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the screen always shows the results list, never a leftover suggestion
        // list.
        hideSuggestionsRecycler()
    }

    private fun setupViews() {
        // Only the search action is consumed; other actions return false so the keyboard handles
        // them as usual.
        binding?.editKeywords?.setOnEditorActionListener { textView, i, keyEvent ->
            when (i) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    fetchRetailersApplyingSearchFilter(textView.text.toString())

                    // Puts the current request's keyword back into the field, which
                    // onNewRetailersSearchRequested has just replaced if the text differed.
                    textView.setText(request.kw)
                }
                else -> {
                    return@setOnEditorActionListener false
                }
            }

            true
        }

        // The text is set before the watcher is attached, so filling the field from the request
        // does not start a city lookup.
        binding?.editPlace?.text = request.city?.editable()

        binding?.editPlace?.addTextChangedListener(textPlaceWatcher)

        // Emptying the field on focus runs the watcher with length 0, which hides the suggestions.
        binding?.editPlace?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) binding?.editPlace?.text = null
        }

        binding?.editKeywords?.text = request.kw?.editable()

        binding?.editKeywords?.addTextChangedListener(textKeywordsWatcher)

        binding?.editKeywords?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) binding?.editKeywords?.text = null
        }

        binding?.recyclerSuggestions?.layoutManager = LinearLayoutManager(binding!!.root.context)
    }

    private fun bindButtonFilters() {
        // Pops a nested child screen first and leaves the activity only when none is stacked.
        binding?.homeImgBack?.setOnClickListener {
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()
            } else {
                activity?.onBackPressed()
            }
        }

        setFilterButtonStatus(request)

        binding?.btnFilter?.setOnClickListener { v: View ->
            CategoriesPickerDialog.show(v.context, this@RetailersSearchFragment)
        }

        binding?.textNearMe?.setOnClickListener {
            if (checkForPermission()) {
                // The location lookup waits until the fragment is resumed; a null location ends
                // the action without a new search.
                lifecycleScope.launchWhenResumed {
                    val location = LocationProvider(requireContext()).getLocation()

                    if (location == null) return@launchWhenResumed

                    fetchRetailersApplyingLocation(location)
                }
            }
        }
    }

    override fun attachObservers() {
        super.attachObservers()

        bindLoadingToProgressBar(retailersSearchViewModel)

        // Each result pairs the typed query with the response; error responses are dropped without
        // a message.
        retailersSearchViewModel.citiesResult.observe(this) { cities ->
            if (cities.second.isError) return@observe

            displayCities(cities.first, cities.second.cnt.orEmpty())
        }

        retailersSearchViewModel.keywordsResult.observe(this) { keywords ->
            if (keywords.second.isError) return@observe

            displayKeywords(keywords.first, keywords.second.cnt.orEmpty())
        }

        retailersSearchViewModel.retailersResult.observe(this) { retailersResponse ->
            handleRetailersResponse(retailersResponse)
        }

        // The first value is the adapter position the page was requested for, with -1 standing for
        // the plain list.
        retailersSearchViewModel.nextUrlResult.observe(this) { nextUrlResult ->
            if (handleError(nextUrlResult.second)) {
                // A failed page may be requested again.
                nextUrlByPosition.remove(nextUrlResult.first)?.let { nextUrlFetched.remove(it) }
                return@observe
            }

            // On success the page is appended at the position it was requested for.
            appendNextResults(nextUrlResult.first, nextUrlResult.second.cnt)
        }
    }

    private fun handleRetailersResponse(retailersResponse: BaseDataResponse<Pair<RetailersSearchRequest, SearchResponseMapped>>) {
        if (handleError(retailersResponse)) return

        bindResults(retailersResponse.cnt?.second)
    }

    private fun bindResults(offersResponse: SearchResponseMapped?) {
        hideEmpty()

        if (offersResponse == null) {
            baseActivity?.showAlertError("Dati non trovati")
            return
        }

        // Grouped items win whenever they are non-null, even if the list is empty; plain items are
        // used only otherwise.
        if (handleItemsGrouped(offersResponse)) return

        if (handleItemsPlain(offersResponse)) return

        showEmpty()
    }

    private fun handleItemsGrouped(offersResponse: SearchResponseMapped?): Boolean {
        val items_grouped = offersResponse?.items_grouped ?: return false

        showResultsGrouped(items_grouped)

        return true
    }

    private fun handleItemsPlain(offersResponse: SearchResponseMapped?): Boolean {
        val items_plain = offersResponse?.items_plain
        // The not-handled alert is shown even when the plain list then turns out empty and the
        // empty state follows.
        if (items_plain?.handled == false) {
            requireActivity().showAlert(
                R.string.alert_not_handled_title,
                getString(R.string.alert_not_handled_message)
            )
        }

        if (items_plain == null) return false
        // A null or empty result list falls through to showEmpty in bindResults.
        if (items_plain.search_results_list.isNullOrEmpty()) return false

        showResultsPlainList(items_plain)

        return true
    }

    private fun showResultsGrouped(items_grouped: List<ItemsGrouped>) {
        // The recycler is shared with the plain list, so its layout manager, adapter, fling
        // listener, decorations and scroll listeners are all reset here.
        binding?.recycler?.layoutManager = SafeLinearLayoutManager(requireContext(), RecyclerView.VERTICAL)

        binding?.recycler?.adapter = OffersGroupedAdapter(items_grouped, this)

        // indexOfFirst gives -1 when no group has buttons, which the check below skips.
        val buttonsIndex = items_grouped.indexOfFirst { it.hasButtons() }

        binding?.recycler?.onFlingListener = null

        try {
            // Removing every decoration first keeps repeated binds from stacking spacing.
            while ((binding?.recycler?.itemDecorationCount ?: 0) > 0) {
                binding?.recycler?.removeItemDecorationAt(0)
            }

            // Example: groups [banners, buttons] give buttonsIndex 1 and a banner group before it,
            // so the negative spacing is added; buttons at index 0 or absent add nothing.
            if (buttonsIndex > 0) {
                val previousHasBanners = items_grouped[buttonsIndex - 1].hasBanners()

                if (previousHasBanners) {
                    // Negative 20dp converted to pixels pulls the buttons row up under the banner
                    // group above it.
                    val dp = C_F.convertDpToPixel(-20f, requireContext()).toInt()

                    binding?.recycler?.addItemDecoration(
                        ButtonsSpacingDecoration(
                            dp,
                            buttonsIndex
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding?.recycler?.clearOnScrollListeners()
    }

    /**
     * Next-page URLs already requested, in request order; a URL is removed again only when its
     * page fails, so repeated scroll or bind callbacks load each page once.
     */
    private val nextUrlFetched: MutableSet<String> = LinkedHashSet()

    /** Last next-page URL requested for each adapter position. */
    private val nextUrlByPosition = mutableMapOf<Int, String>()

    private fun showResultsPlainList(items_plain: ItemsPlain?) {
        if (items_plain == null) return

        val recycler = binding?.recycler ?: return

        // The plain list uses a LinearLayoutManager, unlike the grouped list.
        recycler.layoutManager = LinearLayoutManager(requireContext())

        recycler.adapter = RetailerAdapter(items_plain.search_results_list, this)

        recycler.clearOnScrollListeners()

        val next_items_fetch_url = items_plain.next_items_fetch_url

        // The bottom-reached listener is attached only when the first page names a next URL.
        if (!next_items_fetch_url.isNullOrEmpty()) {
            // The listener reaches the fragment only through a weak reference, so the scroll view
            // does not keep it strongly reachable.
            val weakReference = WeakReference(this)

            binding?.nestedScrollView?.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
                if (scrollY < oldScrollY) return@setOnScrollChangeListener  //up

                // Example: content 3000px high in a 1000px viewport triggers only once scrollY
                // reaches 2000; any upward scroll is ignored.
                if (scrollY < v.getChildAt(0).measuredHeight - v.measuredHeight) return@setOnScrollChangeListener  //down

                val fragment = weakReference.get()

                // The ItemsPlain captured when the list was shown is passed each time; repeated
                // bottom hits with the same URL are dropped by nextUrlFetched.
                fragment?.onNextPageRequested(items_plain)
            }
        }
    }

    /**
     * A picked category becomes a new search carrying its id and section name.
     */
    override fun onCategoryPicked(categoryId: Long?, sectionName: String?) {
        onNewRetailersSearchRequested(
            request.copy(
                sectId = categoryId,
                sectionName = sectionName
            )
        )
    }

    /**
     * Updates this instance's request and filter button, then opens a new fragment for the request
     * on the activity back stack.
     */
    private fun onNewRetailersSearchRequested(request: RetailersSearchRequest) {
        this.request = request

        setFilterButtonStatus(request)

        // The back-stack entry is named by request.getTag(), so each search can be found by its
        // tag.
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.parent_container, newInstance(request))
            ?.addToBackStack(request.getTag()) //tag the request
            ?.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            ?.commitAllowingStateLoss()
    }

    /**
     * With no section name the button shows the generic category label unselected; otherwise it
     * shows the section name selected.
     */
    private fun setFilterButtonStatus(request: RetailersSearchRequest?) {
        if (request?.sectionName == null) {
            binding?.btnFilter?.text = getString(R.string.category)

            binding?.btnFilter?.isSelected = false
        } else {
            binding?.btnFilter?.text = request.sectionName

            binding?.btnFilter?.isSelected = true
        }
    }

    /**
     * Plain-list pages use -1 as their position so appendNextResults targets the recycler's
     * adapter instead of a view holder.
     */
    fun onNextPageRequested(itemsPlain: ItemsPlain) {
        val urlK = itemsPlain.next_items_fetch_url ?: return

        if (nextUrlFetched.contains(urlK)) return

        nextUrlFetched.add(urlK)
        nextUrlByPosition[-1] = urlK

        retailersSearchViewModel.fetchNextUrl(urlK, -1)
    }

    /**
     * Grouped rows key their page by adapter position, so the result can be routed back to that
     * row's view holder.
     */
    override fun onNextPageRequested(group: SearchResult, adapterPosition: Int) {
        val urlK = group.next_items_fetch_url ?: return

        if (nextUrlFetched.contains(urlK)) return

        nextUrlFetched.add(urlK)
        nextUrlByPosition[adapterPosition] = urlK

        retailersSearchViewModel.fetchNextUrl(urlK, adapterPosition)
    }

    private fun appendNextResults(adapterPosition: Int, offersResponse: SearchResponseMapped?) {
        val viewHolder =
            if (adapterPosition <= -1L) {
                val adapter = binding?.recycler?.adapter

                if (adapter !is OfferItemV4Adapter && adapter !is RetailerAdapter) {
                    return
                } else {
                    adapter
                }
            } else {
                // Yields null when that row is not currently laid out, and the page is then
                // dropped by the return below.
                binding?.recycler?.findViewHolderForAdapterPosition(adapterPosition)
            }
                ?: return

        // Grouped rows append the whole response, the offer adapter the plain items, and the
        // retailer adapter only the plain result list.
        if (viewHolder is OffersGroupViewHolder) viewHolder.appendNextResults(offersResponse) else if (viewHolder is OfferItemV4Adapter) viewHolder.appendOffers(
            offersResponse?.items_plain
        ) else if (viewHolder is RetailerAdapter) viewHolder.add(offersResponse?.items_plain?.search_results_list)
    }

    private val textPlaceWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // City suggestions are looked up from whatever text is in the place field.
            handleSuggestionsAutocomplete(charSequence, binding?.editPlace) { retailersSearchViewModel.fetchCities(it) }
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }

    private fun handleSuggestionsAutocomplete(
        charSequence: CharSequence,
        editText: EditText?,
        function: (String) -> Unit
    ) {
        // Example: typing "R" hides the suggestions and fetches nothing, while "Ro" shows the list
        // and fetches for "Ro".
        if (charSequence.length < 2) {
            hideSuggestionsRecycler()

            binding?.emptyPlaces?.root?.visibility = View.GONE

            return
        }

        showSuggestionsRecycler()

        // The current field text is read instead of charSequence; a null field yields the string
        // "null".
        function("${editText?.text}")
    }

    private fun hideSuggestionsRecycler() {
        binding?.recyclerSuggestions?.visibility = View.GONE
        binding?.recycler?.visibility = View.VISIBLE
    }

    private fun showSuggestionsRecycler() {
        binding?.emptyPlaces?.root?.visibility = View.GONE
        binding?.recyclerSuggestions?.visibility = View.VISIBLE
        binding?.recycler?.visibility = View.GONE
    }

    private val textKeywordsWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            handleSuggestionsAutocomplete(charSequence, binding?.editKeywords) { retailersSearchViewModel.fetchKeywords(it) }
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }

    private fun fetchRetailersApplyingSearchFilter(text: String) {
        // Equality of the copied request with the current one decides whether anything changes;
        // resubmitting the same keyword does nothing.
        val request = request.copy(kw = text)

        if (request == this.request) return

        onNewRetailersSearchRequested(request)
    }

    private fun fetchRetailersApplyingLocation(location: Location) {
        fetchRetailersApplyingLocation(location.latLng, location.city)
    }

    /**
     * Without a chosen city, the stored current latitude, longitude and city from the application
     * are used.
     */
    private fun fetchRetailersApplyingLocation(selectedCity: City?) {
        if (selectedCity == null) {
            fetchRetailersApplyingLocation(
                C_F_Spiiky.getCurLat(requireActivity().application),
                C_F_Spiiky.getCurLng(requireActivity().application),
                C_F_Spiiky.getCurCity(requireActivity().application)
            )
        } else {
            fetchRetailersApplyingLocation(
                selectedCity.lat,
                selectedCity.lng,
                selectedCity.name
            )
        }
    }

    private fun fetchRetailersApplyingLocation(latLng: LatLng, city: String?) {
        fetchRetailersApplyingLocation(latLng.latitude, latLng.longitude, city)
    }

    /**
     * Coordinates are formatted before the comparison, so values that format the same count as no
     * change.
     */
    private fun fetchRetailersApplyingLocation(lat: Double, lng: Double, city: String?) {
        val request = request.copy(
            lat = lat.formatCoordinateValue(),
            lng = lng.formatCoordinateValue(),
            city = city
        )

        if (request == this.request) return

        onNewRetailersSearchRequested(request)
    }

    override fun updateBackIcon(visible: Boolean) {
        binding?.homeImgBack?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onBannerClick(banner: OffersGroupBanner) {
        handleTargetClick(banner.target)
    }

    override fun onTargetClick(target: Target) {
        handleTargetClick(target)
    }

    /**
     * An informative dialog is checked first, then a home tab target; only when neither applies is
     * an intent built to open another part of the app.
     */
    private fun handleTargetClick(target: Target) {
        if (target.isInformativeDialog()) {
            InformationsDialogV4.show(target.targetView, childFragmentManager)

            return
        }

        // Tab targets are handled by the activity only when it implements TabTargetHandler;
        // otherwise the click does nothing.
        target.getHomeTabTarget()?.let {
            showParentTab(it, target)

            return
        }

        // A null intent means there is nothing to open.
        C_F_Notifications.openAppPart(requireContext(), target)?.let {
            startActivity(it)
        }
    }

    private fun showParentTab(homeTabTarget: Int, target: Target) {
        (activity as? TabTargetHandler)?.onTabShowRequested(homeTabTarget, target)
    }

    private fun displayCities(
        query: String?,
        result: List<City>
    ) {
        // The typed query is passed to the adapter together with the cities.
        binding?.recyclerSuggestions?.adapter = CitiesAdapter(result,this, query)
    }

    /**
     * Choosing a city hides the suggestions and searches at that city's coordinates and name.
     */
    override fun onCitySelected(city: City) {
        hideSuggestionsRecycler()

        fetchRetailersApplyingLocation(city)
    }

    private fun displayKeywords(query: String?, result: List<String>) {
        binding?.recyclerSuggestions?.adapter = KeywordsAdapter(result,this, query)
    }

    override fun onKeywordSelected(kw: String) {
        hideSuggestionsRecycler()

        fetchRetailersApplyingSearchFilter(kw)
    }

    /**
     * Clicks are ignored once the activity is gone or unavailable.
     */
    override fun onRetailerItemClicked(item: SearchResultList) {
        val activity = activity ?: return

        if (C_F.isActivityUnavailable(activity)) return

        // The merchant id comes from the current request; the retailer and shop ids come from the
        // clicked item.
        activity.startRetailerActivity(request.merchantId, item.id, item.shop_id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * With a null request no arguments are set, and onViewCreated then fails on its cast.
         */
        fun newInstance(request: RetailersSearchRequest?): RetailersSearchFragment {
            return RetailersSearchFragment().apply {
                if (request != null) {
                    arguments = bundleOf("request" to request)
                }
            }
        }
    }
}
