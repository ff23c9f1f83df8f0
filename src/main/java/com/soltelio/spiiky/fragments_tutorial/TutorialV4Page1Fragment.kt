/*
 * Tutorial page for adapter position 1, which inflates tutorial_v4_page_1 and fills its single
 * text view with HTML.
 */
package com.soltelio.spiiky.fragments_tutorial

import androidx.appcompat.widget.AppCompatTextView

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R

class TutorialV4Page1Fragment : TutorialPageFragment(R.layout.tutorial_v4_page_1) {

    /**
     * Only the "50%" figure goes through em, so only that figure is shown bold and colored.
     */
    override fun updateTexts() {
        // Page 1 Row 1.
        requireView().findViewById<AppCompatTextView>(R.id.txt_page1_1).text = C_F.fromHtml(
            "tra 20 mila offerte nella tua città! Troverai sconti fino al ${em("50%")} per ristoranti, parrucchieri, centri estetici e tanto altro!"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
