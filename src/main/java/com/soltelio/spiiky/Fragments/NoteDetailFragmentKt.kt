/*
 * Builds a NoteDetailFragment with both cards and the isLoyalty flag in its arguments bundle, then
 * shows it. The bundle keys must match those read in the fragment's onCreate.
 */
@file:JvmName("NoteDetailFragmentKt")

package com.soltelio.spiiky.Fragments

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.api.data.LoyaltyCard

fun showNoteDetailFragment(supportFragmentManager: FragmentManager, giftCard: GiftCard?, loyaltyCard: LoyaltyCard?, isLoyalty: Boolean) {
    val noteFragment = NoteDetailFragment().apply {
        arguments = bundleOf(
            "giftCard" to giftCard,
            "loyaltyCard" to loyaltyCard,
            "isLoyalty" to isLoyalty,
        )
    }
    noteFragment.show(supportFragmentManager)
}
