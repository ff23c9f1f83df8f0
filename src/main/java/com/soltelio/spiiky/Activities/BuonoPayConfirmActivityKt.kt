/*
 * Lets any Activity open BuonoPayConfirmActivity with newIntent's extras, without waiting for a
 * result.
 */
@file:JvmName("BuonoPayConfirmActivityKt")

package com.soltelio.spiiky.Activities

import android.app.Activity

fun Activity.startBuonoPayConfirmActivity(
	code: String?,
	barcodeType: Int?,
	isScanMode: Boolean
) {
	startActivity(
		BuonoPayConfirmActivity.newIntent(this, code, barcodeType, isScanMode)
	)
}
