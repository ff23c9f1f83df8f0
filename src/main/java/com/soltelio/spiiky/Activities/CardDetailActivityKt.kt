/*
 * Starts CardDetailActivity for a result with request code 46. The merchant id, name and object
 * are passed as null when merchant is null.
 */
@file:JvmName("CardDetailActivityKt")

package com.soltelio.spiiky.Activities

import android.app.Activity
import com.soltelio.spiiky.api.data.WalletMerchant

fun Activity.startCardDetailActivityForResult(
	code: String?,
	merchant: WalletMerchant?,
	autoScan: Boolean,
	barcodeType: Int?
) {
	startActivityForResult(
		CardDetailActivity.newIntent(
			this, code, merchant?.id, merchant?.name, autoScan, merchant, barcodeType
		),
		46)
}
