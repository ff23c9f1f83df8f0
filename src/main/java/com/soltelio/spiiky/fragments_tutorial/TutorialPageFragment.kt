/*
 * Base class for the tutorial pages, where Fragment inflates the layout id each subclass passes to
 * the constructor.
 */
package com.soltelio.spiiky.fragments_tutorial

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

abstract class TutorialPageFragment : Fragment {

    constructor(layoutId: Int) : super(layoutId)

    abstract fun updateTexts()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after inflation, so subclasses can call requireView() inside updateTexts.
        updateTexts()
    }

    /**
     * Wraps the text in bold and colored font tags, giving HTML markup that subclasses embed in
     * their page strings.
     */
    protected fun em(text: String): String = "<b><font color=#009CDC>${text}</font></b>"

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
