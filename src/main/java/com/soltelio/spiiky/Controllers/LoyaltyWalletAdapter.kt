/*
 * Binds LoyaltyCard items to LoyaltyWalletViewHolder rows and hands each row the same context,
 * fragment manager and merchant logo given at construction.
 */
package com.soltelio.spiiky.Controllers

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.api.data.LoyaltyCard

class LoyaltyWalletAdapter (items : MutableList<LoyaltyCard>, context: Context?, supportFragmentManager:FragmentManager, merchantLogo: String?) : BasicAdapter<LoyaltyCard, LoyaltyWalletViewHolder>(items) {

    private var context = context
    private var supportFragmentManager = supportFragmentManager
    private var merchantLogo = merchantLogo

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoyaltyWalletViewHolder {
        return LoyaltyWalletViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: LoyaltyWalletViewHolder, item: LoyaltyCard) {
        super.onBindViewHolder(holder, item)
        // Base binding runs first, then the holder gets the shared values. These stay fixed
        // because nothing here reassigns them.
        holder.bind(item, context, supportFragmentManager, merchantLogo)
    }

}
