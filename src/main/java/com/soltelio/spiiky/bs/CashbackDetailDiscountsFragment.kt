/*
 * Shows a merchant's coupons in a list. newInstance puts the merchant into the arguments bundle,
 * and onCreate reads it back into data. onViewCreated starts fetchCoupons only while the
 * RecyclerView has no adapter, so a recreated view with an adapter still set does not fetch again.
 * The Retrofit callback then attaches a layout manager and a BSCouponAdapter holding the response
 * list.
 */
package com.soltelio.spiiky.bs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R
import com.soltelio.spiiky.bs.data.BSCoupon
import com.soltelio.spiiky.bs.data.Merchant
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashbackDetailDiscountsFragment : Fragment() {

    private var data: Merchant? = null

    companion object {
        fun newInstance(merchant: Merchant?): CashbackDetailDiscountsFragment {
            val fragment = CashbackDetailDiscountsFragment()
            val args = Bundle()
            // The key "data" must match the key read in onCreate; a null merchant is stored as is.
            args.putSerializable("data", merchant)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast gives null when the argument is absent or not a Merchant, and onViewCreated
        // then returns without loading anything.
        data = arguments?.getSerializable("data") as? Merchant
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.cashback_tab_discounts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val merchant = data ?: return

        // Load coupons if not already loaded
        if (requireView().findViewById<RecyclerView>(R.id.recycler_discounts).adapter == null) {
            // A merchant_id that does not parse becomes 0; for example "42" gives 42 and "abc"
            // gives 0.
            val merchantId = merchant.merchant_id.toIntOrNull() ?: 0
            fetchCoupons(merchantId)
        }
    }

    private fun fetchCoupons(merchantId: Int) {
        BSAPI.of(requireContext()).getMerchantCoupons(merchantId, 0)
            .enqueue(object : Callback<List<BSCoupon>?> {
                override fun onResponse(call: Call<List<BSCoupon>?>, response: Response<List<BSCoupon>?>) {
                    // The response can arrive after the fragment is detached or its view is gone,
                    // and requireView would throw then.
                    if (C_F.isFragmentUnavailable(this@CashbackDetailDiscountsFragment)) return
                    if (requireView().findViewById<RecyclerView>(R.id.recycler_discounts) == null) return

                    requireView().findViewById<RecyclerView>(R.id.recycler_discounts).layoutManager = LinearLayoutManager(requireContext())
                    // response.body() can be null, and it is passed to the adapter unchanged.
                    requireView().findViewById<RecyclerView>(R.id.recycler_discounts).adapter = BSCouponAdapter(requireActivity(), response.body())
                }

                override fun onFailure(call: Call<List<BSCoupon>?>, t: Throwable) {
                }
            })
    }
}
