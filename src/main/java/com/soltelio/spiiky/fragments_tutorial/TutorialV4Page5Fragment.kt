/*
 * Tutorial page for adapter position 5, which inflates tutorial_v4_page_5 and sets one HTML text
 * row.
 */
package com.soltelio.spiiky.fragments_tutorial

import androidx.appcompat.widget.AppCompatTextView

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R

class TutorialV4Page5Fragment : TutorialPageFragment(R.layout.tutorial_v4_page_5) {

    /**
     * The text is built from two literals joined with +. The br tag starts a new line before the
     * italic "Inoltre", and em highlights "Wallet digitale".
     */
    override fun updateTexts() {
        // Page 5 Row 1.
        requireView().findViewById<AppCompatTextView>(R.id.txt_page5_1).text = C_F.fromHtml(
            "le tue giftcard e carte fedeltà dei tuoi brand preferiti nel ${em("Wallet digitale")} e portale" +
                    "sempre con te, risparmiando tempo e spazio! <br/><i>Inoltre</i> guadagni maggiore cashback acquistando le giftcard per le quali hai inserito la carta fedeltà!"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
