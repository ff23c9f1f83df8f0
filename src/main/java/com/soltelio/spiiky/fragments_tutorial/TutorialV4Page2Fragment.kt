/*
 * Tutorial page for adapter position 2, which inflates tutorial_v4_page_2 and sets one HTML text
 * row.
 */
package com.soltelio.spiiky.fragments_tutorial

import androidx.appcompat.widget.AppCompatTextView

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R

class TutorialV4Page2Fragment : TutorialPageFragment(R.layout.tutorial_v4_page_2) {

    /**
     * The word "gratis" is the only part wrapped by em, so it is the only highlighted text.
     */
    override fun updateTexts() {
        // Page 2 Row 1.
        requireView().findViewById<AppCompatTextView>(R.id.txt_page2_1).text = C_F.fromHtml(
            "senza pagare in anticipo! Trova l’offerta che ti interessa, scarica ${em("gratis")} il coupon e paga direttamente all’esercente!"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
