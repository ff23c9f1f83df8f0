/*
 * Builds a two-page pager with the SmartTabLayout helpers and links the tab strip to it; the inner
 * CardsListFragment lists the wallet. Data flows from fetchWallet on every start into
 * walletResult, whose observer skips errors and fills or updates a single WalletItemAdapter.
 * Adding a card leaves through the merchant picker, and a tapped row opens the item screen for
 * that merchant.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.soltelio.spiiky.Activities.startMerchantSelectActivityForResult
import com.soltelio.spiiky.Activities.startWalletItemActivity
import com.soltelio.spiiky.Controllers.WalletItemAdapter
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.WalletItem
import com.soltelio.spiiky.databinding.FragmentGiftCardListBinding
import com.soltelio.spiiky.databinding.FragmentWalletCardsTabsBinding
import com.soltelio.spiiky.viewmodels.WalletViewModel

/**
 * Wallet cards tab: the user's cards grouped by merchant, and the coupons of cards
 * (WalletLocalFragment with onlyCards). The add button picks a merchant to add a card for.
 */
class WalletCardsTabsFragment : BaseFragment<FragmentWalletCardsTabsBinding>() {

    companion object {
        /**
         * The target goes into the arguments under the key target, so it is kept when the system
         * recreates the fragment.
         */
        fun newInstance(targetToHandle: Target?) = WalletCardsTabsFragment().apply {
            arguments = bundleOf("target" to targetToHandle)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater) = FragmentWalletCardsTabsBinding.inflate(inflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        // Pages are given as classes with argument bundles, so the child fragment manager can
        // recreate them itself; the tab titles are fixed text, not string resources.
        val pages = FragmentPagerItems.with(requireContext())
            .add("Carte", CardsListFragment::class.java)
            .add("Coupon", WalletLocalFragment::class.java, WalletLocalFragment.bundle(false, true, null))
            .create()
        b.pager.adapter = FragmentPagerItemAdapter(childFragmentManager, pages)
        b.tabLayout.setViewPager(b.pager)

        // The button and the tutorial banner open the same merchant picker, started from the
        // hosting activity.
        b.fabAdd.setOnClickListener { requireActivity().startMerchantSelectActivityForResult() }
        b.tutorialAddCard.setOnClickListener { requireActivity().startMerchantSelectActivityForResult() }
        b.iconTutorialClose.setOnClickListener { b.tutorialAddCard.visibility = View.GONE }
        // Nothing here offers the green pass or an info page for cards.
        b.fabAddGreenPass.visibility = View.GONE
        b.greenPassTextView.visibility = View.GONE
        b.iconInfo.visibility = View.GONE
    }

    /**
     * One row per merchant of the wallet; tapping a row opens that merchant's cards.
     */
    class CardsListFragment : BaseFragment<FragmentGiftCardListBinding>(), WalletItemsListListener {

        /**
         * Scoped to this page through ViewModelProvider(this, ...), so each page instance has its
         * own wallet state, kept across configuration changes.
         */
        private lateinit var viewModel: WalletViewModel

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            viewModel = ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
            )[WalletViewModel::class.java]
        }

        override fun inflateBinding(inflater: LayoutInflater) = FragmentGiftCardListBinding.inflate(inflater)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Only the layout manager is set here; the adapter is added with the first result, in
            // bindItems.
            binding?.cardListRV?.layoutManager = LinearLayoutManager(requireContext())
        }

        // Also refreshes on return from the screens that add or change cards.
        override fun onStart() {
            super.onStart()
            viewModel.fetchWallet()
        }

        override fun attachObservers() {
            bindLoadingToProgressBar(viewModel)
            viewModel.walletResult.observe(viewLifecycleOwner) {
                // When handleError returns true, the list is left as it was.
                if (handleError(it)) return@observe
                // A null cnt or walletItems is handled by bindItems like an empty wallet.
                bindItems(it.cnt?.walletItems)
            }
        }

        private fun bindItems(items: List<WalletItem>?) {
            val b = binding ?: return
            b.empty.root.visibility = if (items.isNullOrEmpty()) View.VISIBLE else View.GONE
            // One adapter is kept across results, created on the first and updated afterwards, so
            // the list is not rebuilt from scratch.
            val adapter = b.cardListRV.adapter as? WalletItemAdapter
            if (adapter == null) b.cardListRV.adapter = WalletItemAdapter(items, this)
            else adapter.update(items)
        }

        override fun onWalletItemsClick(item: WalletItem) {
            // Only the merchant id and name go to the next screen.
            requireActivity().startWalletItemActivity(item.merchantId, item.merchantName)
        }

    }
}
