package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.soltelio.spiiky.Activities.ICashbackListener
import com.soltelio.spiiky.Activities.TabSelectionParams
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.Fragments_Offers.Frag_map_offers
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.OffersSearchRequest
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.toOffersSearchRequest
import com.soltelio.spiiky.bs.CashbackGroup
import com.soltelio.spiiky.bs.CashbackHomeFragment
import com.soltelio.spiiky.bs.CashbacksFilteredFragment
import com.soltelio.spiiky.databinding.FragmentSearchTabsBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Hosts the cards, local and online tabs and pushes the searches requested by its children onto
 * its child back stack, on top of the current tab.
 */
class SearchTabsFragment: BaseTabsFragment<FragmentSearchTabsBinding>(), OffersSearchListener,
    ICashbackListener {

    override fun inflateBinding(inflater: LayoutInflater): FragmentSearchTabsBinding {
        return FragmentSearchTabsBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back-stack listener is registered before any arguments are handled, so pushes caused
        // by a target also update the back icon.
        setupTabButtons()
        // A recreated fragment gets its tab and pushed searches back from the child fragment
        // manager; handling the target again would push a duplicate onto them.
        if (savedInstanceState != null && childFragmentManager.findFragmentById(R.id.container) != null) return
        // Handle deep link or initial target
        if (handleArgumentsTarget()) return
        // A target takes precedence over a sub tab. The cards tab is the fallback only when
        // neither one was handled.
        if (handleArgumentsSubTab()) return

        showCardsTab()
    }

    fun handleArgumentsTarget(): Boolean {
        // Check for target in arguments
        val target = arguments?.getSerializable("target") as? Target ?: return false

        // Try to parse URL first
        val url = target.url
        // With a search URL this returns true at once, before parsing ends, so onViewCreated does
        // not also show the default tab. The coroutine then picks a tab itself.
        if (url != null && url.isNotEmpty() && target.hasSearchUrl()) {
            // Start async URL parsing
            lifecycleScope.launch {
                // Any exception from the request or from parsing counts as not handled and leads
                // to the fallback tab below.
                val handled = try {
                    val api = API.of(requireContext())
                    val response = api.parseUrl(url)
                    val parsedTarget = response.cnt

                    if (parsedTarget != null) {
                        // Successfully parsed URL, handle the parsed target
                        handleTarget(parsedTarget)
                    } else {
                        false
                    }
                } catch (ex: CancellationException) {
                    throw ex
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    false
                }

                // If URL parsing failed or didn't handle the target, use direct handling
                if (!handled) {
                    // The fallback only tells local (41) apart. Every other view, including map
                    // (73), falls back to the cards tab.
                    if (target.targetView == 41) { // Local
                        showLocalTab()
                    } else {
                        showCardsTab()
                    }
                }
            }
            // Return true assuming we'll handle it
            return true
        }

        // No URL to parse, handle target directly
        return handleTarget(target)
    }

    /**
     * Handle a target directly
     */
    private fun handleTarget(target: Target): Boolean {
        val context = requireActivity()
        val request = target.toOffersSearchRequest(context)

        // Convert target view to offer type tab
        when (target.targetView) {
            // The request is pushed only when the tab switch reports success, but the target
            // counts as handled either way.
            41 -> {
                // Local: selects tab
                val tab = showLocalTab()
                if (tab) onNewOffersSearchRequested(request)
                return true
            }
            72 -> {
                // Cards: selects tab
                val tab = showCardsTab()
                if (tab) onNewOffersSearchRequested(request)
                return true
            }
            // Map does not switch tabs. It is pushed on top of whichever tab is current.
            73 -> {
                // Map
                pushFragmentMap(target.toOffersSearchRequest(requireActivity()))
                return true
            }
            else -> {
                // Unknown type, can't handle
                return false
            }
        }
    }

    private fun setupTabButtons() {
        childFragmentManager.addOnBackStackChangedListener {
            updateBackIcon()
        }
    }

    /**
     * Creates the CARD (CUSTOMER) tab fragment.
     */
    override fun createCardsTabFragment(): Pair<String, SearchFragment> =
        SearchFragment.newInstance(requireActivity(), this, null, 2).let {
            Pair("home-cards", it) // Request Cards only search
        }

    /**
     * Creates the LOCAL (MERCHANT) tab fragment.
     */
    override fun createLocalTabFragment(): Pair<String, SearchFragment> =
        SearchFragment.newInstance(requireActivity(), this, null, 1).let {
            Pair("home-local", it) // Request LOCAL only search
        }

    /**
     * Creates the ONLINE tab fragment.
     */
    override fun createOnlineTabFragment(): Pair<String, CashbackHomeFragment> =
        Pair("home-online", CashbackHomeFragment())

    /**
     * Handles new offers search requests from child fragments.
     * Pushes a new SearchFragment onto the back stack.
     */
    override fun onNewOffersSearchRequested(request: OffersSearchRequest) {
        // Does nothing once the activity or this fragment is unavailable, since requireActivity
        // below would throw.
        if (C_F.isActivityUnavailable(activity) || C_F.isFragmentUnavailable(this)) return

        // Falls back to 2, the same value the cards tab is created with.
        val uiParent = request.uiParent ?: 2 // Default to Cards only
        val newFragment = SearchFragment.newInstance(requireActivity(), this, request, uiParent)
        pushTabFragment(newFragment, request.tag)
    }

    /**
     * Handles new cashback search requests from child fragments.
     * Pushes a new CashbacksFilteredFragment onto the back stack,
     * or shows the online tab when group is null.
     */
    override fun onNewSearchCashback(group: CashbackGroup?) {
        if (group != null) {
            // The group fingerprint becomes the back-stack tag.
            pushTabFragment(CashbacksFilteredFragment.newInstance(group), group.fingerprint())
        } else {
            showOnlineTab()
        }
    }

    /////////////////////////////////////
    // region Navigation

    /**
     * Pushes map fragment with NEW search request
     */
    fun pushFragmentMap(searchRequest: OffersSearchRequest) {
        if (C_F.isActivityUnavailable(activity)) return

        val newFragment = Frag_map_offers.newInstance(searchRequest)
        // The "_map" suffix keeps the map entry's tag apart from the list entry for the same
        // request tag.
        pushTabFragment(newFragment, searchRequest.tag + "_map")
    }

    // endregion

    /**
     * Updates the back button icon in Fragment's toolbar
     */
    private fun updateBackIcon() {
        // Only a child implementing IBackNavigationFragment gets an icon update. Any other child
        // is skipped.
        val fragment = (childFragmentManager.findFragmentById(R.id.fragment_container)
            as? IBackNavigationFragment ?: return)

        // The back icon shows whenever the child back stack has at least one entry.
        fragment.updateBackIcon(childFragmentManager.backStackEntryCount > 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(params: TabSelectionParams?): SearchTabsFragment {
            val fragment = SearchTabsFragment()
            params?.let {
                // Without params no arguments are set, so neither target nor sub tab applies and
                // the cards tab is shown.
                fragment.arguments = bundleOf(
                    "target" to it.targetToHandle,
                    "sub_tab" to it.selectedSubTab
                )
            }
            return fragment
        }
    }
}
