/*
 * Shows the cashbacks of one CashbackGroup two per row in a RecyclerView, with a back button that
 * returns the parent search screen to its previous search. The group travels as a serializable
 * argument from newInstance to onCreate. The list is built only once the view state is restored,
 * when both the group and the view exist. The nested adapter regroups flat item lists into
 * left/right pairs and keeps its row count in step with the base adapter's counters as more items
 * are appended.
 */
package com.soltelio.spiiky.bs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soltelio.spiiky.Fragments.SearchTabsFragment
import com.soltelio.spiiky.R

class CashbacksFilteredFragment : CashbacksBaseFragment() {

    override fun updateBackIcon(visible: Boolean) {
        // Relies on the view having been created; calling this before onCreateView or after the
        // view is destroyed throws on view!!.
        val homeImgBack = view!!
            .findViewById<LinearLayoutCompat>(R.id.subheader)
            .findViewById<AppCompatImageView>(R.id.home_img_back)
        homeImgBack.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val ARG_TOP_VISIBLE_ITEM_POS = "top_item"

    companion object {
        /**
         * The group is stored under the "group" key, the same key onCreate reads it back from.
         */
        fun newInstance(group: CashbackGroup): CashbacksFilteredFragment {
            return CashbacksFilteredFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("group", group)
                }
            }
        }
    }

    private var group: CashbackGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or one that is not a CashbackGroup, leaves group null, and then no
        // adapter is attached in onViewStateRestored.
        group = arguments?.getSerializable("group") as? CashbackGroup
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cashbacks_filtered, container, false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after onViewCreated, so the view exists; the layout manager and adapter are
        // replaced on every restore, rebuilding the pairs from the group's list.
        group?.also {
            view!!.findViewById<RecyclerView>(R.id.recycler_cashback_pairs)
                .layoutManager = LinearLayoutManager(requireContext())
            view!!.findViewById<RecyclerView>(R.id.recycler_cashback_pairs)
                .adapter = CashbackPairsAdapter(requireContext(), it)
        }
        // These base calls run whether or not group is null.
        displayFilters(group)
        setupPopovers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back click does nothing unless the parent fragment is a SearchTabsFragment.
        view
            .findViewById<LinearLayoutCompat>(R.id.subheader)
            .findViewById<AppCompatImageView>(R.id.home_img_back)
            .setOnClickListener {
                (parentFragment as? SearchTabsFragment)?.backToPreviousSearch()
            }
    }

    inner class CashbackPairsAdapter(context: Context, group: CashbackGroup) : CashbackBaseAdapter<CashbackPairVH>(context, group) {

        /**
         * Each entry is one row holding a left and a right item, so its size is about half the
         * number of items.
         */
        private val pairs = ArrayList<Pair<Any?, Any?>>()
        init {
            addToPairs(group.list)
            // count drives getItemCount and the range check in getItem, so it must be reset
            // whenever pairs grows.
            count = pairs.size
        }

        override fun getItemCount(): Int {
            return count
        }

        /**
         * Positions outside 0 until count give null, and onBindViewHolder then binds nothing.
         */
        private fun getItem(position: Int): Pair<Any?, Any?>? =
            if (position in 0 until count) pairs[position] else null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CashbackPairVH {
            return CashbackPairVH(parent)
        }

        override fun onBindViewHolder(vh: CashbackPairVH, position: Int) {
            super.onBindViewHolder(vh, position)
            getItem(position)?.also {
                // The right item is null when the last row holds a single item.
                vh.vhLeft.bind(it.first)
                vh.vhRight.bind(it.second)
            }
        }

        // Groups consecutive items into pairs; an odd last item is paired with null
        private fun addToPairs(list: List<Any>?) {
            // For 5 items, i runs 0, 2, 4: the pairs are (0,1) and (2,3), and at i = 4 the check 4
            // <= 3 fails, so the last pair is (4, null); a null or empty list adds nothing.
            val size = list?.size ?: 0
            for (i in 0 until size step 2) {
                pairs.add(Pair(list?.get(i), if (i <= size - 2) list?.get(i + 1) else null))
            }
        }

        override fun appendItems(list: List<Any>) {
            val sizeBefore = pairs.size
            // Appended items always start new pairs, so a row that ended with null before keeps
            // its empty right side.
            addToPairs(list)
            count = pairs.size
            // listCount counts items, not rows: appending 3 items adds 3 here but 2 rows to pairs.
            listCount += list.size
            // Only the new rows, starting at the old row count, are announced, so existing rows
            // are not rebound.
            notifyItemRangeInserted(sizeBefore, pairs.size - sizeBefore)
        }
    }
}
