package com.soltelio.spiiky.Activities_Offers

import com.soltelio.spiiky.Data.Offer

/** What OfferDetailActivity's download button does with its offer. */
internal fun downloadOfferAction(activity: OfferDetailActivity): (Offer) -> Unit = OfferDownloadClickHandler(activity)

/** What the button of an owned coupon does with its offer. */
internal fun showCouponAction(activity: OfferDetailActivity): (Offer) -> Unit = OfferShowCouponHandler(activity)

/** What the pay-now button of a purchased but unpaid coupon does with its offer. */
internal fun payNowAction(activity: OfferDetailActivity): (Offer) -> Unit = OfferPayNowHandler(activity)
