/*
 * Lets any Activity open the wallet item screen for an optional merchant id and name.
 */
@file:JvmName("WalletItemDetailActivityKt")

package com.soltelio.spiiky.Activities

import android.app.Activity

fun Activity.startWalletItemActivity(merchantId: String?, merchantName: String?) =
    startActivity(WalletItemDetailActivity.intent(this, merchantId, merchantName))
