/*
 * Wraps the item_cashback_pair layout as one RecyclerView row holding two CashbackVH cells,
 * left_item and right_item, each set to full width with 10dp of bottom padding.
 */
package com.soltelio.spiiky.bs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R

class CashbackPairVH(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.item_cashback_pair, parent, false)
) {
    val vhLeft: CashbackVH
    val vhRight: CashbackVH

    init {
        //  Setup views.

        vhLeft =
            CashbackVH(
                itemView.findViewById<View>(R.id.left_item)
            )
        //  Full width.
        vhLeft.itemView.layoutParams.width=-1
        // The width of -1 set just above is MATCH_PARENT. setPadding also replaces the cell's
        // left, top and right padding with 0.
        vhLeft.itemView.setPadding(0, 0, 0,
            C_F.convertDpToPixel(10f,vhLeft.itemView.context).toInt()
        )

        vhRight =
            CashbackVH(
                itemView.findViewById<View>(R.id.right_item)
            )
        //  Full width.
        vhRight.itemView.layoutParams.width=-1
        vhRight.itemView.setPadding(0, 0, 0,
            C_F.convertDpToPixel(10f,vhRight.itemView.context).toInt()
        )
    }
}
