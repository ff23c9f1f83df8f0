/*
 * Adapter for wallet gift cards in which each row comes from GiftCardWalletViewHolder.newInstance.
 * On every bind the holder gets the card together with the same fragment manager, merchant logo,
 * listener and activity that were passed to the adapter.
 */
package com.soltelio.spiiky.Controllers

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.Fragments.GiftCardWalletListener
import com.soltelio.spiiky.api.data.GiftCard

class GiftCardWalletAdapter(
	giftCards: List<GiftCard>?,
	private val supportFragmentManager: FragmentManager,
	private val merchantLogo: String?,
	private var listener: GiftCardWalletListener,
	private var activity: Activity
): BasicAdapter<GiftCard, GiftCardWalletViewHolder>(giftCards) {
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardWalletViewHolder {
		return GiftCardWalletViewHolder.newInstance(parent)
	}

	override fun onBindViewHolder(holder: GiftCardWalletViewHolder, item: GiftCard) {
		super.onBindViewHolder(holder, item)
		holder.bind(item, supportFragmentManager, merchantLogo, listener, activity)
	}
}
