/*
 * Gives Java callers a static entry point, in a class named by the JvmName annotation, that builds
 * the barcode sheet via newInstance and shows it.
 */
@file:JvmName("GiftCardBarcodeDetailFragmentKt")

package com.soltelio.spiiky.Fragments

import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.Data.GenerateTransactionPinResult
import com.soltelio.spiiky.api.data.WalletItem

fun showGiftCardBarcodeDetailFragment(supportFragmentManager: FragmentManager, result: GenerateTransactionPinResult?, item: WalletItem?, value: Double) {
    GiftCardBarcodeDetailFragment.newInstance(result, item, value).show(supportFragmentManager)
}
