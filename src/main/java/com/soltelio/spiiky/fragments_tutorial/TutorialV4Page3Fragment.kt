/*
 * Tutorial page for adapter position 3, which inflates tutorial_v4_page_3 and sets one HTML text
 * row.
 */
package com.soltelio.spiiky.fragments_tutorial

import androidx.appcompat.widget.AppCompatTextView

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R

class TutorialV4Page3Fragment : TutorialPageFragment(R.layout.tutorial_v4_page_3) {

    /**
     * Here "50%" stays plain text and only "sconto" goes through em, unlike page 1, where the
     * percentage itself is highlighted.
     */
    override fun updateTexts() {
        // Page 3 Row 1.
        requireView().findViewById<AppCompatTextView>(R.id.txt_page3_1).text =
            C_F.fromHtml(
                "fino al 50% di cashback ad ogni acquisto! Puoi convertire il cashback guadagnato in denaro o utilizzarlo come ${em(
                    "sconto"
                )} su acquisti di altre giftcard!"
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
