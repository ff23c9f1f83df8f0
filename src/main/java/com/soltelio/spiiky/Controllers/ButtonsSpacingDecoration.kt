/*
 * Gives the RecyclerView item at adapter position buttonsPosition a top offset of spacing pixels,
 * while every other item, and every item when buttonsPosition is null or negative, keeps the
 * default offsets from super.
 */
package com.soltelio.spiiky.Controllers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ButtonsSpacingDecoration(
    private val spacing: Int,
    private val buttonsPosition: Int?
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (buttonsPosition == null || buttonsPosition < 0) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }

        val position = parent.getChildAdapterPosition(view)
        // Views not yet bound to a position or being removed report NO_POSITION, and they return
        // with outRect left as it came in.
        if (position == RecyclerView.NO_POSITION) return

        if (buttonsPosition != null && buttonsPosition == position) {
            outRect.top = spacing
            return
        }

        super.getItemOffsets(outRect, view, parent, state)
    }
}
