/*
 * Shows a paged list of the user's downloaded offers and their coupons, filtered by the used,
 * cards-only and local-only flags read from the fragment arguments, and runs the coupon actions
 * the adapter reports. Adapter callbacks go to WalletLocalViewModel, and the fragment observes its
 * LiveData results. Each successful extend, delete or mark-used result reloads the list from
 * offset 0. Pages of 20 arrive through offersResult: a result with offset 0 rebuilds the adapter,
 * and later offsets are appended. Unlock and payment run in other activities, and their OK results
 * also end in a reload.
 */
package com.soltelio.spiiky.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Activities_Offers.Act_fidelity_instructions
import com.soltelio.spiiky.Activities_Offers.Act_unlock
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.CC.runAfterDelay
import com.soltelio.spiiky.Data.Coupon
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Fragments_Offers.DialogFrag_CouponOffer
import com.soltelio.spiiky.Fragments_Offers.DialogFrag_Feedback
import com.soltelio.spiiky.R
import com.soltelio.spiiky.databinding.FragmentWalletLocalBinding
import com.soltelio.spiiky.payment.PaymentStartActivity
import com.soltelio.spiiky.viewmodels.WalletLocalViewModel

/**
 * Acts as the adapter's WalletLocalListener and as the feedback dialog's listener, so all user
 * actions on a row come back here.
 */
class WalletLocalFragment : BaseFragment<FragmentWalletLocalBinding>(), WalletLocalListener,
    DialogFrag_Feedback.Listener {
    private lateinit var viewModel: WalletLocalViewModel
    private lateinit var couponUnlockLauncher: ActivityResultLauncher<Intent>
    private lateinit var couponPayLauncher: ActivityResultLauncher<Intent>
    /**
     * Copied from every offers result; while true, scroll-to-end callbacks request no more pages
     * until a later result clears it.
     */
    private var stopPaging = false
    /**
     * Bundle.getBoolean gives false for a missing or null entry, so these three flags are null
     * only when the fragment has no arguments at all.
     */
    private var used: Boolean? = null
    private var onlyLocal: Boolean? = null
    private var onlyCards: Boolean? = null

    companion object {
        /**
         * Builds the arguments read in onCreate; the keys "used", "cards" and "local" must stay
         * identical in both places.
         */
        fun bundle(
            used: Boolean?,
            onlyCards: Boolean?,
            onlyLocal: Boolean?
        ) = bundleOf(
            "used" to used,
            "cards" to onlyCards,
            "local" to onlyLocal
        )
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentWalletLocalBinding =
        FragmentWalletLocalBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        used = arguments?.getBoolean("used")
        onlyLocal = arguments?.getBoolean("local")
        onlyCards = arguments?.getBoolean("cards")

        // The view model is scoped to this fragment, so its LiveData and any pending results
        // survive configuration changes.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        )[WalletLocalViewModel::class.java]

        // Activity result launchers must be registered before the fragment reaches STARTED, which
        // is why this happens in onCreate and not when a button is pressed.
        couponUnlockLauncher = setupUnlockCouponActivityResult()
        couponPayLauncher = setupCouponPayActivityResult()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recycler?.layoutManager = LinearLayoutManager(requireContext())
        // Runs on every new view, and the helper first removes the existing decoration so offsets
        // are not stacked twice.
        setupRecyclerDecoration()
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment starts, so coming back from another screen shows fresh
        // coupon states.
        reloadOffersDownloaded()
    }

    override fun attachObservers() {
        super.attachObservers()

        bindLoadingToProgressBar(viewModel)

        viewModel.apply {
            extendCouponResult.observe(this@WalletLocalFragment) {
                // handleError returning true means the error was already dealt with, and the
                // observer stops there.
                if (handleError(it)) return@observe
                reloadOffersDownloaded()
            }

            deleteCouponResult.observe(this@WalletLocalFragment) {
                if (handleError(it)) return@observe
                reloadOffersDownloaded()
            }

            markCouponResult.observe(this@WalletLocalFragment) {
                if (handleError(it)) return@observe
                reloadOffersDownloaded()
            }

            couponForReviewResult.observe(this@WalletLocalFragment) {
                if (handleError(it)) return@observe
                // A result with no content shows nothing; otherwise the feedback dialog opens for
                // the returned coupon.
                val cnt = it.cnt ?: return@observe
                showFeedbackDialog(cnt)
            }

            couponResult.observe(this@WalletLocalFragment) {
                if (handleError(it)) return@observe
                val cnt = it.cnt ?: return@observe
                // The offer is looked up in the latest offers result by the coupon's offer_id; if
                // it is not found, no coupon is shown.
                val offers = offersResult.value?.response?.cnt?.items ?: return@observe
                val offer = offers.find { i -> i.id == cnt.offer_id } ?: return@observe
                offer.coupon = cnt
                showCoupon(offer)
            }

            offersResult.observe(this@WalletLocalFragment) {
                if (handleError(it.response)) return@observe
                // For example, a result with offset 20 appends to the list, while offset 0
                // replaces it.
                stopPaging = it.stopPaging
                bindData(it.response.cnt?.items, it.offset <= 0)

            }
        }
    }

    override fun forceReload() { reloadOffersDownloaded() }

    /**
     * Always starts from offset 0, so bindData replaces the adapter instead of appending.
     */
    private fun reloadOffersDownloaded() = fetchOffersDownloaded(0)

    private fun fetchOffersDownloaded(offset: Int) =
        viewModel.fetchDownloadedOffers(used, 20, offset, onlyCards, onlyLocal)

    private fun bindData(items: List<List_Offer>?, clean: Boolean) {
        val bdn = binding ?: return
        val adapter = bdn.recycler.adapter
        // An append only happens when an adapter already exists and this is not a clean load. The
        // empty view is updated only on clean loads, so later empty pages never show it.
        if (adapter is WalletLocalAdapter && !clean) {
            adapter.add(items)
        } else {
            bdn.empty.root.isVisible = items.isNullOrEmpty()
            bdn.recycler.adapter = WalletLocalAdapter(used, items, this, 20)
        }
    }

    private fun setupRecyclerDecoration() {
        val count: Int = binding?.recycler?.itemDecorationCount ?: 0
        // Only index 0 is removed, because this method installs at most one decoration.
        if (count > 0) binding?.recycler?.removeItemDecorationAt(0)
        // Every item after the first overlaps the previous one by 30dp
        binding?.recycler?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View,
                recycler: RecyclerView, state: RecyclerView.State
            ) {
                val position = recycler.getChildAdapterPosition(view)
                // A negative top offset pulls each row up over the one above it. At a density of
                // 2, -30dp becomes -60px, while position 0 keeps a top offset of 0.
                if (position > 0) outRect.top =
                    C_F.convertDpToPixel(-30f, requireContext()).toInt()
            }
        })
    }

    /**
     * The offset comes from the adapter; nothing is fetched once the last result said paging
     * should stop.
     */
    override fun onAdapterScrolledToEnd(offset: Int) {
        if (stopPaging) return
        fetchOffersDownloaded(offset)
    }

    override fun onCouponExtensionRequested(offer: List_Offer, message: String?) {
        val coupon = offer.coupon ?: return
        viewModel.requestCouponExtension(coupon.id, message)
        // Tracking is logged right after the request is sent, without waiting for its result.
        C_F_Tracking.logExtendCoupon(
            requireContext(),
            coupon,
            "acquisti_offerte_coupon_non_utilizzati"
        )
    }

    override fun onCouponDeletionRequested(offer: List_Offer, message: String?) {
        val coupon = offer.coupon ?: return
        viewModel.deleteCoupon(coupon.id, message)
        C_F_Tracking.logDeleteCoupon(
            requireContext(),
            coupon,
            "acquisti_offerte_coupon_non_utilizzati"
        )
    }

    private fun setupUnlockCouponActivityResult() =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Anything other than RESULT_OK, or an OK result without a Coupon extra, is ignored.
            if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val coupon: Coupon =
                it.data?.getSerializableExtra("coupon") as? Coupon
                    ?: return@registerForActivityResult
            onCouponUnlocked(coupon)
        }

    override fun onCouponUnlockRequested(offer: List_Offer) {
        val intent = Intent(requireContext(), Act_unlock::class.java)
        intent.putExtra("offer_id", offer.id)
        intent.putExtra("coupon", offer.coupon)
        couponUnlockLauncher.launch(intent)
        // Applies a slide-up entry animation to the unlock screen that was just launched.
        activity?.overridePendingTransition(
            R.anim.slide_in_up,
            R.anim.do_not_move
        )
    }

    private fun onCouponUnlocked(coupon: Coupon) {
        // After a 350 ms delay, the feedback dialog opens and the list reloads.
        runAfterDelay(350) {
            showFeedbackDialog(coupon)
            reloadOffersDownloaded()
        }
    }

    private fun showFeedbackDialog(coupon: Coupon) {
        // The delayed callback can run after the fragment has been detached, and
        // childFragmentManager must not be used then.
        if (!isAdded) return
        DialogFrag_Feedback().initialize(this, null, coupon, true).show(childFragmentManager, null)
    }

    private fun setupCouponPayActivityResult() =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            onCouponPaid()
        }

    override fun onCouponPayRequested(offer: List_Offer) {
        val coupon = offer.coupon ?: return
        // Payment needs the full offer type, so the list item is converted and its coupon copied
        // over; the amount charged is the coupon's price.
        val payOffer = C_F_Spiiky.fromListOfferToOffer(offer)
        payOffer.coupon = coupon
        couponPayLauncher.launch(PaymentStartActivity.newIntent(requireActivity(), payOffer, coupon.price))
    }

    private fun onCouponPaid() {
        reloadOffersDownloaded()
    }

    override fun onCouponReviewRequested(offer: List_Offer) {
        val coupon = offer.coupon ?: return
        // The coupon is only requested here; couponForReviewResult opens the dialog when the data
        // arrives.
        viewModel.fetchCouponForReview(coupon.id)
    }

    override fun onViewCouponRequested(offer: List_Offer) {
        val coupon = offer.coupon ?: return
        // The result arrives through couponResult, which attaches it to the matching offer and
        // calls showCoupon.
        viewModel.fetchCoupon(coupon.id)
    }

    private fun showCoupon(offer: List_Offer) {
        // Fidelity offers open an instructions screen and return early; every other offer is shown
        // in a coupon dialog.
        if (offer.isFidelity) {
            return startActivity(
                Act_fidelity_instructions.newIntent(
                    activity,
                    offer.coupon,
                    offer.isBuonoPay
                )
            )
        }
        DialogFrag_CouponOffer().initialize(
            offer,
            offer.coupon,
            layoutInflater
        ).show(childFragmentManager, null)
    }

    override fun onMarkUsedRequested(offer: List_Offer) {
        val coupon = offer.coupon ?: return
        // When this succeeds, the markCouponResult observer reloads the list from the start.
        viewModel.markCouponUsed(coupon.id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
