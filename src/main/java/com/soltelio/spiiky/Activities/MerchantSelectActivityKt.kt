/*
 * Extension that lets any Activity open the merchant picker and await its result under request
 * code 310.
 */
@file:JvmName("MerchantSelectActivityKt")

package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.Intent

fun Activity.startMerchantSelectActivityForResult() {
    val intent = Intent(this, MerchantSelectActivity::class.java)
    startActivityForResult(intent,310)
}
