/*
 * Shows one gift card in a bottom sheet, taking the card and merchant logo from the fragment
 * arguments in onViewCreated before setUp fills the views and wires the buttons. While the sheet's
 * view exists, the window brightness is first saved and then forced to maximum, and onDestroyView
 * puts the saved value back before releasing the binding. Each of the two barcode slots is either
 * hidden by the card's flags or drawn from its value. The copy, note, photo and link buttons all
 * act on that same card.
 */
package com.soltelio.spiiky.Fragments

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.toUiDate
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.databinding.FragmentGiftCardDetailBinding

import java.io.Serializable

class GiftCardDetailFragment : BottomSheetDialogFragment(), Serializable {
    /**
     * Non-null only between onCreateView and onDestroyView; every access goes through ?. so late
     * callbacks touch nothing once it is cleared.
     */
    private var binding: FragmentGiftCardDetailBinding? = null
    private var giftCard: GiftCard? = null
    private var merchantLogo: String = ""
    /**
     * Stays null until saveLastBrightness runs, and setInitialBrightNess skips restoring while it
     * is null.
     */
    private var brightness : Float? = null

    fun show(supportFragmentManager: FragmentManager) {
        this.show(supportFragmentManager, "GiftCardDetail")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated from the fragment's own layoutInflater with no parent attached; the container
        // argument is not used.
        binding = FragmentGiftCardDetailBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as? cast gives null when the argument is missing or of another type, and setUp then
        // skips every card-specific view.
        giftCard = arguments?.get("GiftCard") as? GiftCard
        merchantLogo = arguments?.get("MerchantLogo").toString()

        setUp()
        // Must run before setMaxBrightness; in the reverse order the saved value would already be
        // 1f and closing would leave the screen at full brightness.
        saveLastBrightness()
        setMaxBrightness()
    }

    private fun setMaxBrightness(){
        val layoutParams = requireActivity().window.attributes
        // 1f is the top of the window's 0 to 1 brightness range.
        layoutParams.screenBrightness = 1f
        // The attributes are assigned back because the window applies changes only when they are
        // set again.
        requireActivity().window.attributes = layoutParams
    }

    private fun saveLastBrightness(){
        brightness = requireActivity().window.attributes.screenBrightness
    }

    private fun setInitialBrightNess(){
        val myInitialBrightnessStatus = brightness ?: return
        val layoutParams = requireActivity().window.attributes
        layoutParams.screenBrightness = myInitialBrightnessStatus
        requireActivity().window.attributes = layoutParams
    }

    private fun setUp() {
        binding?.closeBTN?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Once shown, use the full sheet height as peek height
        val dialog: Dialog? = dialog
        // The listener waits until the dialog is shown, because only then does the sheet have a
        // measured height.
        dialog?.setOnShowListener(DialogInterface.OnShowListener { dialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            val bottomSheet: View? =
                d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // Setting the peek height to the sheet's full height makes it open fully expanded,
                // and the layout request on the grandparent applies the new height.
                d.behavior.peekHeight = bottomSheet.height
                bottomSheet.parent.parent.requestLayout()
            }
        })

        binding?.logoIV.displayImage(merchantLogo)

        giftCard?.let {
            handleBarcode1(it)

            handleBarcode2(it)

            binding?.valueTV?.text = it.displayAmount

            // The title and the date are hidden or shown together, so a card with no expiry shows
            // neither.
            val hasNoExpire = it.hasNoExpireDate()
            binding?.expiryDateTV?.text = it.expiryDate?.toUiDate()
            binding?.expiryDateTitle?.visibility = if (hasNoExpire) View.GONE else View.VISIBLE
            binding?.expiryDateTV?.visibility = if (hasNoExpire) View.GONE else View.VISIBLE

            binding?.noteBTN?.setOnClickListener { _ ->
                showNoteDetailFragment(requireActivity().supportFragmentManager, it, null, false)
            }

            binding?.photoBTN?.setOnClickListener { _ ->
                showAddPhotoFragment(requireActivity().supportFragmentManager, it, null, false)
            }

            binding?.btnVoucherLink?.visibility = if (it.hasVoucherLink()) View.VISIBLE else View.GONE
            binding?.btnVoucherLink?.setOnClickListener { _ ->
                val link = it.voucherLink ?: return@setOnClickListener
                try {
                    // startActivity throws when no app can handle the URI; the catch logs it so
                    // the sheet stays open.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            binding?.btnReedemUrl?.visibility = if (it.hasRedeemUrl()) View.VISIBLE else View.GONE
            binding?.btnReedemUrl?.setOnClickListener { _ ->
                val link = it.redeemUrl ?: return@setOnClickListener
                // As with the voucher link, a redeem URL with no app to open it is caught and
                // logged instead of crashing the sheet.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    startActivity(intent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    private fun handleBarcode1(giftCard: GiftCard) {
        // "== true" treats a null flag as not hidden. When the flag is not set and the value is
        // empty, neither branch runs and the views keep their layout visibility.
        if (giftCard.hideBarcode1 == true) {
            binding?.barcodeValueLayout?.visibility = View.GONE
            binding?.qrCodeIV?.visibility = View.GONE
        } else if (!giftCard.barcode1.isNullOrEmpty()) {
            C_F_Spiiky.generateBarCode(giftCard.getBarcode1TypeOrDefault(), giftCard.barcode1, context, binding?.qrCodeIV)
            binding?.qrCodeIV?.visibility = View.VISIBLE
            binding?.barcodeValueTV?.text = giftCard.barcode1

            // The printed value can be hidden on its own while the barcode image still shows.
            binding?.barcodeValueLayout?.visibility =
                if (giftCard.hideBarcode1Value == true) View.GONE else View.VISIBLE

            binding?.barcodeBtnCopyCode?.setOnClickListener {
                copyToClipboard(giftCard.barcode1)
            }
        }
    }

    private fun handleBarcode2(giftCard: GiftCard) {
        if (giftCard.hideBarcode2 == true) {
            binding?.barcode2ValueLayout?.visibility = View.GONE
            binding?.barcode2ImageView?.visibility = View.GONE
        } else if (!giftCard.barcode2.isNullOrEmpty()) {
            C_F_Spiiky.generateBarCode(giftCard.getBarcode2TypeOrDefault(), giftCard.barcode2, context, binding?.barcode2ImageView)
            binding?.barcode2ValueTextView?.text = giftCard.barcode2
            binding?.barcode2ValueLayout?.visibility = if (giftCard.hideBarcode2Value == true) View.GONE else View.VISIBLE
            // The separator is shown only when a second barcode is actually drawn.
            binding?.separatorView?.visibility = View.VISIBLE
            binding?.barcode2ImageView?.visibility = View.VISIBLE

            binding?.barcodeBtnCopyCode?.setOnClickListener {
                copyToClipboard(giftCard.barcode2)
            }
        }
    }

    private fun copyToClipboard(text: String?) {
        // A null or empty code returns without copying anything or showing a toast.
        if (text.isNullOrEmpty()) return
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Codice", text))
        Toast.makeText(requireContext(), "Codice copiato negli appunti", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        // Restores the brightness before super and before the binding is cleared, while
        // requireActivity is still valid.
        setInitialBrightNess()
        super.onDestroyView()
        binding = null
    }

    companion object
}
