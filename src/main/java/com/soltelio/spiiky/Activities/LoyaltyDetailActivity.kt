/*
 * Adds a loyalty card to the user's wallet from a scanned or typed number, for either a merchant
 * passed in or a custom merchant name the user types. The launcher packs the code, merchant, mode
 * flag and barcode type into intent extras, which onCreate reads back before building the layout.
 * setUpLayout picks one of four submit handlers from two facts: whether a merchant extra exists
 * and whether manual mode is on. Each handler builds an AddLoyaltyCardRequest for the view model,
 * whose observed response shows a confirmation dialog and then finishes with a result. In scan
 * mode with a named or identified merchant, the card is saved at first creation without a tap.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.soltelio.spiiky.CC.editable
import com.soltelio.spiiky.Data.AddLoyaltyCardRequest
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.WalletMerchant
import com.soltelio.spiiky.databinding.ActivityLoyaltyDetailBinding
import com.soltelio.spiiky.viewmodels.LoyaltyDetailViewModel

class LoyaltyDetailActivity : BaseActivity() {
    private lateinit var binding: ActivityLoyaltyDetailBinding
    private lateinit var loyaltyDetailViewModel: LoyaltyDetailViewModel

    private var merchant: WalletMerchant? = null
    /**
     * Stays empty unless the intent carries a String under "code".
     */
    private var loyaltyCode: String = ""
    /**
     * Defaults to 0 when the intent has no "barcode_type" extra.
     */
    private var barcodeType = 0
    private var addLoyaltyCardRequest: AddLoyaltyCardRequest? = null

    companion object {
        fun newIntent(
            context: Context,
            code: String?,
            merchant: WalletMerchant?,
            isManually: Boolean,
            barcodeType: Int?
        ): Intent {
            val intent = Intent(context, LoyaltyDetailActivity::class.java)
            // Always written, so the default of true in isManuallyMode only applies to intents not
            // built by newIntent.
            intent.putExtra("Is_Manually", isManually)
            // Null or empty codes, null merchants and null barcode types are left out, so the
            // reading side falls back to its defaults.
            if (!code.isNullOrEmpty()) intent.putExtra("code", code)
            if (merchant != null) intent.putExtra("Wallet_Merchant", merchant)
            if (barcodeType != null) intent.putExtra("barcode_type", barcodeType)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getCode()
        getMerchant()
        barcodeType = intent.getIntExtra("barcode_type", 0)

        binding = ActivityLoyaltyDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpLayout()
        // Runs only on first creation, so recreating the activity, for example on rotation, does
        // not submit the card a second time.
        if (savedInstanceState == null) checkForMerchant()
    }

    /**
     * Returns true only when it started a save: scan mode plus a merchant with a non-empty name or
     * id. A merchant whose name and id are both null or empty falls through, and the user must
     * submit from the form.
     */
    private fun checkForMerchant(): Boolean {
        if (isManuallyMode())
            return false

        // 1. if merchant is not present, need to show the layout
        if (merchant?.name.isNullOrEmpty() && merchant?.id.isNullOrEmpty())
            return false

        // 2. if there is a merchant, save the card
        saveLoyalty()
        return true
    }

    private fun setUpLayout() {
        binding.iconBack.setOnClickListener { onBackPressed() }
        // Must run before checkForMerchant, because saveLoyalty calls into this view model.
        loyaltyDetailViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(this.application))
            .get(LoyaltyDetailViewModel::class.java)
        attachObserver()
        if (isInMerchantList()) {
            setUp()
            if (isManuallyMode()) {
                // Returning false leaves the keyboard action to its default handling.
                binding.cardNumberET.setOnEditorActionListener { _, _, _ -> false }
                binding.floatingActionButton.setOnClickListener { manuallyModeWithMerchant() }
            } else {
                binding.cardNumberET.isClickable = false
                binding.floatingActionButton.setOnClickListener { scanModeWithMerchant() }
            }
        } else {
            binding.toolbarImage.visibility = View.GONE
            // With no merchant, the toolbar logo is hidden and the custom merchant fields are
            // shown so the user can name one.
            binding.cardNumberET.setText(intent.getStringExtra("code")?.editable())
            binding.customMerchantET.visibility = View.VISIBLE
            binding.customMerchantTextView.visibility = View.VISIBLE
            if (isManuallyMode()) {
                binding.floatingActionButton.setOnClickListener { manuallyModeWithoutMerchant() }
            } else {
                binding.cardNumberET.isClickable = false
                binding.floatingActionButton.setOnClickListener { scanModeWithoutMerchant() }
            }
        }
    }

    private fun attachObserver() {
        loyaltyDetailViewModel.addLoyaltyResponse.observe(this) { loyaltyResponse ->
            if (handleError(loyaltyResponse))
                return@observe

            AlertDialog.Builder(this).apply {
                setTitle("Conferma")
                setMessage("Hai appena aggiunto una Fidelity card al tuo wallet")
                setPositiveButton("Ok") { _, _ ->
                    goToWallet()
                }
            }.show()
        }
    }

    private fun goToWallet() {
        val target = Target.fromTargetView(58)
        // Returns the target to the caller that started this screen with request code 45.
        setResult(RESULT_OK, Intent().putExtra("target", target))
        finish()
    }

    private fun saveLoyalty() {
        addLoyaltyCardRequest = AddLoyaltyCardRequest(loyaltyCode, merchant?.id, merchant?.name, barcodeType)
        // The request is assigned on the line above, so the non-null assertion cannot fail here.
        loyaltyDetailViewModel.addLoyaltyToWallet(addLoyaltyCardRequest!!)
    }

    private fun scanModeWithoutMerchant() {
        // Both fields must be filled, but the request takes the card number from the "code" extra
        // in loyaltyCode, not from the text field.
        if (binding.cardNumberET.text.isNullOrEmpty() || binding.customMerchantET.text.isNullOrEmpty()) {
            showAlertError("Completa tutti i campi per aggiungere la Fidelity Card")
            return
        }

        val customMerchantName = binding.customMerchantET.text.toString()
        addLoyaltyCardRequest = AddLoyaltyCardRequest(loyaltyCode, null, customMerchantName, barcodeType)
        performCall()
    }

    private fun manuallyModeWithoutMerchant() {
        val number = binding.cardNumberET.text
        if(number.isNullOrEmpty() || binding.customMerchantET.text.isNullOrEmpty()) {
            showAlertError("Completa tutti i campi per aggiungere la Fidelity Card")
            return
        }

        val cardNumber = binding.cardNumberET.text.toString()
        val customMerchantName = binding.customMerchantET.text.toString()
        // Typed cards send no barcode type, unlike the scan handlers.
        addLoyaltyCardRequest = AddLoyaltyCardRequest(cardNumber, null, customMerchantName, null)
        performCall()
    }

    private fun manuallyModeWithMerchant() {
        val number = binding.cardNumberET.text
        if (number.isNullOrEmpty()) {
            showAlertError("Completa tutti i campi per aggiungere la Fidelity Card")
            return
        }

        val cardNumber = binding.cardNumberET.text.toString()
        addLoyaltyCardRequest = AddLoyaltyCardRequest(cardNumber, merchant?.id, merchant?.name, null)
        performCall()
    }

    private fun scanModeWithMerchant() {
        addLoyaltyCardRequest = AddLoyaltyCardRequest(loyaltyCode, merchant?.id, merchant?.name, barcodeType)
        performCall()
    }

    private fun performCall() {
        // Does nothing if no request is set; every handler assigns one before calling this.
        addLoyaltyCardRequest?.let { request ->
            loyaltyDetailViewModel.addLoyaltyToWallet(request)
        }
    }

    private fun isManuallyMode(): Boolean {
        // Defaults to true, so an intent without the flag is treated as manual entry.
        return intent.getBooleanExtra("Is_Manually", true)
    }

    private fun getMerchant() {
        val extras = intent.extras ?: return
        val merchant = extras["Wallet_Merchant"]
        // A value of another type under the key leaves merchant null, which later selects the
        // custom merchant layout.
        if (merchant != null && merchant is WalletMerchant) {
            this.merchant = merchant
        }
    }

    private fun getCode() {
        val extras = intent.extras ?: return
        val code = extras["code"]
        if (code is String) {
            loyaltyCode = code
        }
    }

    private fun isInMerchantList(): Boolean {
        // Any merchant extra counts, even one with an empty name and id.
        return merchant != null
    }

    private fun setUp() {
        binding.cardNumberET.setText(intent.getStringExtra("code")?.editable())
        binding.noteET.setText("".editable())
        // Reads the extra again instead of using the field; without it, no logo is loaded.
        val merchant = intent.extras?.get("Wallet_Merchant") ?: return
        merchant as WalletMerchant
        binding.toolbarImage.displayImage(merchant.logoUrl)
    }
}

fun Activity.startLoyaltyDetailActivityForResult(code: String?, merchant: WalletMerchant?, isManually: Boolean, barcodeType: Int?) {
    // Request code 45 is what the caller matches when it handles the result set in goToWallet.
    startActivityForResult(LoyaltyDetailActivity.newIntent(this, code, merchant, isManually, barcodeType), 45)
}
