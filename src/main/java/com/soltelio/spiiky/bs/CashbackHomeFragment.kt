/*
 * Shows the cashback home screen as a vertical list of groups, each bound to its own horizontal
 * list. onCreate fills the groups list with a carousel and three built-in groups, then
 * onViewCreated hands that same list to CashbackGroupsAdapter. Because the fragment and the
 * adapter share one ArrayList, appendItems grows the list the fragment checks in
 * onCategoriesFetched. So category groups are added at most once per fragment instance, and only
 * after the view exists. The subheader's search field opens the search activity, and its back icon
 * returns to the parent's previous search.
 */
package com.soltelio.spiiky.bs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soltelio.spiiky.Activities.Act_home
import com.soltelio.spiiky.Activities.CashbackSearchActivity
import com.soltelio.spiiky.Activities.ICashbackListener
import com.soltelio.spiiky.CC.setInputAction
import com.soltelio.spiiky.Fragments.SearchTabsFragment
import com.soltelio.spiiky.R
import com.soltelio.spiiky.bs.data.BSCategory

class CashbackHomeFragment : CashbacksBaseFragment() {

    /**
     * Shared by reference with CashbackGroupsAdapter, so its size reflects every append the
     * adapter makes.
     */
    private val groups = ArrayList<CashbackGroup>()

    // Number of built-in groups, before any category groups are appended
    private var fixedGroupsCount = 0

    /**
     * Needs the view to exist, since requireView throws before onCreateView or after the view is
     * destroyed.
     */
    override fun updateBackIcon(enabled: Boolean) {
        requireView()
            .findViewById<LinearLayoutCompat>(R.id.subheader)
            .findViewById<AppCompatImageView>(R.id.home_img_back).visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groups.add(CashbackGroup("", source = CashbackSource.Carousel))
        groups.add(CashbackGroup(
            "Super Cashback",
            source = CashbackSource.SuperCashback,
            color = ContextCompat.getColor(requireContext(), R.color.colorPrimaryLighter)))
        groups.add(CashbackGroup("Popolari", source = CashbackSource.Popular))
        groups.add(CashbackGroup("Nuovi", source = CashbackSource.New))
        // Records 4 here, the carousel plus the three titled groups.
        fixedGroupsCount = groups.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cashback_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_cashback_groups).layoutManager =
                LinearLayoutManager(requireContext())
        // The adapter reads its count from groups at construction, so onCreate must already have
        // filled it.
        requireView().findViewById<RecyclerView>(R.id.recycler_cashback_groups).adapter = CashbackGroupsAdapter(groups)

        requireView().findViewById<LinearLayoutCompat>(R.id.subheader)
                .findViewById<AppCompatEditText>(R.id.edit_search).visibility = View.VISIBLE

        // Whatever the user submits through the input action, the search activity is started
        // instead of filtering in place.
        requireView()
            .findViewById<LinearLayoutCompat>(R.id.subheader)
            .findViewById<AppCompatEditText>(R.id.edit_search)
                .setInputAction {
                    CashbackSearchActivity.startActivity(requireActivity())
                }

        requireView()
            .findViewById<LinearLayoutCompat>(R.id.subheader)
            .findViewById<AppCompatImageView>(R.id.home_img_back).setOnClickListener {
                (parentFragment as? SearchTabsFragment)?.backToPreviousSearch()
            }

        displayFilters(null)
        setupPopovers()

    }

    override fun onCategoriesFetched(list: List<BSCategory>) {
        super.onCategoriesFetched(list)
        // True only while no categories have been appended, so a second fetch adds no duplicate
        // groups.
        if (groups.size == fixedGroupsCount) {
            // If the adapter is missing or of another type, the categories are silently dropped.
            val adapter = requireView().findViewById<RecyclerView>(R.id.recycler_cashback_groups).adapter as? CashbackGroupsAdapter
            if (adapter != null) {
                adapter.appendItems(list.map {
                    CashbackGroup(
                        it.name,
                        null,
                        source = CashbackSource.Category,
                        categoryId = it.category_id)
                })
            }
        }
    }

    /**
     * Position 0 is the carousel, 1 to 3 are the built-in groups, and fetched categories follow.
     */
    private inner class CashbackGroupsAdapter(private val groups: ArrayList<CashbackGroup>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val VIEW_TYPE_GROUP = 1
        private val VIEW_TYPE_CAROUSEL = 2

        /**
         * Kept separately from groups.size and updated only in appendItems, so the notified range
         * and the reported count stay in step.
         */
        private var count = groups.size

        override fun getItemViewType(position: Int): Int {
            // Only the Carousel source gets the carousel layout, and every other source, including
            // categories, uses the group row.
            return if (getItem(position)?.source == CashbackSource.Carousel) VIEW_TYPE_CAROUSEL else VIEW_TYPE_GROUP
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (VIEW_TYPE_CAROUSEL == viewType) {
                return CarouselVH(parent)
            }
            return GroupVH(parent)
        }

        override fun getItemCount() = count

        private fun getItem(position: Int): CashbackGroup? {
            // Guards against positions outside 0 to count-1 by returning null, which makes
            // onBindViewHolder skip the bind.
            return if (position in 0..(count - 1)) groups[position] else null
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position) ?: return
            if (holder is GroupVH) {
                bindGroup(holder, item)
            } else if (holder is CarouselVH) {
                bindCarousel(holder, item)
            }
        }

        private fun bindCarousel(holder: CarouselVH, item: CashbackGroup) {
            // A fresh layout manager and adapter are set on each bind, replacing whatever a
            // recycled holder showed before.
            holder.recyclerCarousel.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            holder.recyclerCarousel.adapter = CashbackCarouselAdapter(requireContext(), item, holder.recyclerCarousel)
        }

        private fun bindGroup(holder: GroupVH, item: CashbackGroup) {
            holder.title.text = item.title.capitalize()
            holder.subtitle.text = item.subtitle
            holder.subtitle.visibility = if (item.subtitle != null) View.VISIBLE else View.GONE
            // Falls back to the activity as Act_home when the first call yields null, as when the
            // context is not an ICashbackListener. Otherwise the tap does nothing.
            holder.btnShowAll.setOnClickListener {
                (requireContext() as? ICashbackListener)?.onNewSearchCashback(item) ?: (requireActivity() as? Act_home)?.onNewSearchCashback(
                    item)
            }

            if (item.color != null) {
                holder.container.background = null
            } else {
                holder.container.background = null
            }

            holder.recyclerCashbacks.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            holder.recyclerCashbacks.adapter = CashbackAdapter(requireContext(), item)
        }

        /**
         * Example: with count 4 and six categories, the rows at positions 4 to 9 are inserted and
         * count becomes 10. An empty list inserts nothing.
         */
        fun appendItems(values: List<CashbackGroup>) {
            val prevCount = count
            groups.addAll(values)
            count = groups.size
            notifyItemRangeInserted(prevCount, values.size)
        }
    }

    private inner class GroupVH(parent: ViewGroup) : RecyclerView.ViewHolder(layoutInflater.inflate(
        R.layout.item_group_cashback,
        parent,
        false)) {

        val title: TextView = itemView.findViewById(R.id.title)
        val subtitle: TextView = itemView.findViewById(R.id.subtitle)
        val btnShowAll: AppCompatImageView = itemView.findViewById(R.id.btn_show_all)
        val recyclerCashbacks: RecyclerView = itemView.findViewById(R.id.recycler_cashbacks)
        val container: ViewGroup = itemView.findViewById(R.id.container)

    }

    private inner class CarouselVH(parent: ViewGroup) : RecyclerView.ViewHolder(layoutInflater.inflate(
        R.layout.cashback_carousel, parent, false)) {

        val recyclerCarousel: RecyclerView = itemView.findViewById(R.id.recycler_carousel)

    }

}
