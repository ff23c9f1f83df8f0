/*
 * Reads an optional merchant, a card kind and a loyalty flag from the intent that intent() builds,
 * then shows the merchant logo and the add buttons. On a first creation it jumps straight to the
 * entry screen of the given card kind. openGiftCard and openLoyalty start those entry screens.
 * onActivityResult closes this screen when one of them reports success, forwarding its data, or
 * when this screen was opened for one card kind. The top-level functions build the intent and
 * start it with request code 47.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.soltelio.spiiky.Data.CardTypeModel
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.api.data.WalletMerchant
import com.soltelio.spiiky.databinding.ActivityAddGiftCardOrLoyaltyBinding

/**
 * Lets the user add a gift card or a loyalty card for one merchant (or for no merchant). A card
 * kind given as selectedMerchantCard (a CardTypeModel ordinal) opens its entry screen at once.
 * The entry screen's RESULT_OK (request codes 45 and 46) is passed back to this screen's caller,
 * which started it with request code 47.
 */
class AddGiftCardOrLoyaltyActivity : BaseBindingActivity<ActivityAddGiftCardOrLoyaltyBinding>() {

    private var merchant: WalletMerchant? = null
    /**
     * Holds a CardTypeModel ordinal; Undefined means the user picks the kind on this screen.
     */
    private var selectedMerchantCard = CardTypeModel.Undefined.ordinal

    override fun inflateBinding() = ActivityAddGiftCardOrLoyaltyBinding.inflate(layoutInflater)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        merchant = intent.extras?.get("Wallet_Merchant") as? WalletMerchant
        selectedMerchantCard = intent.getIntExtra("selected_card", CardTypeModel.Undefined.ordinal)
        // A loyalty-only screen offers neither a gift card nor its purchase.
        val isLoyalty = intent.getBooleanExtra("is_loyalty", false)

        binding.logoIV.displayImage(merchant?.logoUrl)
        binding.iconBack.setOnClickListener { onBackPressed() }
        binding.addGiftCardBTN.visibility = if (isLoyalty) View.GONE else View.VISIBLE
        // No purchase target is known to the app, so the buy option stays hidden.
        binding.buyACardBTN.visibility = View.GONE
        binding.addGiftCardBTN.setOnClickListener { openGiftCard() }
        binding.btnAddLoyalty.setOnClickListener { openLoyalty() }

        // Only on a first creation, because after recreation the entry screen opened before is
        // still on the back stack and is not started twice.
        if (bundle == null) {
            when (selectedMerchantCard) {
                CardTypeModel.GiftCard.ordinal -> openGiftCard()
                CardTypeModel.Loyalty.ordinal -> openLoyalty()
            }
        }
    }

    private fun openGiftCard() {
        startCardDetailActivityForResult(null, merchant, true, merchant?.giftCardBarcodeType)
    }

    private fun openLoyalty() {
        startLoyaltyDetailActivityForResult(null, merchant, true, merchant?.loyaltyCardBarcodeType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are left to the superclass.
        if (requestCode != 45 && requestCode != 46) return
        // RESULT_OK forwards the entry screen's data to this screen's caller. Any other result
        // closes this screen only when it was opened for one card kind; otherwise the user stays
        // here to choose again.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        } else if (selectedMerchantCard != CardTypeModel.Undefined.ordinal) {
            // Opened straight on one card kind: leaving that screen leaves this one too.
            finish()
        }
    }

    companion object {
        fun intent(
            context: Context,
            merchant: WalletMerchant?,
            selectedMerchantCard: Int?,
            isLoyalty: Boolean?
        ): Intent {
            val intent = Intent(context, AddGiftCardOrLoyaltyActivity::class.java)
            // A null merchant is left out, so onCreate reads null for Wallet_Merchant.
            if (merchant != null) intent.putExtra("Wallet_Merchant", merchant)
            // A null kind leaves selected_card absent, and onCreate then reads Undefined.
            if (selectedMerchantCard != null) intent.putExtra("selected_card", selectedMerchantCard)
            // A null isLoyalty counts as false.
            intent.putExtra("is_loyalty", isLoyalty == true)
            return intent
        }
    }
}

fun startAddGiftCardOrLoyaltyActivityForResult(
    activity: Activity,
    selectedMerchant: WalletMerchant?,
    selectedMerchantCard: Int?,
    isLoyalty: Boolean?
) {
    activity.startActivityForResult(
        AddGiftCardOrLoyaltyActivity.intent(activity, selectedMerchant, selectedMerchantCard, isLoyalty),
        47
    )
}

fun Activity.startAddGiftCardActivityForResult(merchant: WalletMerchant?, isLoyalty: Boolean) {
    // Opens the gift card entry screen at once; isLoyalty only decides whether the gift card
    // button is shown behind it.
    startAddGiftCardOrLoyaltyActivityForResult(this, merchant, CardTypeModel.GiftCard.ordinal, isLoyalty)
}

/**
 * Needed because the extension above compiles to a static method with the same parameters
 * (Activity, WalletMerchant, boolean), which would clash on the JVM.
 */
@JvmName("startAddGiftCardActivityForResultFrom")
fun startAddGiftCardActivityForResult(activity: Activity, merchant: WalletMerchant?, isLoyalty: Boolean) {
    activity.startAddGiftCardActivityForResult(merchant, isLoyalty)
}

fun Activity.startAddLoyaltyActivityForResult(merchant: WalletMerchant?, isLoyalty: Boolean) {
    startAddGiftCardOrLoyaltyActivityForResult(this, merchant, CardTypeModel.Loyalty.ordinal, isLoyalty)
}
