package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.Intent

/**
 * Opens the Buono Pay scanner; the result code only tells the caller that a code was passed on.
 */
fun Activity.startScanBuonoPayActivity(requestCode: Int) {
    startActivityForResult(Intent(this, ScanBuonoPayActivity::class.java), requestCode)
}
