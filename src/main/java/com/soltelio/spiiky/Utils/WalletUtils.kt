/*
 * Stores a Wallet as JSON in wallet.json in the app's files directory and looks up its items. Each
 * lookup re-reads and parses the whole file, so it always sees the file's current contents.
 */
package com.soltelio.spiiky.Utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soltelio.spiiky.api.data.Wallet
import com.soltelio.spiiky.api.data.WalletItem
import java.io.File
import java.io.FileInputStream

class WalletUtils(private var mContext: Context) {
    /**
     * Recomputed on every access from the application context's files directory.
     */
    private val walletFile: File
        private get() {
            val contextApp = mContext.applicationContext
            val dir = contextApp.filesDir
            return File(dir,"wallet.json")
        }

    fun deleteWalletFile () {
        try {
            val wf = walletFile
            if (wf.exists())
                wf.delete()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun readWalletFromFile() : Wallet? {
        if (walletFile.exists()) {
            val inputStream = FileInputStream(walletFile)
            val fileText = String(inputStream.use { it.readBytes() }, Charsets.UTF_8)
            // Read and parse errors are not caught here, unlike in deleteWalletFile, and reach the
            // caller.
            return Gson().fromJson(fileText, object : TypeToken<Wallet>() {}.type)
        }

        return null
    }

    fun selectWalletItem(id : String) : WalletItem? {
        // Returns the first item with a matching merchantId. A missing file, a null item list or
        // no match all give null.
        val wallet = readWalletFromFile() ?: return null
        wallet.walletItems?.let {
            for (wi in it) {
                if (wi.merchantId == id) {
                    return wi
                }
            }
        }

        return null
    }

    fun findWalletItemByMerchantName(merchantName : String) : WalletItem? {
        val wallet = readWalletFromFile() ?: return null
        wallet.walletItems?.let {
            for (wi in it) {
                if (wi.merchantName == merchantName) {
                    return wi
                }
            }
        }

        return null
    }
}
