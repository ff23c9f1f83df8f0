/*
 * Displays one section of a grouped offers page in one of three layouts chosen at construction: a
 * horizontal pager of banners, a row of action buttons, or a titled group of offers with optional
 * show-all and info buttons. The constructor looks up only the views of its own layout, so each
 * bind method checks that its views exist and otherwise does nothing. Clicks go to an
 * OffersPageListener held through a weak reference and are dropped once that listener is gone.
 * Offer groups load more results in pages: the offers adapter's callback asks the listener for the
 * next page, and appendNextResults adds the fetched items to the same adapter and group.
 */
package com.soltelio.spiiky.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.util.Strings
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.Data.ButtonsItems
import com.soltelio.spiiky.Data.OffersGroupBanner
import com.soltelio.spiiky.Data.SearchResponseMapped
import com.soltelio.spiiky.Data.SearchResult
import com.soltelio.spiiky.Data.getAllItemsButtonIcon
import com.soltelio.spiiky.Data.getAllItemsButtonTitle
import com.soltelio.spiiky.Data.getInfoButtonIcon
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.ClickTracking
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.Tracking
import java.lang.ref.WeakReference

class OffersGroupViewHolder(
    itemView: View,
    viewType: Int,
    private val weakListener: WeakReference<OffersPageListener>
) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * All views are nullable because each view type finds only its own subset, and the rest stay
     * null.
     */
    private var textTitle: TextView? = null
    private var textSubtitle: TextView? = null
    private var btnShowAll: Button? = null
    private var recyclerOffers: RecyclerView? = null
    private var recyclerBanners: RecyclerView? = null
    private var buttonsLayout: LinearLayoutCompat? = null
    private var bannerContainer: ViewGroup? = null
    private var btnInfo: ImageView? = null
    /**
     * Holds the group last bound by bindOffersGroup; appendNextResults writes the next fetch URL
     * back into it.
     */
    private var group: SearchResult? = null

    init {
        // 401: offers group, 402: banners, 403: buttons; other types bind no views
        when (viewType) {
            402 -> {
                recyclerBanners = itemView.findViewById(R.id.group_banners)
                bannerContainer = itemView.findViewById(R.id.banner_container)
            }
            403 -> {
                buttonsLayout = itemView.findViewById(R.id.group_buttons_container)
            }
            401 -> {
                textTitle = itemView.findViewById(R.id.group_title)
                textSubtitle = itemView.findViewById(R.id.group_subtitle)
                btnShowAll = itemView.findViewById(R.id.btn_show_all)
                recyclerOffers = itemView.findViewById(R.id.offers_list)
                btnInfo = itemView.findViewById(R.id.btn_info)
            }
        }
    }

    fun getContext(): Context? {
        return itemView.context
    }

    /**
     * Shared handler for views that carry their data in tags; here only the show-all button
     * registers it. Click tracking is logged from the plain tag first, then the tag under
     * key_view_type picks the handler. If the listener has been collected, nothing is logged
     * either.
     */
    override fun onClick(view: View) {
        val listener = this.weakListener.get() ?: return
        val trackable = view.tag
        if (trackable is ClickTracking) {
            onTrackingClick(view.context, (trackable as ClickTracking?)!!.clickTracking)
        }

        val viewType = view.getTag(R.string.key_view_type)

        if (handleBannerClick(listener, view, viewType)) {
            return
        } else if (handleTargetClick(listener, view, viewType)) {
            return
        }
    }

    private fun onTrackingClick(context: Context, clickTracking: Tracking?) {
        C_F_Tracking.log(context, clickTracking)
    }

    /**
     * Consumes the click whenever the type tag is 746, even if the plain tag is not a banner, so
     * handleTargetClick never sees it.
     */
    private fun handleBannerClick(listener: OffersPageListener, view: View, viewType: Any): Boolean {
        if (viewType is Int && 746 == viewType) {
            val banner = view.tag

            if (banner is OffersGroupBanner) {
                listener.onBannerClick(banner)
            }

            return true
        }

        return false
    }

    /**
     * Same pattern for type tag 104, which setupButtonShowAll sets; the plain tag then holds the
     * group's all_items_target.
     */
    private fun handleTargetClick(listener: OffersPageListener, view: View, viewType: Any): Boolean {
        if (viewType is Int && 104 == viewType) {
            val target = view.tag

            if (target is Target) {
                listener.onTargetClick(target)
            }

            return true
        }

        return false
    }

    /**
     * initialSelectedIndex defaults to 1 and is passed unchanged to the banner adapter. A null
     * list keeps whatever adapter the recycler already had.
     */
    fun bindGroupBanners(banners: List<OffersGroupBanner?>?, initialSelectedIndex: Int = 1) {
        if (this.recyclerBanners == null) return

        val linearLayoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        this.recyclerBanners!!.layoutManager = linearLayoutManager

        if (banners != null) {
            val adapter = Item_offers_banners_adapter(this, banners, initialSelectedIndex)
            this.recyclerBanners!!.adapter = adapter
        }

        // attachToRecyclerView throws if an OnFlingListener is already set, so clearing it lets a
        // recycled holder be bound again.
        this.recyclerBanners!!.onFlingListener = null
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(this.recyclerBanners)

        // The pager replaces the banner container: the container is hidden and the recycler shown.
        if (bannerContainer != null) {
            this.bannerContainer!!.visibility = View.GONE
        }

        this.recyclerBanners!!.visibility = View.VISIBLE
    }


    /**
     * A null group leaves the holder showing its previous data. groupIndex is the adapter position
     * and is only passed back through onNextPageRequested.
     */
    fun bindOffersGroup(group: SearchResult?, groupIndex: Int) {
        if (group == null) return

        this.group = group

        val context = this.getContext()

        if (context != null) {
            // Colours need a context; title and subtitle fall back to R.color.dark.
            C_F.setBackgroundColor(context, itemView, group.background_color)
            C_F.setColor(context, textTitle, group.title_color, R.color.dark)
            C_F.setColor(context, textSubtitle, group.subtitle_color, R.color.dark)
        }

        if (textTitle != null) textTitle!!.text = group.displayTitle

        // A blank or whitespace-only subtitle hides the view; otherwise it is shown and parsed as
        // HTML, so a recycled holder never keeps a stale subtitle.
        if (Strings.isEmptyOrWhitespace(group.subtitle)) {
            if (textSubtitle != null) textSubtitle!!.visibility = View.GONE
        } else {
            if (textSubtitle != null) {
                textSubtitle!!.visibility = View.VISIBLE
                textSubtitle!!.text = C_F.fromHtml(group.subtitle)
            }
        }


        setupButtonShowAll(btnShowAll, group)

        setupInfoButton(btnInfo, group)

        // The header and buttons are bound even when the offers list is missing.
        if (recyclerOffers == null) return

        val linearLayoutManager =
            GroupedResultsPresenter.WrapContentLinearLayoutManager(itemView.context)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerOffers!!.layoutManager = linearLayoutManager

        // Each bind builds a new adapter whose callback captures this group and index, so a
        // next-page request names the group bound here.
        val adapter = OfferItemV4Adapter(group.items, false)
        adapter.setAdapterListener(OfferItemV4Adapter.AdapterListener {
            val listener = this.weakListener.get()
            listener?.onNextPageRequested(group, groupIndex)
        })

        // Dropping the animator and the old scroll listeners keeps a recycled list from carrying
        // them over from its previous group.
        recyclerOffers!!.itemAnimator = null
        recyclerOffers!!.clearOnScrollListeners()
        recyclerOffers!!.adapter = adapter
    }

    /**
     * The next fetch URL is copied before the items check, so it becomes null when items_plain is
     * null and is updated even when no items arrive. Items are appended only when the list's
     * adapter is an OfferItemV4Adapter, that is after bindOffersGroup has run.
     */
    fun appendNextResults(response: SearchResponseMapped?) {
        if (response == null) return

        if (this.group != null) {
            this.group!!.next_items_fetch_url = response.items_plain?.next_items_fetch_url
        }

        val items = response.items_plain?.search_results ?: return
        val adapter = recyclerOffers?.adapter

        if (adapter is OfferItemV4Adapter) {
            adapter.add(items)
        }
    }

    private fun setupInfoButton(btnInfo: ImageView?, group: SearchResult) {
        if (btnInfo == null) return

        // Hidden first so that a recycled holder whose new group has no info_target does not show
        // the old button.
        btnInfo.visibility = View.GONE

        val target = group.info_target ?: return

        btnInfo.visibility = View.VISIBLE
        btnInfo.setImageDrawable(group.getInfoButtonIcon(btnInfo.context))
        // Goes straight to the captured target with no click tracking, unlike the show-all button.
        btnInfo.setOnClickListener { view ->
            val listener = this.weakListener.get() ?: return@setOnClickListener
            listener.onTargetClick(target)
        }
    }

    private fun setupButtonShowAll(btnShowAll: Button?, group: SearchResult) {
        if (btnShowAll == null) return

        // run is inline, so the return below exits setupButtonShowAll itself: with no
        // all_items_target the button stays INVISIBLE, keeping its space, and none of the tags or
        // the click listener are set.
        run {
            btnShowAll.background = null
            if (group.all_items_target == null) {
                btnShowAll.visibility = View.INVISIBLE
                return
            }

            btnShowAll.text = group.getAllItemsButtonTitle()
            btnShowAll.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                group.getAllItemsButtonIcon(itemView.context), null
            )
            btnShowAll.visibility = View.VISIBLE
        }

        // These tags feed onClick: the plain tag is the target and type tag 104 routes the click
        // to handleTargetClick.
        btnShowAll.tag = group.all_items_target
        btnShowAll.setTag(R.string.key_view_type, 104)
        btnShowAll.setTag(R.string.key_tracking, group.clickTracking)
        btnShowAll.setOnClickListener(this)
        btnShowAll.setTag(R.string.key_item_id, group.section_id)
        btnShowAll.setTag(R.string.key_item_name, group.title)
    }

    fun bindButtons(buttons: List<ButtonsItems>?) {
        // Cleared before the empty check so that a rebind with no buttons leaves the container
        // empty instead of showing old ones.
        if (buttonsLayout != null) buttonsLayout!!.removeAllViews()
        if (buttons.isNullOrEmpty()) return

        for (btn in buttons) {
            val inflater = LayoutInflater.from(itemView.context)
            // Inflated against the container for its layout params but not attached; addView below
            // attaches it.
            val rootView = inflater.inflate(R.layout.item_group_button, buttonsLayout, false)
            val button = rootView.findViewById<AppCompatButton>(R.id.button_action)

            button.text = btn.getDisplayText()

            val context = this.getContext()
            if (context != null) {
                val drawableId = btn.getIconId()
                val drawable = if (drawableId != null)
                    ContextCompat.getDrawable(context, drawableId)
                else null

                // The icon is drawn above the text; a null icon id clears any drawable.
                button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            }

            buttonsLayout?.addView(rootView)

            // With no target there is no navigation and no tracking; tracking is logged only after
            // onTargetClick.
            button.setOnClickListener { view ->
                val listener = this.weakListener.get() ?: return@setOnClickListener
                val target = btn.target ?: return@setOnClickListener

                listener.onTargetClick(target)

                val tracking = btn.clickTracking ?: return@setOnClickListener
                C_F_Tracking.log(itemView.context, tracking)
            }
        }
    }
}
