/*
 * Binds gift cards to wallet rows, passing each row the fragment manager, merchant logo and
 * listener it needs to open details or archive the card.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.Fragments.GiftCardWalletListener
import com.soltelio.spiiky.api.data.GiftCard
import java.lang.ref.WeakReference

class SmartCardWalletAdapter(
    giftCards: List<GiftCard>?,
    private var supportFragmentManager: FragmentManager,
    private var merchantLogo: String?,
    listener: GiftCardWalletListener
) :
    BasicAdapter<GiftCard, SmartGiftCardWalletViewHolder>(giftCards) {

    /**
     * The listener is held weakly and the same reference is shared by every row, so callbacks stop
     * once it is collected.
     */
    private val weakListener = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmartGiftCardWalletViewHolder {
        return SmartGiftCardWalletViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: SmartGiftCardWalletViewHolder, item: GiftCard) {
        super.onBindViewHolder(holder, item)
        holder.bind(item, supportFragmentManager, merchantLogo, weakListener)
    }
}
