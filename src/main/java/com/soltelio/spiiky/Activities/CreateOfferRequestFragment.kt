/*
 * A fragment whose view is inflated from fragment_create_offer_reques through the Fragment layout
 * constructor.
 */
package com.soltelio.spiiky.Activities

import androidx.fragment.app.Fragment

import com.soltelio.spiiky.R

class CreateOfferRequestFragment: Fragment(R.layout.fragment_create_offer_reques) {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
