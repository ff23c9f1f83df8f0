/*
 * Loads one wallet item into a view drawn by the subclass and lets the user archive a gift card
 * after confirming a dialog. onCreate gets a fragment-scoped GiftCardWalletViewModel, and
 * onViewCreated asks it for the item using two argument strings. The observers then send each
 * answer to handleError first: item results go on to bindData, and status-change results lead to
 * the home activity. Every step uses the same view model, so a null one means no fetch, no
 * observers and no status change.
 */
package com.soltelio.spiiky.Fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.soltelio.spiiky.Activities.startHomeActivity
import com.soltelio.spiiky.Data.CardStatus
import com.soltelio.spiiky.Data.ChangeCardStatusV2Request
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.api.data.WalletItem

abstract class BaseCardWalletFragment<TBinding : ViewBinding> : BaseFragment<TBinding>(), GiftCardWalletListener {

    private var viewModel : GiftCardWalletViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))
            .get(GiftCardWalletViewModel::class.java)
    }

    /**
     * BaseFragment.onViewCreated (super) attaches the observers, once per view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments no fetch is made, so bindData is never reached from this path.
        if (arguments == null)
            return

        // The keys are used as they stand: "merchant_id" feeds cardWalletCode and
        // "Wallet_Merchant_Name" feeds cardWalletId, and both go to fetchWalletItem in that order.
        val cardWalletCode = arguments?.getString("merchant_id")
        val cardWalletId = arguments?.getString("Wallet_Merchant_Name")
        viewModel?.fetchWalletItem(cardWalletCode, cardWalletId, false)
    }

    override fun attachObservers() {

        // A missing view model skips every observer, the loading binding included.
        val viewModel = this.viewModel ?: return
        this.bindLoadingToProgressBar(viewModel)

        viewModel.walletItemResult.observe(viewLifecycleOwner) {
            // A true result from handleError means the activity dealt with an error, and the item
            // is not bound.
            if (handleError(it)) return@observe
            bindData(it.cnt)
        }

        viewModel.changeStatusResult.observe(viewLifecycleOwner) {
            if (handleError(it)) return@observe
            // On success this screen is left. The home activity is started and the current one
            // finished, and only then is the snackbar shown on this fragment's root.
            goToWallet()

            binding?.let { binding ->
                Snackbar.make(binding.root, "Operazione effettuata con successo", BaseTransientBottomBar.LENGTH_LONG).show()
            }
        }
    }

    private fun goToWallet() {
        startHomeActivity(requireActivity(), 58, false)
        requireActivity().finish()
    }

    abstract fun bindData(walletItem: WalletItem?)

    override fun beginChangeCardStatus(item: GiftCard, cardStatus: CardStatus, msg: String) {
        changeCardStatusAfterConfirm(item, msg, cardStatus)
    }

    private fun changeCardStatusAfterConfirm(card: GiftCard, s: String, status: CardStatus) {
        AlertDialog.Builder(this.context)
            .setTitle(getString(R.string.attention))
            .setMessage(s)
            .setPositiveButton(R.string.yes) { _, _ ->
                val request = ChangeCardStatusV2Request(status.ordinal)
                // Only Archived reaches the view model. Any other status closes the dialog without
                // a request.
                when (status) {
                    CardStatus.Archived -> viewModel?.changeCardStatus(card.id, request)
                    else -> {}
                }
            }
            .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }
}
