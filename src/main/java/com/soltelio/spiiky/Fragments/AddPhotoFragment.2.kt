package com.soltelio.spiiky.Fragments

import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.api.data.LoyaltyCard

/**
 * Both cards are nullable and passed through unchanged, so either, both or neither may be null
 * here.
 */
fun showAddPhotoFragment (supporFragmentManager: FragmentManager, giftCard : GiftCard?, loyaltyCard : LoyaltyCard?, isSelectExistingPhoto : Boolean){
    AddPhotoFragment.newInstance(giftCard, loyaltyCard, isSelectExistingPhoto).show(supporFragmentManager)
}
