/*
 * Extension helpers turn button fields into display values: HTML text becomes a CharSequence, and
 * an icon name becomes a drawable, with "arrow-next" picking the arrow drawable.
 */
@file:JvmName("ItemsGroupedKt")

package com.soltelio.spiiky.Data

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R

fun AllItemsButton.getAllItemsButtonTitle():CharSequence?{
    // A null all_items_text gives null and skips the HTML parsing.
    return if (all_items_text == null) null else C_F.fromHtml(all_items_text)
}

/**
 * In base al nome dell'icona riceverà l'icona corretta
 * **/
fun AllItemsButton.getAllItemsButtonIcon(context:Context?):Drawable?{

    context?.let {
        // Any icon name other than "arrow-next", null included, gives no drawable.
        return if(all_items_icon != null && all_items_icon == "arrow-next"){
            ContextCompat.getDrawable(context,R.drawable.arrow_dx)
        }else{
            null
        }
    }

    return null

}

/**
 * In base al nome dell'icona riceverà l'icona corretta
 * **/
fun InfoButton.getInfoButtonIcon(context:Context?):Drawable?{

    context?.let {
        return if(info_icon != null && info_icon == "arrow-next"){
            ContextCompat.getDrawable(context,R.drawable.arrow_dx)
        }else{
            // Unlike the all-items icon, a null or unknown info_icon falls back to the info
            // drawable.
            ContextCompat.getDrawable(context,R.drawable.info_black_small)
        }
    }

    return null

}
