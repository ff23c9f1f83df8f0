/*
 * Lets the user type a payment amount on an on-screen keypad, then asks the view model for a
 * transaction pin for that amount and the merchant id passed in the intent. Keypad handlers edit
 * the text in `value`, copy it into insertedValueET, and track the single decimal comma in
 * `comma`. The send button parses the field and calls postGenerateTransactionPin. When
 * upsertPinValue emits a result that handleError does not flag, the barcode detail fragment opens
 * with the result's cnt, the merchant's wallet item and the amount stored at send time.
 */
package com.soltelio.spiiky.Activities

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.soltelio.spiiky.CC.editable
import com.soltelio.spiiky.Fragments.showGiftCardBarcodeDetailFragment
import com.soltelio.spiiky.Utils.WalletUtils
import com.soltelio.spiiky.api.data.WalletItem
import com.soltelio.spiiky.databinding.ActivityGiftCardSmartPaymentBinding
import com.soltelio.spiiky.viewmodels.GiftCardSmartPaymentViewModel
import com.squareup.picasso.Picasso

class GiftCardSmartPaymentActivity : BaseActivity() {

    private lateinit var binding: ActivityGiftCardSmartPaymentBinding
    /**
     * Amount typed so far, using a comma as the decimal separator, where "0" means nothing has
     * been entered yet; it holds at most 7 characters, the comma included.
     */
    private lateinit var value: String
    /**
     * Either 0 or 1: the number of commas in value, raised by addComma and lowered when
     * deleteNumber removes the comma.
     */
    private var comma = 0
    /**
     * Amount of the last send, kept so the observer can pass it to the fragment when the pin
     * result arrives.
     */
    private var amount = 0.0
    /**
     * Stays null unless a stored wallet item with a logo URL exists for the merchant.
     */
    private var walletItem: WalletItem? = null


    private lateinit var giftCardSmartPaymentViewModel: GiftCardSmartPaymentViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftCardSmartPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val applicationFactory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(this.application)
        giftCardSmartPaymentViewModel =
            ViewModelProvider(this, applicationFactory)[GiftCardSmartPaymentViewModel::class.java]


        attachObserver()
        setUpLayout()
        binding.iconBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setUpLayout(){
        // Seeds the lateinit value from the field's initial text, so value is set before any
        // keypad click handler reads it.
        value = binding.insertedValueET.text.toString()
        binding.buttonBack.setOnClickListener {
            deleteNumber()
        }

        binding.buttonComma.setOnClickListener {
            addComma()
        }

        binding.button0.setOnClickListener {
            addNumber(binding.button0.text.toString())
        }

        binding.button1.setOnClickListener {
            addNumber(binding.button1.text.toString())
        }

        binding.button2.setOnClickListener {
            addNumber(binding.button2.text.toString())
        }

        binding.button3.setOnClickListener {
            addNumber(binding.button3.text.toString())
        }

        binding.button4.setOnClickListener {
            addNumber(binding.button4.text.toString())
        }

        binding.button5.setOnClickListener {
            addNumber(binding.button5.text.toString())
        }

        binding.button6.setOnClickListener {
            addNumber(binding.button6.text.toString())
        }

        binding.button7.setOnClickListener {
            addNumber(binding.button7.text.toString())
        }

        binding.button8.setOnClickListener {
            addNumber(binding.button8.text.toString())
        }

        binding.button9.setOnClickListener {
            addNumber(binding.button9.text.toString())
        }

        binding.sendBTN.setOnClickListener {
            val insertedValue =  binding.insertedValueET.text.toString().replace(',','.').toDouble()
            // Without a "merchant_id" extra, the tap does nothing.
            val merchantId = getMerchantId() ?: return@setOnClickListener
            when {
                (insertedValue <= 0.0) -> {
                    showAlertError("Inserisci un importo valido")
                    return@setOnClickListener
                }
                else -> {
                    // Stored before the request so the observer has the amount when the result
                    // arrives.
                    amount = insertedValue
                    giftCardSmartPaymentViewModel.postGenerateTransactionPin(insertedValue , merchantId)
                }
            }
        }
        checkForWalletID()
    }

    private fun attachObserver() {
        giftCardSmartPaymentViewModel.upsertPinValue.observe(this) { result ->
            when (handleError(this@GiftCardSmartPaymentActivity, result)) {
                // A true result from handleError means the error was already dealt with, so no
                // fragment is shown.
                true -> return@observe
                else -> {
                    showGiftCardBarcodeDetailFragment(supportFragmentManager, result.cnt, walletItem, amount)
                }
            }
        }
    }

    private fun getMerchantId(): String? {
        return intent.extras?.getString("merchant_id")
    }

    private fun checkForWalletID(){
        // Each early return leaves walletItem null and the toolbar image unchanged.
        val merchantId = getMerchantId() ?: return
        val storedWalletItem = WalletUtils(this).selectWalletItem(merchantId) ?: return
        val logoUrl = storedWalletItem.merchantLogoUrl ?: return
        walletItem = storedWalletItem
        Picasso.get().load(logoUrl).resize(180,130).into(binding.toolbarImage)
    }

    private fun addComma(){
        // The 7-character cap blocks a comma on a full value.
        if (value.length == 7) {
            return
        }
        if(comma == 1){
            return
        }
        comma++

        value += ","
        binding.insertedValueET.text = value.editable()
    }

    private fun addNumber(number: String) {
        if (value.length == 7) {
            return
        }
        if(comma == 1){
            // stop once two decimal digits follow the comma
            if(value.length > 2){
               // Reads the character three places from the end; for "12,34" that is substring(2,
               // 3) = ",", so a third decimal digit is refused.
               val string = value.substring(value.length - 3, value.length - 2)
               when(string){
                   "," -> return
                   else -> {}
               }
            }
        }
        // Keeps "0" from becoming "00".
        if (number == "0"){
            when (value) {
                "0" -> { return }
            }
        }
        when (value) {
            "0" -> {
                value = number
                binding.insertedValueET.text = value.editable()
            }
            else -> {
                value += number
                binding.insertedValueET.text = value.editable()
            }
        }
    }

    private fun deleteNumber() {
        // A value of "0" has nothing to delete.
        when (isValueEmptyOr0()) {
            true -> {
            }
            else -> {
                // The local name shadows the field, hence this.comma; removing the comma lowers
                // the counter so addComma works again.
                val comma = value.substring(value.length - 1, value.length)
                when(comma){
                    "," -> this.comma--
                    else -> {}
                }
                val editedValue = value.substring(0, value.length - 1)
                binding.insertedValueET.text = editedValue.editable()
                value = editedValue
            }
        }
        // After removing the last character, for example "5" becoming "", this call resets value
        // and the field to "0".
        isValueEmptyOr0()
    }

    /**
     * Returns true for "" or "0"; as a side effect, it turns "" into "0" and writes it to the
     * field.
     */
    private fun isValueEmptyOr0(): Boolean {
        when (value) {
            "" -> {
                value = "0"
                binding.insertedValueET.text = value.editable()
                return true
            }
            "0" -> return true
            else -> return false
        }
    }

}
