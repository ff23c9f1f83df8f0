/*
 * Callbacks through which MerchantSelectActivity learns of a picked merchant or the other-card
 * choice.
 */
package com.soltelio.spiiky.Activities

import androidx.recyclerview.widget.RecyclerView

interface MerchantSelectListener{

    fun onMerchantSelected(item: Any?, view: RecyclerView.ViewHolder)
    fun onOtherMerchantCardSelected()
}
