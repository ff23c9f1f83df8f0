package com.soltelio.spiiky.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.LocalData
import com.soltelio.spiiky.Utils.WalletUtils
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.Wallet
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class WalletViewModel(app: Application) : BaseWalletViewModel(app) {

    val walletResult = MutableLiveData<BaseDataResponse<Wallet>>()
    private val utils = WalletUtils(app.applicationContext)

    fun fetchWallet() {
        // Se non ho ancora wallet mostro loader
        if(walletResult.value == null) {
            // With a wallet already shown, the refresh runs without a loader and its result
            // replaces the value later.
            startLoading()
        }
        // Caso offline: leggo wallet e mi fermo
        if (C_F.isOffline(app.applicationContext)) {
            // The value is set directly, so fetchWallet must be called on the main thread.
            walletResult.value = BaseDataResponse.ok(utils.readWalletFromFile())
            stopLoading()
            return
        }
        // Svolgo due task = uno per caricare quello locale e uno per il remoto

        // Internet disponibile come local data
        if(!LocalData.of(app).isLocalWalletInvalidated) {
            Log.d("ATOBIT", "Wallet non invalidato >> caricamento wallet locale")
            walletResult.value = BaseDataResponse.ok(utils.readWalletFromFile())
        } else {
            //Altrimenti mostro il loader perchè procedo con la richiesta
            startLoading()
            Log.d("ATOBIT", "Wallet invalidato >> skip caricamento wallet locale")
        }
        // Internet disponibile come data remota
        viewModelScope.launch {
            try {
                val wallet = API.of(app).getWallet()
                // If the scope was cancelled while the request was running, nothing is written or
                // posted.
                if (isActive) {
                    writeWalletToFile(wallet.cnt)
                    // Imposto come non invalidato
                    LocalData.of(app).isLocalWalletInvalidated = false
                    walletResult.postValue(wallet)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                walletResult.postValue(BaseDataResponse.error())
            } finally {
                // Stops the loader on success, on failure, and when the isActive check skips the
                // update.
                stopLoading()
            }
        }
    }
}
