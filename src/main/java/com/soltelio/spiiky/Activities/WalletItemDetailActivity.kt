/*
 * Shows one merchant's wallet entry. onCreate reads the merchant id and name from the launch
 * intent and asks the view model to fetch the item. The observer passes each result to bindData
 * unless handleError stops it. bindData fills the toolbar, shows the pay and transaction controls
 * only for smart merchants, and builds a two-tab pager of gift card and loyalty fragments that
 * share one argument bundle. A child activity that returns RESULT_OK for request code 45, 46 or 47
 * has its result passed on to this screen's caller.
 */
package com.soltelio.spiiky.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.soltelio.spiiky.Fragments.GiftCardWalletFragment
import com.soltelio.spiiky.Fragments.LoyaltyWalletFragment
import com.soltelio.spiiky.Fragments.SmartGiftCardWalletFragment
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.api.data.WalletItem
import com.soltelio.spiiky.databinding.ActivityWalletItemDetailBinding
import com.soltelio.spiiky.viewmodels.WalletItemDetailViewModel
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class WalletItemDetailActivity : BaseActivity() {
    private lateinit var viewModel: WalletItemDetailViewModel
    private var merchantId: String? = null
    private var merchantName: String? = null
    private lateinit var binding: ActivityWalletItemDetailBinding

    companion object {
        /**
         * The extra keys set here must match the ones read back in onCreate, or both values arrive
         * as null.
         */
        fun intent(context: Context, merchantId: String?, merchantName: String?) =
            Intent(context, WalletItemDetailActivity::class.java)
                .putExtra("merchant_id", merchantId)
                .putExtra("Wallet_Merchant_Name", merchantName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWalletItemDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[WalletItemDetailViewModel::class.java]

        // Missing extras give null, which is stored and passed to fetchWalletItem unchanged.
        val merchantId = intent.getStringExtra("merchant_id")
        val merchantName = intent.getStringExtra("Wallet_Merchant_Name")

        this.merchantId = merchantId
        this.merchantName = merchantName

        attachObservers()

        viewModel.fetchWalletItem(merchantId, merchantName, false)
    }

    private fun attachObservers() {

        bindLoadingToProgressBar(viewModel)

        viewModel.walletItemResult.observe(
            this
        ) { t ->
            if (handleError(this@WalletItemDetailActivity, t)) return@observe
            bindData(t.cnt)
        }
    }

    private fun bindData(item: WalletItem?) {
        // A null payload leaves the inflated layout as it is, with no pager and no click handlers.
        item ?: return

        val displayTitle = item.shouldDisplayTitle

        binding.toolbarImage.displayImage(item.merchantLogoUrl)

        binding.toolbarTitle.text = item.merchantName
        // The title and the logo swap: with shouldDisplayTitle the logo turns INVISIBLE and keeps
        // its space, and without it the title is GONE.
        binding.toolbarTitle.visibility = if (displayTitle) View.VISIBLE else View.GONE
        binding.toolbarImage.visibility = if (displayTitle) View.INVISIBLE else View.VISIBLE

        binding.iconBack.setOnClickListener {
            onBackPressed()
        }

        // isMerchantSmart is nullable, and null counts as not smart here and in setupViewPager.
        binding.btnPayLayout.visibility = if (item.isMerchantSmart == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        setupViewPager(item)

        // payBTN and payTV start the same payment flow, and a null merchantId makes a tap do
        // nothing.
        binding.payBTN.setOnClickListener {
            item.merchantId?.let {
                startGiftCardSmartPaymentActivity(it)
            }
        }

        binding.payTV.setOnClickListener {
            item.merchantId?.let {
                startGiftCardSmartPaymentActivity(it)
            }
        }

        binding.showTransactionIV.visibility =
            if (item.isMerchantSmart == true) View.VISIBLE else View.INVISIBLE
        binding.showTransactionIV.setOnClickListener {
            // Unlike the pay handlers, this passes merchantId on even when it is null.
            startTransactionActivity(item.merchantId)
        }

    }

    private fun setupViewPager(walletItem: WalletItem) {
        val isMerchantSmart = walletItem.isMerchantSmart == true
        // Both tabs get this same bundle, so the loyalty fragment gets the arguments built for the
        // gift card fragment.
        val bundle = if (isMerchantSmart) {
            SmartGiftCardWalletFragment.bundle(walletItem)
        } else {
            GiftCardWalletFragment.bundle(walletItem)
        }

        val adapter = setupPagerAdapter(isMerchantSmart, bundle)

        binding.viewPager.adapter = adapter

        binding.tabLayout.setViewPager(binding.viewPager)

        // For example, with no merchant or smart gift cards and one loyalty card, the pager opens
        // on index 1, the Fidelity Card tab.
        if (checkForNullAndEmptyGiftCards(walletItem)) {
            binding.viewPager.currentItem = 1
        }

        binding.tabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // ViewPager reports the leftmost visible page as position, so during a swipe
                // between the two tabs this stays 0 and the pay button stays visible.
                binding.btnPayLayout.visibility =
                    if (walletItem.isMerchantSmart == true && position == 0)
                        View.VISIBLE
                    else View.GONE
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }


    // True when only loyalty cards are present, so the pager opens on the loyalty tab
    private fun checkForNullAndEmptyGiftCards(item: WalletItem): Boolean {
        return item.giftCardsMerchant.isNullOrEmpty() && item.giftCardsSmart.isNullOrEmpty() && !item.loyaltyCards.isNullOrEmpty()
    }

    //Pager Adapters declaration
    private fun setupPagerAdapter(isMerchantSmart: Boolean, bundle: Bundle): FragmentPagerItemAdapter {
        // The two branches differ only in the fragment class of the first tab.
        return if (!isMerchantSmart) {
            FragmentPagerItemAdapter(
                supportFragmentManager,
                FragmentPagerItems.with(this)
                    .add("Gift Card", GiftCardWalletFragment::class.java, bundle)
                    .add("Fidelity Card", LoyaltyWalletFragment::class.java, bundle)
                    .create()
            )
        } else {
            FragmentPagerItemAdapter(
                supportFragmentManager,
                FragmentPagerItems.with(this)
                    .add("Gift Card",SmartGiftCardWalletFragment::class.java, bundle)
                    .add("Fidelity Card",LoyaltyWalletFragment::class.java, bundle)
                    .create()
            )
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other non-OK results are ignored, and this screen stays open.
        if (resultCode != RESULT_OK)
            return

        when (requestCode) {
            45, 46, 47
            -> {
                // The child's data intent is handed on to the caller unchanged.
                setResult(RESULT_OK,data)
                finish()
            }

        }
    }

}
