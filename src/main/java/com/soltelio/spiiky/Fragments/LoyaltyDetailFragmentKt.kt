/*
 * Creates a LoyaltyDetailFragment with the logo and card packed into its arguments, then shows it.
 */
@file:JvmName("LoyaltyDetailFragmentKt")

package com.soltelio.spiiky.Fragments

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.api.data.LoyaltyCard

fun showLoyaltyDetailFragment(supportFragmentManager: FragmentManager, merchantLogo: String?, loyaltyCard: LoyaltyCard?) {
    LoyaltyDetailFragment()
        .also {
            // These keys must match the ones read in LoyaltyDetailFragment.onCreate.
            it.arguments = bundleOf("merchantLogo" to merchantLogo, "loyaltyCard" to loyaltyCard)
            it.show(supportFragmentManager)
        }

}
