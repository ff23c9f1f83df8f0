/*
 * Handles the download tap on OfferDetailActivity. For purchasable offers it compares the user's
 * fidelity points with those the selected price needs. If they fall short it calls
 * showCantPurchaseNoPoints; otherwise it logs checkout and starts PaymentStartActivity with
 * request code 250. Other offers need a selected price and pass the same points check, which shows
 * an alert on failure. They then open OfferDownloadActivity with request code 251.
 */
package com.soltelio.spiiky.Activities_Offers

import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.Data.Offer
import com.soltelio.spiiky.R
import com.soltelio.spiiky.payment.PaymentStartActivity

internal class OfferDownloadClickHandler(private val activity: OfferDetailActivity) : Function1<Offer, Unit> {
    override fun invoke(offer: Offer) {
        C_F_Tracking.logClickDownloadOffer(activity.applicationContext, offer, activity.selectedPrice)
        if (offer.isPurchaseable) {
            val user = C_F_Spiiky.getUser(activity.application)
            // A missing user or price counts as 0 points.
            val currentPoints = user?.stats?.fidelity_points ?: 0
            val neededPoints = activity.selectedPrice?.fidelity_points_needed ?: 0
            // Example: needing 100 while holding 40 blocks the purchase; needing 0 skips the
            // check.
            if (neededPoints > 0 && currentPoints < neededPoints) {
                activity.showCantPurchaseNoPoints(currentPoints, neededPoints)
            } else {
                C_F_Tracking.logBeginCheckout(activity.applicationContext, offer, activity.selectedPrice, 1)
                PaymentStartActivity.startForResult(activity, offer, activity.selectedPrice, 250)
            }
        } else {
            val price = activity.selectedPrice
            if (price != null) {
                val neededPoints = price.fidelity_points_needed
                if (neededPoints > 0) {
                    val user = C_F_Spiiky.getUser(activity.application)
                    val currentPoints = user?.stats?.fidelity_points ?:0
                    // Returns before launching, so a user short of points never reaches the
                    // download screen.
                    if (currentPoints < price.fidelity_points_needed) {
                        val msg = activity.getString(R.string.not_enough_points_purchase_f, neededPoints)
                        activity.showAlertError(msg)
                        return
                    }
                }
                activity.startActivityForResult(OfferDownloadActivity.intent(activity, offer, price), 251)
            }
            else{
                // Non-purchasable offers cannot continue without a selected price.
                activity.showAlertError("Nessun prezzo selezionato")
            }
        }
    }
}
