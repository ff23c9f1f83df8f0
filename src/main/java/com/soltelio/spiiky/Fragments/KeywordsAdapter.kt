/*
 * Binds a list of keyword strings to KeywordsViewHolder rows, highlights searchTerm in each row,
 * and routes taps to a weakly held KeywordListener.
 */
package com.soltelio.spiiky.Fragments

import android.view.ViewGroup
import com.soltelio.spiiky.Controllers.BasicAdapter
import java.lang.ref.WeakReference

class KeywordsAdapter(
    list: List<String>?,
    listener: KeywordListener,
    private val searchTerm: String?
) : BasicAdapter<String, KeywordsViewHolder>(list) {

    /**
     * A single weak reference is shared by every holder, so the rows do not keep the listener
     * alive.
     */
    private val weakListener: WeakReference<KeywordListener?> = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordsViewHolder {
        return KeywordsViewHolder(parent, weakListener)
    }

    override fun onBindViewHolder(holder: KeywordsViewHolder, item: String) {
        super.onBindViewHolder(holder, item)
        holder.bind(item, searchTerm)
    }
}
