/*
 * Shows one merchant's gift cards from a WalletItem. bindData switches the empty state, wires the
 * add-card button and fills the RecyclerView with a GiftCardWalletAdapter. It also sets up two
 * banners: an info banner that can be dismissed per message key, and a retailer banner that opens
 * an app section or the retailer search. The companion builds the argument Bundle holding merchant
 * id and name.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltelio.spiiky.Activities.startAddGiftCardActivityForResult
import com.soltelio.spiiky.Activities.startRetailersSearchActivity
import com.soltelio.spiiky.CC.C_F_Notifications
import com.soltelio.spiiky.CC.LocalData
import com.soltelio.spiiky.Controllers.GiftCardWalletAdapter
import com.soltelio.spiiky.api.data.WalletItem
import com.soltelio.spiiky.databinding.FragmentGiftCardWalletBinding

class GiftCardWalletFragment : BaseCardWalletFragment<FragmentGiftCardWalletBinding>() {

    override fun inflateBinding(inflater: LayoutInflater): FragmentGiftCardWalletBinding {
        return FragmentGiftCardWalletBinding.inflate(layoutInflater)
    }

    override fun bindData(item: WalletItem?) {
        // The empty views show when item is null or has no gift cards. A null item shows them and
        // then returns at the next guard before any list or banner setup.
        val showEmpty = item == null || !item.hasGiftCards
        binding?.empty?.emptyTitle?.setText("Nessuna card inserita")
        binding?.empty?.root?.isVisible = showEmpty
        binding?.emptyContainer?.isVisible = showEmpty
        // Everything below needs a non-null item. On null, the list and banners keep whatever
        // state they already had.
        item ?: return

        binding?.btnAddGiftCard?.setOnClickListener {
            startAddGiftCardActivityForResult(requireActivity(), item.getMerchant(), false)
        }

        binding?.giftCardWalletItemRV?.isVisible = true
        binding?.giftCardWalletItemRV?.layoutManager = LinearLayoutManager(activity)
        binding?.giftCardWalletItemRV?.adapter = GiftCardWalletAdapter(item.giftCardsMerchant, requireActivity().supportFragmentManager, item.merchantLogoUrl, this, requireActivity())

        // Banner setup only runs while a context is available. Without one, both banners are left
        // untouched.
        context?.let { context ->
            binding?.textCardsInfo?.setText(item.getGiftCardsBannerMessage(context))
            binding?.cardsInfoLayout?.isVisible = item.shouldShowGiftCardsBanner(context)
            binding?.btnCardsInfoAction?.setText(item.giftCardsBanner?.button_text)
            // With no button_target, the action button is hidden. With one, a click starts the
            // intent from openAppPart and does nothing if that returns null.
            item.giftCardsBanner?.button_target?.let { targetApp ->
                binding?.btnCardsInfoAction?.setOnClickListener {
                    C_F_Notifications.openAppPart(context, targetApp)?.let { intent ->
                        startActivity(intent)
                    }
                }
            } ?: run {
                binding?.btnCardsInfoAction?.isVisible = false
            }

            // The message key is kept in the close button's tag so the click handler can read it
            // back from the view. The info layout is hidden on click even when the tag is not a
            // String and nothing is recorded.
            binding?.btnCloseCardsInfoLayout?.tag = item.getGiftCardsBannerMessageKey()
            binding?.btnCloseCardsInfoLayout?.setOnClickListener { v->
                (v.tag as? String)?.let { key ->
                    LocalData.of(v.context).hideMessage(key)
                }
                binding?.cardsInfoLayout?.isVisible = false
            }

            val retailersBanner = item.giftCardsRetailerBanner
            // The retailer banner is visible only when giftCardsRetailerBanner is non-null.
            binding?.bannerBuoniPayLayout?.isVisible = retailersBanner != null
            retailersBanner?.let { banner ->
                binding?.textBannerBuoniPay?.setText(item.getGiftCardsRetailerBannerMessage(context))
                binding?.btnBannerBuoniPay?.setText(banner.button_text)
                binding?.btnBannerBuoniPay?.setOnClickListener {
                    // A click first tries the banner's target intent and returns if one is
                    // started. Otherwise it falls back to the retailer search for merchantId, and
                    // it does nothing when activity or merchantId is null.
                    item.giftCardsRetailerBanner?.button_target?.let { target ->
                        C_F_Notifications.openAppPart(context, target)?.let { intent ->
                            startActivity(intent)
                            return@setOnClickListener
                        }
                    }
                    (activity ?: return@setOnClickListener).startRetailersSearchActivity(item.merchantId ?: return@setOnClickListener)
                }
            }
        }
    }

    companion object {
        /**
         * Null id or name values are still put into the Bundle under their keys.
         */
        fun bundle(merchantId: String?, merchantName: String?): Bundle {
            return bundleOf(
                "merchant_id" to merchantId,
                "Wallet_Merchant_Name" to merchantName
            )
        }

        fun bundle(walletItem: WalletItem): Bundle {
            return bundle(walletItem.merchantId, walletItem.merchantName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
