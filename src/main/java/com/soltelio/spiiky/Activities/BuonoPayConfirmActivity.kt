/*
 * Looks up a Buono Pay retailer code, shows its balance, expiry, terms and description, and burns
 * an amount the user confirms. onCreate reads the intent extras, gets the view model and attaches
 * its observers, then starts either scan mode, which locks the field and checks the code at once,
 * or manual mode, which checks on the keyboard's Done action. A successful check binds the code,
 * stores it in retailerCode and codeType, and shows the save button. Save re-validates the code
 * and the amount, asks for confirmation and calls burnRetailerCode. When a burn succeeds, an alert
 * is shown and the activity finishes with RESULT_OK.
 */
package com.soltelio.spiiky.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.asDouble
import com.soltelio.spiiky.CC.formatCurrency
import com.soltelio.spiiky.CC.formatCurrencyNoSymbol
import com.soltelio.spiiky.CC.hideKeyboard
import com.soltelio.spiiky.CC.requestConfirm
import com.soltelio.spiiky.CC.showAlert
import com.soltelio.spiiky.CC.toUiDate
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.RetailerCode
import com.soltelio.spiiky.api.data.RetailerCodeBurnRequest
import com.soltelio.spiiky.databinding.ActivityAddManuallyBuonoPayBinding
import com.soltelio.spiiky.viewmodels.BuonoPayConfirmViewModel
import androidx.lifecycle.ViewModelProvider

class BuonoPayConfirmActivity : BaseBindingActivity<ActivityAddManuallyBuonoPayBinding>() {
	
	// - Companion
	companion object {
		
		/**
		 * Leaves out the code extra when it is null or empty, and the barcode type when it is
		 * null, so onCreate falls back to "" and 0 for them.
		 */
		fun newIntent(
			context: Context,
			code: String?,
			barcodeType: Int?,
			isScanMode: Boolean
		): Intent {
			val intent = Intent(context, BuonoPayConfirmActivity::class.java)
			
			intent.putExtra("is_scan_mode", isScanMode)
			if (code != null && code.isNotEmpty())
				intent.putExtra("code", code)
			if (barcodeType != null)
				intent.putExtra("barcode_type", barcodeType)
			return intent
		}
	}
	
	// - Vars
	private var barcodeType: Int? = null
	private var isScanMode = true
	private var scannedCode: String? = null
	var retailerCode: RetailerCode? = null
	lateinit var viewModel: BuonoPayConfirmViewModel
	
	// - Overrides
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = inflateBinding()
		setContentView(binding.root)
		
		// getIntExtra returns 0 when the extra is absent, so barcodeType is never null after this
		// line.
		barcodeType = intent.getIntExtra("barcode_type", 0)
		val code = intent.getStringExtra("code") ?: ""
		isScanMode = intent.getBooleanExtra("is_scan_mode", false)
		
		val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
		viewModel = ViewModelProvider(this, factory).get(BuonoPayConfirmViewModel::class.java)
		// Observers are attached before the mode setup, because scan mode starts a check from
		// inside onCreate.
		attachObserver()
		
		//::: LAYOUT
		binding.iconBack.setOnClickListener { onBackPressed() }
		binding.title.text = C_F_Spiiky.getUser(application).displayName
		
		//::: LOAD Retailer code
		if (isScanMode) {
			setupScannedCodeMode(code)
		} else {
			setupManualMode()
		}
	}
	
	override fun inflateBinding(): ActivityAddManuallyBuonoPayBinding {
		return ActivityAddManuallyBuonoPayBinding.inflate(this.layoutInflater)
	}
	
	// - Functions
	private fun attachObserver() {
		viewModel.isLoading.observe(this) { isLoading ->
			progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
			// Save stays disabled while a check or burn is loading.
			binding.saveButton.isEnabled = !isLoading
		}
		viewModel.checkRetailerCodeResult.observe(this) { response ->
			if (response.error_message == null) {
				hideKeyboard()
				// cnt may be null, and bindRetailerCode then does nothing, leaving the save button
				// hidden.
				bindRetailerCode(response.cnt)
			} else {
				showAlertError(response.error_message)
			}
		}
		viewModel.burnResult.observe(this) { response ->
			if (handleError(response) == true)
				return@observe
			
			onBuonoPayBurned()
		}
	}
	
	//::: MODE
	private fun setupScannedCodeMode(code: String ) {
		// URL payloads are not shown in the field; only the hint marks that a code was read. The
		// check falls back to the scanned code while the field is empty.
		if (code.startsWith("http")) {
			scannedCode = code
			binding.editCode.hint = "<Codice inserito>"
		} else {
			binding.editCode.setText(code)
		}
		binding.editCode.isEnabled = false
		checkRetailerCode()
	}
	
	private fun setupManualMode() {
		setupCodeEditTextInputAction()
	}
	
	private fun setupCodeEditTextInputAction() {
		binding.editCode.isEnabled = true
		binding.editCode.setOnEditorActionListener { _, actionId, event ->
			return@setOnEditorActionListener when (actionId) {
				EditorInfo.IME_ACTION_DONE -> {
					checkRetailerCode()
					true
				}
				
				else ->
					false
			}
		}
	}
	
	/**
	 * The stored retailerCode is what the save button compares the typed code against, and what
	 * caps the amount.
	 */
	private fun bindRetailerCode(retailerCode: RetailerCode?) {
		if (retailerCode == null) return
		
		this.retailerCode = retailerCode
		binding.layoutValues.visibility = View.VISIBLE
		binding.editCode.setText(retailerCode.code)
		
		// > Amount
		val formattedAmount = retailerCode.current_amount?.let { it.formatCurrencyNoSymbol() }
		binding.editCurrentAmount.setText(formattedAmount)
		
		// > Expire Date
		binding.editExpiryDate.setText(retailerCode.expire_date?.toUiDate())
		
		// > Split amounts?
		val allowSplitAmounts = retailerCode.allow_split_amount == true
		binding.textNotSplitable.visibility = if (allowSplitAmounts) View.GONE else View.VISIBLE
		binding.editSelectedAmount.visibility = if (allowSplitAmounts) View.VISIBLE else View.GONE
		if (allowSplitAmounts) {
			try {
				binding.editSelectedAmount.requestFocusFromTouch()
			} catch (ex: Exception) {
				ex.printStackTrace()
				binding.editSelectedAmount.requestFocus()
			}
		}
		// A code that cannot be split gets its whole balance prefilled, and assertAmountInserted
		// reads that hidden field, so the full balance is burned. A splittable code starts empty
		// so the user types an amount.
		binding.editSelectedAmount.setText(if (allowSplitAmounts) null else formattedAmount)
		
		// > Terms
		binding.layoutTerms.visibility = if (retailerCode.terms.isNullOrEmpty()) View.GONE else View.VISIBLE
		binding.textTerms.text = retailerCode.terms
		
		// > Description
		binding.textDescription.text = retailerCode.description
			?: "Dettagli Buono Pay"
		
		// > Code Type
		codeType = retailerCode.type
		
		setupSaveButton()
	}
	
	//::: Check Code
	var codeType: String? = "internal"
	
	/**
	 * An empty code shows an alert inside assertManualCodeInserted and sends no request.
	 */
	private fun checkRetailerCode() {
		val (insertedCode, validCode) = assertManualCodeInserted()
		if (!insertedCode) return
		
		binding.labelHintCardNumber.visibility = View.GONE
		
		viewModel.checkRetailerCode(validCode)
	}
	
	//::: Save
	private fun setupSaveButton() {
		binding.saveButton.visibility = View.VISIBLE
		binding.saveButton.setOnClickListener {
			// Assert code inserted
			val (hasValidCode, validCode) = assertManualCodeInserted()
			if (!hasValidCode) return@setOnClickListener
			// If the field was edited after the last check, it is checked again instead of burned.
			// For example, with "ABC" bound and "ABD" typed, a new check runs. The bound code is
			// trimmed and stripped of newlines the same way as validCode.
			if (validCode != retailerCode?.code?.trim()?.replace("\n", "")) {
				checkRetailerCode()
				return@setOnClickListener
			}
			
			val (hasValidAmount, validAmount) = assertAmountInserted()
			if (!hasValidAmount) return@setOnClickListener
			
			// Burn confirmation
			requestConfirm(
				"Conferma Buono Pay",
				"Buono Pay da ${validAmount.formatCurrency()} - Sei sicuro di voler utilizzare il Buono Pay? L'azione sarà irreversibile.",
				{
					// codeType is "internal" until a bound code replaces it with its own type,
					// which may be null.
					val request = RetailerCodeBurnRequest(
						codeType,
						retailerCode?.merchant_id,
						validAmount
					)
					viewModel.burnRetailerCode(validCode, request)
				}
			)
		}
	}
	
	private fun assertManualCodeInserted(): Pair<Boolean, String> {
		// The field text wins when it is non-empty. Otherwise the hidden scanned URL is used, then
		// "". Any surrounding spaces and all newlines are removed next.
		val inputCode = binding.editCode.text?.toString()?.takeIf { it.isNotEmpty() } ?: scannedCode ?: ""
		val validCode = inputCode.trim().replace("\n", "")
		
		// Inserted
		if (validCode.isNotEmpty()) return true to validCode
		
		// Not Inserted Alert
		showAlertError("Devi inserire un codice")
		return false to validCode
	}
	
	private fun assertAmountInserted(): Pair<Boolean, Double> {
		// Empty or unparsable input counts as 0.0. With current_amount 20.0: 25 gives the
		// maximum-amount alert, 0 gives "Importo non valido", and 15 passes. With no bound code,
		// the maximum is 0.0, so every amount is rejected.
		val selectedAmount = binding.editSelectedAmount.asDouble() ?: 0.0
		val maxAllowed = retailerCode?.current_amount ?: 0.0
		
		if (selectedAmount > maxAllowed) {
			showAlertError("Importo massimo consentito: ${maxAllowed.formatCurrency()}")
			return (false to selectedAmount)
		}
		
		// Inserted
		if (selectedAmount > 0)
			return (true to selectedAmount)
		
		// Amount invalid
		showAlertError("Importo non valido")
		return (false to selectedAmount)
	}
	
	private fun onBuonoPayBurned() {
		this.showAlert(R.string.buono_pay_burned, "", {
			// The result carries no data. Callers only learn that a burn succeeded.
			setResult(RESULT_OK, Intent())
			finish()
		}, R.string.close, false)
	}
	
	override fun onBackPressed() {
		super.onBackPressed()
	}
}
