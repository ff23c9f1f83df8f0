/*
 * Opens GiftCardSmartPaymentActivity with the merchant id under the "merchant_id" extra it reads.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.Intent

fun Activity.startGiftCardSmartPaymentActivity(merchantId: String){
    val intent = Intent(this,GiftCardSmartPaymentActivity::class.java).putExtra("merchant_id",merchantId)
    startActivity(intent)
}
