/*
 * Gives the cashback list fragments two shared behaviours: the header icon and the category
 * popover. The header shows a back icon when the back stack has entries and a menu icon otherwise,
 * and the check is repeated after view state is restored. setupPopovers needs an existing view. It
 * disables the category button, loads categories asynchronously, then fills the popover list and
 * re-enables the button. Opening the popover shows a tap-to-close overlay. Choosing a category, or
 * reset, closes the popover and reports a CashbackGroup or null to the activity through
 * ICashbackListener.
 */
package com.soltelio.spiiky.bs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Activities.Act_home
import com.soltelio.spiiky.Activities.ICashbackListener
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.RecyclerViewPlus
import com.soltelio.spiiky.Fragments.IBackNavigationFragment
import com.soltelio.spiiky.R
import com.soltelio.spiiky.bs.data.BSCategory
import com.soltelio.spiiky.bs.data.BSCategoryManager
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

abstract class CashbacksBaseFragment: Fragment(), IBackNavigationFragment {
    /**
     * A missing fragmentManager counts as an empty back stack, which shows the menu icon.
     */
    protected fun getBackstackCount() = this.fragmentManager?.backStackEntryCount ?: 0

    protected fun updateHeaderIcon() {
        val act = activity as? Act_home
        // Nothing happens unless the host is Act_home and C_F reports the fragment as available.
        if(act != null && !C_F.isFragmentUnavailable(this)) {
            if (getBackstackCount() > 0)
                act.setBackIcon()
            else
                act.setMenuIcon()
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if(isAdded) updateHeaderIcon()
    }

    protected fun displayFilters(group: CashbackGroup?) {
        requireView().findViewById<AppCompatButton>(R.id.btn_header_category)
            .text = group?.title ?: getString(R.string.category)
        requireView().findViewById<AppCompatButton>(R.id.btn_header_category)
            .isSelected = if(group != null && group.categoryId != null) (group?.categoryId ?: 0) > 0 else false
    }

    //region Popovers
    protected open fun onCategoriesFetched(categories: List<BSCategory>) {}

    /**
     * Both setup steps call requireView, so this must run from onViewCreated or later.
     */
    protected fun setupPopovers() {
        setupCategoriesPopover()
        setupOverlay()
    }

    private fun setupOverlay() {
        requireView().findViewById<View>(R.id.popover_overlay).setOnClickListener {
            // Tapping outside the popover closes it without starting a new search.
            dismissCategoriesPopover(false)
        }
    }

    private fun setupCategoriesPopover() {
        // The button stays disabled until categories arrive, which stops an empty popover from
        // opening.
        requireView().findViewById<AppCompatButton>(R.id.btn_header_category).isEnabled = false
        requireView().findViewById<MaterialProgressBar>(R.id.popover_categories_loader).visibility = View.VISIBLE
        BSCategoryManager
            .fetchCategories(requireContext()) {categories ->
                if(!isVisible) return@fetchCategories

                requireView().findViewById<MaterialProgressBar>(R.id.popover_categories_loader).visibility = View.GONE
                // When the fetch returns null, the loader is hidden but the button stays disabled.
                if(categories != null) {
                    requireView().findViewById<RecyclerViewPlus>(R.id.popover_categories_recycler).adapter = CategoriesAdapter(
                        categories
                    )
                    requireView().findViewById<AppCompatButton>(R.id.btn_header_category).isEnabled = true
                    onCategoriesFetched(categories)
                }

            }

        requireView().findViewById<AppCompatButton>(R.id.btn_header_category).setOnClickListener {
            showCategoriesPopover()
        }
        requireView().findViewById<View>(R.id.popover_categories_btn_reset).setOnClickListener {
            // Reset reports a null group to the activity instead of a category.
            dismissCategoriesPopover(false)
            (requireActivity() as? ICashbackListener)?.onNewSearchCashback(null)
        }
    }

    private fun showCategoriesPopover() {
        showOverlay(true)
        requireView().findViewById<RelativeLayout>(R.id.popover_categories).visibility = View.VISIBLE


        view?.let {view ->
            getContext()?.let {context ->
                val margin = C_F.convertDpToPixel(70f, context)
                // The list's maximum height is what remains after the header button, the reset
                // button and a 70dp margin. For example, a 1600px view with a 120px button, a
                // 100px reset view and 210px of margin at density 3 leaves 1170px.
                val height = view.height - requireView().findViewById<AppCompatButton>(R.id.btn_header_category).height - requireView().findViewById<View>(R.id.popover_categories_btn_reset).height - margin
                requireView().findViewById<RecyclerViewPlus>(R.id.popover_categories_recycler).setMaxHeight(height.toFloat())
            }
        }

        // A new layout manager is attached each time the popover opens.
        requireView().findViewById<RecyclerViewPlus>(R.id.popover_categories_recycler).layoutManager = LinearLayoutManager(context)
    }

    /**
     * Both the overlay tap and category selection close through here, which hides the overlay and
     * the popover together.
     */
    private fun dismissCategoriesPopover(animate: Boolean) {
        showOverlay(false)
        requireView().findViewById<RelativeLayout>(R.id.popover_categories).visibility = View.GONE
    }

    private fun showOverlay(show: Boolean) {
        requireView().findViewById<View>(R.id.popover_overlay).visibility = if(show) View.VISIBLE else View.GONE
    }

    private inner class CategoriesAdapter(private val list: List<BSCategory>): RecyclerView.Adapter<BSPopoverItemViewHolder>() {
        /**
         * The size is captured once, so the adapter assumes the list does not change afterwards.
         */
        private val count = list.size

        override fun getItemCount() = count

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BSPopoverItemViewHolder(parent)

        /**
         * An out-of-range position yields null, and the bind then returns without touching the
         * holder.
         */
        private fun getItem(position: Int) = if(position in 0 until count) list[position] else null

        override fun onBindViewHolder(holder: BSPopoverItemViewHolder, position: Int) {
            val item = getItem(position) ?: return

            holder.textName.text = item.name
            holder.textCount.text = item.quantity.toString()
            // The search is reported only when the item view's context itself implements
            // ICashbackListener. The group carries the category name, source Category and the
            // category_id.
            holder.itemView.setOnClickListener { v ->
                dismissCategoriesPopover(false)
                (v.context as? ICashbackListener)?.onNewSearchCashback(
                    CashbackGroup(
                        item.name,
                        source = CashbackSource.Category,
                        categoryId = item.category_id
                    ))
            }
        }
    }


    /**
     * The holder inflates its own row layout, with attachToRoot false, from the parent it is
     * given.
     */
    class BSPopoverItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_popover_cashback, parent, false)) {
        val textName = itemView.findViewById<TextView>(R.id.popover_item_txt_name)
        val textCount = itemView.findViewById<TextView>(R.id.popover_item_txt_count)
    }
    //endregion
}
