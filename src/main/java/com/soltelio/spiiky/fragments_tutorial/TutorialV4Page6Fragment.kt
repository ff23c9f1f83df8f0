/*
 * Tutorial page that the adapter returns for position 0 and for any position outside 1 to 5. It
 * inflates tutorial_v4_page_6 and fills three text rows with HTML.
 */
package com.soltelio.spiiky.fragments_tutorial

import androidx.appcompat.widget.AppCompatTextView

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R

class TutorialV4Page6Fragment : TutorialPageFragment(R.layout.tutorial_v4_page_6) {

    /**
     * Each row highlights its own keyword through em: the coupon area, the gift card area and the
     * cashback reward. All three views must exist in the layout, because each findViewById result
     * is dereferenced directly.
     */
    override fun updateTexts() {
        // Page 6 Row 1.
        requireView().findViewById<AppCompatTextView>(R.id.txt_page6_1).text = C_F.fromHtml(
            "Nell’ ${em("AREA COUPON")} trovi migliaia di OFFERTE su prodotti e servizi della tua città, che puoi scaricare gratuitamente e pagare direttamente presso gli esercenti!"
        )
        // Page 6 Row 2.
        requireView().findViewById<AppCompatTextView>(R.id.txt_page6_2).text = C_F.fromHtml(
            "Nell’ ${em("AREA GIFT CARD")} trovi le shopping card dei più importanti brand italiani e internazionali!"
        )
        // Page 6 Row 3.
        requireView().findViewById<AppCompatTextView>(R.id.txt_page6_3).text = C_F.fromHtml(
            "Per ogni offerta utilizzata e gift card acquistata ottieni ${em("CASHBACK")} in punti, che puoi convertire in denaro o utilizzare come" +
                    " sconto su acquisti di altre giftcard!"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
