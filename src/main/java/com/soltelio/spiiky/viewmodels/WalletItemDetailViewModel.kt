/*
 * Wallet item detail model whose behaviour comes entirely from BaseWalletItemViewModel.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application

class WalletItemDetailViewModel (app: Application) : BaseWalletItemViewModel(app) {

}
