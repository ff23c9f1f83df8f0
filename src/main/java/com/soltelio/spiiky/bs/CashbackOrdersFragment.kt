/*
 * Shows one tab's order list, filtered by a type string taken from its arguments. The type is
 * either an order-type enum name or a comma-separated status list, and defaults to "all".
 * onViewCreated shows the hint only for awaiting orders and creates a CashbackOrdersAdapter with
 * no initial orders, so loading starts straight away. The adapter reports each load back through
 * onOrdersLoaded, which toggles the empty message, and a row decoration makes each row after the
 * first overlap the one above it.
 */
package com.soltelio.spiiky.bs

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R
import com.soltelio.spiiky.bs.data.BSOrderType
import kotlinx.android.synthetic.main.fragment_cashback_orders.*

class CashbackOrdersFragment : Fragment(),
    CashbackOrderListener {
    companion object {
        /**
         * Stores the enum's name, so that onViewCreated can compare against
         * BSOrderType.awaiting.name.
         */
        fun newInstance(type: BSOrderType): CashbackOrdersFragment {
            val frag =
                CashbackOrdersFragment()
            frag.arguments = Bundle().apply {
                this.putString("type", type.name)
            }
            return frag
        }

        /**
         * Stores the raw string as given, for example a status list such as
         * "bonus,confirmed,unauthorized".
         */
        fun newInstance(type: String): CashbackOrdersFragment {
            val frag =
                CashbackOrdersFragment()
            frag.arguments = Bundle().apply {
                this.putString("type", type)
            }
            return frag
        }
    }

    // Used when no arguments or no "type" key are present.
    private var type: String = "all"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type =
            arguments?.getString("type") ?: "all"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_cashback_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Compared by name, so only a type string exactly equal to the awaiting enum's name shows
        // the hint.
        if (type == BSOrderType.awaiting.name) {
            //  text: hint, only for awaiting orders
            text.text =
                getString(R.string.text_tab_orders_awaiting)
        } else
            text.visibility =
                View.GONE

        //  Setup list.

        recycler_orders.layoutManager = LinearLayoutManager(requireContext())
        // Passing null orders makes the adapter fetch its first page right away, with this
        // fragment as the listener.
        recycler_orders.adapter =
            CashbackOrdersAdapter(requireContext(), null, type, this, resources)

        setupRecyclerDecoration()
    }

    override fun onOrdersLoaded(count: Int) {
        // The synthetic recycler_orders is null when the fragment has no view, so a network
        // callback that arrives late stops here.
        if (recycler_orders == null)
            return
        val list: RecyclerView.Adapter<*>? = recycler_orders.adapter
        // With count 0 from a failed page but 20 rows already shown, itemCount is 20 and the empty
        // message stays hidden; it shows only when both are 0.
        val itemCount = list?.itemCount ?: 0

        //  Show message on empty list.

        empty.visibility = if (count > 0 || itemCount > 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun setupRecyclerDecoration() {
        // Removing index 0 before adding keeps repeated calls from stacking the overlap offset.
        if (recycler_orders.itemDecorationCount > 0)
            recycler_orders.removeItemDecorationAt(0)
        recycler_orders.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Rows at position 0, and views with no adapter position (-1), keep a zero offset;
                // every later row gets a negative top offset of 30dp.
                val position = parent.getChildAdapterPosition(view)
                //  leave unaffected first item (position ==0)
                if(position>0)
                    //  Overlap previous item by 30dp
                    outRect.top = C_F.convertDpToPixel(-30f, requireContext()).toInt()
            }
        })
    }
}
