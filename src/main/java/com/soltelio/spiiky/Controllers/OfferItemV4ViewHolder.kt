/*
 * Fills one offer card from a List_Offer record and hides the card when the record is null. The
 * companion factory inflates the binding, stores it on the holder and, for vertical lists,
 * stretches the card to full width. bind then runs its steps in a fixed order: image, icons, text,
 * prices, revenue, custom price and click handling. For cashback-only offers, bind finally
 * overrides what the price steps set.
 */
package com.soltelio.spiiky.Controllers

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.R
import com.soltelio.spiiky.databinding.OfferItemV4Binding
import java.util.Locale

class OfferItemV4ViewHolder private constructor(
    parent: ViewGroup
) : BaseBindingViewHolder<OfferItemV4Binding>(parent) {

    companion object {

        /**
         * The constructor is private, so this factory is the only way to build a holder. It
         * assigns binding inside apply, right after construction, so binding is set before any
         * call to bind.
         */
        fun newInstance(parent: ViewGroup, isVerticalLayout: Boolean): OfferItemV4ViewHolder {
            val binding = OfferItemV4Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return OfferItemV4ViewHolder(binding.root).apply {
                this.binding = binding
                if (isVerticalLayout) {
                    setupVerticalLayoutBinding(binding)
                }
            }
        }

        /**
         * Replaces any padding from the layout with a bottom-only padding of 10dp converted to
         * pixels, makes the card fill the parent's width and right-aligns the special user price.
         */
        private fun setupVerticalLayoutBinding(binding: OfferItemV4Binding) {
            with(binding) {
                root.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                val padding = C_F.convertDpToPixel(10f, binding.root.context).toInt()
                root.setPadding(0, 0, 0, padding)
                txtSpecialUserPrice.gravity = Gravity.END
            }
        }
    }

    fun bind(item: List_Offer?) {
        if (item == null) {
            binding.root.isVisible = false
            return
        }
        binding.root.isVisible = true

        bindImage(item)
        bindIconsLayout(item)
        bindOfferInfo(item)
        bindPrices(item)
        bindRevenue(item)
        bindCustomPrice(item)
        setupOfferClick(item)

        // This runs after bindPrices and bindCustomPrice so that it can hide the price and the
        // special price they may have shown. It also drops the top padding of 4 to 0 and enlarges
        // the revenue text from 12 to 15 dip.
        if (item.shouldShowOnlyCashback()){
            binding.txtPrice.isVisible = false
            binding.layoutSpecialUserPrice.isGone = true
            binding.priceContainer.setPadding(binding.priceContainer.paddingLeft, 0, binding.priceContainer.paddingRight, binding.priceContainer.paddingBottom)
            binding.txtRevenue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        }
    }

    private fun bindImage(item: List_Offer) {
        binding.image.displayImage(item.imgUrl)
    }

    private fun bindIconsLayout(item: List_Offer) {
        with(binding) {
            iconShock.isVisible = item.isShock
            iconPoints.isVisible = item.isPay_points_discount
            iconDelivery.isVisible = item.isDelivery
            labelMenuOnline.isVisible = item.type == 16
        }
    }

    private fun bindOfferInfo(item: List_Offer) {

        val displayAddressAndOwner = item.getDisplayAddressAndOwner()
        binding.txtCompany.text = displayAddressAndOwner
        // The company line is hidden for gift cards and when the display text is exactly "Online".
        binding.txtCompany.isVisible = !item.isGiftCard && displayAddressAndOwner != "Online"
        binding.txtName.text = item.getDisplayName(true)
    }

    private fun bindPrices(item: List_Offer) {
        binding.txtRevenue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        // These calls restore the revenue size and the top padding of 4 pixels (setPadding takes
        // pixels) that the cashback-only branch in bind may have changed on a recycled holder.
        binding.priceContainer.setPadding(binding.priceContainer.paddingLeft, 4, binding.priceContainer.paddingRight, binding.priceContainer.paddingBottom)

        // Fidelity offers return here, so the gift-value hiding and the points override further
        // down never run for them.
        if (item.isFidelity) {
            bindPricesFidelity(item)
            return
        }

        // Without a context the method returns early and the price views keep whatever an earlier
        // bind left in them.
        val context = context ?: return

        with(binding.txtPrice){
            isVisible = true
        }
        binding.txtPriceOld.isVisible = false

        binding.txtPrice.setTextColor(ContextCompat.getColor(context, R.color.black))

        // Example: type 8 with a discount_price of 5.7 shows "-5 €" because toInt truncates. With
        // a price of 0 and a discount_perc of 20 it shows "-20 %".
        when (item.discount_type) {
            3 -> {
                val pointsDisplay = item.getPointsRevenueDisplay() // Use points revenue display for points
                binding.txtPrice.text = pointsDisplay
            }
            4 -> {
                binding.txtPrice.setText(R.string.freebie)
            }
            7 -> {
                binding.txtPrice.setText(R.string.freebie)
            }
            8 -> {
                if (item.discount_price > 0) {
                    val discountPrice = "-${item.discount_price.toInt()} \u20AC"
                    binding.txtPrice.text = discountPrice
                } else if (item.discount_perc > 0) {
                    val discountPerc = "-${item.discount_perc.toInt()} %"
                    binding.txtPrice.text = discountPerc
                } else {
                    binding.txtPrice.setText(R.string.reduction)
                }
            }
            // Type 57 shows only the current price and no struck-through old price.
            57 -> {
                binding.txtPrice.text = C_F.getPriceString(item.price)
            }
            else -> {
                // Current price plus the struck-through start price
                binding.txtPrice.text = C_F.getPriceString(item.price)
                val startPrice = C_F.getPriceString(item.start_price)
                val sb = SpannableStringBuilder(startPrice)
                // The strikethrough span covers the whole formatted start price.
                sb.setSpan(StrikethroughSpan(), 0, startPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                with(binding.txtPriceOld){
                    isVisible = true
                    text = sb
                }
            }
        }

        binding.itemOfferListGiftValueTxt.isVisible = false
        // A positive points requirement replaces whatever text the when chose and turns the price
        // cashback-coloured.
        if (item.fidelity_points_necessary > 0) {
            binding.txtPrice.text = item.fidelityPointsNecessaryFullDescription
            binding.txtPrice.setTextColor(ContextCompat.getColor(context, R.color.cashback))
            binding.txtPrice.isVisible = true
        }
    }

    private fun bindPricesFidelity(item: List_Offer) {
        val context = context ?: return
        binding.txtPriceOld.isVisible = false
        binding.txtPrice.isVisible = true
        
        if (item.fidelity_points_necessary > 0) {
            binding.txtPrice.text = item.fidelityPointsNecessaryFullDescription
        } else {
            // With no points requirement, a fidelity offer shows the freebie label, uppercased in
            // the default locale.
            binding.txtPrice.text = context.getString(R.string.freebie).uppercase(Locale.getDefault())
        }
        binding.txtPrice.setTextColor(ContextCompat.getColor(context, R.color.cashback))
    }

    private fun bindRevenue(item: List_Offer) {
        binding.txtRevenue.isVisible = item.hasRevenue()
        binding.txtRevenue.text = item.getPointsRevenueDisplay()
        binding.txtRevenue.isSelected = true // scrolling works only on selected textviews
    }

    private fun bindCustomPrice(item: List_Offer) {
        binding.layoutSpecialUserPrice.isVisible = item.hasCustomPrice()
        // The formatted custom price is set even when its layout is hidden.
        binding.txtSpecialUserPrice.text = C_F_Spiiky.formatCurrency(item.getDisplayCustomPrice())
    }

    private fun setupOfferClick(offer: List_Offer) {
        // The listener is installed only when the context is an Activity that
        // C_F.isActivityUnavailable does not reject. Otherwise nothing is set here.
        val activity = context as? Activity ?: return
        if (C_F.isActivityUnavailable(activity)) return

        binding.root.setOnClickListener {
            activity.startActivityForResult(
                OfferDetailActivity.intent(activity, offer.id),
                Item_offers_adapter.REQ_OFFER
            )

            // Tracking is logged after the detail screen is launched, and only when click_tracking
            // is non-null.
            offer.click_tracking?.let { C_F_Tracking.log(activity, it) }
        }
    }

}
