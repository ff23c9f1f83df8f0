/*
 * Gives RecyclerView holders a binding set after construction and a helper that hides rows with
 * missing data.
 */
package com.soltelio.spiiky.Controllers

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseBindingViewHolder<TBinding : ViewBinding>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Renames the JVM setter so it does not clash with setBinding.
     */
    @set:JvmName("assignBinding")
    lateinit var binding: TBinding

    fun setBinding(binding: TBinding) { this.binding = binding }

    val context get() = binding.root.context

    /**
     * A list is hidden only when it has no elements; any other value is hidden only when null.
     */
    protected fun hideIfNullOrEmpty(data: Any?): Boolean {
        (if (data is List<*>)
            data.isEmpty()
        else
            data == null
                ).also { isEmpty ->
            if (isEmpty)
                itemView.visibility = View.GONE
            else
                itemView.visibility = View.VISIBLE

            return isEmpty
        }
    }

}
