/*
 * Lets the user choose a sort order for an offers search. show stores request and listener before
 * the dialog is created, because onCreate reads the request to build the OrdersAdapter list and
 * leaves the list empty without one. The adapter calls back onOrderSelected, which hands a
 * reordered copy on to the listener and always closes the sheet.
 */
package com.soltelio.spiiky.Fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soltelio.spiiky.api.data.OffersSearchRequest
import com.soltelio.spiiky.databinding.OrdersPickerBinding
import java.lang.ref.WeakReference

/**
 * Bottom sheet listing the sort orders (C_F_Spiiky.ordersNames); picking one sends the current
 * request, reordered and from its first page, to the weakly held search listener.
 */
class OrdersPickerDialog(context: Context) : BottomSheetDialog(context), OrderListener {

    private var request: OffersSearchRequest? = null
    /**
     * Held weakly so the sheet does not keep the listener alive; once it is collected, the new
     * request is dropped.
     */
    private var offersListener: WeakReference<OffersSearchListener>? = null
    private var binding: OrdersPickerBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = OrdersPickerBinding.inflate(layoutInflater)
        setContentView(b.root)
        binding = b
        // No caller sets a search type, so the type filter row is not offered.
        b.searchTypeFilterLayout.visibility = View.GONE
        val request = this.request ?: return
        b.recycler.layoutManager = LinearLayoutManager(context)
        b.recycler.adapter = OrdersAdapter(this, request, context.resources)
    }

    override fun onStart() {
        super.onStart()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onOrderSelected(ord: Int, orderName: String) {
        val current = request
        // Picking the order already in use closes the sheet without a new search.
        if (current != null && !(current.ord == ord && current.orderName == orderName)) {
            // Offset 0 restarts paging, because pages fetched before were in the old order; only
            // the copy is changed, so the request the caller passed keeps its values.
            val fresh = current.copy(offset = 0)
            fresh.ord = ord
            fresh.orderName = orderName
            offersListener?.get()?.onNewOffersSearchRequested(fresh)
        }
        dismiss()
    }

    companion object {
        fun show(
            context: Context,
            request: OffersSearchRequest,
            weakListener: WeakReference<OffersSearchListener>?
        ) {
            OrdersPickerDialog(context).also {
                it.request = request
                it.offersListener = weakListener
            }.show()
        }
    }
}
