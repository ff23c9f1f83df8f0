/*
 * Binds archived gift cards to rows, sharing one delete-or-restore listener.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.Activities.DeleteOrReady
import com.soltelio.spiiky.api.data.GiftCard

class WalletArchiveAdapter(items: List<GiftCard>?, private var listener: DeleteOrReady) : BasicAdapter<GiftCard, WalletArchiveViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletArchiveViewHolder {
        return WalletArchiveViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: WalletArchiveViewHolder, item: GiftCard) {
        super.onBindViewHolder(holder, item)
        holder.bind(item, listener)
    }
}
