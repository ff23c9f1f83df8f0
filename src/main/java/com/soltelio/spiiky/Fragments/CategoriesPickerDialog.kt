/*
 * Shows a bottom sheet for picking a category and reports the pick in one of two ways: to a
 * Listener callback, or as an updated OffersSearchRequest sent to an OffersSearchListener. The
 * companion factories set uiParent, the request and a weakly held listener before show(). onCreate
 * inflates the binding. onStart expands the sheet and fetches sections into the first list. Taps
 * on list rows come back through onClick, which reads view tags. Those taps either finish the
 * dialog or flip the switcher to a subcategory list, and the back icon flips it back.
 */
package com.soltelio.spiiky.Fragments

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soltelio.spiiky.CC.runAfterDelay
import com.soltelio.spiiky.Data.Section
import com.soltelio.spiiky.Data.Sections
import com.soltelio.spiiky.Data.SectionsWrapper
import com.soltelio.spiiky.Data_Atomic.ChildSection
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.OffersSearchRequest
import com.soltelio.spiiky.databinding.FragmentCategoriesPickerBinding
import java.lang.ref.WeakReference

class CategoriesPickerDialog(context : Context)
    : BottomSheetDialog(context), View.OnClickListener {

    interface Listener {
        fun onCategoryPicked(id : Long?, name : String?)
    }

    /**
     * Both callbacks are weak references, so the dialog does not keep its caller alive; dismiss
     * only uses this one when listener is null.
     */
    private var offersListener : WeakReference<OffersSearchListener>? = null
    private var listener : WeakReference<Listener>? = null
    /**
     * Selects which sections getSections returns and defaults to 1.
     */
    private var uiParent = 1
    fun setUiParent(uiParent : Int) {
        this.uiParent = uiParent
    }

    private var request : OffersSearchRequest? = null
    fun setRequest(request : OffersSearchRequest?) {
        this.request = request
    }

    fun setOffersListener(listener : WeakReference<OffersSearchListener>?) {
        this.offersListener = listener
    }

    fun setListener(listener : WeakReference<Listener>?) {
        this.listener = listener
    }

    /**
     * Null until onCreate runs, so the loaders and popovers return early if they are called before
     * then.
     */
    private var binding : FragmentCategoriesPickerBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = FragmentCategoriesPickerBinding.inflate(layoutInflater)
        setContentView(b.root)
        binding = b

        // Returns the switcher to the top-level list and hides the back icon again.
        b.iconBack.setOnClickListener {
            b.fragOffersV2PopoverCategoriesSwitcher.showPrevious()
            b.iconBack.visibility = View.INVISIBLE
        }

        // Reset finishes with null id, name and parent. The Listener gets nulls, or the search
        // request loses its section filter.
        b.fragOffersV2BtnResetCategories.setOnClickListener {
            dismiss(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // The sheet opens fully expanded and cannot be dragged closed.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = false

        // categories
        Sections.fetchSections(
            context.applicationContext as Application,
            request?.lat, request?.lng
        ) { s, _, alreadyReported, isCached ->
            if (!isCached)
                // A fresh result fills the list at once, while a cached one is shown after a 500
                // ms delay.
                loadCategories(s)
            else
                runAfterDelay(500) {
                    loadCategories(s)
                }
        }
    }

    private fun loadCategories(sections : SectionsWrapper?) {
        // Nothing happens if the wrapper is null or getSections yields null for this uiParent.
        loadCategories(sections?.getSections(uiParent) ?: return)
    }

    private var categories = listOf<Section>()

    private fun loadCategories(list : List<Section>) {
        // Each load replaces both the layout manager and the adapter, so the rows passed back via
        // onClick come from this dialog.
        val b = binding?.fragOffersV2PopoverCategoriesRecycler ?: return
        b.layoutManager = LinearLayoutManager(context)
        b.adapter = Frag_offers_v2.CategoriesAdapter(context, list, this)
    }

    override fun onClick(v : View?) {
        v ?: return
        // Views without a view-type tag are ignored, and so are tag values other than 101 and 103.
        val viewType : Any = v.getTag(R.string.key_view_type)
            ?: return
        val id : Long? = v.getTag(R.string.key_item_id) as? Long
        val name : String? = v.getTag(R.string.key_item_name) as? String
        val item : Any? = v.getTag(R.string.key_item)
        val parentId : Long? = v.getTag(R.string.key_parent_id) as? Long
        // For example, tag 101 with item id 12 and no parent tag calls dismiss(12, name, 0, true),
        // so missing ids become 0 rather than null.
        when (viewType) {
            101 -> dismiss(
                id ?: 0,
                name,
                parentId ?: 0,
                true
            )
            103 -> {
                if (item is Section) {
                    showSubcategoriesPopover(item)
                }
                if (item is ChildSection) {
                    showSubcategoriesPopover(item)
                }
            }
        }
    }

    private fun showSubcategoriesPopover(category : Section) {
        val b = binding?.fragOffersV2PopoverCategoriesSwitcher ?: return
        // The switcher advances only from the first list, so repeated taps on the subcategory list
        // just swap its adapter.
        if (b.currentView == binding?.fragOffersV2PopoverCategoriesRecycler) {
            b.showNext()
            binding?.iconBack?.visibility = View.VISIBLE
        }

        binding?.fragOffersV2PopoverCategoriesRecyclerSubcat
            ?.layoutManager = LinearLayoutManager(context)
        binding?.fragOffersV2PopoverCategoriesRecyclerSubcat
            ?.adapter = Frag_offers_v2.CategoriesAdapter(context, categories, category, this)
    }

    private fun showSubcategoriesPopover(category : ChildSection) {
        val b = binding?.fragOffersV2PopoverCategoriesSwitcher ?: return
        if (b.currentView == binding?.fragOffersV2PopoverCategoriesRecycler)
            b.showNext()

        binding?.fragOffersV2PopoverCategoriesRecyclerSubcat
            ?.layoutManager = LinearLayoutManager(context)
        binding?.fragOffersV2PopoverCategoriesRecyclerSubcat
            ?.adapter = Frag_offers_v2.CategoriesAdapter(context, categories, category, this)
    }

    private fun dismiss(areActualCategories : Boolean) {
        dismiss(null, null, null, areActualCategories)
    }

    /**
     * If a Listener was set, only it is notified. Otherwise the stored request, or a new empty
     * one, is copied with the chosen section and sent to offersListener. The dialog closes in
     * every case.
     */
    private fun dismiss(
        id : Long?,
        name : String?,
        parentId : Long?,
        areActualCategories : Boolean
    ) {
        if (areActualCategories) {
            val listener = this.listener
            if (listener != null) {
                listener.get()?.onCategoryPicked(id, name)
            }
            else {
                // The offset is reset to 0 so that the new section search starts from the first
                // page.
                val request = (request ?: OffersSearchRequest(null, null))
                    .copy(
                        offset = 0,
                        sectId = id,
                        mainSectId = parentId,
                        sectionName = name
                    )

                offersListener?.get()?.onNewOffersSearchRequested(request)
            }
        }
        dismiss()
    }

    companion object {
        fun show(
            context : Context,
            request : OffersSearchRequest,
            listener : OffersSearchListener
        ) {
            newInstance(context, request, listener)
                .show()
        }

        fun show(
            context : Context,
            request : OffersSearchRequest,
            weakListener : WeakReference<OffersSearchListener>
        ) {
            newInstance(context, request, weakListener)
                .show()
        }

        fun show(context : Context, listener : Listener) {
            newInstance(context, listener)
                .show()
        }

        fun newInstance(context: Context, request: OffersSearchRequest, listener: OffersSearchListener)
            = newInstance(context, request, WeakReference(listener))

        fun newInstance(
            context : Context,
            request : OffersSearchRequest,
            weakListener : WeakReference<OffersSearchListener>
        ): CategoriesPickerDialog {
            val d = CategoriesPickerDialog(context)
            // A request without uiParent falls back to 1.
            d.setUiParent(request.uiParent ?: 1)
            d.setRequest(request)
            d.setOffersListener(weakListener)
            return d
        }

        /**
         * No request is stored here, so picks reach only the given Listener.
         */
        fun newInstance(context: Context, listener: Listener): CategoriesPickerDialog {
            val d = CategoriesPickerDialog(context)
            d.setUiParent(1)
            d.setListener(WeakReference(listener))
            return d
        }
    }
}
