/*
 * Shows the detail screen for one offer. The launching intent supplies an offer id, a serialized
 * offer, or both. The full offer, similar offers and reviews are requested through background
 * tasks whose results come back as broadcast intents, and onApiResult routes them to the screen.
 * The offer result drives updateUI, which fills the images, prices, dates, locations, like state
 * and download button. The download button's look and click action follow the state of the offer's
 * coupon. Several user actions go through runAsLogged, which first sends a signed-out user to the
 * login screen. When the screen finishes, the current like and feedback values are returned to the
 * caller.
 */
package com.soltelio.spiiky.Activities_Offers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.google.android.gms.common.util.Strings
import com.soltelio.spiiky.R
import com.soltelio.spiiky.Activities.Act_user
import com.soltelio.spiiky.Activities.BaseActivity
import com.soltelio.spiiky.Activities.handleError
import com.soltelio.spiiky.Activities.startAddLoyaltyActivityForResult
import com.soltelio.spiiky.Activities.startRetailersSearchActivity
import com.soltelio.spiiky.Activities_Login_Register.Act_login
import com.soltelio.spiiky.Activities_Messages.Act_chat
import com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_comments
import com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_likes
import com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_reviews
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F.fromHtml
import com.soltelio.spiiky.CC.C_F.getScreenWidth
import com.soltelio.spiiky.CC.C_F.getUserId
import com.soltelio.spiiky.CC.C_F.hasLoggedIn
import com.soltelio.spiiky.CC.C_F.isActivityUnavailable
import com.soltelio.spiiky.CC.C_F.isNetworkAvailable
import com.soltelio.spiiky.CC.C_F.showAlertDialogForError
import com.soltelio.spiiky.CC.C_F.showAlertDialogForErrorAndExit
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.C_F_Spiiky.fromOfferToListOffer
import com.soltelio.spiiky.CC.C_F_Spiiky.getDateAgo
import com.soltelio.spiiky.CC.C_F_Spiiky.getDayFromInt
import com.soltelio.spiiky.CC.C_F_Spiiky.getListLocationString
import com.soltelio.spiiky.CC.C_F_Spiiky.setUserLocationText
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.CC.C_F_Tracking.getLocationId
import com.soltelio.spiiky.CC.C_F_Tracking.logAddWishlistLike
import com.soltelio.spiiky.CC.C_F_Tracking.logBeginReserveOffer
import com.soltelio.spiiky.CC.C_F_Tracking.logShareOffer
import com.soltelio.spiiky.CC.C_F_Tracking.logView
import com.soltelio.spiiky.CC.gone
import com.soltelio.spiiky.Controllers.Item_management_reviews_adapter
import com.soltelio.spiiky.Controllers.OfferItemV4Adapter
import com.soltelio.spiiky.Controllers.PricesAdapter
import com.soltelio.spiiky.Data.Conversation
import com.soltelio.spiiky.Data.Coupon
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Data.ManagementOfferReview
import com.soltelio.spiiky.Data.Offer
import com.soltelio.spiiky.Data.OfferImage
import com.soltelio.spiiky.Data.Review
import com.soltelio.spiiky.Data_Atomic.Price
import com.soltelio.spiiky.Fragments.DialogFrag_FidelityV2Instructions
import com.soltelio.spiiky.Fragments.DialogFrag_PointsInstructions
import com.soltelio.spiiky.Fragments.DialogFrag_Reservation
import com.soltelio.spiiky.Fragments.InformationsDialogV4
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.Fragments_Offers.DialogFrag_CouponOffer
import com.soltelio.spiiky.Fragments_Offers.DialogFrag_Feedback
import com.soltelio.spiiky.Tasks_Coupon.Task_getCouponFromDetails
import com.soltelio.spiiky.Tasks_Likes.Task_addLike
import com.soltelio.spiiky.Tasks_Likes.Task_removeLike
import com.soltelio.spiiky.Tasks_Offers.Task_getOffer
import com.soltelio.spiiky.Tasks_Offers.Task_getProdOffReviews
import com.soltelio.spiiky.Tasks_Search.Task_getRelatedOffers
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.UrlResponse
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_offer_detail.*

import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Listens for API results through onApiResult, for view taps through onClick, and for price
 * choices made in the price list through onPriceSelected.
 */
class OfferDetailActivity : BaseActivity(),
        AMActivityUtils.ApiResultListener, View.OnClickListener,
        PricesAdapter.Listener {

    /**
     * Holds the receiver created in onResume so that onPause can pass the same instance back to be
     * unregistered.
     */
    private var bRec: BroadcastReceiver? = null

    /**
     * Stays -1 until parseIntent reads the "id" extra or the serialized offer's id. All fetches
     * for offers, similar offers and reviews use this value.
     */
    private var offerId: Long = -1
    /**
     * Stays null until a review result with a list arrives, and onResume requests reviews again
     * while it is null. A result with an empty list is kept, so it does not trigger another
     * request.
     */
    private var reviews: List<Review>? = null
    /**
     * Comes from the intent's "data" extra or from an ACTION_GET_OFFER result. Nearly every UI
     * method returns early or hides its section while this is null.
     */
    private var offer: Offer? = null
    /**
     * Set only by onPriceSelected when the user picks an entry in the PricesAdapter list. Internal
     * visibility makes it readable from elsewhere in the module.
     */
    internal var selectedPrice: Price? = null

    /**
     * Limits the app-level reload flag to one refetch per activity instance. legacyLogic sets it
     * up front when the user is already signed in at creation, so a reload can only happen after a
     * sign-in made during this screen's life.
     */
    private var reloadedFromLogin = false
    /**
     * Kept weak so that the result handler for request 808 can dismiss the shock-share
     * instructions dialog without holding on to the fragment.
     */
    private var dialogInstructionsShockWeak: WeakReference<DialogFrag_FidelityV2Instructions>? = null
    /**
     * Taken from the "type" extra. After the offer arrives, "like" opens the likes screen and any
     * other non-null value opens the comments screen.
     */
    private var openType: String? = null
    /**
     * Null until a similar-offers result is stored. onResume fetches while it is null, and an
     * empty result is stored as an empty list, so it is not fetched again.
     */
    private var similarOffers: ArrayList<List_Offer>? = null

    /**
     * Order matters here: parseIntent must set offerId before onResume issues any fetch. If
     * parseIntent calls finish(), the rest of onCreate still runs, because finish only schedules
     * the close.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer_detail)

        setSupportActionBar(toolbar)
        // Tints the back icon white with SRC_ATOP. If the drawable cannot be resolved, the toolbar
        // keeps its default icon and no navigation listener is attached.
        val back = ContextCompat.getDrawable(this,
                R.drawable.icon_back_white)
        if (back != null) {
            DrawableCompat.setTintMode(back, PorterDuff.Mode.SRC_ATOP)
            DrawableCompat.setTint(back, ContextCompat.getColor(this,
                    R.color.white))
            toolbar.navigationIcon = back
            toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        parseIntent()
        legacyLogic()
        attachClickListeners()
    }

    override fun onResume() {
        super.onResume()

        // Registers for the five API actions that onApiResult handles. The receiver is released in
        // onPause and registered again on every resume.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
                arrayOf("com.soltelio.spiiky.ACTION_GET_OFFER", "com.soltelio.spiiky.ACTION_DOWNLOAD_OFFER",
                        "com.soltelio.spiiky.ACTION_GET_COUPON", "com.soltelio.spiiky.ACTION_GET_SIMILAR_OFFERS",
                        "com.soltelio.spiiky.ACTION_GET_PRODOFFER_REVIEWS"))

        // Example: the user opens the screen signed out, signs in, and comes back while the app
        // reload flag is set. The offer is fetched once and reloadedFromLogin becomes true, so
        // later resumes do not refetch even if the flag stays set.
        val reload = C_F_Spiiky.isReload(application) && !reloadedFromLogin

        // The offer is fetched when none is held yet or when a one-time reload is due.
        if (offer == null || reload) {
            fetchOffer()
            if (reload) reloadedFromLogin = true
        }

        if(similarOffers == null){
            fetchSimilarOffers()
        }

        // The request is repeated on later resumes until a result with a review list has been
        // stored.
        if (reviews == null) fetchReviews()

    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so API results are handled only between resume
        // and pause.
        AMActivityUtils.unregisterForApiManager(this, bRec)
    }

    /**
     * A result is set only when an offer is loaded. When parseIntent finishes early, no offer
     * exists yet, so the caller gets no data.
     */
    override fun finish() {
        if (offer != null) {
            val returnIntent = Intent()
            if (offer != null) {
                // Callers receive the possibly toggled like state and the current feedback average
                // and count under these four keys.
                returnIntent.putExtra("likes", offer!!.isLikes)
                returnIntent.putExtra("offer_id", offer!!.id)
                returnIntent.putExtra("feedback", offer!!.feedback)
                returnIntent.putExtra("n_feedback", offer!!.n_feedback)

            }
            setResult(Activity.RESULT_OK, returnIntent)
        }
        super.finish()
    }

    override fun onApiResult(intent: Intent?) {
        // handleError gets the first chance to consume the intent. After that, a null intent or a
        // missing action is ignored.
        if (handleError(this, intent)) return
        if (intent == null) return
        val action = intent.action ?: return

        when (action) {
            "com.soltelio.spiiky.ACTION_DOWNLOAD_OFFER" -> {
                // The download result carries only the new coupon id, with -1 as the default.
                // fetchCoupon requests the full coupon, which comes back as ACTION_GET_COUPON.
                val couponId = intent.getLongExtra("coupon_id", -1)
                fetchCoupon(couponId)
            }

            "com.soltelio.spiiky.ACTION_GET_COUPON" -> {
                // A coupon of the wrong type or a missing one is ignored. Otherwise the coupon is
                // attached to the offer, shown in its after-purchase form, and the download button
                // is recomputed from the new coupon state.
                val coupon = intent.getSerializableExtra("coupon") as? Coupon
                if (coupon != null) {
                    offer?.coupon = coupon
                    showCoupon(true)
                    updateDownloadButton()
                }
            }
            "com.soltelio.spiiky.ACTION_GET_OFFER" -> {
                // The held offer is replaced by the fetched one. A missing or wrongly typed extra
                // shows an error and closes the screen.
                offer = intent.getSerializableExtra("offer") as? Offer
                if (offer == null) {
                    showAlertDialogForErrorAndExit(this, getString(R.string.error_retry))
                    return
                }

                // The view is logged before the UI is filled, using the offer's tracking page type
                // and location id.
                logView(applicationContext, offer!!.trackingPageType, offer!!.id, offer!!.name, getLocationId(offer))
                updateUI()


                // This runs after updateUI, so the likes or comments screen opens on top of a
                // filled detail page.
                openType?.let {
                    if(it == "like"){
                        val intent2 =
                            Intent(applicationContext, Act_prodoff_likes::class.java)
                        intent2.putExtra("target_id", offer!!.id)
                        intent2.putExtra("liked", offer!!.isLikes)
                        intent2.putExtra("n_comments", offer!!.n_comments)
                        intent2.putExtra("fidelity", offer!!.isFidelity)
                        intent2.putExtra("offer", true)
                        intent2.putExtra("target_offer", fromOfferToListOffer(offer!!))
                        startActivity(intent2)
                    }
                    else{
                        // Unlike the comments button in onClick, this path also passes the full
                        // offer as "targetOffer" and marks the launch as coming from a
                        // notification.
                        val intent2 =
                            Intent(applicationContext, Act_prodoff_comments::class.java)
                        intent2.putExtra("target_id", offer!!.id)
                        intent2.putExtra("owner_id", offer!!.ownerID)
                        intent2.putExtra("n_comments", offer!!.n_comments)
                        intent2.putExtra("mine", getUserId(applicationContext) == offer!!.ownerID)
                        intent2.putExtra("fidelity", offer!!.isFidelity)
                        intent2.putExtra("offer", true)
                        intent2.putExtra("fromNotification", true)
                        intent2.putExtra("targetOffer", offer)

                        startActivity(intent2)
                    }

                }
            }

            "com.soltelio.spiiky.ACTION_GET_PRODOFFER_REVIEWS" -> {
                // A missing or wrongly typed extra returns without touching reviews. The list then
                // stays null and is requested again on the next resume.
                val response = intent.getSerializableExtra("review") as? ManagementOfferReview
                        ?: return

                reviews = response.reviews

                // A non-empty list is shown as a horizontal row. A null or empty list hides both
                // the title and the list.
                if (reviews != null && reviews!!.any()) {
                    recycler_reviews.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    recycler_reviews.adapter = ReviewsAdapter(reviews)
                } else {
                    recycler_reviews.visibility = View.GONE
                    title_reviews.visibility = View.GONE
                }
            }

            "com.soltelio.spiiky.ACTION_GET_SIMILAR_OFFERS" -> {
                // Only List_Offer elements are copied from the serialized list, and other elements
                // are skipped. A missing extra yields an empty list, which hides the
                // similar-offers container.
                val similarList: ArrayList<List_Offer> = ArrayList()

                intent.getSerializableExtra("offers")?.let {e ->
                    val innerList = e as? ArrayList<*> ?: return@let
                    if(innerList.isNotEmpty()){
                        for(a in innerList){
                            if(a is List_Offer){
                                similarList.add(a)
                            }
                        }
                    }
                }
                updateSimilarOffers(similarList)

            }
        }
    }


    /**
     * Sets the small info labels for expiry, download frequency and delivery range from the
     * offer's flags and first location.
     */
    private fun updateIconInfos() {
        offer ?: return

        // The checks run in order. Example: 1 gives "expires today", 0 or -3 give "expired",
        // Integer.MAX_VALUE hides the label, and 5 gives the ends-in string formatted with 5.
        texticon_expiration.text = when {
            offer!!.expire_days == 1 -> getString(R.string.expires_today)
            offer!!.expire_days <= 0 -> getString(R.string.offer_expired)
            offer!!.expire_days == Integer.MAX_VALUE -> {
                gone(texticon_expiration)
                null
            }
            else -> getString(R.string.ends_in_f, offer!!.expire_days)
        }

        // A shock offer wins over every other flag. A purchasable offer hides the label. Otherwise
        // the label shows either the many-times or the once-a-month text, and the once-a-month
        // case also gets its own icon.
        texticon_download.text = when {
            offer!!.isShock -> {
                texticon_download.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.icon_bolt_16, 0, 0)
                texticon_download.visibility = View.VISIBLE
                getString(R.string.shock_offer)
            }
            offer!!.isPurchaseable -> {
                gone(texticon_download)
                ""
            }
            offer!!.isDownload_multiple -> getString(R.string.many_times_in_month)
            else -> {
                texticon_download.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.icon_one_time_download, 0, 0)
                getString(R.string.once_in_month)
            }
        }

        try {
            texticon_service_location.visibility = if (offer!!.isDelivery)
                View.VISIBLE
            else
                View.GONE

            // The range comes from the first location only. A missing list or location counts as
            // 0.0.
            val range: Double = offer
                ?.locations
                ?.firstOrNull()
                ?.area_km ?: 0.0


            // Truncation toward zero: an area_km of 7.9 shows as 7 km, and 0.4 becomes 0, which
            // hides the label.
            val delivery: Int = range.toInt()

            if (delivery > 0) {
                text_delivery.visibility = View.VISIBLE
                text_delivery.text = getString(R.string.delivery_max_distance_f,
                        delivery)
            } else {
                text_delivery.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills every section from the held offer. It is called from the ACTION_GET_OFFER result, and
     * it hides the progress view that fetchOffer showed.
     */
    private fun updateUI() {
        if (offer == null) {
            showAlertDialogForErrorAndExit(this, getString(R.string.error_retry))
            progress_view.visibility = View.GONE
            return
        }

        if (!offer!!.isShare_enabled) {
            // Only hides the button. Nothing in this method shows it again.
            fab_share.hide()
        }

        setupImages(offer!!.images)

        // Title
        offer_title.text = fromHtml(offer!!.full_name)

        // Owner
        if (offer!!.owner != null) {
            owner_name.text = fromHtml(offer!!.owner.name)
            Picasso.get().load(offer!!.owner.img).into(img_owner)

            // If the owner's own location text cannot be set, the offer's locations are joined
            // instead. When that join is empty, the address view is left as it was.
            if (!setUserLocationText(owner_address, offer!!.owner)) {
                val ads = getListLocationString(offer!!.locations)
                if (ads.isNotEmpty()) {
                    owner_address.text = ads
                    owner_address.visibility = View.VISIBLE
                }
            }

            // The write button is hidden for owners, which matches the early return in the write
            // handler.
            if (userIsOwner)
                btnicon_write.visibility = View.GONE

        } else {
            gone(btnicon_call, btnicon_write, layout_owner)
        }

        // Rating
        rating.visibility = if (offer!!.n_feedback > 0) View.VISIBLE else View.GONE
        // The count label follows the rating bar, so both disappear when there is no feedback.
        text_reviews.visibility = rating.visibility
        rating.rating = offer!!.feedback.toFloat()
        text_reviews.text = offer!!.n_feedback.toString() + " valutazioni"

        // Downloads
        num_downloads_layout.visibility = if (offer!!.n_downloads > 0) View.VISIBLE else View.GONE
        num_downloads.text = offer!!.n_downloads.toString()

        // Prices
        updatePrices()

        // Description
        description.text = fromHtml(offer!!.description)
        description.movementMethod = LinkMovementMethod.getInstance()

        // Download button
        updateDownloadButton()

        // The info button is hidden only when details, infos and terms are all null.
        if (offer!!.details == null && offer!!.infos == null && offer!!.terms == null)
            gone(btnicon_info)

        layout_info_reservation.visibility = if (offer!!.isAllow_in_app_reservation())
            View.VISIBLE
        else
            View.GONE

        updateLikeIcon(offer!!.isLikes)

        updateIconInfos()

        updateDatesLayout()

        updateLocationData()

        if (offer?.highlight_text != null && offer?.highlight_text!!.isNotEmpty()) {
            highlight_text.visibility = View.VISIBLE
            highlight_text.text = fromHtml(offer!!.highlight_text)
        } else {
            highlight_text.visibility = View.GONE
        }



        text_supercashback.visibility = if(offer!!.super_cashback_allowed) View.VISIBLE else View.GONE




        // Shown only when the flag is exactly true. A null offer or null flag hides the button.
        btn_add_loyalty.visibility = if(offer?.loyalty_add_allowed == true)
            View.VISIBLE
        else
            View.GONE

        // The merchant passed is read when the button is tapped, not when this listener is
        // attached.
        btn_add_loyalty.setOnClickListener {
            startAddLoyaltyActivityForResult(offer?.merchant, false)
        }





        // buoni pay

        val retailer_available = offer?.owner?.is_retailer == true

        // The icon and the accepts-payment layout both follow the owner's retailer flag. A missing
        // owner counts as false.
        icon_buoni_pay.visibility = if (retailer_available) View.VISIBLE else View.GONE

        layout_accepts_buoni_pay.visibility = if (retailer_available) View.VISIBLE else View.GONE

        icon_info_buoni_pay.setOnClickListener {
            InformationsDialogV4.show(2004, supportFragmentManager, null)
        }

        btn_find_retailers_buoni_pay.visibility = if (offer!!.isShow_retailers_list) View.VISIBLE else View.GONE

        btn_find_retailers_buoni_pay.setOnClickListener {
            // A null merchant id is passed as an empty string.
            startRetailersSearchActivity(offer?.merchantId ?: "")
        }

        // Hiding the progress view last means it stays visible if any earlier step throws.
        progress_view.visibility = View.GONE

    }

    /**
     * Handles four request codes. For 250 and 251 only an OK result counts, 45 always refetches
     * the offer, and 808 is the code performShare uses when it starts the share chooser for a
     * result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            250 -> if (resultCode == Activity.RESULT_OK) {
                fetchOffer()
            }

            251 -> if (resultCode == Activity.RESULT_OK) {
                // A missing or non-positive coupon id does not trigger a fetch.
                val couponId = data?.getLongExtra("coupon_id", -1) ?: -1
                if (couponId > 0) fetchCoupon(couponId)
            }


            45 -> fetchOffer()

            // After the share chooser returns, the coupon is shown in its normal form and the
            // shock instructions dialog is dismissed.
            808 -> {
                showCoupon(false)
                // The dialog is dismissed, and the reference cleared, only when the dialog still
                // exists and is visible.
                dialogInstructionsShockWeak?.get()?.takeIf {
                    it.isVisible
                }?.apply {
                    dismissSafe()
                    dialogInstructionsShockWeak = null
                }
            }
        }
    }

    /**
     * Routes every listed view to onClick. The download layout's listener is later replaced by
     * whichever button-state method updateDownloadButton picks, except the wait and processing
     * states, which leave it unchanged.
     */
    private fun attachClickListeners() {
        txt_read_more.setOnClickListener(this)

        fab_share.setOnClickListener(this)
        btn_download_layout.setOnClickListener(this)

        btnicon_info.setOnClickListener(this)

        fab_comments.setOnClickListener(this)
        btnicon_comments.setOnClickListener(this)

        fab_like.setOnClickListener(this)

        layout_owner.setOnClickListener(this)
        btnicon_write.setOnClickListener(this)
        layout_rating.setOnClickListener(this)

        btn_info_special_points.setOnClickListener(this)


        btnicon_call.setOnClickListener(this)

        fab_reserve.setOnClickListener(this)
    }

    /**
     * Lists the offer's usable dates, parsed from yyyyMMdd and shown as dd/MM/yyyy in the Italian
     * locale. With no dates, the whole dates container is hidden.
     */
    private fun updateDatesLayout() {
        offer ?: return

        if (offer!!.useDates != null && !offer!!.useDates.isEmpty()) {
            // The old row is cleared first so that repeated updateUI calls do not stack date rows.
            layout_dates.removeAllViews()
            val dr = layoutInflater.inflate(R.layout.date_layout, layout_dates, false)
            val txt_useDate = dr.findViewById<TextView>(R.id.txt_useDate)
            val txt_useDate_to = dr.findViewById<TextView>(R.id.txt_useDate_to)
            val txt_excluded_days = dr.findViewById<TextView>(R.id.txt_excluded_days)

            val sdf = SimpleDateFormat("yyyyMMdd", Locale.ITALY)
            val target = SimpleDateFormat("dd/MM/yyyy", Locale.ITALY)

            // Range mode applies if at least one entry has an end date. Otherwise every entry is
            // listed as a single "at" date.
            val first_date = offer!!.useDates.firstOrNull { null != it.to }

            if (first_date != null) {
                for (date in offer!!.useDates) {

                    try {
                        val from = sdf.parse(date.getFrom())

                        if (date.getTo() != null) {
                            val to = sdf.parse(date.getTo())
                            txt_useDate.text = getString(R.string.from_date) + " " + target.format(from)
                            txt_useDate_to.text = getString(R.string.to_date).lowercase(Locale.getDefault()) + " " + target.format(to)
                        } else {
                            txt_useDate.text = getString(R.string.at) + " " + target.format(from)
                            txt_useDate_to.visibility = View.GONE
                        }

                        // Excluded day numbers are turned into names by getDayFromInt and joined
                        // with ", ". Example: a list of two numbers gives the excluded label, the
                        // first name, a comma, then the second name, with no separator after the
                        // last item.
                        if (date.getExcluded_days() != null && !date.getExcluded_days().isEmpty()) {
                            var ex_text = applicationContext.getString(R.string.excluded) + " "
                            for (i in date.getExcluded_days().indices) {
                                val e = date.getExcluded_days()[i]
                                ex_text += getDayFromInt(applicationContext, e)
                                if (i + 1 != date.getExcluded_days().size) ex_text += ", "
                                txt_excluded_days.text = ex_text
                            }
                        }

                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                }

                layout_dates.addView(dr)

            } else {
                txt_useDate_to.visibility = View.GONE
                txt_excluded_days.visibility = View.GONE
                val text_dates = StringBuilder()
                try {
                    for (index in offer!!.useDates.indices) {
                        val date = offer!!.useDates[index]
                        val from = sdf.parse(date.getFrom())
                        text_dates.append(getString(R.string.at) + " " + target.format(from))
                        if (index + 1 < offer!!.useDates.size) text_dates.append("\n")
                    }
                    txt_useDate.text = text_dates
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                layout_dates.addView(dr)
            }
        } else {
            dates_container.visibility = View.GONE
        }
    }

    // region click

    override fun onClick(v: View?){
        // Dispatches taps by view identity. Some branches need a signed-in user through
        // runAsLogged, while info, owner profile, rating, call, reserve and points work without
        // signing in.
        when (v) {
            txt_read_more -> {
                // "Read more" removes the line limit on the description and then hides itself.
                description.maxLines = Int.MAX_VALUE
                description.invalidate()
                txt_read_more.visibility = View.GONE
            }
            // Shock offers are shared through the instructions dialog. Other offers request a
            // referral link from the API first.
            fab_share -> runAsLogged {
                C_F_Tracking.logBeginShareOffer(applicationContext, it.id)
                if (it.isShock)
                    showShareDialog()
                else
                    beginShare()
            }
            // The download layout shows the coupon only when one exists. A signed-out user is sent
            // to login instead.
            btn_download_layout -> runAsLogged { if(it.coupon != null) showCoupon(false) }
            btnicon_info -> offer?.let {
                val intent = Intent(applicationContext, Act_offer_detail_infos::class.java)
                intent.putExtra("text_details", it.details)
                intent.putExtra("text_infos", it.infos)
                intent.putExtra("fidelity", it.isFidelity)
                intent.putExtra("terms", it.terms)
                startActivity(intent)
            }
            fab_comments, btnicon_comments -> runAsLogged {
                val intent = Intent(applicationContext, Act_prodoff_comments::class.java)
                intent.putExtra("target_id", it.id)
                intent.putExtra("owner_id", it.ownerID)
                intent.putExtra("n_comments", it.n_comments)
                intent.putExtra("mine", getUserId(applicationContext) == it.ownerID)
                intent.putExtra("fidelity", it.isFidelity)
                intent.putExtra("offer", true)
                startActivity(intent)
            }
            // Owners cannot like their own offers, and without a network connection nothing
            // happens. The like state changes only when the pop-in animation ends.
            fab_like -> if (!userIsOwner && isNetworkAvailable(applicationContext)) animateLike()
            layout_owner -> {
                val intent = Intent(this,
                        Act_user::class.java)
                // Opens the owner's profile, passing 0 as the id when no offer is loaded.
                intent.putExtra("user_id", offer?.ownerID ?: 0L)
                startActivity(intent)
            }
            btnicon_write -> runAsLogged {
                if (userIsOwner) return@runAsLogged
                val intent = Intent(this,
                        Act_chat::class.java)
                // An existing conversation id opens that conversation directly. A value of -1
                // starts a new chat using the owner and the offer.
                if (it.getConversation_id() != -1L) {
                    // Open the conversation
                    intent.putExtra("conversation", Conversation(it.getConversation_id(),
                            it.getName(), null, null, true, it.owner,
                            fromOfferToListOffer(it),
                            false, false))
                } else {
                    intent.putExtra("user", it.owner)
                    intent.putExtra("offer", it)
                }

                startActivity(intent)
            }
            layout_rating -> offer?.let {
                if (it.n_feedback > 0) showReviews(it.id, it.isFidelity)
            }
            // Opens the dialer with the contact phone. If no app can handle the intent, an alert
            // is shown, and any other exception is only printed.
            btnicon_call -> try {
                val uri: Uri = Uri.fromParts("tel", offer?.contact?.phone, null)
                startActivity(Intent(Intent.ACTION_DIAL, uri))
            } catch (nax: ActivityNotFoundException) {
                showAlertDialogForError(this, getString(R.string.no_app_to_handle_content))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Opens the reservation screen for a result with request code 244, slides it up from
            // below, and logs the start of the reservation.
            fab_reserve -> {
                val intent: Intent = Intent(getApplicationContext(), Act_offer_reservation::class.java)
                intent.putExtra("offer", offer)
                startActivityForResult(intent, 244)
                overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move)
                logBeginReserveOffer(this, offer)
            }
            btn_info_special_points -> {
                val newFragment = DialogFrag_PointsInstructions.newInstance(
                        1,
                        false, 1)
                newFragment.show(supportFragmentManager, "dialog_points_instructions")
            }
        }
    }

    /**
     * Shared by the rating layout and the review rows, so both open the same full reviews screen
     * for an offer id.
     */
    private fun showReviews(offer_id: Long, fidelity: Boolean) {
        val intent = Intent(applicationContext, Act_prodoff_reviews::class.java)
        intent.putExtra("target_id", offer_id)
        intent.putExtra("fidelity", fidelity)
        intent.putExtra("offer", true)
        startActivity(intent)
    }

    // endregion

    // region buttons logic

    private fun setupImages(images: List<OfferImage?>?) {
        // A horizontal pager of images. It snaps page by page only when there is more than one
        // image.
        recycler_images.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false)
        recycler_images.adapter = OfferImagesAdapter(images)

        if (images != null) {
            if (images.size > 1) {
                val helper: SnapHelper = PagerSnapHelper()
                // The fling listener is cleared first because attaching a SnapHelper throws
                // IllegalStateException when a fling listener is already set, for example when
                // updateUI runs again.
                recycler_images.onFlingListener = null
                helper.attachToRecyclerView(recycler_images)
            }
        }
    }

    /**
     * Picks the button state from the coupon. No offer hides the button and no coupon offers a
     * download. A used or usable-marked coupon leads to a wait state or a new download. An unused
     * coupon leads to pay now, processing, or "my coupon".
     */
    private fun updateDownloadButton() {
        if (offer == null) {
            hideDownloadButton()
            return
        }

        val coupon = offer!!.coupon

        if (coupon == null) {
            showDownloadButton()
            return
        }

        if (coupon.isUsed || coupon.isMark_usable) {
            // A feedback of -1.0 means the used coupon has not been rated. The prompt is posted
            // 300 ms later on the current thread's looper.
            if (coupon.isUsed && coupon.feedback == -1.0) {
                Handler().postDelayed({ showFeedbackDialog(offer!!.coupon, true) }, 300)
            }
            // Example: a used, unrated coupon on an offer waiting until tomorrow opens the
            // feedback dialog after 300 ms and shows the grey wait state.
            if (offer!!.isWait_offer_renew || offer!!.isWait_tomorrow) {
                showWaitBeforeDownload()
            } else {
                showDownloadButton()
            }
            return
        }

        // An unused coupon on a purchasable offer is either still unpaid or paid and being
        // processed. On other offers it is simply the user's coupon.
        if (offer!!.isPurchaseable) {
            if (!coupon.isPaid) showPayNowButton() else showProcessingPurchase()
        } else {
            showMyCouponButton()
        }

    }

    private fun hideDownloadButton() {
        btn_download_layout.visibility = View.GONE
    }

    /**
     * Any tap is gated by runAsLogged before the download action runs.
     */
    private var onDownloadOfferClickListener: View.OnClickListener? = View.OnClickListener {
        runAsLogged(downloadOfferAction(this@OfferDetailActivity))
    }

    /**
     * Sets the download button's look from the offer type, then attaches the download listener.
     */
    private fun showDownloadButton() {
        offer ?: return

        layout_fabs.visibility = View.VISIBLE
        layout_cant_download.visibility = View.GONE

        // A negative expire_days hides the button while keeping its space, and sets the expired
        // title in upper case.
        if (offer!!.expire_days < 0) {
            btn_download_layout.setOnClickListener(null)
            btn_download_layout.visibility = View.INVISIBLE

            btn_download_title.text = getString(R.string.offer_expired).uppercase(Locale.getDefault())

            btn_download_subtitle.visibility = View.GONE

        } else {
            // Fidelity offers get a yellow background and the upper-cased free-download title.
            // Purchasable offers get a blue background with the pay title and a payment icon. Any
            // other offer only shows the subtitle.
            if (offer!!.isFidelity) {
                C_F.setANewBackgroundResource(btn_download_layout, R.drawable.c_btn_yellow)

                btn_download_image.visibility = View.GONE

                btn_download_title.text = getString(R.string.download_free).uppercase(Locale.getDefault())

                btn_download_subtitle.visibility = View.GONE

                btn_download_image.visibility = View.VISIBLE

            } else if (offer!!.isPurchaseable) {
                btn_download_layout.background = ContextCompat.getDrawable(this, R.drawable.btn_blue_touchable)

                btn_download_title.text = getString(R.string.pay_offer)

                btn_download_subtitle.visibility = View.GONE

                btn_download_image.visibility = View.VISIBLE
                btn_download_image.setImageResource(R.drawable.icon_payment_white)
            } else {
                btn_download_subtitle.visibility = View.VISIBLE

            }

        }
        btn_download_layout.setOnClickListener(onDownloadOfferClickListener)
    }

    /**
     * The coupon view is opened only for signed-in users.
     */
    private var onShowCouponClickListener: View.OnClickListener? = View.OnClickListener { runAsLogged(showCouponAction(this@OfferDetailActivity)) }

    /**
     * Switches the button to "my coupon", which opens the coupon when tapped.
     */
    private fun showMyCouponButton() {
        layout_cant_download.visibility = View.GONE

        btn_download_title.setText(R.string.is_my_coupon)
        btn_download_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.txt_xnormal).toFloat())

        btn_download_subtitle.visibility = View.GONE

        btn_download_image.visibility = View.GONE

        btn_download_layout.setOnClickListener(onShowCouponClickListener)

        // The reserve button appears only when in-app reservation is allowed. Otherwise it is
        // hidden and the download button is re-anchored to the left of the share button.
        if (offer != null && offer!!.isAllow_in_app_reservation()) {
            fab_reserve.show()
        } else {
            fab_reserve.hide()

            var btnDownloadParams: RelativeLayout.LayoutParams = btn_download_layout.layoutParams as RelativeLayout.LayoutParams
            // The LEFT_OF rule is cleared with 0 and then set to the share button's id.
            btnDownloadParams.addRule(RelativeLayout.LEFT_OF, 0)
            btnDownloadParams = btn_download_layout.layoutParams as RelativeLayout.LayoutParams
            btnDownloadParams.addRule(RelativeLayout.LEFT_OF, fab_share.id)
        }
    }

    /**
     * Greys out the button and hides the floating buttons. Tapping the cant-download layout
     * explains why: wait until tomorrow if that flag is set, otherwise wait for the offer to
     * renew.
     */
    private fun showWaitBeforeDownload() {
        val message = if (offer != null && offer!!.isWait_tomorrow) R.string.wait_tomorrow_expl else R.string.wait_renew_expl

        layout_cant_download.visibility = View.VISIBLE

        layout_fabs.visibility = View.GONE

        btn_download_title.setText(R.string.already_bought_this_offer)
        btn_download_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.txt_normal).toFloat())

        btn_download_subtitle.visibility = View.GONE

        btn_download_image.visibility = View.GONE

        layout_cant_download.setOnClickListener { showAlertDialogForError(this,
                getString(message)) }

        C_F.setANewBackgroundResource(btn_download_layout, R.drawable.btn_grey)

    }

    /**
     * The payment action is gated by runAsLogged.
     */
    private val onPayNowClickListener: View.OnClickListener = View.OnClickListener { runAsLogged(payNowAction(this)) }

    /**
     * Shows "pay now" in blue and anchors the button left of the share button, since the reserve
     * button is hidden in this state.
     */
    private fun showPayNowButton() {
        layout_cant_download.visibility = View.GONE

        btn_download_title.setText(R.string.pay_now)
        btn_download_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.txt_xnormal).toFloat())

        btn_download_subtitle.visibility = View.GONE

        btn_download_image.visibility = View.GONE

        btn_download_layout.setOnClickListener(onPayNowClickListener)

        fab_reserve.hide()
        var btnDownloadParams: RelativeLayout.LayoutParams = btn_download_layout.layoutParams as RelativeLayout.LayoutParams
        btnDownloadParams.addRule(RelativeLayout.LEFT_OF, 0)
        btnDownloadParams = btn_download_layout.layoutParams as RelativeLayout.LayoutParams
        btnDownloadParams.addRule(RelativeLayout.LEFT_OF, fab_share.id)
        C_F.setANewBackgroundResource(btn_download_layout, R.drawable.btn_blue_touchable)

    }

    /**
     * Shows the processing message with an empty subtitle and greys the button. No listener is
     * attached here, so the layout keeps its previous one.
     */
    private fun showProcessingPurchase() {
        layout_cant_download.visibility = View.VISIBLE

        layout_fabs.visibility = View.GONE

        layout_cant_download_title.setText(R.string.processing_purchase)

        layout_cant_download_subtitle.text = ""

        btn_download_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.txt_normal).toFloat())

        btn_download_subtitle.visibility = View.GONE

        btn_download_image.visibility = View.GONE

        C_F.setANewBackgroundResource(btn_download_layout, R.drawable.btn_grey)

    }

    // endregion

    // region fetches

    private fun fetchOffer() {
        // The progress view stays visible until updateUI hides it after the offer result arrives.
        Task_getOffer(applicationContext, offerId).execute()

        progress_view.visibility = View.VISIBLE
    }

    private fun fetchSimilarOffers(){
        Task_getRelatedOffers(applicationContext, offerId).execute()
    }

    private fun fetchCoupon(couponId: Long) {
        Task_getCouponFromDetails(applicationContext, couponId).execute()
    }

    private fun fetchReviews() {
        // Unlike the other fetches, this one passes the activity rather than the application
        // context.
        Task_getProdOffReviews(this, offerId, 0, 20, true).execute()
    }

    // endregion

    private fun parseIntent() {
        // When the serialized offer's id differs from the "id" extra, the offer's id wins.
        // Example: id 0 with no "data" extra finishes the screen.
        offerId = intent?.getLongExtra("id", -1) ?: -1
        offer = intent?.getSerializableExtra("data") as? Offer
        if (offer != null && offer!!.id != offerId) {
            offerId = offer!!.id
        }
        openType = intent?.getStringExtra("type")

        if (offer == null && offerId <= 0) {
            finish()
        }
    }

    /**
     * Recomputed on every read. It is false while no offer is loaded.
     */
    private val userIsOwner: Boolean
        get() {
            val myId = getUserId(applicationContext)
            return offer != null && myId == offer!!.ownerID
        }

    /**
     * Marks the app as already in use, and records an existing sign-in so that onResume does not
     * treat the app reload flag as a return from login.
     */
    private fun legacyLogic() {
        C_F_Spiiky.getApp(application).setAlreadyInApp(true)

        // Already logged in: resuming must not count as a return from login
        if (hasLoggedIn(applicationContext)) reloadedFromLogin = true
    }

    /**
     * Plays pop-in, toggles the like when it ends, then plays pop-out. A signed-out user still
     * sees the pop-in before being sent to login.
     */
    private fun animateLike() {
        val animPopIn = AnimationUtils.loadAnimation(applicationContext, R.anim.pop_in)
        val animPopOut = AnimationUtils.loadAnimation(applicationContext, R.anim.pop_out)

        animPopIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(arg0: Animation) {
                // Does nothing
            }

            override fun onAnimationRepeat(arg0: Animation) {
                // Does nothing
            }

            override fun onAnimationEnd(arg0: Animation) {
                toggleLike()
                fab_like.startAnimation(animPopOut) // After pop in end, play our reverse pop out
            }
        })

        fab_like.startAnimation(animPopIn) // Start the pop in animation
    }

    /**
     * Updates locally before the server answers. Example: an unliked offer with 10 likes becomes
     * liked with 11, logs a value of 1, starts the add-like task, updates the icon, and stores the
     * new state in the app-level cache.
     */
    private fun toggleLike() {
        runAsLogged {
            if (offer == null) return@runAsLogged
            offer!!.isLikes = !offer!!.isLikes

            if (!offer!!.isLikes) {
                logAddWishlistLike(applicationContext, offer, 0)
                Task_removeLike(applicationContext, offerId, true).execute()
                offer!!.n_likes = offer!!.n_likes - 1
            } else {
                logAddWishlistLike(applicationContext, offer, 1)
                Task_addLike(applicationContext, offerId, true).execute()
                offer!!.n_likes = offer!!.n_likes + 1
            }

            updateLikeIcon(offer!!.isLikes)
            C_F_Spiiky.setLike(application, offerId, offer!!.isLikes)
        }
    }

    /**
     * @param like If true, the icon will become full. else it will be empty
     */
    private fun updateLikeIcon(like: Boolean) {
        // Picks the filled or empty purple heart from the flag.
        if (like) fab_like.setImageResource(R.drawable.icon_like_full_purple) else fab_like.setImageResource(R.drawable.icon_like_empty_purple)
    }

    /**
     * After a purchase, the reservation dialog may open, and a shock offer shows the share
     * instructions instead of the coupon. Otherwise fidelity offers open the instructions screen
     * and other offers open the coupon dialog.
     */
    internal fun showCoupon(afterPurchase: Boolean) {
        if (offer == null) return

        if (afterPurchase) {
            // In app reservation dialog
            if (offer!!.isAllow_in_app_reservation()) showReservationDialog()

            if (offer!!.isShock) {
                showShockShareInstructions()
                return
            }
        }

        if (offer!!.isFidelity) {
            startActivity(Act_fidelity_instructions.newIntent(this, offer!!.coupon, offer!!.isBuonoPay))
        } else {
            val newFragment = DialogFrag_CouponOffer()
            newFragment.initialize(offer, offer!!.coupon,
                    afterPurchase, layoutInflater)
            newFragment.show(supportFragmentManager, null)
        }
    }

    /**
     * Does nothing without an offer. A signed-out user is sent to login with request code 3.
     * Otherwise the action runs with the non-null offer.
     */
    private fun runAsLogged(function: (Offer) -> Unit) {
        offer ?: return

        if (!hasLoggedIn(applicationContext)) {
            startActivityForResult(Intent(applicationContext,
                    Act_login::class.java), 3)
            return
        }

        function(offer!!)

    }

    // region functions



    private fun beginShare() {
        // The share button is disabled while the request is in flight and re-enabled in both
        // callbacks, unless the activity is no longer available.
        fab_share.isEnabled = false

        API.of(this).getReferralOfferUrl(offerId)
                .enqueue(object : Callback<UrlResponse> {
                    override fun onFailure(call: Call<UrlResponse>, t: Throwable) {
                        if (isActivityUnavailable(this@OfferDetailActivity)) return

                        fab_share.isEnabled = true

                        showAlertError(getString(R.string.error))
                    }

                    override fun onResponse(call: Call<UrlResponse>, response: Response<UrlResponse>) {
                        if (isActivityUnavailable(this@OfferDetailActivity)) return

                        fab_share.isEnabled = true

                        // An error body is handled by handleError. A missing content object
                        // returns without sharing and without a message.
                        if (handleError(this@OfferDetailActivity, response.body())) return

                        val url = response.body()?.cnt ?: return

                        performShare(R.string.share_offer,
                                url.text,
                                R.string.discover_offer,
                                url.url,
                                false)
                    }
                })
    }

    /**
     * @param url
     * The url to share
     * @param forResult
     * If true, the chooser is started for a result
     */
    private fun performShare(titleID: Int,
                             text: String?,
                             messageID: Int,
                             url: String?,
                             forResult: Boolean) {
        // Blank text falls back to the messageID string. The message is that text, one space, then
        // the URL.
        val content = if (Strings.isEmptyOrWhitespace(text))
            getString(messageID)
        else
            text

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, "$content $url")

        val chooserIntent = Intent.createChooser(intent, getString(titleID))

        // A share is logged only for a positive offer id.
        if (offerId > 0) {
            logShareOffer(this, offerId)
        }

        // When forResult is true and the activity is available, the chooser is started with
        // request code 808, whose result shows the coupon. In any other case it is started without
        // a result.
        if (!forResult || isActivityUnavailable(this)) {
            startActivity(chooserIntent)
        } else {
            startActivityForResult(chooserIntent, 808)
        }
    }

    override fun onPriceSelected(price: Price) {
        selectedPrice = price
        // Choosing a price hides the points section.
        points_container.visibility = View.GONE
    }

    private fun updatePrices() {
        offer ?: return

        // A new adapter is built on each updateUI, with this activity registered as its listener.
        recycler_options.adapter = PricesAdapter(offer!!, this)

    }

    /**
     * Stores the list, which marks similar offers as fetched, then shows it as a horizontal row. A
     * null or empty list hides the container.
     */
    private fun updateSimilarOffers(similarOffers: ArrayList<List_Offer>?){
        this.similarOffers = similarOffers
        if(null != similarOffers && !similarOffers.isEmpty()){
            container_similar_offers.visibility = View.VISIBLE
            recycler_similar_offers.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            recycler_similar_offers.adapter = OfferItemV4Adapter(similarOffers, false)
        }else{
            container_similar_offers.visibility = View.GONE
        }
    }

    /**
     * Fills the map card from the first location and lists any further locations below it. Online
     * offers and offers without locations hide both sections.
     */
    private fun updateLocationData() {
        offer ?: return

        if (offer!!.locations == null || offer!!.locations.isEmpty() || offer!!.isOnline) {
            map_layout.visibility = View.GONE
            layout_multiple_addresses.visibility = View.GONE
            return
        }
        
        // Show map
        map_layout.visibility = View.VISIBLE

        val loc = offer!!.locations[0]

        if (offer!!.isDelivery)
            // Delivery offers show the location's description. Others show its HTML address.
            txt_location_address.text = loc.description
        else
            txt_location_address.text = fromHtml(loc.address)

        // SET IMAGE MAP
        if (!Strings.isEmptyOrWhitespace(loc.map_img_url)) {
            image_map.visibility = View.VISIBLE
            Picasso.get().load(loc.map_img_url).into(image_map)

            if (!Strings.isEmptyOrWhitespace(loc.map_url)) {
                image_map.setOnClickListener { v: View? ->
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(loc.map_url)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else if (Strings.isEmptyOrWhitespace(loc.map_url)) {
            image_map.visibility = View.GONE

            val params = map_layout.layoutParams
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT

            map_layout.requestLayout()
        }

        // Name
        if (loc.name != null) {
            txt_location_name.text = fromHtml(loc.name)
        } else {
            txt_location_name.visibility = View.GONE
        }

        // Phone number
        if (offer!!.contact?.phone != null && offer!!.contact.phone.length > 0) {
            txt_location_phone.text = offer!!.contact.phone
        } else {
            gone(txt_location_phone, btnicon_call)
        }

        // Other multiple addresses
        if (offer!!.locations.size > 1) {
            layout_multiple_addresses.removeAllViews()
            // Lists locations from index 1 onward. Example: three locations produce two extra
            // rows.
            for (i in 1..offer!!.locations.size - 1) {
                val location = offer!!.locations[i]
                val v = layoutInflater.inflate(R.layout.item_offer_location, null)

                val item_offer_address = v.findViewById<TextView>(R.id.item_offer_address)
                val item_offer_distance = v.findViewById<TextView>(R.id.item_offer_distance)

                if (offer!!.isDelivery) {
                    item_offer_address.text = location.description
                } else {
                    item_offer_address.text = C_F_Spiiky.getSingleLocationString(location)
                }

                // The tap opens the Google Maps app only when it can resolve the intent. Otherwise
                // nothing happens.
                item_offer_address.setOnClickListener {
                    val gmmIntentUri = Uri.parse("geo:=" + location.lat.toString() + "," + location.lng.toString() + "(" + location.address + ")")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    mapIntent.setPackage("com.google.android.apps.maps")
                    mapIntent.resolveActivity(packageManager)?.let {
                        startActivity(mapIntent)
                    }
                }

                // A positive area_km caps the address width at two thirds of the screen and shows
                // the truncated radius. Example: a 1080 px screen gives 720 px, and an area of 3.7
                // shows "+/- 3 km".
                if (location.area_km > 0) {
                    val width = getScreenWidth(this).toDouble()
                    item_offer_address.maxWidth = (width / 1.5).toInt()

                    @Suppress("SetTextI18n")
                    item_offer_distance.text = "+/- " + location.area_km.toInt() + " km"
                }
                layout_multiple_addresses.addView(v)
            }
        } else {
            layout_multiple_addresses.visibility = View.GONE
        }
    }



    /**
     * Shows the reservation dialog for the held offer and returns it.
     */
    private fun showReservationDialog(): DialogFrag_Reservation {
        val reservationOffer = DialogFrag_Reservation()
        reservationOffer.initialize(offer)
        reservationOffer.show(supportFragmentManager, "")

        return reservationOffer
    }

    /**
     * Skips the dialog when the activity is unavailable. The false flag marks the regular share
     * mode.
     */
    private fun showShareDialog() {
        if (isActivityUnavailable(this)) return

        val newFragment = DialogFrag_FidelityV2Instructions.newInstance(offer, false)
        newFragment.show(supportFragmentManager, "dialog_how_to_share")
    }

    /**
     * The true flag marks the shock mode. The weak reference lets the request 808 result dismiss
     * this dialog later.
     */
    private fun showShockShareInstructions() {
        offer ?: return

        val dialog = DialogFrag_FidelityV2Instructions.newInstance(offer, true)
        dialog.show(supportFragmentManager, "dialog_how_to_share_shock")

        dialogInstructionsShockWeak = WeakReference(dialog)
    }

    /**
     * Formats the required amount into the not-enough-points message.
     */
    internal fun showCantPurchaseNoPoints(transactionId: Int, amount: Int) {
        @Suppress("DEPRECATION")
        val message = String.format(Locale.getDefault(), getString(R.string.not_enough_points_purchase_f),
                amount)

        showAlertError(message)
    }

    /**
     * Opens the feedback dialog for the coupon, with the flag saying whether a review is expected.
     */
    private fun showFeedbackDialog(coupon: Coupon?, expectReview: Boolean) {
        val dialog = DialogFrag_Feedback()
        dialog.initialize(coupon, expectReview)
        dialog.show(supportFragmentManager, null)
    }

    // endregion

    private class OfferImagesAdapter(private val images: List<OfferImage?>?
    ) : RecyclerView.Adapter<OfferImageViewHolder>() {
        /**
         * The count is fixed when the adapter is built, and a null list gives 0.
         */
        private val count = images?.size ?: 0


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferImageViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_offer_image,
                    parent, false)
            return OfferImageViewHolder(view)
        }

        override fun onBindViewHolder(holder: OfferImageViewHolder, position: Int) {
            // Positions outside the fixed count are ignored.
            if (position < 0 || position >= count) return

            holder.imageView.displayImage(images?.get(position)?.url)
        }

        override fun getItemCount(): Int = count
    }

    class OfferImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image)

    }

    /**
     * Inner so that rows can use the activity for relative dates, starting activities and
     * showReviews.
     */
    private inner class ReviewsAdapter
    constructor(private val reviews: List<Review>?) : RecyclerView.Adapter<Item_management_reviews_adapter.ViewHolderReview>() {
        override fun getItemCount(): Int = reviews?.size ?: 0


        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): Item_management_reviews_adapter.ViewHolderReview = Item_management_reviews_adapter.ViewHolderReview(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.item_review_compact, parent, false))


        override fun onBindViewHolder(holderReview: Item_management_reviews_adapter.ViewHolderReview, position: Int) {
            // A null entry leaves the row as it was bound before.
            val review = reviews?.get(position) ?: return

            // The user's photo and name are set only when an image exists. Otherwise the default
            // user icon is shown.
            if (review.user.img != null) {
                Picasso.get().load(review.user.img).into(holderReview.img_user)
                holderReview.txt_user_name.text = fromHtml(review.user.name)
            } else {
                holderReview.img_user.setImageResource(R.drawable.icon_board_user)
            }

            holderReview.offer_rbar.rating = review.feedback

            // The offer name is hidden here, because every row belongs to the offer on screen.
            holderReview.txt_offer_name.visibility = View.GONE
            holderReview.txt_offer_name.text = fromHtml(review.offer.name)

            holderReview.txt_offer_comment.text = fromHtml(review.comment)

            holderReview.txt_offer_date.text = getDateAgo(this@OfferDetailActivity,
                    review.insert_date)

            holderReview.layout_user.setOnClickListener {
                val intent = Intent(this@OfferDetailActivity,
                        Act_user::class.java)
                intent.putExtra("user_id", review.user.user_id)
                startActivity(intent)
            }


            // Tapping a row opens the full reviews for the reviewed offer, and only when that
            // offer is present.
            holderReview.layout.setOnClickListener {
                review.offer?.let { reviewedOffer ->
                    showReviews(reviewedOffer.id, reviewedOffer.isFidelity)
                }
            }
        }
    }

//   region Static

    companion object {
        /**
         * Builds a plain intent with no "type" extra.
         */
        fun intent(context: Context, id: Long): Intent {
            return intent(context, id, null)
        }

        /**
         * @param type null for just the intent, "like" to open the likes screen, anything else for opening the comments screen
         */
        fun intent(context: Context, id: Long, type: String?): Intent {
            val intent = Intent(context, OfferDetailActivity::class.java)
            intent.putExtra("id", id)
            // An empty type is treated like null, so no "type" extra is added and no likes or
            // comments screen opens.
            if(null != type && type.isNotEmpty())
                intent.putExtra("type", type)
            return intent
        }
    }

    // endregion
}
