/*
 * Supplies the wallet's three child tabs to BaseTabsFragment. It reads the target from its
 * arguments in onViewCreated and wires each button to the matching show method. Each create method
 * pairs a fixed tag with a new child fragment that is given that same target. A create method
 * called before onViewCreated has run would pass a null target.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import com.soltelio.spiiky.Activities.TabSelectionParams
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.databinding.FragmentWalletTabsBinding

/**
 * Wallet container that opens a sub-tab from its arguments, falling back to the cards tab, and
 * from its own buttons.
 */
class WalletTabsFragment : BaseTabsFragment<FragmentWalletTabsBinding>() {

    /**
     * Null when there are no arguments or the stored value is not a Target, because of the safe
     * cast.
     */
    private var targetToHandle: Target? = null

    companion object {
        fun newInstance(params: TabSelectionParams?): WalletTabsFragment =
            WalletTabsFragment().apply {
                // With null params no arguments bundle is set at all, so both later reads find
                // nothing.
                if (params != null) {
                    arguments = bundleOf(
                        "target" to params.targetToHandle,
                        "sub_tab" to params.selectedSubTab
                    )
                }
            }
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentWalletTabsBinding = FragmentWalletTabsBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        targetToHandle = arguments?.getSerializable("target") as? Target
        binding?.btnCards?.setOnClickListener { showCardsTab() }
        binding?.btnLocal?.setOnClickListener { showLocalTab() }
        binding?.btnOnline?.setOnClickListener { showOnlineTab() }
        // Runs after targetToHandle is set, so a tab it opens gets the target; returning true
        // skips the cards-tab fallback.
        if (handleArgumentsSubTab()) {
            return
        }
        showCardsTab()
    }

    override fun createCardsTabFragment() = "wallet-cards" to WalletCardsTabsFragment.newInstance(targetToHandle)

    override fun createLocalTabFragment() = "wallet-local" to WalletLocalTabsFragment.newInstance(targetToHandle)

    override fun createOnlineTabFragment() = "wallet-online" to WalletOnlineTabsFragment.newInstance(targetToHandle)
}
