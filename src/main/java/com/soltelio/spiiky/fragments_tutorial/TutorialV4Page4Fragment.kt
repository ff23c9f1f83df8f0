/*
 * Tutorial page for adapter position 4, which inflates tutorial_v4_page_4 and fills one text view
 * with HTML.
 */
package com.soltelio.spiiky.fragments_tutorial

import androidx.appcompat.widget.AppCompatTextView

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R

class TutorialV4Page4Fragment : TutorialPageFragment(R.layout.tutorial_v4_page_4) {

    /**
     * Only "cashback" is highlighted through em, and the rest of the sentence renders as plain
     * HTML text.
     */
    override fun updateTexts() {
        // Page 4 Row 1.
        requireView().findViewById<AppCompatTextView>(R.id.txt_page4_1).text = C_F.fromHtml(
            "tra oltre 200 Giftcard dei tuoi brand preferiti (benzina, supermercati, abbigliamento) e ottieni ${em(
                "cashback"
            )} ad ogni acquisto che potrai utilizzare come sconto su acquisti di altre giftcard."
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
