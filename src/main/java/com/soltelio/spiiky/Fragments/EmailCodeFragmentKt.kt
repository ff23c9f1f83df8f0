/*
 * Creates a new EmailCodeFragment and shows it; JvmName fixes its Java class name.
 */
@file:JvmName("EmailCodeFragmentKt")

package com.soltelio.spiiky.Fragments

import androidx.fragment.app.FragmentManager

fun showEmailCodeFragment(supportFragmentManager: FragmentManager) {
    EmailCodeFragment().show(supportFragmentManager)
}
