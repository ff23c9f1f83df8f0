/*
 * Builds a GiftCardDetailFragment, stores the card and logo under the argument keys its
 * onViewCreated reads, and shows it; a null card simply leaves the card-specific views unfilled.
 */
@file:JvmName("GiftCardDetailFragmentKt")

package com.soltelio.spiiky.Fragments

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.soltelio.spiiky.api.data.GiftCard

fun showGiftCardDetailFragment(
    supportFragmentManager: FragmentManager,
    merchantLogo: String?,
    giftCard: GiftCard?
) {
    val bsd = GiftCardDetailFragment()
    val args = Bundle().apply {
        putSerializable("GiftCard", giftCard)
        putString("MerchantLogo", merchantLogo)
    }

    bsd.arguments = args
    bsd.show(supportFragmentManager)
}
