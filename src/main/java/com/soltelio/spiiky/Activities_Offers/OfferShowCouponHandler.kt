/*
 * Asks OfferDetailActivity to show the coupon, passing false, only when the offer has one.
 */
package com.soltelio.spiiky.Activities_Offers

import com.soltelio.spiiky.Data.Offer

internal class OfferShowCouponHandler(private val activity: OfferDetailActivity) : Function1<Offer, Unit> {
    override fun invoke(offer: Offer) {
        val coupon = offer.coupon
        if (coupon != null)
            activity.showCoupon(false)
    }
}
