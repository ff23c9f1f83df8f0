/*
 * Shows one block of terms text in a RecyclerView row. The constructor is private, so rows are
 * created only through newInstance.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.soltelio.spiiky.databinding.BuoniPayInfoBinding

class BuoniPayInfoViewHolder private constructor(parent: ViewGroup) :
    BaseBindingViewHolder<BuoniPayInfoBinding>(parent) {

    companion object {
        fun newInstance(parent: ViewGroup) =
            BuoniPayInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .let {
                    // The binding is assigned right after construction because the lateinit
                    // property starts unset.
                    BuoniPayInfoViewHolder(it.root).also { holder ->
                        holder.binding = it
                    }
                }
    }

    /**
     * Null text clears the TextView.
     */
    fun bind(text: CharSequence?) {
        binding.textUseTerms.text = text
    }

}
