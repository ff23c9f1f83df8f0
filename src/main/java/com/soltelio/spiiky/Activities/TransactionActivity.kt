/*
 * Shows the transactions for one merchant, or for no merchant when the launching intent carries no
 * id. The activity reads the merchant id from its intent extras and resolves that merchant's
 * wallet item for the header logo. It then asks TransactionViewModel for transactions, which
 * arrive through the observed transactionsResult LiveData and replace the RecyclerView adapter.
 * Typing in the search field and pressing the keyboard search action both send the query to the
 * view model's filter. The companion intent builder and the startTransactionActivity extension are
 * the entry points that supply the id.
 */
package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltelio.spiiky.Controllers.TransactionAdapter
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.Utils.WalletUtils
import com.soltelio.spiiky.api.data.Transaction
import com.soltelio.spiiky.api.data.WalletItem
import com.soltelio.spiiky.databinding.ActivityTransactionBinding
import com.soltelio.spiiky.viewmodels.TransactionViewModel

class TransactionActivity : BaseActivity() {

    private lateinit var binding: ActivityTransactionBinding

    /**
     * Null when the activity was launched without a merchant id; it is filled from the intent
     * inside setupViews.
     */
    private var merchantId: String? = null
    /**
     * Looked up through WalletUtils only when merchantId is present, and stays null otherwise.
     */
    private var walletItem: WalletItem? = null

    private lateinit var transactionViewModel : TransactionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransactionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        transactionViewModel = ViewModelProvider(this, factory)[TransactionViewModel::class.java]

        // setupViews must run before getAllTransactions because it is what reads merchantId from
        // the intent; swapping them would always request with a null id.
        attachObserver()
        setupViews()

        transactionViewModel.getAllTransactions(merchantId)
    }

    private fun setupViews() {
        binding.transactionRV.layoutManager = LinearLayoutManager(this)

        binding.iconBack.setOnClickListener {
            onBackPressed()
        }

        binding.searchEdt.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                // Every edit refilters with mode 1, while the keyboard search action below passes
                // 0.
                transactionViewModel.filterTransactions(p0, 1)
            }
        })

        binding.searchEdt.setOnEditorActionListener  { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    transactionViewModel.filterTransactions(v.text, 0)
                    // Returning true consumes the search action; any other action returns false
                    // and keeps its default handling.
                    true
                }
                else -> false
            }
        }

        merchantId = intent.getStringExtra("merchant_id")

        walletItem = if (merchantId == null) null else WalletUtils(this).selectWalletItem(merchantId!!)

        binding.logoIV.displayImage(walletItem?.merchantLogoUrl)

    }


    private fun attachObserver() {
        bindLoadingToProgressBar(transactionViewModel)
        // The empty placeholder is toggled before the error check, so a failed result with no
        // content still shows it, and only a non-empty list hides it.
        transactionViewModel.transactionsResult.observe(this) { handledResult ->
            binding.empty.root.visibility =
                if (handledResult.cnt.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (handleError(this, handledResult)) return@observe
            bindData(handledResult.cnt.orEmpty())
        }
    }

    private fun bindData(data: List<Transaction>) {
        // A new adapter is built for every emission, filtered ones included, rather than updating
        // the existing one.
        binding.transactionRV.adapter = TransactionAdapter(data)
    }


    companion object {

        fun intent(context: Context, merchantId: String?): Intent {
            val intent = Intent(context, TransactionActivity::class.java)
            // The extra is only added when non-null, so getStringExtra in setupViews returns null
            // for a launch without a merchant.
            if (merchantId != null) {
                intent.putExtra("merchant_id", merchantId)
            }
            return intent
        }
    }


}

fun Activity.startTransactionActivity(merchantId: String?) {
    val transactionIntent = TransactionActivity.intent(this, merchantId)
    startActivity(transactionIntent)
}
