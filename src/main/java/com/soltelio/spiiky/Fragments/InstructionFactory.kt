package com.soltelio.spiiky.Fragments

import android.content.Context
import com.soltelio.spiiky.Data.Instruction
import com.soltelio.spiiky.R

/**
 * The rows of InformationsDialogV4: title and body from string resources (0 = no text), read as
 * HTML; with hasArrow the row shows the arrow icon, otherwise no icon.
 */
fun Instruction(context: Context?, titleRes: Int = 0, bodyRes: Int = 0, hasArrow: Boolean = false): Instruction =
    Instruction(context, if (hasArrow) R.drawable.arrow_dx else 0, titleRes, bodyRes, 0, !hasArrow)
