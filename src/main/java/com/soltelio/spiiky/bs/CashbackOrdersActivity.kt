/*
 * Shows the user's cashback orders in two tabs, but only after a Bestshopping login succeeds.
 * onCreate styles the tabs, hides the report button and starts the login; setupView then hides the
 * progress view, shows the report button and attaches the pager adapter, so no order fragment
 * exists before login completes. The pager's first page lists awaiting orders and the second lists
 * the other statuses. The report button asks the API for a support URL and opens it in
 * CashbackBrowserActivity, guarded by isBusy so that only one request runs at a time.
 */
package com.soltelio.spiiky.bs

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BSLoginData
import com.soltelio.spiiky.bs.data.BSOrderType
import kotlinx.android.synthetic.main.activity_cashback_orders.*

class CashbackOrdersActivity : AppCompatActivity() {
    companion object {
        /**
         * Takes no extras, because the screen loads everything it needs through the API after it
         * starts.
         */
        fun intent(context: Context): Intent =
            Intent(context, CashbackOrdersActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cashback_orders)

        //  Tabs.

        val primaryColor = ContextCompat.getColor(this, R.color.colorPrimary)
        val darkColor = ContextCompat.getColor(this, R.color.dark)
        val ripplesColor = ColorStateList.valueOf(primaryColor)

        // The tabs are linked while the pager still has no adapter, so no tabs show until
        // setupView sets one and TabLayout fills in the titles from it.
        tabs.setupWithViewPager(viewPager)

        //  theme: color
        tabs.tabRippleColor = ripplesColor
        tabs.setSelectedTabIndicatorColor(primaryColor)
        // Unselected labels use the dark color and the selected label uses the primary color,
        // which matches the indicator and the ripple.
        tabs.setTabTextColors(
            darkColor,
            primaryColor
        )

        //  Hide report button before BS API is ready.

        btn_report_problem.visibility = View.GONE

        //  Login into BS first.

        loginBestshopping()
    }

    // An inner class, so getString can read the activity's resources for the page titles.
    inner class CashbackOrdersPagerAdapter(fm: FragmentManager)
        : FragmentStatePagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? =
            when(position) {
                0 ->
                    getString(R.string.tab_orders_awaiting)
                1 ->
                    getString(R.string.tab_orders_others)
                2 ->
                    getString(R.string.tab_orders_ko)
                else ->
                    getString(R.string.tab_orders_awaiting)
            }

        /**
         * Page 0 passes the enum and gets its name as the type; every other page passes a
         * comma-separated status string, which the fragment keeps as its type unchanged.
         */
        override fun getItem(position: Int): Fragment =
            if (position == 0)
                CashbackOrdersFragment.newInstance(
                    BSOrderType.awaiting
                )
            else
                CashbackOrdersFragment.newInstance(
                    "bonus,confirmed,unauthorized"
                )

        /**
         * getItem and getPageTitle are only asked for positions 0 and 1.
         */
        override fun getCount(): Int =
            2
    }

    // True from the tap on the report button until the support URL callback runs, so repeated taps
    // do not start parallel requests.
    private var isBusy : Boolean = false

    private fun loginBestshopping() {
        // The callback first stops if the activity is no longer usable; error code 2000 shows the
        // privacy dialog and leaves the progress view up, and any other result, error or not, sets
        // up the tabs.
        API.runWithBesthoppingLogin(this) { loginData: BSLoginData?, errorCode: Int ->
            when {
                C_F.isActivityUnavailable(this) ->
                    return@runWithBesthoppingLogin
                errorCode == 2000 ->
                    //  Show privacy policy dialog.
                    CashbackPrivacyDialogFragment()
                        .show(supportFragmentManager)
                else ->
                    setupView()
            }
        }
    }

    // Runs only from the login callback, which is why the report button stays hidden and the pager
    // stays empty until then.
    private fun setupView() {
        progress.visibility = View.GONE
        btn_report_problem.visibility = View.VISIBLE
        btn_report_problem.setOnClickListener { requestSupport() }

        //  Setup tabs.

        viewPager.adapter =
            CashbackOrdersPagerAdapter(supportFragmentManager)
    }

    private fun requestSupport() {
        if (isBusy)
            return
        // Cleared again at the start of the callback, on both success and error.
        isBusy=true

        //  Request support URL to display to user.

        API.of(this)
            .getSupportUrlForUser { supportUrl: String, errorCode: Int ->
                    isBusy = false
                    // Error code 2000 shows the privacy dialog; on any other code the returned URL
                    // is opened in the browser activity.
                    when {
                        errorCode == 2000 ->
                            //  Show privacy policy dialog.
                            CashbackPrivacyDialogFragment()
                                .show(supportFragmentManager)
                        else ->
                            startActivity(
                                CashbackBrowserActivity.intent(
                                    this,
                                    supportUrl
                                )
                            )
                    }
                }
    }

}
