/*
 * Shows a list of offers fetched through SuspendPaymentViewModel and lets the user delete or pay
 * the coupon of any listed offer. onCreate sets up the binding, the payment result launcher, the
 * observers and the RecyclerView. onPostCreate then triggers the first fetch. A completed deletion
 * and a payment returning RESULT_OK both refetch the whole list, and the adapter is rebuilt from
 * that data. Adapter events arrive through WalletLocalListener. Only deletion and payment requests
 * act here, and the other callbacks do nothing.
 */
package com.soltelio.spiiky.Activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Fragments.WalletLocalListener
import com.soltelio.spiiky.api.data.OffersDownloaded
import com.soltelio.spiiky.databinding.ActivitySuspendPaymentBinding
import com.soltelio.spiiky.payment.PaymentStartActivity
import com.soltelio.spiiky.viewmodels.SuspendPaymentAdapter
import com.soltelio.spiiky.viewmodels.SuspendPaymentViewModel

class SuspendPaymentActivity : BaseActivity(),WalletLocalListener {

    private lateinit var binding: ActivitySuspendPaymentBinding
    private lateinit var suspendPaymentViewModel : SuspendPaymentViewModel
    private lateinit var couponPayLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySuspendPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // launcher is created during onCreate rather than at the time of payment.
        couponPayLauncher = setupCouponPayActivityResult()

        val factory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)

        suspendPaymentViewModel =
            ViewModelProvider(this, factory)
                .get(SuspendPaymentViewModel::class.java)

        attachObserver()

        with(binding){
            suspendPaymentRV.layoutManager = LinearLayoutManager(this@SuspendPaymentActivity)
            iconBack.setOnClickListener {
                onBackPressed()
            }
        }
    }

    private fun attachObserver() {
        // The view model's loading flag drives the progress bar through the base class.
        bindLoadingToProgressBar(suspendPaymentViewModel.isLoading)
        suspendPaymentViewModel.listSuspendPaymentDetail.observe(this){ result ->
            if (handleError(this,result)) return@observe

            bindData(result.cnt)
        }
        // After a deletion the list is fetched again rather than having one item removed locally.
        suspendPaymentViewModel.deleteCouponResult.observe(this){ result ->
            if (handleError(this,result))return@observe
            //aggiorna
            fetchData()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The first fetch waits for onPostCreate, when the layout manager and observers are
        // already set up.
        fetchData()
    }

    private fun fetchData(){
            suspendPaymentViewModel.fetchSuspendPaymentList()
    }

    fun bindData(suspendPaymentList: OffersDownloaded?) {
        val list = suspendPaymentList?.items
        // A null response and an empty item list both show the empty view; the old adapter is
        // removed.
        if(list.isNullOrEmpty()){
            binding.empty.root.visibility = View.VISIBLE
            binding.suspendPaymentRV.adapter = null
        }else{
            binding.empty.root.visibility = View.GONE
            // Each fetch creates a new adapter over the fresh list, with this activity as its
            // listener.
            val adapter = SuspendPaymentAdapter(list,this)
            binding.suspendPaymentRV.adapter = adapter

        }

    }

    override fun onCouponDeletionRequested(
        offer: List_Offer,
        source: String?
    ) {
        // An offer without a coupon is ignored, so nothing is deleted or tracked.
        val coupon = offer.coupon ?: return
        suspendPaymentViewModel.deleteCoupon(coupon.id,source)
        // The tracking event is logged, with the fixed source "pagamenti_sospeso", right after the
        // request and before the server result is known.
        C_F_Tracking.logDeleteCoupon(this,coupon,"pagamenti_sospeso")
    }
    private fun setupCouponPayActivityResult(): ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode != RESULT_OK) return@registerForActivityResult
            fetchData()

        }

    override fun onCouponPayRequested(offer: List_Offer) {
        val coupon =
            offer.coupon
                ?: return
        // The list offer is converted to an offer entity, and the coupon is then set on it
        // explicitly. The coupon's price is passed separately as the amount.
        val offerEntity = C_F_Spiiky.fromListOfferToOffer(offer)
        offerEntity.coupon= coupon
        val intent =
            PaymentStartActivity.newIntent(
                this,
                offerEntity,
                coupon.price
            )
        // Launching through couponPayLauncher sends the payment result to the callback registered
        // in onCreate.
        couponPayLauncher.launch(intent)
    }

    override fun onMarkUsedRequested(offer: List_Offer) {

    }

    override fun onAdapterScrolledToEnd(scrollPositionPerc: Int) {

    }

    override fun onViewCouponRequested(offer: List_Offer) {

    }

    override fun onCouponExtensionRequested(
        offer: List_Offer,
        source: String?
    ) {

    }

    override fun onCouponUnlockRequested(offer: List_Offer) {

    }

    override fun onCouponReviewRequested(offer: List_Offer) {
    }


}
