/*
 * Hosts a retailer search screen for one merchant. onCreate reads the merchant id and inflates the
 * layout. bindData then builds a search request from that id and the current location and city
 * read through C_F_Spiiky, with latitude and longitude converted to strings. It places a
 * RetailersSearchFragment created from that request into the layout's container.
 */
package com.soltelio.spiiky.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Fragments.RetailersSearchFragment
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.RetailersSearchRequest
import com.soltelio.spiiky.databinding.ActivityCompanySearchBinding

class RetailersSearchActivity: BaseActivity() {

    companion object {
        private const val KEY_MERCHANT_ID = "merchant_id"

        fun intent(context: Context, merchantId: String): Intent {
            val intent = Intent(context, RetailersSearchActivity::class.java)
            intent.putExtra(KEY_MERCHANT_ID, merchantId)
            return intent
        }
    }

    private lateinit var binding: ActivityCompanySearchBinding

    private var merchantId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty string, which is still passed into the search request.
        merchantId = intent.getStringExtra(KEY_MERCHANT_ID) ?: ""

        binding = ActivityCompanySearchBinding.inflate(layoutInflater)

        setContentView(binding.root)

        bindData()
    }

    private fun bindData() {

        val request = RetailersSearchRequest(
            merchantId = merchantId,
            lat = C_F_Spiiky.getCurLat(application).toString(),
            lng = C_F_Spiiky.getCurLng(application).toString(),
            city = C_F_Spiiky.getCurCity(application)
        )

        val fragment = RetailersSearchFragment.newInstance(request)

        // replace swaps out any fragment the container already holds, including one restored after
        // recreation, so a single search fragment is shown. commitAllowingStateLoss lets the
        // commit proceed even if state has already been saved.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.layoutFragmentContainer, fragment)
            .commitAllowingStateLoss()
    }
}
