/*
 * Shows a merchant's cashback detail screen. The merchant arrives either whole in the launching
 * intent or as an id, in which case it is fetched and bound when the response comes back. bindData
 * fills the header views, builds the tab pager and enables the share button, which stays disabled
 * until a merchant has been bound. One LiveData flag drives the progress overlay for both the
 * merchant fetch and the shop-link request. Sharing asks the server for a link and text and opens
 * a system chooser. Going to the shop requires login and may show a privacy dialog instead of the
 * browser.
 */
package com.soltelio.spiiky.bs

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.soltelio.spiiky.Activities.handleError
import com.soltelio.spiiky.Activities_Login_Register.Act_login
import com.soltelio.spiiky.CC.APIManager.AMErrors
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.WrapContentViewPager
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.UrlData
import com.soltelio.spiiky.api.data.UrlResponse
import com.soltelio.spiiky.bs.data.Merchant
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashbackDetailActivity : AppCompatActivity() {

    /**
     * Two builders for the launching intent; onCreate reads both extras and uses the "merchant"
     * object ahead of the id.
     */
    companion object {
        fun intent(context: Context, merchant: Merchant) = Intent(context, CashbackDetailActivity::class.java)
            .apply { putExtra("merchant", merchant) }
        fun intent(context: Context, merchantId: Int) = Intent(context, CashbackDetailActivity::class.java)
            .apply { putExtra("merchantId", merchantId) }
    }

    /**
     * 0 stands for "no id". When a whole merchant is passed, this is overwritten from merchant_id,
     * and the share request sends it as a string.
     */
    private var merchantId: Int = 0
    /**
     * Set by bindData once a merchant is bound; the share callback reads its label for the message
     * and chooser title.
     */
    var merchant: Merchant? = null
    /**
     * true shows progress_layout; false or null hides it, as the observer below tests it == true.
     */
    private val isFetching = MutableLiveData<Boolean>()
    /**
     * Markers stored in TabsPagerAdapter.list to say which fragment each page shows; they only
     * need to differ from each other.
     */
    private val TAB_CASHBACK = 1
    private val TAB_DISCOUNTS = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashback_detail)

        merchant = intent.getSerializableExtra("merchant") as? Merchant
        // The default of 0 makes a missing extra look the same as id 0, and the > 0 test below
        // treats both as absent.
        merchantId = intent.getIntExtra("merchantId", 0)

        isFetching.observe(this, Observer {
            findViewById<FrameLayout>(R.id.progress_layout).visibility = if (it == true) View.VISIBLE else View.GONE
        })
        // Sharing needs a bound merchant, so the button stays off until bindData turns it on.
        findViewById<FloatingActionButton>(R.id.btn_share).isEnabled = false

        if (merchant != null) {
            bindData(merchant)
            // merchant_id is parsed leniently: "123" gives 123, while a non-numeric value gives 0,
            // which is then sent to the share request.
            merchantId = merchant!!.merchant_id.toIntOrNull() ?: 0
        } else if (merchantId > 0) {
            fetchMerchant(merchantId)
        } else {
            C_F.showAlertDialogForError(this, getString(R.string.cant_display_merchant))
        }
        findViewById<AppCompatButton>(R.id.btn_how_works).setOnClickListener { showInstructions() }

        findViewById<FloatingActionButton>(R.id.btn_share).setOnClickListener {
            // Disabled while the request runs so repeated taps don't start parallel requests; both
            // callbacks turn it back on.
            findViewById<FloatingActionButton>(R.id.btn_share).isEnabled = false
            API.of(this).getCashbackShareUrl(merchantId.toString()).enqueue(object: Callback<UrlResponse> {
                override fun onFailure(call: Call<UrlResponse>, t: Throwable) {
                    findViewById<FloatingActionButton>(R.id.btn_share).isEnabled = true
                    AMErrors.getGenericErrorDialog(this@CashbackDetailActivity).show()
                }

                override fun onResponse(call: Call<UrlResponse>, response: Response<UrlResponse>) {
                    findViewById<FloatingActionButton>(R.id.btn_share).isEnabled = true
                    // When handleError returns true, the callback ends before any sharing.
                    if (handleError(this@CashbackDetailActivity, response.body())) return
                    val details = response.body()?.cnt as? UrlData
                    // Without a URL nothing is shared and no message is shown.
                    val shareUrl = details?.url ?: return
                    val merchantName = merchant?.label ?: ""
                    // Server text wins; otherwise the localized message uses the merchant label,
                    // or an empty name if no merchant is bound.
                    val msg: String = details.text ?: this@CashbackDetailActivity.getString(R.string.share_cashback_message, merchantName)

                    performShare(shareUrl, msg, merchantName)
                }
            })
        }
        // show instructions
        if (!C_F.getSharedPreferences(this).getBoolean("shown_cashback_instructions", false)) {
            // Runs 1000 ms later on the main thread, so it first checks that the activity is still
            // usable before showing the dialog.
            Handler(Looper.getMainLooper()).postDelayed({
                if (C_F.isActivityUnavailable(this)) return@postDelayed
                showInstructions()
            }, 1000);
        }
        findViewById<AppCompatImageView>(R.id.btn_back).setOnClickListener { onBackPressed() }
    }

    fun performShare(shareUrl: String, msg: String, merchantName: String?) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            // Message and URL are joined by one space: text "Try X" and url U give "Try X U".
            putExtra(Intent.EXTRA_TEXT, "$msg $shareUrl")
            type = "text/plain"
        }
        startActivity(Intent.createChooser(sendIntent, getString(R.string.discover_cashback, merchantName)))
    }

    private fun showInstructions() {
        CashbackInstructionsFragment().show(supportFragmentManager)
    }

    /**
     * onFailure only clears the spinner. onResponse passes the body straight to bindData, which
     * also clears the spinner and does nothing else when the body is null.
     */
    private fun fetchMerchant(id: Int) {
        isFetching.value = true
        BSAPI.of(this).getMerchant(id).enqueue(object: Callback<Merchant> {
            override fun onFailure(call: Call<Merchant>, t: Throwable) {
                isFetching.value = false
            }
            override fun onResponse(call: Call<Merchant>, response: Response<Merchant>) {
                val m = response.body()
                bindData(m)
                merchant = m
            }
        })
    }

    /**
     * The spinner is cleared before the null check, so a null merchant still hides the progress
     * overlay.
     */
    private fun bindData(merchant: Merchant?) {
        isFetching.value = false
        merchant ?: return
        this.merchant = merchant
        C_F.tryParseUri(merchant.logo_url)?.let {
            Picasso.get().load(it).into(findViewById<AppCompatImageView>(R.id.logo))
        }
        findViewById<AppCompatTextView>(R.id.merchant_name).text = merchant.label
        findViewById<AppCompatTextView>(R.id.tracking).text = getString(R.string.days_f, merchant.average_days_to_cashback)
        findViewById<AppCompatTextView>(R.id.cashback_time).text = getString(R.string.days_f, merchant.average_payment_time.toString())
        findViewById<AppCompatRatingBar>(R.id.rating).rating = merchant.merchant_rating_average_float
        setupTabs(merchant)
        // The listener captures this merchant's affiliate_url, so a later bind replaces it with
        // the new merchant's URL.
        findViewById<AppCompatButton>(R.id.btn_goto_shop).setOnClickListener {
            gotoShop(merchant.affiliate_url)
        }
        findViewById<FloatingActionButton>(R.id.btn_share).isEnabled = true
    }
    private fun gotoShop(url: String?) {
        // When not logged in, the login screen opens with request code 3 and no shop link is
        // requested on this tap.
        if (!C_F.hasLoggedIn(this)) { startActivityForResult(Intent(this, Act_login::class.java), 3); return }
        isFetching.value = true
        // The callback gets the resolved URL and a result code. The spinner is cleared before the
        // availability check, so it is reset even when the callback then returns early.
        API.of(this).getUrlForUser(url) { url, code ->
            isFetching.value = false
            if (C_F.isActivityUnavailable(this)) return@getUrlForUser

            if (code == 2000) { // code 2000: show the privacy dialog instead of the shop
                CashbackPrivacyDialogFragment().show(supportFragmentManager)
                return@getUrlForUser
            }

            // A null URL, with any code other than 2000, shows a fixed error message.
            if (url != null) {
                startActivity(CashbackBrowserActivity.intent(this@CashbackDetailActivity, url))
            } else C_F.showAlertDialogForError(this@CashbackDetailActivity, "Impossibile raggiungere il negozio")
        }
    }

    /**
     * Only the sections the merchant has get a tab; with no cashbacks and show_label_sconti false,
     * the pager has no pages.
     */
    private fun setupTabs(merchant: Merchant) {
        val hasCashbacks = merchant.cashbacks?.isNotEmpty() == true
        val hasDiscounts = merchant.show_label_sconti
        val primaryColor = ContextCompat.getColor(this, R.color.colorPrimary)
        val primaryColorStateList = ColorStateList.valueOf(primaryColor)

        findViewById<WrapContentViewPager>(R.id.viewPager).adapter = TabsPagerAdapter(supportFragmentManager, merchant, hasCashbacks, hasDiscounts)
        // Only onPageSelected does work: it forces a new layout pass on the pager each time the
        // page changes.
        findViewById<WrapContentViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                findViewById<WrapContentViewPager>(R.id.viewPager).requestLayout()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The tabs are created from the adapter's pages and titles, so their order follows the
        // adapter's list.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<WrapContentViewPager>(R.id.viewPager))
        findViewById<TabLayout>(R.id.tabs).setTabRippleColor(primaryColorStateList)
        findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(primaryColor)
        findViewById<TabLayout>(R.id.tabs).setTabTextColors(ContextCompat.getColor(this, R.color.dark), primaryColor)
    }

    /**
     * Pages follow list. For example, hasCashbacks false and hasDiscounts true give list [2]: one
     * page, titled Discounts, showing the discounts fragment.
     */
    inner class TabsPagerAdapter(fm: FragmentManager,
                                 private val data: Merchant,
                                 hasCashbacks: Boolean, hasDiscounts: Boolean): FragmentStatePagerAdapter(fm) {
        private val list: MutableList<Int> = mutableListOf()

        /**
         * Titles follow the tab the list holds at each position.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            // An out-of-range position gives null, which falls to the else branch and the
            // Discounts title.
            return when (list.getOrNull(position)) {
                TAB_CASHBACK -> getString(R.string.cashback)
                else -> getString(R.string.discounts)
            }
        }

        override fun getItem(position: Int): Fragment {
            // An out-of-range position is mapped to 0; for example, position 5 with two pages
            // shows the first page's fragment.
            val realPosition = if (position < 0 || position >= list.size) 0 else position
            return when (list[realPosition]) {
                TAB_CASHBACK -> CashbackDetailCashbackFragment.newInstance(data)
                else -> CashbackDetailDiscountsFragment.newInstance(data)
            }
        }

        /**
         * One page for each tab the flags put into list.
         */
        override fun getCount(): Int { return list.size }

        /**
         * Declared after list, so Kotlin initializes the property before this block fills it.
         * Cashback is always added before discounts.
         */
        init {
            if (hasCashbacks) list.add(TAB_CASHBACK)
            if (hasDiscounts) list.add(TAB_DISCOUNTS)
        }

    }


}
