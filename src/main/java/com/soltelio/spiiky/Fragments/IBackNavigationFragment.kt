/*
 * Contract for fragments that can show or hide their back icon.
 */
package com.soltelio.spiiky.Fragments

interface IBackNavigationFragment {
    fun updateBackIcon(show: Boolean)
}
