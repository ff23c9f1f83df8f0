/*
 * Shows one wallet offer full-screen in a transparent, title-less dialog and passes every action
 * chosen inside it on to a parent listener. The offer travels in the arguments bundle, is read
 * back in onCreate and is bound in onStart through WalletLocalItemV2ContentViewHolder. That holder
 * gets this dialog as its listener, plus the caller's fragment reference and used flag. Each
 * coupon callback forwards to the weak parent listener and then closes the dialog; the scroll
 * callback leaves it open. Callers should go through a show helper, since the listener, fragment
 * and used flag are plain fields and are not stored in the arguments.
 */
package com.soltelio.spiiky.Fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.Controllers.WalletLocalItemV2ContentViewHolder
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.databinding.WalletLocalItemContentBinding
import com.soltelio.spiiky.databinding.WalletLocalItemDetailFragmentBinding
import java.lang.ref.WeakReference

class WalletLocalItemDetailDialogFragment : DialogFragment(), WalletLocalListener {

    companion object {

        /**
         * Only the offer goes into the arguments, so it is the one value that survives recreation;
         * onCreate reads it back with getSerializable.
         */
        fun newInstance(offer: List_Offer): WalletLocalItemDetailDialogFragment {
            return WalletLocalItemDetailDialogFragment().apply {
                arguments = bundleOf(
                    "offer" to offer
                )
            }
        }

        /**
         * Shows the dialog in the child fragment manager of the referenced fragment, and does
         * nothing when the reference is null or already cleared.
         */
        fun show(offer: List_Offer, weakFragment: WeakReference<Fragment>?, weakParentListener: WeakReference<WalletLocalListener>?, used: Boolean?) {
            weakFragment?.get()?.let {
                newInstance(offer).apply {
                    this.weakFragment = weakFragment
                    this.weakParentListener = weakParentListener
                    this.used = used
                }.show(it.childFragmentManager, WalletLocalItemDetailDialogFragment::class.java.simpleName)
            }
        }

        /**
         * Variant for a caller that holds a FragmentManager; no fragment reference or used flag is
         * supplied, so both are still null when bindData runs.
         */
        fun show(offer: List_Offer, fragmentManager: FragmentManager, weakParentListener: WeakReference<WalletLocalListener>?) {
            newInstance(offer).apply {
                this.weakFragment = this.weakFragment
                this.weakParentListener = weakParentListener
            }.show(fragmentManager, WalletLocalItemDetailDialogFragment::class.java.simpleName)
        }
    }

    /**
     * Held weakly, so the dialog keeps neither the parent nor the host fragment alive; a cleared
     * reference turns forwarded callbacks into silent no-ops.
     */
    private var weakParentListener: WeakReference<WalletLocalListener>? = null
    private var weakFragment: WeakReference<Fragment>? = null
    private var binding: WalletLocalItemDetailFragmentBinding? = null
    /**
     * Passed as the third argument of bind; null unless the first show helper supplied it.
     */
    private var used: Boolean? = null
    private lateinit var offer: List_Offer
    /**
     * Non-null asserted, so it may only be read while binding is set, between onCreateView and
     * onDestroy.
     */
    private val content: WalletLocalItemContentBinding
        get() = binding!!.content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable("offer") as? List_Offer).let {
            // A missing argument, or one that is not a List_Offer, leaves offer unset and closes
            // the dialog.
            if(it == null){
                dismissAllowingStateLoss()
            }else{
                offer = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WalletLocalItemDetailFragmentBinding.inflate(inflater)
        // Tapping the overlay around the content closes the dialog.
        binding?.overlay?.setOnClickListener { dismissSafe() }
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }



    override fun onStart() {
        super.onStart()
        // Runs on every start, so the content is rebuilt from offer each time the dialog becomes
        // visible again.
        bindData(offer)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before the dialog receives content; the transparent
        // background lets the layout's own overlay show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Stretches the window to the full screen on every resume so the overlay covers everything
        // behind it.
        dialog?.window?.apply {
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params

        }
    }

    private fun bindData(offer: List_Offer) {
        // This dialog is the holder's listener, so buttons in the content call the overrides
        // below, which relay to the parent.
        WalletLocalItemV2ContentViewHolder.newInstance(content, WeakReference(this), weakFragment).bind(offer, true, used)
    }


    /**
     * Forwards first and dismisses after, so the parent still receives the request as the dialog
     * closes; every coupon callback below keeps this order.
     */
    override fun onCouponExtensionRequested(offer: List_Offer, reason: String?) {
        weakParentListener?.get()?.onCouponExtensionRequested(offer, reason)
        dismissSafe()
    }

    override fun onCouponDeletionRequested(offer: List_Offer, reason: String?) {
        weakParentListener?.get()?.onCouponDeletionRequested(offer, reason)
        dismissSafe()
    }

    override fun onCouponUnlockRequested(offer: List_Offer) {
        weakParentListener?.get()?.onCouponUnlockRequested(offer)
        dismissSafe()
    }

    override fun onCouponPayRequested(offer: List_Offer) {
        weakParentListener?.get()?.onCouponPayRequested(offer)
        dismissSafe()
    }

    override fun onViewCouponRequested(offer: List_Offer) {
        weakParentListener?.get()?.onViewCouponRequested(offer)
        dismissSafe()
    }

    override fun onMarkUsedRequested(offer: List_Offer) {
        weakParentListener?.get()?.onMarkUsedRequested(offer)
        dismissSafe()
    }

    /**
     * The only callback that leaves the dialog open.
     */
    override fun onAdapterScrolledToEnd(position: Int) {
        weakParentListener?.get()?.onAdapterScrolledToEnd(position)
    }

    override fun onCouponReviewRequested(offer: List_Offer) {
        weakParentListener?.get()?.onCouponReviewRequested(offer)
        dismissSafe()
    }

    /**
     * Tries dismissAllowingStateLoss and falls back to dismiss if that throws; exceptions are
     * printed and never rethrown.
     */
    private fun dismissSafe() {
        try {
            this.dismissAllowingStateLoss()
        } catch (err: Exception) {
            try {
                this.dismiss()
            } catch (err: Exception) {
                err.printStackTrace()
            }
            err.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
