/*
 * Wraps LinearLayoutManager so that any exception thrown while laying out children is printed and
 * logged rather than propagated.
 */
package com.soltelio.spiiky.Controllers

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SafeLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean = false) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("ATOBIT", "Intercettato potenziale IndexOutOfBound del LayoutManager")
        }
    }
}
