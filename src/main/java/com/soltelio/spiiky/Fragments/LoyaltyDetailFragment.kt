/*
 * Shows one loyalty card in a bottom sheet: the merchant logo, a barcode drawn from the card's
 * code, and buttons to close or delete the card. onCreate reads the logo and card from the
 * arguments, and onViewCreated gets the view model, attaches the observer and then fills the view.
 * A delete goes from a confirmation dialog to the view model, and its observed response leads back
 * to the home activity. Screen brightness is forced to full while the sheet shows and is restored
 * when its view is destroyed.
 */
package com.soltelio.spiiky.Fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soltelio.spiiky.Activities.handleError
import com.soltelio.spiiky.Activities.startHomeActivity
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.LoyaltyCard
import com.soltelio.spiiky.databinding.FragmentLoyaltyDetailBinding
import com.soltelio.spiiky.viewmodels.LoyaltyBottomSheetViewModel
import com.squareup.picasso.Picasso
import java.io.Serializable

class LoyaltyDetailFragment : BottomSheetDialogFragment(), Serializable {

    companion object {

    }

    /**
     * Always uses the tag "LoyaltyDetail", so the fragment can be found by that tag in the given
     * manager.
     */
    fun show(supportFragmentManager: FragmentManager) {
        show(supportFragmentManager, "LoyaltyDetail")
    }

    private var loyaltyCard: LoyaltyCard? = null
    private var merchantLogo: String? = null
    private var binding: FragmentLoyaltyDetailBinding? = null
    private lateinit var loyaltyBottomSheetViewModel: LoyaltyBottomSheetViewModel
    /**
     * Window brightness read before it is forced to full; it stays null unless setUp runs with a
     * card, and then nothing is restored.
     */
    private var brightness: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.merchantLogo = arguments?.getString("merchantLogo")

        // The type check keeps a missing or other-typed value from being cast; loyaltyCard then
        // stays null and setUp skips the barcode, the buttons and the brightness change.
        if (arguments?.get("loyaltyCard") is LoyaltyCard) {
            this.loyaltyCard = arguments?.get("loyaltyCard") as LoyaltyCard
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLoyaltyDetailBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        this.loyaltyBottomSheetViewModel = ViewModelProvider(this, factory)[LoyaltyBottomSheetViewModel::class.java]

        attachObserver()
        setUp()
    }

    private fun attachObserver(){
        loyaltyBottomSheetViewModel.changeStatusResponse.observe(this) {
            // If handleError returns true, the response is treated as an error and no success
            // dialog is shown.
            if (requireActivity().handleError(it)) return@observe
            AlertDialog.Builder(context)
                .setTitle("CONFERMA")
                .setMessage("Fidelity card eliminata con successo")
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    goToWallet()
                }
                .create().show()
        }
    }

    private fun goToWallet(){
        // 58 selects the wallet section of the home screen
        startHomeActivity(requireActivity(), 58, false)
        // Finishing the host activity leaves the newly started home activity in its place.
        requireActivity().finish()
    }

    private fun setUp(){

        Picasso.get().load(merchantLogo).into(binding?.merchantLogoImageView)

        loyaltyCard?.apply {
            C_F_Spiiky.generateBarCode(this.getBarcodeTypeOrDefault(), this.code, context, binding?.barcodeImageView)
            binding?.textBarcodeValue?.text = this.code

            binding?.deleteButton?.setOnClickListener {
                showAlert()
            }

            binding?.closeButton?.setOnClickListener {
                dismissAllowingStateLoss()
            }
            // A null flag counts as false, so the code text stays visible.
            binding?.textBarcodeValue?.visibility = if (hideBarcode1Value == true) View.GONE else View.VISIBLE

            // Saved before setMaxBrightness overwrites it, so onDestroyView can put the previous
            // value back.
            saveLastBrightness()
            setMaxBrightness()
        }

    }

    private fun setMaxBrightness(){
        val brightnessWidget = requireActivity().window.attributes
        brightnessWidget.screenBrightness = 1f
        requireActivity().window.attributes = brightnessWidget
    }

    private fun saveLastBrightness(){
        this.brightness = requireActivity().window.attributes.screenBrightness
    }

    private fun setInitialBrightNess(){
        // Null means no brightness was saved, so the window is left as it is.
        if (brightness == null) return
        val brightnessWidget = requireActivity().window.attributes
        brightnessWidget.screenBrightness = brightness ?: 1f
        requireActivity().window.attributes = brightnessWidget
    }

    override fun onDestroyView() {
        // Restored while the fragment is still attached to its activity; after super, the binding
        // is dropped so the destroyed view is not held.
        setInitialBrightNess()
        super.onDestroyView()
        this.binding = null
    }

    private fun showAlert(){
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle("ATTENZIONE")
        alertDialogBuilder.setMessage("Sei sicuro di volere eliminare questa Loyalty?")
        // Only a card with an id is deleted; the result comes back through changeStatusResponse
        // and is handled in attachObserver.
        alertDialogBuilder.setPositiveButton("Si") { dialogInterface, id ->
            loyaltyCard?.id?.let {
                loyaltyBottomSheetViewModel.deleteLoyalty(it)
            }
        }
        alertDialogBuilder.setNegativeButton("No", null)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }
}
