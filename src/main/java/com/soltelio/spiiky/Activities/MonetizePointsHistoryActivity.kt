/*
 * Shows a list of monetize history entries passed in through the launching intent, switching to
 * empty-state messages when the list has no entries, with a back icon that returns to the previous
 * screen.
 */
package com.soltelio.spiiky.Activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltelio.spiiky.Controllers.MonetizeHistoryAdapter
import com.soltelio.spiiky.api.data.MonetizeHistory
import com.soltelio.spiiky.databinding.ActivityMonetizePointsHistoryBinding

class MonetizePointsHistoryActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMonetizePointsHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMonetizePointsHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setRecycler()
    }

    private fun setRecycler() {
        binding.recyclerHistoryRV.layoutManager = LinearLayoutManager(this)
        // Expects a serializable list under the "History" extra; the cast is unchecked, so the
        // element types are not verified here.
        val historyItems = intent.getSerializableExtra("History") as List<MonetizeHistory>
        if (historyItems.isEmpty()) {
            binding.recyclerHistoryRV.visibility = View.GONE
            binding.noHistoryTV.visibility = View.VISIBLE
        } else {
            binding.recyclerHistoryRV.visibility = View.VISIBLE
            binding.recyclerHistoryRV.adapter = MonetizeHistoryAdapter(historyItems)
            binding.noHistoryTV.visibility = View.GONE
        }
        binding.iconBack.setOnClickListener { onBackPressed() }

        // textEmpty follows the same empty check as noHistoryTV, so both are shown together when
        // there is no history.
        binding.textEmpty.visibility = if (historyItems.isEmpty()) View.VISIBLE else View.GONE
    }
}
