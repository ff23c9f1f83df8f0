/*
 * Shows referral statistics for a date range that starts as the current month, from its first day
 * to its last. onCreate builds the toolbar and the two date fields, then requests data; each date
 * picked updates its calendar, the numeric bound, the field text and requests again. Requests run
 * asynchronously, and their callbacks hide the progress bar and hand the response list to a new
 * adapter.
 */
package com.soltelio.spiiky.Activities

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soltelio.spiiky.CC.APIManager.AMErrors
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.EditTextPlus
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.ReferralStatsDetail
import com.soltelio.spiiky.api.data.ReferralStatsDetailResponse

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReferralStatsDetailActivity : AppCompatActivity() {

    /**
     * The request bounds are yyyyMMdd text turned into a Long, so larger numbers are always later
     * days; uiDateFormatter gives the dd/MM/yyyy text shown in the fields.
     */
    private val dateFormatter = SimpleDateFormat("yyyyMMdd", Locale.ITALY)
    private val uiDateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.ITALY)
    /**
     * Set by displayItems to the list from the latest successful response, which may be null.
     */
    private var detailItems : List<ReferralStatsDetail>? = null

    /**
     * Only the year, month and day of this calendar reach the request, because dateFormatter
     * leaves out the time of day.
     */
    private val calFrom = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH,1)
        set(Calendar.HOUR, 0)
        set(Calendar.MINUTE,0)
        set(Calendar.SECOND, 0)
    }
    /**
     * Cloned so later changes to one bound leave the other as it was; getActualMaximum gives the
     * month's length, for example 30 in a thirty-day month.
     */
    private val calTo = (calFrom.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, calFrom.getActualMaximum(Calendar.DAY_OF_MONTH))
    }
    /**
     * Initial bounds read by the no-argument fetchData; the date pickers overwrite them.
     */
    private var from = dateFormatter.format(calFrom.time).toLong()
    private var to = dateFormatter.format(calTo.time).toLong()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setupView must come first, since fetchData looks up the progress bar, which exists only
        // once the content view is set.
        setupView()
        fetchData()

    }

    private fun setupView(){

        setContentView(R.layout.activity_referral_stats_detail)

        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.icon_back_white)

        findViewById<EditTextPlus>(R.id.edit_filter_from).text = formatUiDate(calFrom)
        findViewById<EditTextPlus>(R.id.edit_filter_from).setOnClickListener {
            DatePickerDialog(
                this@ReferralStatsDetailActivity,
                { view, y, m, d ->
                    calFrom.set(Calendar.YEAR, y)
                    // DatePickerDialog months count from 0, like Calendar.MONTH, so m is stored
                    // unchanged.
                    calFrom.set(Calendar.MONTH, m)
                    calFrom.set(Calendar.DAY_OF_MONTH, d)
                    // from is recomputed before fetchData, which reads it; swapping these steps
                    // would request the previous range.
                    from = dateFormatter.format(calFrom.time).toLong()
                    findViewById<EditTextPlus>(R.id.edit_filter_from).text = formatUiDate(calFrom)
                    fetchData()
                },
                calFrom.get(Calendar.YEAR),
                calFrom.get(Calendar.MONTH),
                calFrom.get(Calendar.DAY_OF_MONTH)
            )
            .show()
        }

        findViewById<EditTextPlus>(R.id.edit_filter_to).text = formatUiDate(calTo)
        findViewById<EditTextPlus>(R.id.edit_filter_to).setOnClickListener {
            DatePickerDialog(
                this@ReferralStatsDetailActivity,
                { view, y, m, d ->
                    calTo.set(Calendar.YEAR, y)
                    calTo.set(Calendar.MONTH, m)
                    calTo.set(Calendar.DAY_OF_MONTH, d)
                    // Same order as for the start date: update the bound, then the field, then
                    // request.
                    to = dateFormatter.format(calTo.time).toLong()
                    findViewById<EditTextPlus>(R.id.edit_filter_to).text = formatUiDate(calTo)
                    fetchData()
                },
                calTo.get(Calendar.YEAR),
                calTo.get(Calendar.MONTH),
                calTo.get(Calendar.DAY_OF_MONTH)
            )
            .show()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        // Returns true because the home press was handled here; other items go to the superclass.
        return true
    }

    /**
     * Returns the dd/MM/yyyy text as a SpannableStringBuilder, the form in which the filter
     * fields' text is assigned.
     */
    private fun formatUiDate(calendar: Calendar) = SpannableStringBuilder(uiDateFormatter.format(calendar.time))

    private fun fetchData(){

        // Uses the current bounds, so a call made after a pick requests the new range.
        fetchData(from, to)
    }
    private fun fetchData(fromDate: Long, toDate:Long) {

        // Shown before the request; both callbacks hide it again.
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        // run makes the Call the receiver, so enqueue sends the request without blocking and
        // reports back through the callback.
        API.of(this).getReferralDetails(fromDate, toDate).run {

            enqueue(object : Callback<ReferralStatsDetailResponse> {
                override fun onFailure(call: Call<ReferralStatsDetailResponse>, t: Throwable) {
                    // The callback can arrive after the activity is gone; this check returns
                    // before any view or dialog is touched.
                    if (C_F.isActivityUnavailable(this@ReferralStatsDetailActivity))
                        return
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    AMErrors.getGenericErrorDialog(this@ReferralStatsDetailActivity).show()
                }

                override fun onResponse(call: Call<ReferralStatsDetailResponse>, response: Response<ReferralStatsDetailResponse>) {
                    if (C_F.isActivityUnavailable(this@ReferralStatsDetailActivity))
                        return
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    val referralsResponse = response.body()
                    // body() is null for unsuccessful responses; when handleError returns true,
                    // the list on screen stays as it was.
                    if (handleError(this@ReferralStatsDetailActivity, referralsResponse))
                        return

                    // A response without cnt passes null on to displayItems.
                    displayItems(referralsResponse?.cnt)
                }
            })
        }

    }

    private fun displayItems(detailItems : List<ReferralStatsDetail>?){

        this.detailItems = detailItems

        findViewById<RecyclerView>(R.id.recycler_stats_details).layoutManager = LinearLayoutManager(this@ReferralStatsDetailActivity)
        // Each fetch builds a new adapter for the new list instead of updating the previous one.
        findViewById<RecyclerView>(R.id.recycler_stats_details).adapter = ReferralStatDetailsAdapter(detailItems)
    }
}
