/*
 * Receives the text of a keyword row when that row is tapped.
 */
package com.soltelio.spiiky.Fragments

interface KeywordListener {
    open fun onKeywordSelected(keyword: String)
}
