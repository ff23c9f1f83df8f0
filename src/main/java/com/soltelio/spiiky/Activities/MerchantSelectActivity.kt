/*
 * Lets the user pick a merchant from a searchable list, or choose a card without a merchant, and
 * then opens the add-card screen for that choice. onCreate builds the view model and asks it to
 * fetch merchants. onPostCreate then subscribes to the view model's filtered results, which
 * rebuild the list, and wires the search box and buttons. A successful result from the add screen
 * is handed back to this activity's caller, and this screen closes.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Controllers.WalletMerchantAdapter
import com.soltelio.spiiky.api.data.WalletMerchant
import com.soltelio.spiiky.databinding.ActivityMerchantSelectBinding
import com.soltelio.spiiky.viewmodels.MerchantSelectViewModel

class MerchantSelectActivity : BaseActivity(),
    MerchantSelectListener {
    private lateinit var binding: ActivityMerchantSelectBinding
    private lateinit var merchantSelectViewModel: MerchantSelectViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMerchantSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The factory comes from the application, and the provider keeps the same view model
        // across configuration changes of this activity.
        merchantSelectViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(MerchantSelectViewModel::class.java)
        // attachObservers runs later, in onPostCreate, and only then subscribes to the filtered
        // results that this fetch feeds.
        merchantSelectViewModel.fetchMerchants()
        binding.merchantRecyclerView.layoutManager = LinearLayoutManager(this)
        setStatusBarWhite()


    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // This must run after onCreate has assigned merchantSelectViewModel, because reading that
        // lateinit field earlier would throw.
        attachObservers()
        binding.searchEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit refilters the list as the user types and passes 1. The keyboard search
            // action below passes 0 instead.
            override fun afterTextChanged(s: Editable?) {
                merchantSelectViewModel.filterMerchants(
                    s,
                    1
                )
            }

        })

        // Returning true only for IME_ACTION_SEARCH consumes that action. Other editor actions are
        // left to default handling.
        binding.searchEdt.setOnEditorActionListener { textView, actionId, keyEvent ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                merchantSelectViewModel.filterMerchants(
                    textView.text,
                    0
                )
                handled = true
            }


            handled
        }


        binding.iconBack.setOnClickListener {
            onBackPressed()
        }

        binding.btnOtherCard.setOnClickListener {
            onOtherMerchantCardSelected()
        }

    }


    fun attachObservers() {
        bindLoadingToProgressBar(merchantSelectViewModel.isLoading)
        // Each emission stops when handleError returns true. Otherwise the list is replaced with
        // response.cnt.
        merchantSelectViewModel.merchantsFilteredResult.observe(this) { response ->
            if (handleError(this, response)) return@observe
            @Suppress("UNCHECKED_CAST")
            bindData(response.cnt as List<WalletMerchant>)
        }

    }

    private fun bindData(it: List<WalletMerchant>) {

        // A new adapter is built for each result instead of updating the old one, and this
        // activity is its selection listener.
        binding.merchantRecyclerView.adapter = WalletMerchantAdapter(it, this)


    }


    override fun onMerchantSelected(item: Any?, viewHolder: RecyclerView.ViewHolder) {

        startAddActivity(item)
    }

    override fun onOtherMerchantCardSelected() {
        startAddActivity(null)
    }

    /**
     * A null item comes from the other-card button and preselects no merchant, while a
     * WalletMerchant is preselected. An item of any other type starts nothing. Both paths pass
     * isLoyalty false.
     */
    private fun startAddActivity(item: Any?){
        if (item == null)
            startAddGiftCardOrLoyaltyActivityForResult(
                this,
                selectedMerchant = null,
                selectedMerchantCard = null,
                isLoyalty = false
            )
        if (item is WalletMerchant)
            startAddGiftCardOrLoyaltyActivityForResult(
                this,
                selectedMerchant = item,
                selectedMerchantCard = null,
                isLoyalty = false
            )
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK leave this screen open.
        if (resultCode != Activity.RESULT_OK) return

            when (requestCode) {
                // For these request codes, the add screen's result code and data are passed on
                // unchanged to whoever started this screen, such as a caller of
                // startMerchantSelectActivityForResult waiting on 310. OK results for other codes
                // are ignored.
                45,
                46,
                47 -> {
                    setResult(resultCode, data)
                    finish()
                }


            }

    }

}
