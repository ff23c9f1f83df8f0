/*
 * Displays a bottom sheet with a merchant logo, an optional payment amount and a transaction PIN,
 * which appears both as text and as a generated code image. newInstance packs the PIN result,
 * wallet item and amount into the arguments bundle, and onViewCreated reads them back and binds
 * them to the views. The binding exists only between onCreateView and onDestroyView, so every use
 * of it goes through a null-safe call.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Data.GenerateTransactionPinResult
import com.soltelio.spiiky.api.data.WalletItem
import com.soltelio.spiiky.databinding.FragmentGiftCardBarcodeDetailBinding
import com.squareup.picasso.Picasso
import java.io.Serializable

class GiftCardBarcodeDetailFragment : BottomSheetDialogFragment(), Serializable {

    private var binding: FragmentGiftCardBarcodeDetailBinding?= null

    private var walletItem: WalletItem?= null
    private var result: GenerateTransactionPinResult?= null
    private var value: Double = 0.0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGiftCardBarcodeDetailBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.closeBTN?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The as? casts turn a missing or mistyped entry into null instead of an exception, while
        // requireArguments itself throws if no arguments were set.
        walletItem = requireArguments().getSerializable("item") as? WalletItem
        result = requireArguments().getSerializable("result") as? GenerateTransactionPinResult
        // getDouble yields 0.0 when the key is absent, and that value hides the amount below.
        value = requireArguments().getDouble("value")

        // Fall back to the wallet item passed to the hosting activity
        val walletItemToUse = walletItem
            ?: (requireActivity().intent?.extras?.get("Wallet_Item") as? WalletItem)
        walletItemToUse?.let { item ->
            Picasso.get().load(item.merchantLogoUrl).into(binding?.logoIV)
        }

        binding?.paymentValueTV?.text = C_F_Spiiky.formatCurrency( value )
        // Any value at or below zero hides both the amount and its label, while 12.5 would show
        // both.
        binding?.paymentValueTV?.visibility = if (value > 0) View.VISIBLE else View.GONE
        binding?.paymentValueTVLabel?.visibility = if (value > 0) View.VISIBLE else View.GONE;

        binding?.textPaymentId?.text = result?.pin
        C_F_Spiiky.generateBarCode (1, result?.pin, requireContext(), binding?.qrCode)
    }

    fun show(supportFragmentManager: FragmentManager) {
        show(supportFragmentManager, "GiftCardBarcodeDetail")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared here because the fragment can outlive its view, and any later
        // binding calls then do nothing.
        this.binding = null
    }

    companion object {
        fun newInstance(result: GenerateTransactionPinResult?, item: WalletItem?, value: Double) = GiftCardBarcodeDetailFragment().apply {
            arguments = bundleOf("result" to result,
                "item" to item, "value" to value
            )
        }
    }
}
