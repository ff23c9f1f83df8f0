/*
 * Shows List_Offer items as SuspendPaymentViewHolder rows and gives every holder the same weak
 * reference to the WalletLocalListener, so neither the adapter nor its rows keep the listener
 * alive.
 */
package com.soltelio.spiiky.viewmodels

import android.view.ViewGroup

import com.soltelio.spiiky.Controllers.BasicAdapter
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Fragments.WalletLocalListener

import java.lang.ref.WeakReference

class SuspendPaymentAdapter(list: List<List_Offer>?, listener: WalletLocalListener) :
	BasicAdapter<List_Offer, SuspendPaymentViewHolder>(list) {

	/**
	 * Created once and shared by every holder from onCreateViewHolder.
	 */
	private val weakListener = WeakReference(listener)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuspendPaymentViewHolder {
		return SuspendPaymentViewHolder.newInstance(parent, weakListener)
	}

	override fun onBindViewHolder(holder: SuspendPaymentViewHolder, item: List_Offer) {
		super.onBindViewHolder(holder, item)
		holder.bind(item)
	}
}
