/*
 * Lets the user type a search query, lists the matching results and opens a tapped coupon or
 * merchant. Every text change is sent to the view model's search. Its searchResult LiveData,
 * observed from onCreate, installs a new GlobalSearchAdapter for each non-error result. Coupon
 * taps go through runWithAuthentication and a server call that turns the affiliate URL into a
 * per-user URL before opening the in-app browser. Merchant taps open the detail screen directly.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.bs.CashbackBrowserActivity
import com.soltelio.spiiky.bs.CashbackDetailActivity
import com.soltelio.spiiky.bs.CashbackPrivacyDialogFragment
import com.soltelio.spiiky.bs.GlobalSearchAdapter
import com.soltelio.spiiky.bs.GlobalSearchItemHandler
import com.soltelio.spiiky.bs.data.BSCoupon
import com.soltelio.spiiky.bs.data.GlobalSearchResult
import com.soltelio.spiiky.bs.data.Merchant
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.databinding.ActivityCashbackSearchBinding
import com.soltelio.spiiky.viewmodels.CashbackSearchViewModel

class CashbackSearchActivity : BaseBindingActivity<ActivityCashbackSearchBinding>(), GlobalSearchItemHandler {

    override fun inflateBinding(): ActivityCashbackSearchBinding {
        return ActivityCashbackSearchBinding.inflate(layoutInflater)
    }

    private lateinit var viewModel: CashbackSearchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory builds the view model with the Application. Because the provider is scoped
        // to this activity, the same instance comes back after a configuration change.
        // attachObservers reads the lateinit viewModel, so it must run after this assignment.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(CashbackSearchViewModel::class.java)
        setupViews()
        attachObservers()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Focus is requested after creation has finished, so the search field is the focused view
        // when the screen appears.
        binding.editSearch.requestFocusFromTouch()
    }

    private fun setupViews() {
        binding.recycler.layoutManager = LinearLayoutManager(this)

        binding.editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                // Runs after every edit, including deletions that empty the field, so each
                // keystroke sends the whole current text as a new search.
                viewModel.search(p0.toString())
            }
        })
    }

    private fun attachObservers() {
        viewModel.searchResult.observe(this) {
            // Error results are dropped, so the list keeps showing the last successful result.
            if (it.isError) {
                return@observe
            } else {
                bindData(it)
            }
        }
    }

    private fun bindData(data: GlobalSearchResult) {
        // A new adapter is built for each result instead of updating the old one. This activity is
        // passed as the item handler, so row taps come back to open.
        val adapter = GlobalSearchAdapter(data, this)
        binding.recycler.adapter = adapter
    }

    /**
     * Items arrive as Any. Only BSCoupon and Merchant are handled, and any other type is ignored.
     */
    override fun open(item: Any) {
        if (item is BSCoupon) {
            runWithAuthentication {
                // The callback receives the resolved URL, which may be null, and a response code.
                // It can arrive after the activity has gone, hence the availability check first.
                API.of(this).getUrlForUser(item.affiliate_url) { url, resp ->
                    if (C_F.isActivityUnavailable(this)) return@getUrlForUser

                    // 2000: the user has not accepted the cashback privacy terms yet
                    if (resp == 2000) {
                        val privacyDialog = CashbackPrivacyDialogFragment()
                        privacyDialog.show(supportFragmentManager)
                    } else {
                        val destUrl = url
                        // For any code other than 2000, a null URL shows an error alert instead of
                        // navigating.
                        if (destUrl == null) {
                            C_F.showAlertDialogForError(this, "Impossibile raggiungere il negozio")
                        } else {
                            startActivity(CashbackBrowserActivity.intent(this, destUrl))
                        }
                    }

                }
            }
        } else if (item is Merchant) {
            startActivity(CashbackDetailActivity.intent(this, item))
        }
    }

    companion object {
        /**
         * Launches the screen with a plain intent and no extras.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, CashbackSearchActivity::class.java))
        }
    }


}
