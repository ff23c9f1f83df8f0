/*
 * Lists the names in C_F_Spiiky.ordersNames. A row is highlighted when it matches the request's
 * current order, and a click reports the matching ordersMap key to the listener.
 */
package com.soltelio.spiiky.Fragments

import android.content.res.Resources
import android.view.ViewGroup
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Controllers.BasicAdapter
import com.soltelio.spiiky.api.data.OffersSearchRequest
import java.lang.ref.WeakReference

class OrdersAdapter(listener: OrderListener, private val request: OffersSearchRequest, private val resources: Resources) :
    BasicAdapter<String, OrderViewHolder>(C_F_Spiiky.ordersNames) {

    /**
     * The listener is held weakly so the adapter does not keep it alive; once it has been
     * collected, clicks report nothing.
     */
    private val weakListener = WeakReference(listener)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = OrderViewHolder(parent)

    override fun onBindViewHolder(holder: OrderViewHolder, item: String) {
        super.onBindViewHolder(holder, item)
        holder.text.text = item

        holder.itemView.setOnClickListener {
            // Scans ordersMap for entries whose value equals the row's text, and each match calls
            // the listener once. Key 6 is reported as 5, together with entry 6's name.
            C_F_Spiiky.ordersMap.forEach {
                if (it.value == item) {
                    if (it.key != 6) {
                        weakListener.get()?.onOrderSelected(it.key, it.value)
                    } else {
                        weakListener.get()?.onOrderSelected(5, it.value)
                    }
                }
            }
        }

        val ord = request.ord
        // When orderName is "Consigliati", entry 6 is highlighted whenever ord is non-null. For
        // example, ord 5 highlights ordersMap[6], not ordersMap[5]. A null ord highlights no row.
        if (request.orderName == "Consigliati") {
            val selected = ord != null && C_F_Spiiky.ordersMap[6] == item
            holder.text.setSelectedStyle(selected)
        } else {
            val selected = ord != null && C_F_Spiiky.ordersMap[ord] == item
            holder.text.setSelectedStyle(selected)
        }
    }
}
