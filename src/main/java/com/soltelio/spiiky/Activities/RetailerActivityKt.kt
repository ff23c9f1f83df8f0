/*
 * Extension that lets any activity open the retailer screen, building the intent through
 * RetailerActivity.intent.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity

fun Activity.startRetailerActivity(merchantId: String, retailerId: Long, shopId: Long) {
    startActivity(
        RetailerActivity.intent(
            context = this,
            merchantId = merchantId,
            retailerId = retailerId,
            shopId =shopId
        )
    )
}
