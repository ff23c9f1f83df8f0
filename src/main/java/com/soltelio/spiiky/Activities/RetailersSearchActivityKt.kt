/*
 * Extension that lets any activity open the retailer search screen for the given merchant.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity

fun Activity.startRetailersSearchActivity(merchantId: String) {
    startActivity(
        RetailersSearchActivity.intent(
            context =  this,
            merchantId =  merchantId
        )
    )
}
