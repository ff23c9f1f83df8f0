/*
 * Keeps a copy of the wallet as JSON in wallet.json inside the app's files directory and gives
 * subclasses helpers to read, replace and search it. readWalletFromFile parses the file with Gson
 * and yields null when it is absent or unreadable. The find helpers re-read the whole file on
 * every call. Invalidation leaves the file alone and only sets a flag in LocalData.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soltelio.spiiky.CC.LocalData
import com.soltelio.spiiky.api.data.BaseResponse
import com.soltelio.spiiky.api.data.Wallet
import com.soltelio.spiiky.api.data.WalletItem

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

abstract class BaseWalletViewModel(app: Application) : BaseViewModel(app) {

    object Json {
        private val gson = Gson()
        fun create(obj: Any): String = gson.toJson(obj)
    }

    private fun getWalletFile(): File {
        val filesDir = app.applicationContext.filesDir
        return File(filesDir, "wallet.json")
    }

    protected fun readWalletFromFile(): Wallet? {
        return try {
            val file = getWalletFile()
            if (file.exists()) {
                FileInputStream(file).use { fin ->
                    val type = object : TypeToken<Wallet>() {}.type
                    // String(bytes) and toByteArray() both use UTF-8 in Kotlin, so reading matches
                    // what writeWalletToFile wrote.
                    String(fin.readBytes()).let { Gson().fromJson<Wallet>(it, type) }
                }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    protected fun writeWalletToFile(wallet: Wallet?) {
        try {
            val file = getWalletFile()
            if (file.exists()) {
                // The delete happens before the null check, so passing null clears the stored
                // wallet.
                file.delete()
            }
            if (wallet == null) return
            val walletJson = Json.create(wallet)
            val walletBytes = walletJson.toByteArray()
            FileOutputStream(file).use { fout -> fout.write(walletBytes) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun findWalletItemByMerchant(merchantId: String): WalletItem? {
        val wallet = readWalletFromFile() ?: return null
        // A null item list or no match gives null; with duplicate ids, the first item in the list
        // wins.
        return wallet.walletItems?.find { it.merchantId == merchantId }
    }

    protected fun findWalletItemByMerchantName(merchantName: String): WalletItem? {
        val wallet = readWalletFromFile() ?: return null
        return wallet.walletItems?.find { it.merchantName == merchantName }
    }

    protected fun invalidateLocalWalletIfSuccess(response: BaseResponse) {
        if (response.isOk) {
            invalidateLocalWallet()
        }
    }

    protected fun invalidateLocalWallet() {
        // Only the flag changes: wallet.json is kept, and the find helpers still read it.
        LocalData.of(app).isLocalWalletInvalidated = true
        Log.d("ATOBIT", "Wallet invalidato!")
    }

}
