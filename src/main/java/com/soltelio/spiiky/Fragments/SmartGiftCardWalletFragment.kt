package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltelio.spiiky.Activities.startAddGiftCardActivityForResult
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Controllers.SmartCardWalletAdapter
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.WalletItem
import com.soltelio.spiiky.databinding.FragmentSmartGiftCardWalletBinding

/**
 * Fragment to display SmartGiftCard items in the wallet view pager
 * Displays smart gift cards owned by a specific merchant
 */
class SmartGiftCardWalletFragment : BaseCardWalletFragment<FragmentSmartGiftCardWalletBinding>() {

    override fun inflateBinding(inflater: LayoutInflater): FragmentSmartGiftCardWalletBinding {
        return FragmentSmartGiftCardWalletBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set up UI components
        binding?.smartGiftCardWalletItemRV?.layoutManager = LinearLayoutManager(activity)

        // Setup expand/collapse functionality
        binding?.layoutExpandToggle?.setOnClickListener {
            toggleRecyclerView()
        }

        // Customize empty state message for smart gift cards
        binding?.empty?.emptyTitle?.text = "Nessuna card inserita"

        // The layout manager, toggle listener and empty text are all set before
        // super.onViewCreated runs.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Recycler view visibility with chevron icon change
     */
    private fun toggleRecyclerView() {
        // INVISIBLE counts as collapsed, so the next toggle expands.
        val currentVisibility = binding?.smartGiftCardWalletItemRV?.visibility == View.VISIBLE
        val newVisibility = !currentVisibility

        binding?.smartGiftCardWalletItemRV?.visibility = if (newVisibility) View.VISIBLE else View.GONE

        // Toggle between add and remove icons based on expanded state
        val iconRes = if (newVisibility) {
            R.drawable.outline_remove_white_24
        } else {
            R.drawable.outline_add_24
        }
        binding?.showCreditDetailBTN?.setImageResource(iconRes)
    }

    override fun bindData(item: WalletItem?) {
        // A null item shows the empty state and leaves the count, total and list as they were.
        if (item == null) {
            binding?.emptyContainer?.visibility = View.VISIBLE
            return
        }

        val smartGiftCards = item.giftCardsSmart

        // Show empty state if no smart gift cards
        binding?.emptyContainer?.visibility =
            if (smartGiftCards.isNullOrEmpty()) View.VISIBLE else View.GONE

        // Update count display
        binding?.smartGiftCardWalletCountTV?.text = (smartGiftCards?.size ?: 0).toString()

        // Calculate total value
        val totalValue = smartGiftCards?.sumOf { it.currentAmount } ?: 0.0
        binding?.smartGiftCardWalletValueTV?.text = C_F_Spiiky.formatCurrencyUi(totalValue)

        // Show recycler view by default (expanded state)
        binding?.smartGiftCardWalletItemRV?.visibility = View.VISIBLE

        // Setup smart gift cards recycler view
        val smartGiftCardsRV = binding?.smartGiftCardWalletItemRV
        if (smartGiftCardsRV != null) {
            // A new adapter is made on every bind, and smartGiftCards may be null here.
            smartGiftCardsRV.adapter = SmartCardWalletAdapter(
                giftCards = smartGiftCards,
                supportFragmentManager = requireActivity().supportFragmentManager,
                merchantLogo = item.merchantLogoUrl,
                listener = this
            )
        }

        // Set up add gift card button
        binding?.btnAddGiftCard?.setOnClickListener {
            // The listener captures this item, so a later bind replaces it with that item's
            // merchant.
            requireActivity().startAddGiftCardActivityForResult(
                item.getMerchant(),
                false
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun bundle(walletItem: WalletItem): Bundle {
            return bundle(walletItem.merchantId, walletItem.merchantName)
        }

        fun bundle(merchantId: String?, merchantName: String?): Bundle {
            // These keys must match the ones the fragment's arguments are read with.
            return bundleOf(
                "merchant_id" to merchantId,
                "Wallet_Merchant_Name" to merchantName
            )
        }
    }
}
