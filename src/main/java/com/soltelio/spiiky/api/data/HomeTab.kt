/*
 * Describes a home-screen tab by resource ids and flags, and resolves its title or page color only
 * when given a Context. The secondary constructor packs two visibility flags into the bitmask that
 * the isVisible properties test.
 */
package com.soltelio.spiiky.api.data

import android.content.Context
import androidx.core.content.ContextCompat
import com.soltelio.spiiky.R

data class HomeTab(
    val id: Int,
    val requiresLogin: Boolean,
    val iconRes: Int,
    val titleRes: Int? = null,
    val colorRes: Int? = null,
    val pageBgColorRes: Int? = null,
    /** null = visible for all; bit 1 = person, bit 2 = company */
    val userTypeVisibility: Int? = null,
    val showSubTabs: Boolean = false,
    val showPoints: Boolean = false
) {

    /** The form HomeTabsSource writes its tabs in. */
    constructor(id: Int, backHandler: Boolean, icon: Int, text: Int, primaryColorId: Int, primaryDarkColorId: Int? = null,
                isVisibleCompany: Boolean = true, isVisiblePerson: Boolean = true, key: Int? = null) :
            this(id, false, icon, text, primaryColorId, primaryDarkColorId,
                (if (isVisiblePerson) 1 else 0) or (if (isVisibleCompany) 2 else 0))

    /**
     * A null mask shows the tab to both user types. A mask of 0, which the secondary constructor
     * produces when both flags are false, shows it to neither.
     */
    val isVisibleCompany: Boolean
        get() = userTypeVisibility == null || (userTypeVisibility and 2) > 0

    val isVisiblePerson: Boolean
        get() = userTypeVisibility == null || (userTypeVisibility and 1) > 0

    fun getTitle(context: Context): String? = titleRes?.let { context.getString(it) }

    /**
     * With no color set, this falls back to the app's default page background.
     */
    fun getPageBackgroundColor(context: Context): Int =
        ContextCompat.getColor(context, pageBgColorRes ?: R.color.color_page_background)

    fun shouldShowLogo(): Boolean = !showSubTabs

    fun shouldShowPoints(): Boolean = showPoints
}
