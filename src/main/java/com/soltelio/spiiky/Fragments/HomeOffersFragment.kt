/*
 * Shows offer search results in one RecyclerView and loads further pages into it. On start it asks
 * the view model for offers, using the request passed in the arguments or a default one. A
 * response with grouped rows becomes a vertical list; otherwise plain items become a two-column
 * grid; otherwise the empty state is shown. Grid scrolling and group rows ask for next pages keyed
 * by position (-1 for the grid), each URL is requested once, and the view model's answer is routed
 * back by that position. Banner and target clicks open a dialog, a parent tab or another app
 * screen.
 */
package com.soltelio.spiiky.Fragments

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Activities.TabTargetHandler
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Notifications
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.CC.showAlert
import com.soltelio.spiiky.Controllers.ButtonsSpacingDecoration
import com.soltelio.spiiky.Controllers.OfferItemV4Adapter
import com.soltelio.spiiky.Controllers.OffersGroupViewHolder
import com.soltelio.spiiky.Controllers.OffersGroupedAdapter
import com.soltelio.spiiky.Controllers.OffersPageListener
import com.soltelio.spiiky.Controllers.SafeGridLayoutManager
import com.soltelio.spiiky.Controllers.SafeLinearLayoutManager
import com.soltelio.spiiky.Data.ItemsGrouped
import com.soltelio.spiiky.Data.ItemsPlain
import com.soltelio.spiiky.Data.OffersGroupBanner
import com.soltelio.spiiky.Data.SearchResponseMapped
import com.soltelio.spiiky.Data.SearchResult
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.OffersSearchRequest
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.databinding.HomeOffersFragmentBinding
import com.soltelio.spiiky.viewmodels.HomeOffersViewModel
import java.lang.ref.WeakReference

open class HomeOffersFragment :
    BaseFragment<HomeOffersFragmentBinding>(),
    OffersPageListener {
    /**
     * Passed to the view model with every fetch; subclasses can override it.
     */
    open val isHome = true
    /**
     * Private and never set back to true, so with the default shouldFetchOffers the offers are
     * fetched on the first onStart only.
     */
    private var shouldRefresh: Boolean = true
    protected lateinit var homeOffersViewModel: HomeOffersViewModel

    lateinit var searchRequest: OffersSearchRequest

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val owner: ViewModelStoreOwner = this
        val application: Application = requireActivity().application
        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        val provider = ViewModelProvider(owner, viewModelFactory)
        // Scoped to this fragment through its own ViewModelStore and built by the
        // application-level AndroidViewModelFactory.
        homeOffersViewModel = provider[HomeOffersViewModel::class.java]
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun inflateBinding(inflater: LayoutInflater): HomeOffersFragmentBinding {
        return HomeOffersFragmentBinding.inflate(inflater)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or one of another type, falls back to the default request.
        val reqArgs = arguments?.getSerializable("search_request") as? OffersSearchRequest
        searchRequest = reqArgs ?: SearchFragment.getDefaultOffersSearchRequest(requireActivity())
        binding?.header?.apply {
            visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible, so this guard keeps a return to it
        // from refetching.
        if (shouldFetchOffers()) {
            homeOffersViewModel.fetchOffers(searchRequest, isHome = isHome)
            shouldRefresh = false
        }
    }

    open fun shouldFetchOffers(): Boolean {
        return shouldRefresh
    }

    override fun attachObservers() {
        bindLoadingToProgressBar(homeOffersViewModel)
        homeOffersViewModel.offersResult.observe(this) { response ->
            handleOffersResponse(response)
        }
        // Position -1 means the plain grid; any other value is the adapter position of the group
        // row that asked.
        homeOffersViewModel.nextUrlResult.observe(this) { (position, response) ->
            if (handleError(response)) {
                // Forgetting the URL in both collections lets the same page be requested again on
                // the next scroll or bind.
                nextUrlByPosition.remove(position)?.let { nextUrlFetched.remove(it) }
                return@observe
            }
            val mapped = response.cnt
            appendNextResults(position, mapped)
            C_F_Tracking.log(context, mapped?.tracking)
        }
    }

    open fun handleOffersResponse(response: BaseDataResponse<Pair<OffersSearchRequest?, SearchResponseMapped>>) {
        // Nothing is bound when handleError returns true; otherwise the second half of the pair is
        // shown.
        if (handleError(response)) return
        val pair = response.cnt
        bindResults(pair?.second)
    }

    /**
     * Grouped items win over plain ones, and the empty state shows only when neither is shown; a
     * null response gives an alert and shows no list.
     */
    private fun bindResults(response: SearchResponseMapped?) {
        hideEmpty()
        if (response == null) {
            baseActivity?.showAlertError("Dati non trovati")
            return
        }
        val handledGrouped = handleItemsGrouped(response)
        if (handledGrouped) return
        val handledPlain = handleItemsPlain(response)
        if (handledPlain) return

        showEmpty()
    }

    private fun handleItemsPlain(response: SearchResponseMapped?): Boolean {
        val itemsPlain = response?.items_plain
        // The alert appears only for an explicit false, not for null, and results can still be
        // shown after it.
        if (itemsPlain?.handled == false) {
            requireActivity().showAlert(
                R.string.alert_not_handled_title,
                getString(R.string.alert_not_handled_message),
            )
        }
        // True only for a non-empty result list, so an empty plain list falls through to the empty
        // state.
        val show = itemsPlain?.search_results?.isNotEmpty() == true
        if (show) showResultsPlain(itemsPlain)
        return show
    }

    private fun handleItemsGrouped(response: SearchResponseMapped?): Boolean {
        // Any non-null grouped list counts as handled, even an empty one.
        val itemsGrouped = response?.items_grouped ?: return false
        showResultsGrouped(itemsGrouped)
        return true
    }

    /**
     * Next-page URLs already requested, shared by grid and group paging, so repeated scroll or
     * bind events fetch each URL only once unless its request fails.
     */
    private val nextUrlFetched = mutableSetOf<String>()

    /** Last next-page URL requested for each position, so a failed one can be requested again. */
    private val nextUrlByPosition = mutableMapOf<Int, String>()

    private fun showResultsGrouped(itemsGrouped: List<ItemsGrouped>?) {
        binding?.recycler?.layoutManager = SafeLinearLayoutManager(requireContext(), RecyclerView.VERTICAL)
        val adapter = OffersGroupedAdapter(itemsGrouped, this)
        binding?.recycler?.adapter = adapter
        // -1 when no row has buttons or the list is null; 0 adds no decoration because no row sits
        // above it.
        val buttonsItemPosition = itemsGrouped?.indexOfFirst { it.hasButtons() } ?: -1
        binding?.recycler?.onFlingListener = null
        try {
            // Removes decorations from the head, rereading the count each time, so repeated binds
            // never stack spacing.
            var currentItemDecorations = binding?.recycler?.itemDecorationCount ?: 0
            while (currentItemDecorations > 0) {
                binding?.recycler?.removeItemDecorationAt(0)
                currentItemDecorations = binding?.recycler?.itemDecorationCount ?: 0
            }
            // Pull the buttons row up when a banner sits right above it
            if (buttonsItemPosition > 0) {
                val bannerAbove = itemsGrouped?.get(buttonsItemPosition - 1)?.hasBanners() == true
                if (bannerAbove) {
                    // Negative top offset; for example, at density 2 this is -40 px.
                    val top = C_F.convertDpToPixel(-20f, requireContext()).toInt()
                    val decorator: ButtonsSpacingDecoration =
                        ButtonsSpacingDecoration(top, buttonsItemPosition)
                    binding?.recycler?.addItemDecoration(decorator)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding?.recycler?.clearOnScrollListeners()
    }

    private fun showResultsPlain(itemsPlain: ItemsPlain?) {
        itemsPlain ?: return
        val recycler = binding?.recycler ?: return
        // A fresh two-column grid manager and adapter replace whatever the previous bind set.
        recycler.layoutManager = SafeGridLayoutManager(requireContext(), 2)
        recycler.adapter = OfferItemV4Adapter(itemsPlain, true)
        // Clears only listeners on the recycler; paging for the grid listens on the
        // NestedScrollView.
        recycler.clearOnScrollListeners()
        val fetchNextUrl = itemsPlain.next_items_fetch_url
        val isfetchNextUrlValid = fetchNextUrl?.isNotEmpty() == true
        // The listener reaches the fragment through a weak reference, so it does not keep the
        // fragment reachable.
        val ref = WeakReference(this)
        if (isfetchNextUrlValid) {
            // Request the next page once the scroll reaches the bottom
            binding?.nestedScrollView?.setOnScrollChangeListener { view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                if (scrollY < oldScrollY) return@setOnScrollChangeListener
                // Bottom means the scroll offset is at least content height minus viewport height;
                // with 3000 px content in a 1000 px viewport it fires from scrollY 2000, and
                // repeat events are dropped by the URL set.
                val bottomTriggerReached =
                    scrollY >= view.getChildAt(0).measuredHeight - view.measuredHeight
                if (bottomTriggerReached) ref.get()?.onNextPageRequested(itemsPlain)
            }
        }
    }

    /**
     * The grid uses position -1 as its key in nextUrlByPosition.
     */
    open fun onNextPageRequested(itemsPlain: ItemsPlain) {
        val fetchNextUrl = itemsPlain.next_items_fetch_url ?: return
        val containsFetchNextUrl = nextUrlFetched.contains(fetchNextUrl)
        if (containsFetchNextUrl) return
        // The URL is recorded before the request, so scroll events that arrive while it is in
        // flight are ignored.
        nextUrlFetched.add(fetchNextUrl)
        nextUrlByPosition[-1] = fetchNextUrl
        homeOffersViewModel.fetchNextUrl(fetchNextUrl, -1)
    }

    override fun onNextPageRequested(group: SearchResult, position: Int) {
        val fetchNextUrl = group.next_items_fetch_url ?: return
        val containsFetchNextUrl = nextUrlFetched.contains(fetchNextUrl)
        if (containsFetchNextUrl) return
        nextUrlFetched.add(fetchNextUrl)
        // The group's adapter position is kept so a failed URL can be released for that row.
        nextUrlByPosition[position] = fetchNextUrl
        homeOffersViewModel.fetchNextUrl(fetchNextUrl, position)
    }

    private fun appendNextResults(
        position: Int,
        response: SearchResponseMapped?,
    ) {
        // Any negative position goes to the grid adapter, and only when the current adapter is an
        // OfferItemV4Adapter.
        if (position <= -1) {
            val itemsPlain = response?.items_plain
            (binding?.recycler?.adapter as? OfferItemV4Adapter)
                ?.appendOffers(itemsPlain)
            return
        }

        // Without a bound view holder at that position, for example when the row is off screen,
        // the page is not appended.
        val holder =
            binding
                ?.recycler
                ?.findViewHolderForAdapterPosition(position)
                ?: return
        if (holder !is OffersGroupViewHolder) return

        holder.appendNextResults(response)
    }

    override fun onBannerClick(banner: OffersGroupBanner) {
        handleTargetClick(banner.target)
    }

    override fun onTargetClick(target: Target) {
        handleTargetClick(target)
    }

    protected open fun handleTargetClick(target: Target) {
        // Checked in order: informative dialog with the target's view text, then a home tab, then
        // an intent for another screen.
        if (target.isInformativeDialog()) {
            val text = target.targetView
            InformationsDialogV4.show(text, childFragmentManager)
            return
        }
        val homeTabTarget = target.getHomeTabTarget()
        if (homeTabTarget != null) {
            showParentTab(homeTabTarget, target)
            return
        }
        // Kept false so coming back from the opened screen does not trigger a fetch in onStart.
        shouldRefresh = false
        val intent = C_F_Notifications.openAppPart(requireContext(), target) ?: return
        startActivity(intent)
    }

    protected open fun showParentTab(
        homeTabTarget: Int,
        target: Target?,
    ) {
        // Does nothing when the host activity is not a TabTargetHandler.
        val activity = this.activity as? TabTargetHandler ?: return
        activity.onTabShowRequested(homeTabTarget, target)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
