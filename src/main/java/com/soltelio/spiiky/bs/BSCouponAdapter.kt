/*
 * Lists coupons and, on tap, opens the coupon's affiliate link for a logged-in user.
 * API.getUrlForUser first turns the link into a per-user URL, which CashbackBrowserActivity then
 * shows. A null list shows no rows.
 */
package com.soltelio.spiiky.bs

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Activities_Login_Register.Act_login
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.bs.data.BSCoupon
import java.lang.ref.WeakReference

class BSCouponAdapter(context: Context, private val list: List<BSCoupon>?) :
    RecyclerView.Adapter<BSCouponViewHolder>() {

    private val weakContext = WeakReference(context)

    /**
     * Fixed at construction, so later changes to the list's size are not reflected in
     * getItemCount.
     */
    private val count = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BSCouponViewHolder =
            BSCouponViewHolder.newInstance(parent)

    override fun getItemCount() = count

    /**
     * Returns null for a null list or for any position outside 0 until count, including the -1
     * that a detached holder reports.
     */
    private fun getItem(position: Int): BSCoupon? =
            if ((list == null) || (position < 0) || (position >= count)) {
                null
            } else {
                list[position]
            }

    override fun onBindViewHolder(holder: BSCouponViewHolder, position: Int) {
        holder.bind(getItem(position))
        holder.itemView.setOnClickListener {
            // Clicks are ignored when the context has been collected or is not an
            // AppCompatActivity, whose supportFragmentManager the dialog needs.
            val context = weakContext.get() as? AppCompatActivity ?: return@setOnClickListener
            // The position is read at click time rather than captured at bind time, so it matches
            // the row's current place.
            val item = getItem(holder.adapterPosition) ?: return@setOnClickListener

            if (!C_F.hasLoggedIn(context)) {
                context.startActivity(Intent(context, Act_login::class.java))
                return@setOnClickListener
            }

            // Error code 2000 shows the privacy dialog instead of the browser; any other result
            // with a null url does nothing.
            API.of(context).getUrlForUser(item.affiliate_url) { url, errorCode ->
                if (errorCode == 2000) {
                    CashbackPrivacyDialogFragment()
                        .show(context.supportFragmentManager)
                } else if (url != null) {
                    context.startActivity(CashbackBrowserActivity.intent(context, url))
                }
            }
        }
    }
}
