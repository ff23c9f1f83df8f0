/*
 * Lets the user confirm downloading a coupon for one offer at one price. onCreate reads the Offer
 * and Price extras and closes the screen if either is missing; otherwise setupView fills the
 * layout and wires the buttons. Download starts Task_downloadOfferCoupon. The reply comes back
 * through a receiver that exists only between onResume and onPause, and onApiResult handles it. An
 * error shows a dialog and keeps the screen open; success shows a confirmation dialog, and closing
 * it finishes with RESULT_OK and the coupon id. Callers should build the launch Intent with the
 * companion intent() so the extra keys match.
 */
package com.soltelio.spiiky.Activities_Offers

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.util.Strings
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils
import com.soltelio.spiiky.CC.APIManager.AMErrors
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.CC.TextViewPlus
import com.soltelio.spiiky.Data.Offer
import com.soltelio.spiiky.Data_Atomic.Price
import com.soltelio.spiiky.Fragments.InformationsDialogV4
import com.soltelio.spiiky.R
import com.soltelio.spiiky.Tasks_Coupon.Task_downloadOfferCoupon

class OfferDownloadActivity : AppCompatActivity(), AMActivityUtils.ApiResultListener {
	private var offer: Offer? = null
	private var price: Price? = null
	/**
	 * Default quantity, used when no picker is shown (max_download_qty of 1 or less) and passed to
	 * every tracking call.
	 */
	private var qty = 1
	/**
	 * Kept so onPause can unregister the same receiver that onResume registered.
	 */
	private var bRec: BroadcastReceiver? = null
	private var adapter: QtyAdapter? = null
	private var infoListener: InformationsDialogV4.Listener? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_offer_download)
		// as? gives null for a missing extra or one of the wrong type, and the checks below catch
		// both.
		offer = intent.getSerializableExtra("offer") as? Offer
		price = intent.getSerializableExtra("price") as? Price

		if (offer == null) {
			val message = getString(R.string.error_download_missing_offer)
			showError(message)
			finish(okResult = false)
			return
		}

		if (price == null) {
			val message = getString(R.string.error_download_missing_price)
			showError(message)
			finish(okResult = false)
			return
		}

		// From here on both offer and price are non-null, which setupView and the click handlers
		// rely on.
		setupView()
		C_F_Tracking.logBeginCheckout(applicationContext, offer, price, qty)
	}

	private fun setupView() {
		price?.let { price ->
			C_F_Spiiky.setListPriceData(this, price, findViewById(R.id.text_price), findViewById(R.id.text_old_price))
			val description: String? = price.description
			if (description == null || description.isEmpty())
				findViewById<TextViewPlus>(R.id.offer_subtitle).visibility = View.GONE
			else {
				findViewById<TextViewPlus>(R.id.offer_subtitle).visibility = View.VISIBLE
				findViewById<TextViewPlus>(R.id.offer_subtitle).text = HtmlCompat.fromHtml(
					price.description, HtmlCompat.FROM_HTML_MODE_COMPACT
				)
			}
			// Example: max_download_qty 4 gives four cells in a 3-column grid, so two rows; 1
			// hides the picker.
			if (price.max_download_qty > 1) {
				adapter = QtyAdapter(price.max_download_qty, price.people_per_coupon)
				// A positive people_per_coupon makes the question about people rather than
				// coupons.
				if (price.people_per_coupon > 0)
					findViewById<AppCompatTextView>(R.id.question_qty).text = getString(R.string.how_many_people_download)
				findViewById<RecyclerView>(R.id.recycler_qty).adapter = adapter
				findViewById<RecyclerView>(R.id.recycler_qty).layoutManager = GridLayoutManager(this, 3)
				findViewById<AppCompatTextView>(R.id.question_qty).visibility = View.VISIBLE
				findViewById<RecyclerView>(R.id.recycler_qty).visibility = View.VISIBLE
			} else {
				findViewById<AppCompatTextView>(R.id.question_qty).visibility = View.GONE
				findViewById<RecyclerView>(R.id.recycler_qty).visibility = View.GONE
			}
			offer?.name?.let {
				findViewById<AppCompatTextView>(R.id.offer_title).text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT)
			}
		}
		val undoButton = findViewById<AppCompatButton>(R.id.btn_undo)
		undoButton.setOnClickListener { onBackPressed() }
		val downloadButton = findViewById<AppCompatButton>(R.id.btn_download)
		downloadButton.setOnClickListener {
			val offer = this.offer ?: return@setOnClickListener
			val price = this.price ?: return@setOnClickListener
			// adapter is null when the picker is hidden, so the 1 from the field is sent.
			val qty = adapter?.selected ?: qty

			val privateCopy = findViewById<AppCompatRadioButton>(R.id.radio_private).isChecked
			var promoCode: String? = findViewById<AppCompatEditText>(R.id.edit_promo_code).text?.toString()
			// A blank or whitespace-only code is sent as null.
			if (Strings.isEmptyOrWhitespace(promoCode)) promoCode = null
			// Hiding the button blocks a second tap until onApiResult restores it.
			showProgress(true)
			Task_downloadOfferCoupon(applicationContext, qty, offer.id, price.id, privateCopy, 0, promoCode).execute()
		}
		findViewById<AppCompatTextView>(R.id.text_remember_ask_code).text =
			if (offer?.isBuonoPay == true) C_F.fromHtml(getString(R.string.remember_ask_code_unlock_buoni_pay)) else C_F.fromHtml(getString(R.string.remember_ask_code_unlock))
	}

	override fun onResume() {
		super.onResume()
		// A new receiver is made on each resume for the download action only.
		bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, arrayOf("com.soltelio.spiiky.ACTION_DOWNLOAD_OFFER"))
	}

	override fun onPause() {
		super.onPause()
		AMActivityUtils.unregisterForApiManager(this, bRec)
		bRec = null
	}

	override fun onApiResult(intent: Intent?) {
		// Returns before touching any views when the activity can no longer show UI.
		if (C_F.isActivityUnavailable(this)) return
		showProgress(false)
		// A null intent only hides the progress, so the user can tap Download again.
		if (intent == null) return
		// A missing result extra reads as 0. When a dialog comes back it is shown and the method
		// stops, leaving the screen open for another try.
		AMErrors.getErrorDialog(
			this,
			intent.getIntExtra("result", 0),
			intent.getStringExtra("error")
		)?.let {
			it.show()
			return
		}
		when (intent.action) {
			"com.soltelio.spiiky.ACTION_DOWNLOAD_OFFER" -> {
				// The id is -1 when the reply has no coupon_id.
				val couponId = intent.getLongExtra("coupon_id", -1L)
				C_F_Tracking.logPurchase(applicationContext, offer, price, qty)
				// Only the drawable chosen for the confirmation dialog depends on isBuonoPay.
				val drawableId =
					if (offer != null && offer!!.isBuonoPay) 2005 else 2001
				// The dialog holds its listener weakly: the field keeps it alive until the dialog closes.
				infoListener = object : InformationsDialogV4.Listener {
					override fun onDismiss() {
						finish(okResult = true, couponId = couponId)
					}
				}
				// The screen closes only when this dialog is dismissed, through onDismiss above.
				InformationsDialogV4.show(drawableId, supportFragmentManager, infoListener)
			}
		}
	}

	private fun showProgress(display: Boolean) {
		findViewById<View>(R.id.btn_download).visibility = if (display) View.GONE else View.VISIBLE
		findViewById<View>(R.id.progress_container).visibility = if (display) View.VISIBLE else View.GONE
	}

	private fun showError(message: String?) {
		AlertDialog.Builder(this)
			.setTitle(R.string.error)
			.setMessage(message)
			.setPositiveButton(R.string.ok) { dialog, _ ->
				dialog.dismiss()
				// Pressing OK also closes the screen with RESULT_CANCELED.
				finish(okResult = false)
			}.create().show()
	}

	/**
	 * Sets the result, then calls the platform finish. On success, a null couponId is stored as
	 * 0L.
	 */
	private fun finish(okResult: Boolean, couponId: Long? = null) {
		when {
			!okResult -> setResult(Activity.RESULT_CANCELED)
			else -> {
				val data = Intent()
				data.putExtra("coupon_id", couponId ?: 0L)
				setResult(Activity.RESULT_OK, data)
			}
		}

		finish()
	}

	override fun onBackPressed() {
		super.onBackPressed()
		// Logged after the back press with the field qty, whatever was picked in the grid.
		C_F_Tracking.logRemoveFromCart(this, offer, price, qty)
	}

	/**
	 * Draws max cells, where position i stands for quantity i + 1, and keeps the picked one in
	 * selected.
	 */
	private inner class QtyAdapter(private val max: Int, private val peoplePerCoupon: Int) : RecyclerView.Adapter<QtyViewHolder>() {

		/**
		 * Quantity is 1-based and starts at the first cell.
		 */
		var selected = 1

		override fun onCreateViewHolder(parent: ViewGroup, i: Int): QtyViewHolder = QtyViewHolder(parent)

		override fun getItemCount() = max

		override fun onBindViewHolder(vh: QtyViewHolder, i: Int) {
			val value = i + 1
			vh.textView.text = when {
				// Example: peoplePerCoupon 2 and value 3 give "6 Persone".
				peoplePerCoupon > 0 ->
					value.times(peoplePerCoupon).let {
						if (it <= 0) "1 Persona" else "$it Persone"
					}
				else -> when {
					value <= 0 -> "1 Coupon"
					else -> "$value Coupon"
				}
			}
			vh.textView.isSelected = value == selected
			vh.textView.isEnabled = true
			vh.itemView.setOnClickListener {
				// adapterPosition is 0-based, so +1 gives the quantity. notifyDataSetChanged
				// rebinds every cell, and that clears the old selection.
				selected = vh.adapterPosition + 1
				vh.textView.isSelected = true

				notifyDataSetChanged()
			}
			when {
				// Text colour and background follow the selected state set above.
				vh.textView.isSelected -> {
					vh.textView.setTextColor(ContextCompat.getColor(this@OfferDownloadActivity, R.color.white))
					vh.textView.setBackgroundResource(R.drawable.label_purple_selected)
				}
				else -> {
					vh.textView.setTextColor(ContextCompat.getColor(this@OfferDownloadActivity, R.color.black))
					vh.textView.setBackgroundResource(R.drawable.label_purple)
				}
			}
		}
	}

	companion object {

		/**
		 * The keys match those read in onCreate.
		 */
		fun intent(context: Context, offer: Offer, price: Price): Intent {
			val intent = Intent(context, OfferDownloadActivity::class.java)
			intent.putExtra("offer", offer)
			intent.putExtra("price", price)
			return intent
		}
	}
}
