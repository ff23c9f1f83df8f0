/*
 * An extension that opens SuspendPaymentActivity from any Activity, with no extras.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.Intent

fun Activity.startSuspendPaymentActivity(){
    val intent = Intent(this, SuspendPaymentActivity::class.java)
    startActivity(intent)
}
