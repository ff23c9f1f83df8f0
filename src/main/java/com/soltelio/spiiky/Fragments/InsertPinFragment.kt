/*
 * Shows a bottom sheet that asks for a PIN for a card passed in the arguments, sends an add-card
 * request through CardDetailViewModel and reports the outcome to an InsertPinCallback.
 * showInsertPinFragment stores the card under "cardInfo" before showing, and onCreate reads it
 * back. onViewCreated resolves the callback from the host activity or the "callback" argument,
 * then wires the buttons and the response observer. Confirming swaps the save button for a
 * progress view until the observer restores them. The observer then either shows the error text or
 * dismisses the sheet on success.
 */
package com.soltelio.spiiky.Fragments

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soltelio.spiiky.Activities.InsertPinCallback
import com.soltelio.spiiky.Data.AddUserCardRequest
import com.soltelio.spiiky.Data.CardInfo
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.BaseResponse
import com.soltelio.spiiky.databinding.FragmentInsertPinBinding
import com.soltelio.spiiky.viewmodels.CardDetailViewModel
import java.io.Serializable
import java.lang.ref.WeakReference

class InsertPinFragment : BottomSheetDialogFragment(), Serializable {

    private var binding: FragmentInsertPinBinding? = null
    private var weakListener: WeakReference<InsertPinCallback?>? = null
    private lateinit var viewModel: CardDetailViewModel
    private var cardInfo: CardInfo? = null
    private var callback: InsertPinCallback? = null

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment, so each new sheet instance gets its own
        // response LiveData.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))[CardDetailViewModel::class.java]

        // A missing or wrongly typed argument leaves cardInfo null, which turns every confirm into
        // a no-op.
        cardInfo = arguments?.get("cardInfo") as? CardInfo
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        val sheetDialog = super.onCreateDialog(savedInstanceState)

        // Opening expanded with skipCollapsed set means a downward drag hides the sheet instead of
        // stopping at a collapsed height.
        if (sheetDialog is BottomSheetDialog) {
            (sheetDialog.behavior).skipCollapsed = true
            (sheetDialog.behavior).state = BottomSheetBehavior.STATE_EXPANDED
        }

        return sheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container; onDestroyView clears the binding, which is
        // why every later access goes through safe calls.
        this.binding = FragmentInsertPinBinding.inflate(layoutInflater)
        return this.binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Find callback listener from activity or passed by bundle
        callback = (activity as? InsertPinCallback) ?: (arguments?.get("callback") as? InsertPinCallback?)
        // The activity takes priority over the argument, and the close, confirm and observer paths
        // all call through this weak reference.
        weakListener = WeakReference(callback)

        setupViews()
        attachObservers()
    }

    private fun setupViews() {
        binding?.saveBTN?.setOnClickListener { onButtonConfirmClick() }
        binding?.closeBTN?.setOnClickListener {
            // The sheet is dismissed first, and only then is the listener told the card was not
            // saved.
            dismissAllowingStateLoss()
            weakListener?.get()?.onCardNotSaved()
        }

        binding?.pinET?.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onButtonConfirmClick()
                // Returning true consumes the Done action, so the keyboard does not handle it any
                // further.
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun attachObservers() {
        // The fragment itself is the lifecycle owner, and the isHandled flag ensures a response
        // already consumed by an earlier delivery is ignored.
        viewModel.addCardToWalletResponse.observe(this) { baseResponse: BaseResponse ->
            if (baseResponse.isHandled) {
                return@observe
            }

            baseResponse.isHandled = true
            binding?.saveBTN?.visibility = View.VISIBLE
            binding?.progress?.visibility = View.GONE
            // On error the sheet stays open with the server message and the save button visible
            // again, so the user can retry.
            if (baseResponse.isError) {
                binding?.textError?.visibility = View.VISIBLE
                binding?.textError?.text = baseResponse.error_message
                weakListener?.get()?.onCardNotSaved()
            } else {
                binding?.textError?.visibility = View.GONE
                weakListener?.get()?.onMyGateCardSaved()
                dismissSafe()
            }
        }
    }

    private fun onButtonConfirmClick() {
        val pin = binding?.pinET?.text.toString()
        if (!checkPin(pin)) { // Pin not valid
            return
        }

        if (cardInfo == null) {
            return
        }

        // The non-null assertion holds because of the check just above.
        val request = AddUserCardRequest.from(cardInfo!!, pin)

        // Hiding the button blocks a second submit while the request runs; the observer makes it
        // visible again.
        binding?.saveBTN?.visibility = View.GONE
        binding?.progress?.visibility = View.VISIBLE
        viewModel.addCardToWallet(request)
    }

    private fun checkPin(pin: String?): Boolean {
        // Only null or empty input is rejected here; length and content are not checked.
        if (pin == null || pin.isEmpty()) {
            Toast.makeText(this.context, "Devi inserire un pin di 5 cifre per continuare", Toast.LENGTH_LONG).show()
            return false
        }

        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    // Try dismissAllowingStateLoss, fall back to dismiss and ignore any failure
    private fun dismissSafe() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            try {
                dismiss()
            } catch (ignored: Exception) {
            }
        }
    }

    companion object {
        /**
         * Used as the fragment manager tag when show(manager) is called.
         */
        private const val TAG = "InsertPin"
    }
}

/**
 * No "callback" argument is set here, so results reach a listener only when the host activity
 * implements InsertPinCallback.
 */
fun showInsertPinFragment(
    manager: FragmentManager,
    cardInfo: CardInfo
) {
    val fragment = InsertPinFragment()
    fragment.arguments = bundleOf("cardInfo" to cardInfo)
    fragment.show(manager)
}
