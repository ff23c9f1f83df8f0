/*
 * Binds one custom result row: a title, a subtitle, an optional image loaded with Picasso, and a
 * click that passes the item's target to a weakly held OffersPageListener and then logs the item's
 * click tracking. The constructor is private, so holders come only from newInstance, which sets
 * the binding before returning it.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.Data.CustomResultItem
import com.soltelio.spiiky.databinding.ItemCustomResultBinding
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference

class CustomResultViewHolder private constructor(
    view: View,
    private val weakListener: WeakReference<OffersPageListener>?
) : BaseBindingViewHolder<ItemCustomResultBinding>(view) {
    companion object {
        fun newInstance(
            parent: ViewGroup,
            weakListener: WeakReference<OffersPageListener>?
        ): CustomResultViewHolder {
            val binding = ItemCustomResultBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return CustomResultViewHolder(binding.root, weakListener).also {
                it.binding = binding
            }
        }
    }

    fun bind(customItem: CustomResultItem?) {
        // When hideIfNullOrEmpty reports true, bind stops here and none of the views below is
        // touched.
        if (hideIfNullOrEmpty(customItem)) return

        binding.title.text = customItem?.title
        binding.title.isVisible = customItem?.hasTitle() == true

        binding.subtitle.text = customItem?.subtitle
        binding.subtitle.isVisible= customItem?.hasSubtitle() == true

        displayImage(customItem)
        setupCustomItemClick(customItem)
    }

    private fun displayImage(customItem: CustomResultItem?) {
        val url = customItem?.img_url
        // A missing or empty URL clears the image, so a recycled row does not keep the previous
        // item's picture, and also hides the image card.
        if (url.isNullOrEmpty()) {
            binding.image.setImageDrawable(null)

            binding.imageCard.isVisible = false
            return;
        }

        Picasso.get().load(url).into(binding.image)
        binding.imageCard.isVisible = true
    }

    private fun setupCustomItemClick(customItem: CustomResultItem?) {
        // With no target or no listener the row gets no click listener, and one set by an earlier
        // bind is cleared.
        itemView.setOnClickListener(null)
        val target = customItem?.target ?: return
        if (weakListener == null) return

        itemView.setOnClickListener {
            // If the listener has been collected, the tap does nothing and no tracking is logged,
            // because tracking is logged only after the target has been handed on.
            weakListener.get()?.onTargetClick(target) ?: return@setOnClickListener
            val tracking = customItem.clickTracking ?: return@setOnClickListener
            C_F_Tracking.log(itemView.context,tracking)
        }
    }
}
