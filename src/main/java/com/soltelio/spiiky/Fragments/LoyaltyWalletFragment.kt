/*
 * Shows the loyalty cards saved for one merchant, or an empty state with a button to add one, plus
 * a banner that can be dismissed. onCreateView inflates the layout and calls bindData. bindData
 * looks up the WalletItem from the arguments and wires the list, the add button and the banner.
 * onViewCreated then gives the list its layout manager. The lookup needs a context and matching
 * arguments; if either is missing, the view is returned as inflated.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltelio.spiiky.Activities.startAddLoyaltyActivityForResult
import com.soltelio.spiiky.CC.C_F_Notifications
import com.soltelio.spiiky.CC.LocalData
import com.soltelio.spiiky.Controllers.LoyaltyWalletAdapter
import com.soltelio.spiiky.R
import com.soltelio.spiiky.Utils.WalletUtils
import com.soltelio.spiiky.api.data.WalletItem
import com.soltelio.spiiky.databinding.FragmentLoyaltyWalletBinding

class LoyaltyWalletFragment : BaseFragment<FragmentLoyaltyWalletBinding>() {

    companion object {}

    override fun inflateBinding(inflater: LayoutInflater) = FragmentLoyaltyWalletBinding.inflate(
        layoutInflater
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after bindData has already set the adapter in onCreateView; the list lays out once
        // both the adapter and the layout manager are present.
        binding?.loyaltyWalletRV?.layoutManager = LinearLayoutManager(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = FragmentLoyaltyWalletBinding.inflate(layoutInflater)
        bindData()
        return binding?.root
    }

    private fun bindData() {
        if (arguments == null) {
            return
        }
        val position: String? = arguments?.getString("merchant_id")
        val merchant_name: String? = arguments?.getString("Wallet_Merchant_Name")

        // merchant_id takes priority over Wallet_Merchant_Name; an empty name, a missing context
        // or a failed lookup all end the binding early.
        val walletItem: WalletItem = (if (position != null) {
            context?.let { WalletUtils(it).selectWalletItem(position) }
        } else if (merchant_name != null && merchant_name.isNotEmpty()) {
            context?.let { WalletUtils(it).findWalletItemByMerchantName(merchant_name) }
        } else {
            return
        })
            ?: return

        binding?.btnAddLoyaltyCard?.setOnClickListener {
            requireActivity().startAddLoyaltyActivityForResult(walletItem.getMerchant(), false)
        }

        if (walletItem.loyaltyCards.isNullOrEmpty()) {
            binding?.empty?.root?.visibility = View.VISIBLE
            binding?.empty?.emptyTitle?.text = getString(R.string.no_loyalty)
            binding?.loyaltyWalletRV?.visibility = View.GONE
        } else {
            // When cards exist, the add button is hidden, so adding is only offered from the empty
            // state.
            binding?.btnAddLoyaltyCard?.visibility = View.GONE
            binding?.loyaltyWalletRV?.adapter = walletItem.loyaltyCards?.let {
                LoyaltyWalletAdapter(
                    it,
                    context,
                    requireActivity().supportFragmentManager,
                    walletItem.merchantLogoUrl
                )
            }
            binding?.loyaltyWalletRV?.visibility = View.VISIBLE
        }

        context?.let { it ->
            binding?.textLoyaltyInfo?.text = walletItem.getLoyaltyCardsBannerMessage(it)
            binding?.loyaltyInfoLayout?.visibility = if (walletItem.shouldShowLoyaltyCardsBanner(it)) View.VISIBLE else View.GONE
            val banner = walletItem.loyaltyCardsBanner

            binding?.btnLoyaltyInfoAction?.text = banner?.button_text
            // Without a target, the action button is hidden; if openAppPart returns null, a click
            // does nothing.
            if (banner?.button_target != null) {
                binding?.btnLoyaltyInfoAction?.setOnClickListener { _ ->
                    C_F_Notifications.openAppPart(it, banner.button_target)?.let {
                        startActivity(it)
                    }
                }
            } else {
                binding?.btnLoyaltyInfoAction?.visibility = View.GONE
            }

            // The message key is stored on the view tag so the click handler can read it; with a
            // non-String tag, the layout is hidden without calling hideMessage.
            binding?.btnCloseLoyaltyInfoLayout?.tag = walletItem.getLoyaltyCardsBannerMessageKey()
            binding?.btnCloseLoyaltyInfoLayout?.setOnClickListener { view ->
                val key = view.tag
                if (key is String) LocalData.of(view.context).hideMessage(key)
                binding?.loyaltyInfoLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Nothing is observed here; all data comes from the arguments read in bindData.
     */
    override fun attachObservers() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
