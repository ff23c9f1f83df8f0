/*
 * Shows a full-screen dialog that lists instruction steps, picked by a numeric page code passed in
 * the arguments. The companion show() stores the page in the bundle, keeps the optional listener
 * only through a WeakReference, and shows the dialog. onCreate reads the page, and onViewCreated
 * prepares the recycler and calls updateUi. updateUi maps the code to one setup method, which sets
 * the title and an InstructionsAdapter over a list of Instruction items. Both dismissSafe and
 * onDismiss call notifyListener, and the notifiedListener flag makes the listener fire at most
 * once per instance.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltelio.spiiky.CC.InstructionsAdapter
import com.soltelio.spiiky.Data.Instruction
import com.soltelio.spiiky.R
import com.soltelio.spiiky.databinding.PointsInstructionsBinding
import java.lang.ref.WeakReference
import android.content.DialogInterface

class InformationsDialogV4  : DialogFragment() {


    /**
     * The default 0 matches no branch in updateUi.
     */
    private var page = 0
    /**
     * It is set in onCreateView and cleared in onDestroy; later uses go through safe calls, so
     * setup steps are skipped while it is null.
     */
    var binding: PointsInstructionsBinding? = null
    /**
     * Held weakly, so the caller must keep its own strong reference for the callback to arrive.
     * Only the companion show() assigns it, and it is not stored in the arguments.
     */
    private var weakListener: WeakReference<Listener>? = null
    /**
     * Set on the first notifyListener call, so dismissSafe followed by the framework's onDismiss
     * reports only one dismissal.
     */
    private var notifiedListener = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key or a missing bundle both give 0.
        page = arguments?.getInt("page") ?: 0

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PointsInstructionsBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so the !! here cannot fail.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager is set before updateUi, which assigns the adapter, so the steps
        // render as a vertical list.
        binding?.pointsInstructionsRecycler?.layoutManager = LinearLayoutManager(requireContext())
        // The action button is always hidden; only the close button acts.
        binding?.pointsInstructionsBtnAction?.visibility = View.GONE
        binding?.pointsInstructionsBtnClose?.setOnClickListener { dismissSafe() }
        updateUi()
    }

    override fun onStart() {
        super.onStart()
        // Both dimensions are MATCH_PARENT, so the list fills the screen; this is done in onStart
        // because the dialog window exists by then.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Codes 74 to 80 and 2001 to 2005 each select one setup method. Any other code changes
     * nothing, so the dialog keeps the layout's own title and a recycler with no adapter. For
     * example, page 78 runs setupInfoWalletCards.
     */
    private fun updateUi() {
        when (this.page) {
            74 -> setupInfoSearchLocal()
            75 -> setupInfoSearchCard()
            76 -> setupInfoSearchOnline()
            77 -> setupInfoSearchWallet()
            78 -> setupInfoWalletCards()
            79 -> setupInfoWalletLocal()
            80 -> setupInfoWalletOnline()
            2001 -> setupInfoJustDownloadedCoupon()
            2003 -> setupInfoActiveCampaign()
            2004 -> setUpInfoBuoniPay()
            2005 -> setupInfoJustDownloadedBuonoPay()
            2002 -> setUpPopUpInfoLounge()
        }
    }

    private fun setUpPopUpInfoLounge(){
        // Each setup method that checks context returns early when the fragment is detached,
        // because Instruction takes a Context. This screen reuses the wallet card step 1 title
        // with a different body.
        val context = this.context ?: return
        binding?.pointsInstructionsTitle?.text = getString(R.string.congrats)
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    titleRes = R.string.wallet_card_instructions_1_title,
                    bodyRes = R.string.selectedLoungeCard
                )
            )
        )
    }

    /**
     * Three steps; the third omits titleRes, so it carries only a body.
     */
    private fun setupInfoWalletCards() {
        val context = this.context ?: return

        binding?.pointsInstructionsTitle?.text = getString(R.string.wallet_card_instructions_title)
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    titleRes = R.string.wallet_card_instructions_1_title,
                    bodyRes = R.string.wallet_card_instructions_1,
                    hasArrow = true
                ),
                Instruction(
                    context,
                    titleRes = R.string.wallet_card_instructions_2_title,
                    bodyRes = R.string.wallet_card_instructions_2,
                    hasArrow = true
                ),
                Instruction(
                    context,
                    bodyRes = R.string.wallet_card_instructions_3,
                    hasArrow = true
                )
            )
        )
    }

    /**
     * Two titled steps, each with an arrow.
     */
    private fun setupInfoWalletLocal() {
        val context = this.context ?: return

        binding?.pointsInstructionsTitle?.text = getString(R.string.wallet_local_instructions_title)
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    titleRes = R.string.wallet_local_instructions_1_title,
                    bodyRes = R.string.wallet_local_instructions_1,
                    hasArrow = true
                ),
                Instruction(
                    context,
                    titleRes = R.string.wallet_local_instructions_2_title,
                    bodyRes = R.string.wallet_local_instructions_2,
                    hasArrow = true
                )
            )
        )
    }

    /**
     * Two steps with bodies only.
     */
    private fun setupInfoWalletOnline() {
        val context = this.context ?: return

        binding?.pointsInstructionsTitle?.text = getString(R.string.wallet_online_instructions_title)
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    bodyRes = R.string.wallet_online_instructions_1,
                    hasArrow = true
                ),
                Instruction(
                    context,
                    bodyRes = R.string.wallet_online_instructions_2,
                    hasArrow = true
                )
            )
        )
    }

    /**
     * A single untitled step.
     */
    private fun setupInfoSearchWallet() {
        val context = this.context ?: return

        binding?.pointsInstructionsTitle?.text = getString(R.string.search_wallet_instructions_title)
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    bodyRes = R.string.search_wallet_instructions_1,
                    hasArrow = true
                )
            )
        )
    }

    private fun setupInfoSearchOnline() {
        val context = this.context ?: return

        binding?.pointsInstructionsTitle?.text = getString(R.string.search_online_instructions_title)
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    bodyRes = R.string.search_online_instructions_1,
                    hasArrow = true
                ),
                Instruction(
                    context,
                    bodyRes = R.string.search_online_instructions_2,
                    hasArrow = true
                )
            )
        )
    }

    private fun setupInfoSearchLocal() {
        val context = this.context ?: return

        binding?.pointsInstructionsTitle?.text = getString(R.string.search_local_instructions_title)
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    bodyRes = R.string.search_local_instructions_1,
                    hasArrow = true
                ),
                Instruction(
                    context,
                    bodyRes = R.string.search_local_instructions_2,
                    hasArrow = true
                )
            )
        )
    }

    private fun setupInfoSearchCard() {
        val context = this.context ?: return

        binding?.pointsInstructionsTitle?.text = getString(R.string.search_card_instructions_title)
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    bodyRes = R.string.search_card_instructions_1,
                    hasArrow = true
                )
            )
        )
    }

    /**
     * Two titled steps with descriptions.
     */
    private fun setupInfoJustDownloadedCoupon() {
        val context = this.context ?: return

        binding?.pointsInstructionsTitle?.text = getString(R.string.info_downloaded_coupon_title)
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    titleRes =  R.string.info_downloaded_coupon_1_title,
                    bodyRes = R.string.info_downloaded_coupon_1_descr,
                    hasArrow = true
                ),
                Instruction(
                    context,
                    titleRes =  R.string.info_downloaded_coupon_2_title,
                    bodyRes = R.string.info_downloaded_coupon_2_descr,
                    hasArrow = true
                )
            )
        )
    }

    /**
     * The same two-step shape as the coupon screen, with Buono Pay strings.
     */
    private fun setupInfoJustDownloadedBuonoPay() {
        val context = this.context ?: return

        binding?.pointsInstructionsTitle?.text = getString(R.string.info_downloaded_buono_pay_title)
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    titleRes =  R.string.info_downloaded_buono_pay_1_title,
                    bodyRes = R.string.info_downloaded_buono_pay_1_descr,
                    hasArrow = true
                ),
                Instruction(
                    context,
                    titleRes =  R.string.info_downloaded_buono_pay_2_title,
                    bodyRes = R.string.info_downloaded_buono_pay_2_descr,
                    hasArrow = true
                )
            )
        )
    }


    private fun setupInfoActiveCampaign() {
        val context = this.context ?: return

        // The title is a fixed literal, not taken from resources; the single step uses
        // R.string.empty as its title.
        binding?.pointsInstructionsTitle?.text = "CAMPAGNA"
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    titleRes =  R.string.empty,
                    bodyRes = R.string.premi,
                    hasArrow = true
                )
            )
        )
    }

    private fun setUpInfoBuoniPay() {
        // The title is a fixed literal; the first step has no titleRes and the second has one.
        binding?.pointsInstructionsTitle?.text = "BUONI PAY SPIIKY"
        binding?.pointsInstructionsRecycler?.adapter = InstructionsAdapter(

            listOf(
                Instruction(
                    context,
                    bodyRes = R.string.info_buoni_pay_1_descr,
                    hasArrow = true
                ),Instruction(
                    context,
                    titleRes =  R.string.info_buoni_pay_2_title,
                    bodyRes = R.string.info_buoni_pay_2_descr,
                    hasArrow = true
                )
            )
        )
    }
    /**
     * The fixed tag identifies this dialog in the FragmentManager.
     */
    fun show(fm: FragmentManager) {
        show(fm, "dialog_wallet_instructions")
    }

    /**
     * The framework calls this for any dismissal, not only the close button, so the listener is
     * told however the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        notifyListener()
    }


    /**
     * This tries dismissAllowingStateLoss first, so closing after the state is saved does not
     * throw. If it throws anyway, it falls back to dismiss(), printing the inner exception before
     * the outer one. notifyListener runs at the end in every case, and the later onDismiss call is
     * then a no-op thanks to the flag.
     */
    fun dismissSafe() {
        try {
            dismissAllowingStateLoss()
        } catch (e: java.lang.Exception) {
            try {
                super.dismiss()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            e.printStackTrace()
        }
        notifyListener()
    }

    /**
     * The flag is set before the callback, so a listener that throws or starts another dismissal
     * is not notified again. An absent or collected listener makes this a no-op, but the flag is
     * still set.
     */
    fun notifyListener() {
        if (notifiedListener) return
        notifiedListener = true
        try {
            weakListener?.get()?.onDismiss()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Callback for the end of the dialog, delivered at most once per dialog instance.
     */
    interface Listener {
        fun onDismiss()
    }

    companion object {
        /**
         * Builds, configures and shows the dialog in one call, and returns the instance so the
         * caller can dismiss it later. The listener is attached before show(), so it is in place
         * for any dismissal; a null listener leaves weakListener null. For example, show(2004, fm,
         * listener) opens the Buoni Pay screen.
         */
        fun show(page: Int, fragmentManager: FragmentManager, listener: Listener? = null): InformationsDialogV4 {
            val v = InformationsDialogV4()
            v.arguments = bundleOf(
                "page" to page
            )

            if (listener != null) v.weakListener = WeakReference(listener)

            v.show(fragmentManager)
            return v
        }
    }

}
