/*
 * Shows one month of a retailer's financial movements: a realtime credit total, a transaction list
 * and a payout list. The fragment's Calendar holds the selected month. The arrow buttons move it
 * by one month, and each move, as well as every onResume, relabels the month header and asks the
 * view model to load that month for "me". The view model's financialMovements LiveData feeds
 * bindData, which fills the three sections, and its isLoading LiveData turns the arrows off during
 * a load. The view model must be assigned in onViewCreated before attachObserver or any month
 * update runs.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltelio.spiiky.Activities.startScanBuonoPayActivity
import com.soltelio.spiiky.CC.formatCurrency
import com.soltelio.spiiky.Controllers.FinancialTransactionsAdapter
import com.soltelio.spiiky.Controllers.PayoutsAdapter
import com.soltelio.spiiky.api.data.FinancialMovements
import com.soltelio.spiiky.api.data.FinancialTransaction
import com.soltelio.spiiky.api.data.Payout
import com.soltelio.spiiky.databinding.FragmentCompanyBuoniPayBinding
import com.soltelio.spiiky.viewmodels.companyBuoniPayViewModel
import java.io.Serializable
import java.util.Calendar
import java.util.Locale

class CompanyBuoniPayFragment : BaseFragment<FragmentCompanyBuoniPayBinding>(), Serializable {

    companion object {
        fun newInstance() = CompanyBuoniPayFragment()
    }

    private lateinit var companyBuoniPayViewModel: companyBuoniPayViewModel
    /**
     * Holds the selected month for the whole fragment instance. It starts at the current moment
     * and changes only through selectNextMonth and selectPreviousMonth.
     */
    private val currentCal = Calendar.getInstance(Locale.ITALY)

    override fun inflateBinding(inflater: LayoutInflater): FragmentCompanyBuoniPayBinding =
        FragmentCompanyBuoniPayBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, so it is shared by all of this fragment's
        // observers and month requests.
        companyBuoniPayViewModel = ViewModelProvider(
            this,
            ViewModelProvider
                .AndroidViewModelFactory
                .getInstance(requireActivity().application)
        ).get(com.soltelio.spiiky.viewmodels.companyBuoniPayViewModel::class.java)

        // Layout managers are set once here, while adapters are replaced on each data load.
        binding?.transactionRV?.layoutManager = LinearLayoutManager(context)
        binding?.payoutsRV?.layoutManager = LinearLayoutManager(context)

        attachObserver()

        binding?.nextMonthIv?.setOnClickListener {
            selectNextMonth()
        }

        binding?.recentMonthIv?.setOnClickListener {
            selectPreviousMonth()
        }

        binding?.unlockCouponBtn?.setOnClickListener {
            activity?.startScanBuonoPayActivity(10)
        }
    }

    /**
     * Assigns the binding that every binding?. call here reads; while it is null, those calls do
     * nothing.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding =
            FragmentCompanyBuoniPayBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        updateCurrentMonth()
    }

    private fun attachObserver() {
        bindLoadingToProgressBar(companyBuoniPayViewModel)
        // Disabling both arrows during a load stops the month from changing while a request is in
        // flight.
        companyBuoniPayViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding?.nextMonthIv?.isEnabled = !isLoading
            binding?.recentMonthIv?.isEnabled = !isLoading
        }

        companyBuoniPayViewModel.financialMovements.observe(viewLifecycleOwner) {
            // When handleError reports an error, bindData is skipped, so the views keep whatever
            // they last showed.
            if (it.handleError()) return@observe
            bindData(it.cnt)
        }
    }

    private fun bindData(movements: FinancialMovements?) {
        // A null movements object passes null to all three binders, which blanks the credit and
        // shows both empty states.
        bindRealtimeCredit(movements?.realtime_credit)
        bindTransactions(movements?.transactions)
        bindPayouts(movements?.payouts)
    }

    private fun bindRealtimeCredit(credit: Float?) {
        // A null credit sets the text to null, leaving the total empty.
        binding?.totalAmountTV?.text = credit?.formatCurrency()
    }

    private fun bindPayouts(payouts: List<Payout>?) {
        // An empty list is treated like null: the placeholder text is shown and the list is
        // hidden.
        if (payouts.isNullOrEmpty()) {
            binding?.noPayoutsTextView?.visibility = View.VISIBLE
            binding?.payoutsRV?.visibility = View.GONE
        } else {
            binding?.noPayoutsTextView?.visibility = View.GONE
            binding?.payoutsRV?.visibility = View.VISIBLE
            binding?.payoutsRV?.adapter = PayoutsAdapter(payouts)
        }
    }

    private fun bindTransactions(transactions: List<FinancialTransaction>?) {
        if (transactions.isNullOrEmpty()) {
            // With no transactions, the transaction menu is hidden along with the list.
            binding?.transactionMenuLL?.visibility = View.GONE
            binding?.noTransactionTextView?.visibility = View.VISIBLE
            binding?.transactionRV?.visibility = View.GONE
        } else {
            binding?.transactionMenuLL?.visibility = View.VISIBLE
            binding?.noTransactionTextView?.visibility = View.GONE
            binding?.transactionRV?.visibility = View.VISIBLE

            // A new adapter is built on every load rather than updating the existing one.
            binding?.transactionRV?.adapter =
                FinancialTransactionsAdapter(transactions)
        }
    }

    /**
     * Date functions to get new financial movements
     */
    private fun selectNextMonth() {
        // Calendar.add carries into the year, so December plus one month becomes January with YEAR
        // incremented.
        currentCal.add(Calendar.MONTH, 1)
        updateCurrentMonth()
    }

    private fun selectPreviousMonth() {
        currentCal.add(Calendar.MONTH, -1)
        updateCurrentMonth()
    }

    private fun updateCurrentMonth() {
        val month: String = currentCal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ITALY)
        // Calendar.MONTH is zero-based: March is 2 here, so monthIntVal is 3.
        val monthIntVal: Int = currentCal[Calendar.MONTH] + 1
        val year: Int = currentCal[Calendar.YEAR]
        binding?.currentMonthTv?.text = "$month $year"

        // Fires a new request on every call, including each onResume, even when the month has not
        // changed.
        companyBuoniPayViewModel.getRetailerFinancialMovements("me", year, monthIntVal)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
