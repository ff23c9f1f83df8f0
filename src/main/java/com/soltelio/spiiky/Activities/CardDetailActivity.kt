/*
 * Shows the details of a card and saves it to the user's wallet, in one of three entry modes
 * picked from the intent extras that newIntent writes. With no merchant id the user types every
 * field; with a merchant id and a scanned code the code is looked up right away; with a merchant
 * id entered by hand the lookup waits for the keyboard's Done key. Lookups go through
 * CardDetailViewModel.getCardInfo, and the cardInfoResponse observer either falls back to manual
 * entry on error or fills the fields from the result. Saving calls addCardToWallet, and the save
 * observer, or the PIN fragment through InsertPinCallback, ends in a confirmation alert that
 * finishes the screen with a Target result.
 */
package com.soltelio.spiiky.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.soltelio.spiiky.CC.asDouble
import com.soltelio.spiiky.CC.editable
import com.soltelio.spiiky.CC.hideKeyboard
import com.soltelio.spiiky.CC.setInputActionDatePicker
import com.soltelio.spiiky.CC.showAlert
import com.soltelio.spiiky.CC.toIsoDate
import com.soltelio.spiiky.CC.toUiDate
import com.soltelio.spiiky.Data.AddUserCardRequest
import com.soltelio.spiiky.Data.CardInfo
import com.soltelio.spiiky.Data.CardInfoRequest
import com.soltelio.spiiky.Data.CodeInsertMode
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.Fragments.showInsertPinFragment
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.WalletMerchant
import com.soltelio.spiiky.databinding.ActivityCardDetailBinding
import com.soltelio.spiiky.viewmodels.CardDetailViewModel

class CardDetailActivity : BaseActivity(),InsertPinCallback {
    private lateinit var binding: ActivityCardDetailBinding
    private lateinit var cardDetailViewModel: CardDetailViewModel
    /**
     * Read from the "merchant_id" extra; null or empty selects full manual entry, and the value is
     * passed into both lookup and save requests.
     */
    private var merchantId: String? = null
    private var merchantName: String? = null
    /**
     * Defaults to true, so scan mode is chosen only when the extra is explicitly false and a
     * merchant id is present.
     */
    private var isManually: Boolean = true

    /**
     * Set only when the looked-up card asks for a PIN, so onCardNotSaved can reopen the PIN
     * fragment for the same card.
     */
    private var cardInfo: CardInfo? = null

    /**
     * Taken from "barcode_type", 0 when the extra is absent, and sent on save unless the card is a
     * deep link.
     */
    private var barcodeType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCardDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        cardDetailViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[CardDetailViewModel::class.java]
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Observers are attached before any mode below issues a lookup, so its response is
        // handled.
        attachObservers()
        setImage()
        barcodeType = intent.getIntExtra("barcode_type", 0)
        isManually = intent.getBooleanExtra("Is_Manually", true)

        val isScan = !isManually
        merchantId = intent.getStringExtra("merchant_id")
        merchantName = intent.getStringExtra("Wallet_Merchant_Name")
        val theCode = intent.getStringExtra("code") ?: ""
        val hasMerchantId = !merchantId.isNullOrEmpty()

        binding.iconBack.setOnClickListener {
            onBackPressed()
        }

        // Example: no merchant_id gives manual mode whatever Is_Manually says; merchant_id "M1"
        // with Is_Manually false gives scan mode; "M1" with true gives code entry that looks up
        // against "M1".
        if (!hasMerchantId){
            setupManualMode(theCode)
        } else if (isScan){
            setupScannedCodeMode(theCode)
        } else {
            // The merchant id, not a card code, is what reaches this call; it is passed on as the
            // merchant id of the later lookup.
            setupManualModeWithMerchantId(merchantId ?: "")
        }
    }

    private fun setupScannedCodeMode(code: String) {
        // A code starting with "http" is never shown in the field, only a hint, but it is still
        // sent unchanged as paymentCardCode below.
        if(code.startsWith("http")) binding.cardNumberET.hint = "<Codice inserito>"
        else binding.cardNumberET.setText(code)

        // Every input and the save button stay disabled until cardInfoResponse arrives and either
        // binds the card or falls back to manual mode.
        binding.cardNumberET.isEnabled = false
        binding.expiryDateET.isEnabled = false
        binding.amountCardET.isEnabled = false
        binding.customMerchantET.visibility = View.GONE
        binding.nameMerchantTextView.visibility = View.GONE
        binding.saveButton.isEnabled = false
        cardDetailViewModel.getCardInfo(
            CardInfoRequest(
                merchantId = merchantId,
                paymentCardCode = code,
                codeInsertMode = CodeInsertMode.Scan.ordinal
            )
        )
    }

    /**
     * Also used as the error fallback from the lookup observer, which then hides the merchant name
     * fields again.
     */
    private fun setupManualMode(theCode: String?) {
        binding.cardNumberET.setText(theCode)
        binding.cardNumberET.isEnabled = true
        binding.expiryDateET.isEnabled = true
        binding.amountCardET.isEnabled = true
        // A merchant name passed in is shown read-only; e.g. null or "" leaves both merchant
        // fields editable.
        val isNotAvailable = merchantName.isNullOrEmpty()
        binding.customMerchantET.isEnabled = isNotAvailable
        binding.nameMerchantTextView.isEnabled = isNotAvailable
        binding.customMerchantET.setText(merchantName)
        binding.customMerchantET.visibility = View.VISIBLE
        binding.nameMerchantTextView.visibility = View.VISIBLE
        binding.expiryDateET.setInputActionDatePicker()
        setupManualSaveButton()
    }

    private fun setupManualModeWithMerchantId(theCode: String) {
        binding.cardNumberET.isEnabled = true
        binding.expiryDateET.isEnabled = false
        binding.amountCardET.isEnabled = false
        binding.customMerchantET.visibility = View.GONE
        binding.nameMerchantTextView.visibility = View.GONE
        binding.saveButton.isEnabled = false
        binding.labelHintCardNumber.visibility = View.VISIBLE
        setupCodeEditTextInputAction(theCode)

    }

    /**
     * Checks run in order, code then amount; the first failure shows its alert and no request is
     * sent.
     */
    private fun setupManualSaveButton() {
        binding.saveButton.setOnClickListener {
            val (codeOk, code) = assertManualCodeInserted()
            if (!codeOk) return@setOnClickListener
            val (amountOk, amount) = assertAmountInserted()
            if (!amountOk) return@setOnClickListener
            val expiry = binding.expiryDateET.text?.toString()?.toIsoDate()
            val merchantName = binding.customMerchantET.text?.toString()
            // Arguments are positional; merchantId may be null here because this button is wired
            // only in manual mode.
            val request = AddUserCardRequest(
                null,
                code,
                merchantId,
                merchantName,
                amount,
                expiry,
                null,
                null,
                null,
                false
            )
            cardDetailViewModel.addCardToWallet(request)
        }
    }

    private fun assertManualCodeInserted(): Pair<Boolean, String> {
        val code = binding.cardNumberET.text?.toString().orEmpty()
        // Trims outer whitespace and drops embedded newlines, e.g. " 12\n34 " becomes "1234"; the
        // cleaned string is returned in both outcomes.
        val cleanCode = code.trim().replace("\n", "")

        return if (cleanCode.isNotEmpty()) {
            true to cleanCode
        } else {
            this@CardDetailActivity.showAlertError("Devi inserire un codice")
            false to cleanCode
        }
    }

    private fun assertAmountInserted(): Pair<Boolean, Double> {
        // An unparsable or empty amount counts as 0.0, so it fails the check together with zero
        // and negative values.
        val amount = binding.amountCardET.asDouble() ?: 0.0
        return if (amount > 0) {
            true to amount
        } else {
            this@CardDetailActivity.showAlertError("Importo non valido")
            false to amount
        }
    }

    private fun setupCodeEditTextInputAction(merchantId: String) {
        // Returns true only for Done, consuming that action; other editor actions keep their
        // default handling.
        binding.cardNumberET.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    checkCardCode(merchantId)
                    true
                }
                else -> false
            }
        }
    }

    private fun checkCardCode(merchantId: String) {
        val (ok, code) = assertManualCodeInserted()
        if (!ok) return
        // The hint label is hidden only once a non-empty code passes the check.
        binding.labelHintCardNumber.visibility = View.GONE
        val request = CardInfoRequest(
            merchantId = merchantId,
            paymentCardCode = code,
            codeInsertMode = CodeInsertMode.Manual.ordinal
        )
        cardDetailViewModel.getCardInfo(request)
    }


    fun attachObservers() {
        bindLoadingToProgressBar(cardDetailViewModel.isLoading)
        cardDetailViewModel.cardInfoResponse.observe(this) { state ->

            hideKeyboard()
            // On error the typed code is kept, manual fields are re-enabled and save is wired to
            // the manual flow, so the user can complete the card by hand.
            val errorMessage = state.error_message
            if (errorMessage != null) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
                setupManualMode(binding.cardNumberET.text?.toString()?.trim())
                binding.customMerchantET.visibility =View.GONE
                binding.nameMerchantTextView.visibility =View.GONE

                binding.saveButton.visibility = View.VISIBLE
                binding.saveButton.isEnabled= true
                // requestFocusFromTouch is tried first, with plain requestFocus if it throws.
                try {
                    binding.amountCardET.requestFocusFromTouch()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    binding.amountCardET.requestFocus()
                }
            }
            // Runs after the error branch too; bindCardInfo does nothing when cnt is null.
            bindCardInfo(state.cnt)
        }

        cardDetailViewModel.addCardToWalletResponse.observe(this) { state ->
            if (handleError(state)) return@observe
            onCardSaved(false)
        }
    }

    /**
     * Returns true when the PIN fragment took over, telling bindCardInfo not to enable save.
     */
    private fun checkIfAskPin(cardInfo: CardInfo): Boolean {
        if (cardInfo.shouldAskPin()) {
            this.cardInfo = cardInfo
            showInsertPinFragment(supportFragmentManager, cardInfo)
            return true
        }
        return false
    }

    /**
     * Reached from the PIN fragment once it saved the card, so the confirmation uses the PIN-path
     * target.
     */
    override fun onMyGateCardSaved() {
        onCardSaved(true)
    }

    /**
     * The PIN flow ended without saving: save is re-enabled to reopen the PIN fragment for the
     * stored card, and does nothing if none was stored.
     */
    override fun onCardNotSaved() {
        binding.saveButton.isEnabled = true
        binding.saveButton.setOnClickListener {
            val cardInfo = this@CardDetailActivity.cardInfo ?: return@setOnClickListener
            showInsertPinFragment(supportFragmentManager,cardInfo)
        }
    }

    private fun bindCardInfo(info: CardInfo?) {
        if (info==null) return
        // Looked-up values are shown read-only; a missing expiry hides both the date field and its
        // label.
        binding.cardNumberET.text = info.cardCode?.editable()
        binding.cardNumberET.isEnabled = false
        binding.amountCardET.isEnabled = false
        binding.expiryDateET.isEnabled = false
        binding.amountCardET.setText(info.displayAmount)
        if (info.expiryDate==null) {
            binding.expiryDateET.visibility = View.GONE
            binding.insertExpiryDateTV.visibility = View.GONE
        } else {
            binding.expiryDateET.text = info.expiryDate?.toUiDate()?.editable()
        }
        // Save is wired only for cards that need no PIN; otherwise the PIN fragment and its
        // callbacks finish the flow.
        if (checkIfAskPin(info)) return;
        binding.saveButton.isEnabled = true
        binding.saveButton.setOnClickListener {
            // Deep-link cards send a null barcode type; others send the type from the intent.
            var bcType = if (info.isDeepLink == true) null else barcodeType
            val request = AddUserCardRequest.from(info, barcodeType = bcType)
            cardDetailViewModel.addCardToWallet(request)
        }
    }

    private fun onCardSaved(isMyGate:Boolean) {
        // The PIN path uses target view 59 and the direct save path 58.
        val targetView = if (isMyGate) 59 else 58;
        showAlert(
                R.string.card_saved, "",{
                val target = Target.fromTargetView(targetView)
                // The result is delivered only when the alert's close action runs, which also
                // finishes the screen.
                setResult(RESULT_OK, Intent().putExtra("target",target))
                finish()
            }, R.string.close,
            false
        )
    }

    private fun setImage() {
        // A missing extra or one of another type yields null, and a null logo url is passed on to
        // displayImage.
        val merchant = intent.extras?.get("Wallet_Merchant") as? WalletMerchant

        binding.logoIV.displayImage(merchant?.logoUrl)
    }

    companion object {
        /**
         * Keys must match those read in onPostCreate; empty strings are left out so they read back
         * as null, and a null barcodeType reads back as 0.
         */
        fun newIntent(context: Context,
                      code:String?,
                      merchantId:String?,
                      merchantName:String?,
                      isManually:Boolean,
                      merchant: WalletMerchant?,
                      barcodeType: Int?, ):Intent {
            val intent = Intent(context, CardDetailActivity::class.java)
            intent.putExtra("Is_Manually",isManually)
            if (code.isNullOrEmpty().not()) intent.putExtra("code",code)
            if (merchantId.isNullOrEmpty().not()) intent.putExtra("merchant_id",merchantId)
            if (merchantName.isNullOrEmpty().not()) intent.putExtra("Wallet_Merchant_Name",merchantName)
            if (barcodeType!=null) intent.putExtra("barcode_type",barcodeType)
            intent.putExtra("Wallet_Merchant",merchant)
            return intent
        }
    }
}
