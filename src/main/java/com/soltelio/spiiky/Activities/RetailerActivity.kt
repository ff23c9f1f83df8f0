/*
 * Shows one retailer's details and a paged list of its reviews. onCreate reads the three ids from
 * the launching intent and attaches the observers. Each onStart requests the retailer and the
 * first page of 20 reviews again, and clears the adapter so the list is rebuilt. Retailer info
 * fills the header views and hands the use terms to the reviews adapter. Each review page either
 * creates the adapter or appends to it, and scrolling to the end asks the view model for the next
 * page until an empty page arrives.
 */
package com.soltelio.spiiky.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltelio.spiiky.CC.C_F_Notifications
import com.soltelio.spiiky.CC.formatPercentage
import com.soltelio.spiiky.CC.toIntPercent
import com.soltelio.spiiky.Controllers.ReviewsAdapter
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.api.data.RetailerInfo
import com.soltelio.spiiky.api.data.RetailerReviews
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.databinding.ActivityRetailerBinding
import com.soltelio.spiiky.viewmodels.RetailerViewModel

class RetailerActivity : BaseBindingActivity<ActivityRetailerBinding>(),
    ReviewsAdapter.Listener {

    companion object {

        private const val KEY_MERCHANT_ID = "merchant_id"
        private const val KEY_RETAILER_ID = "retailer_id"
        private const val KEY_SHOP_ID = "shop_id"

        /**
         * The extra keys here must match those read in onCreate, and so must the types: Long for
         * the retailer and shop ids, String for the merchant id.
         */
        fun intent(context: Context, merchantId: String, retailerId: Long,  shopId: Long): Intent {
            val intent = Intent(context, RetailerActivity::class.java)
            intent.putExtra(KEY_RETAILER_ID, retailerId)
            intent.putExtra(KEY_MERCHANT_ID, merchantId)
            intent.putExtra(KEY_SHOP_ID, shopId)
            return intent
        }
    }

    private val viewModel: RetailerViewModel by viewModels()

    /**
     * When an extra is absent these defaults stay in effect: getLongExtra yields 0, and a missing
     * merchant id becomes an empty string.
     */
    private var merchantId = ""
    private var retailerId = 0L
    private var shopId = 0L

    /**
     * Kept so that a reviews adapter built after the retailer has loaded starts with terms. If the
     * adapter already exists, bindData pushes terms to it instead, so the adapter is updated
     * whichever response arrives first.
     */
    private var useTerms: CharSequence? = null

    /**
     * Recomputed from every review page. It turns true once a page has null or empty items, and
     * from then on onAdapterScrolledToEnd requests nothing more.
     */
    private var stopPaging = false

    override fun inflateBinding(): ActivityRetailerBinding {
        return ActivityRetailerBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retailerId = intent.getLongExtra(KEY_RETAILER_ID, 0)
        shopId = intent.getLongExtra(KEY_SHOP_ID, 0)
        merchantId = intent.getStringExtra(KEY_MERCHANT_ID) ?: ""

        // The observers are attached once, with the activity as lifecycle owner, before onStart
        // issues the first fetches.
        attachObservers()

        binding.recyclerReviews.layoutManager = LinearLayoutManager(this)
    }

    override fun onStart() {
        super.onStart()
        viewModel.fetchRetailer(merchantId, retailerId)
        // Dropping the adapter makes the next bindReviews build a fresh one. Without this, the
        // offset-0 page would be appended again to the list kept from the previous start.
        binding.recyclerReviews.adapter = null
        // Offset 0 and size 20. Later pages use the current list size as the offset.
        viewModel.fetchReviews(shopId, 0, 20)
    }

    private fun attachObservers() {

        bindLoadingToProgressBar(viewModel)

        viewModel.retailerResult.observe(this) {
            // When handleError returns true, the result is not bound.
            if (handleError(this, it))
                return@observe
            bindData(it.cnt)
        }

        viewModel.reviewsResult.observe(this) {
            if (handleError(this, it))
                return@observe
            bindReviews(it.cnt)
        }
    }

    private fun bindData(result: RetailerInfo?) {

        if (result == null)
            return

        binding.title.text = result.displayShopName

        binding.image.displayImage(result.img_url, false)

        binding.textCategory.text = result.displayCategory

        binding.textAddress.text = result.location?.address

        binding.textPhoneNumber.text = result.contacts?.phone

        binding.ratingAvg.rating = result.reviewsValueForRatingView

        binding.textReviewsAvg.text = result.reviewsValueForRatingViewFormatted

        binding.textCountReviews.text = "${result.reviews_count} recensioni"

        useTerms = result.displayUseTerms

        // This covers the case where the reviews arrived first and the adapter already exists.
        // Otherwise the cached useTerms is used when the adapter is created.
        getCurrentReviewsAdapter()?.updateUseTerms(result.use_terms)

        // The button is shown only when hasCoordinates is true. The click listener below is set
        // either way.
        binding.btnOpenMap.visibility = if (result.hasCoordinates())
            View.VISIBLE
        else
            View.GONE

        binding.btnOpenMap.setOnClickListener {
            openMapAddress(result)
        }

        // show_offers is nullable, so only true shows the button, while null and false both hide
        // it.
        binding.btnOpenOffers.visibility = if (result.show_offers == true)
            View.VISIBLE
        else
            View.GONE

        binding.btnOpenOffers.setOnClickListener {
            openOffers(result)
        }

        binding.iconBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun bindReviews(result: RetailerReviews?) {

        if (result == null)
            return

        // Pages without a summary leave the bars and labels at their previous values.
        if (result.hasSummary()) {

            // Each star level's percentage drives both its progress bar, as an int, and its text
            // label.
            binding.rating5.progress = result.getPerc5().toIntPercent()
            binding.rating5Perc.text = result.getPerc5().formatPercentage()

            binding.rating4.progress = result.getPerc4().toIntPercent()
            binding.rating4Perc.text = result.getPerc4().formatPercentage()

            binding.rating3.progress = result.getPerc3().toIntPercent()
            binding.rating3Perc.text = result.getPerc3().formatPercentage()

            binding.rating2.progress = result.getPerc2().toIntPercent()
            binding.rating2Perc.text = result.getPerc2().formatPercentage()

            binding.rating1.progress = result.getPerc1().toIntPercent()
            binding.rating1Perc.text = result.getPerc1().formatPercentage()
        }

        // An empty page means there is nothing more to load
        stopPaging = result.items.isNullOrEmpty()

        val adapter = getCurrentReviewsAdapter()

        // The first page after onStart creates the adapter, and each later page is appended to it.
        if (adapter != null) {
            adapter.add(result.items)
        } else {
            // The paging threshold is the same 20 as the page size requested from fetchReviews.
            binding.recyclerReviews.adapter = ReviewsAdapter(
                list = result.items,
                showBuoniPayInfo = true,
                useTerms = useTerms,
                listener = this,
                pagingThreshold = 20
            )
        }
    }

    private fun getCurrentReviewsAdapter(): ReviewsAdapter? {
        return binding.recyclerReviews.adapter as? ReviewsAdapter
    }

    /**
     * listSize becomes the next offset. For example, after two pages of 20, listSize 40 requests
     * offset 40 with size 20.
     */
    override fun onAdapterScrolledToEnd(listSize: Int) {

        if (stopPaging)
            return

        viewModel.fetchReviews(shopId, listSize, 20)
    }

    override fun onBackPressed() {

        // The first fragment's own back stack is popped before the activity's
        val innerFragment = supportFragmentManager.fragments.firstOrNull()?.childFragmentManager

        // The default handling runs only when neither back stack has entries. The header's back
        // icon goes through this same path.
        if (innerFragment != null && innerFragment.backStackEntryCount > 0) {
            innerFragment.popBackStack()
        } else if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    private fun openMapAddress(result: RetailerInfo) {
        // setPackage limits the intent to the Google Maps app. If that app cannot resolve it, the
        // resolveActivity check means nothing is started, rather than startActivity throwing.
        val mapIntent = Intent(Intent.ACTION_VIEW, result.coordinatesUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        if (mapIntent.resolveActivity(packageManager) != null) {
            startActivity(mapIntent)
        }
    }

    private fun openOffers(result: RetailerInfo) {
        // openAppPart may return null, in which case no activity is started.
        C_F_Notifications
            .openAppPart(this, Target(32, result.shop_id))
            ?.let { startActivity(it) }
    }
}
