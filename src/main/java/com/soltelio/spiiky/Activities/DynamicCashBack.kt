/*
 * Asks for a total spend amount and confirms it in a dialog. It then marks a coupon as used with
 * that amount by starting background tasks chosen from the launching intent's extras. Results come
 * back as broadcasts. A receiver registered in onResume and removed in onPause forwards them to
 * onApiResult. That method hides the progress bar, shows an error dialog if AMErrors builds one,
 * and otherwise finishes with RESULT_OK.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils
import com.soltelio.spiiky.CC.APIManager.AMErrors
import com.soltelio.spiiky.CC.ButtonPlus
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R
import com.soltelio.spiiky.Tasks_Coupon.Task_setCouponUsed
import com.soltelio.spiiky.Tasks_Management_Offers.Task_setOfferCouponUsed

class DynamicCashBack :BaseActivity(),AMActivityUtils.ApiResultListener{


    private var bRec: BroadcastReceiver? = null
    private var barcode:String? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_cash_back)


        findViewById<ButtonPlus>(R.id.saveBTN).setOnClickListener {

            // Text that fails to parse stays 0.0, and so does a missing value. For example, "abc"
            // or "12,5" throws, keeps 0.0 and hits the alert below, while "12.5" leads to the
            // confirmation dialog.
            var valueSpentText:Double = 0.0
            try {
                val totalValue = findViewById<AppCompatEditText>(R.id.total_valueET).text?.toString()
                valueSpentText = totalValue?.toDouble() ?: 0.0
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (valueSpentText <= 0.0) {
                showAlertError("Inserire un valore di spesa maggiore di 0")
            } else {
                // The dialog shows the parsed value, for example 12.5. checkIntent only runs if
                // the user confirms.
                AlertDialog.Builder(this)
                    .setTitle(R.string.warning)
                    .setMessage("Confermi l'importo totale di spesa: $valueSpentText€ ?")
                    .setPositiveButton(R.string.confirm) { _, _ ->

                      checkIntent(valueSpentText)
                    }
                    .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                    .create()
                    .show()
            }


        }



    }

    fun checkIntent(d:Double){

        // Rejects zero for any caller. The save button already filters out values of 0 or less.
        if (d == 0.0){
            Toast.makeText(this,"Valore di spesa non valido",Toast.LENGTH_SHORT).show()
        }else{

            // The two extras are checked independently, so an intent carrying both "barcode" and
            // "offer_id" starts both tasks.
            if (intent.extras.let {
                    it?.containsKey("barcode") == true
                }) {

                barcode = intent.extras?.getString("barcode")

                if (barcode != null) {
                    Task_setOfferCouponUsed(applicationContext, barcode!!, d).execute()
                }

            }
            if (intent.extras.let {
                    it?.containsKey("offer_id") == true
                }) {

                // Bundle.getLong returns 0 for a missing key. So these values are null only when
                // extras itself is null, and a missing "offer_coupon_id" passes through as 0.
                val offerId = intent.extras?.getLong("offer_id")
                val couponId = intent.extras?.getLong("offer_coupon_id")

                if (offerId!=null && couponId != null) {
                    // The progress bar stays visible until onApiResult hides it.
                    progressBar.visibility=View.VISIBLE
                    Task_setCouponUsed(this,couponId,offerId,d).execute()
                }

            }
        }


    }

    override fun onResume() {
        super.onResume()
        // Registers for the two action strings on every resume. The returned receiver is kept so
        // onPause can unregister exactly that instance.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
         arrayOf(
            "com.soltelio.spiiky.ACTION_SET_COUPON_USED", "com.soltelio.spiiky.ACTION_CHECK_OFFER_QR"))

    }

    override fun onPause() {
        super.onPause()
        AMActivityUtils.unregisterForApiManager(this, bRec)
        // Cleared so the next onResume sets up a fresh receiver.
        bRec = null
    }

    override fun onApiResult(intent: Intent?) {
        // Broadcasts can arrive while the activity is finishing or destroyed; they are ignored
        // then.
        if (C_F.isActivityUnavailable(this)) return

        progressBar.visibility = View.GONE

        if (intent == null) return

        // A missing "result" extra defaults to 0. A non-null dialog from AMErrors means the result
        // is an error, and the screen stays open.
        val result = intent.getIntExtra("result", 0)
        val dialog = AMErrors.getErrorDialog(this, result,
            intent.getStringExtra("error"))

        if (dialog != null) {
            dialog.show()
            return
        }

        // Either action ends the screen and reports RESULT_OK to the caller.
        when (intent.action) {
            "com.soltelio.spiiky.ACTION_SET_COUPON_USED", "com.soltelio.spiiky.ACTION_CHECK_OFFER_QR" -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }




    companion object {


    }

}
