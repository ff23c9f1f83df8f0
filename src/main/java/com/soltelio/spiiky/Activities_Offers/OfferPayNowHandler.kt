/*
 * Starts payment for the coupon already on the offer, using that coupon's price and request code
 * 250. Without a coupon it does nothing.
 */
package com.soltelio.spiiky.Activities_Offers

import com.soltelio.spiiky.Data.Offer
import com.soltelio.spiiky.payment.PaymentStartActivity

internal class OfferPayNowHandler(private val activity: OfferDetailActivity) : Function1<Offer, Unit> {
    override fun invoke(offer: Offer) {
        val coupon = offer.coupon
        if (coupon != null)
            PaymentStartActivity.startForResult(activity, offer, coupon.price, 250)
    }
}
