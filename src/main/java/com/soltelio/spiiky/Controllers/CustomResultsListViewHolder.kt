/*
 * Binds one section of custom results: a title, a horizontal nested list of the section's items,
 * and optional show-all and info buttons that pass their targets to a weakly held
 * OffersPageListener. newInstance inflates the binding, gives the nested RecyclerView a horizontal
 * SafeLinearLayoutManager once and sets the binding before returning; the constructor is private,
 * so every holder is built this way. Each bind makes a new CustomResultsAdapter for the section's
 * items.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Data.CustomResult
import com.soltelio.spiiky.Data.getAllItemsButtonIcon
import com.soltelio.spiiky.Data.getAllItemsButtonTitle
import com.soltelio.spiiky.Data.getInfoButtonIcon
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.databinding.ItemCustomResultListBinding
import java.lang.ref.WeakReference

class CustomResultsListViewHolder private constructor(
    view: View,
    private val weakListener: WeakReference<OffersPageListener>?
) :
    BaseBindingViewHolder<ItemCustomResultListBinding>(view) {
    companion object {
        fun newInstance(
            parent: ViewGroup,
            weakListener: WeakReference<OffersPageListener>?
        ): CustomResultsListViewHolder {
            val binding = ItemCustomResultListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            binding.recycler.layoutManager = SafeLinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
            return CustomResultsListViewHolder(binding.root, weakListener).also {
                it.binding = binding
            }
        }
    }

    fun bind(customResult: CustomResult?) {
        if (hideIfNullOrEmpty(customResult)) return
        // A section whose item list is rejected by hideIfNullOrEmpty stops here, before its
        // buttons, title or nested list are set.
        if (hideIfNullOrEmpty(customResult?.items)) return

        setupCustomResultButtonShowAll(customResult)
        setupInfoButton(customResult)

        binding.title.text = customResult?.displayText
        binding.recycler.adapter = CustomResultsAdapter(customResult?.items, weakListener)
    }

    private fun setupCustomResultButtonShowAll(customResult: CustomResult?) {
        // The button is hidden first, so a recycled row whose earlier section had a show-all
        // target does not keep it. It is shown again only when all_items_target is set.
        binding.btnShowAll.isVisible = false
        val target: Target = customResult?.all_items_target ?: return

        binding.btnShowAll.isVisible = true
        binding.btnShowAll.background = null
        binding.btnShowAll.text = customResult.getAllItemsButtonTitle()
        binding.btnShowAll.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            customResult.getAllItemsButtonIcon(binding.root.context),
            null
        )
        binding.btnShowAll.tag = customResult.all_items_target
        binding.btnShowAll.setTag(R.string.key_view_type, 104)
        binding.btnShowAll.setTag(R.string.key_view_type, 104)

        setupCustomResultButtonShowAllClick(target)
    }

    private fun setupInfoButton(customResult: CustomResult?) {
        binding.btnInfo.isVisible = false
        val target: Target = customResult?.info_target ?: return

        binding.btnInfo.isVisible = true
        binding.btnInfo.setImageDrawable(customResult.getInfoButtonIcon(binding.btnInfo.context))
        // Unlike show-all, the info handler is set even when there is no listener reference, and
        // it then ignores taps.
        binding.btnInfo.setOnClickListener {
            weakListener?.get()?.onTargetClick(target) ?: return@setOnClickListener
        }
    }

    private fun setupCustomResultButtonShowAllClick(target: Target) {
        // With no listener reference no handler is attached, and once the referenced listener has
        // been collected a tap does nothing.
        if (weakListener == null) return

        binding.btnShowAll.setOnClickListener {
            weakListener.get()?.onTargetClick(target) ?: return@setOnClickListener
        }
    }
}
