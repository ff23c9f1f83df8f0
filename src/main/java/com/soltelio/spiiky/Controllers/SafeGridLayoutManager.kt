/*
 * Wraps GridLayoutManager's layout pass so an exception thrown during it is caught and logged.
 */
package com.soltelio.spiiky.Controllers

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid counterpart of SafeLinearLayoutManager: a failing layout pass is logged instead of crashing.
 */
class SafeGridLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("ATOBIT", "Intercettato potenziale IndexOutOfBound del LayoutManager")
        }
    }
}
