/*
 * Shows the photos of either a gift card or a loyalty card as swipeable pages inside a
 * bottom-sheet dialog fragment, and lets the user add a photo from the camera or gallery or delete
 * the photo on screen. newInstance packs the cards and the flag into arguments, which onCreateView
 * reads back. onViewCreated builds the view model and calls attachObserver and then setUp, which
 * fills the pager or shows a placeholder. The add button opens a second sheet whose buttons start
 * a pick activity; onActivityResult routes the result by request code and isLoyalty to one of four
 * pick methods that call updatePhoto. A successful upload or delete reported by the view model
 * ends with a toast and a restart of the home activity.
 */
package com.soltelio.spiiky.Fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soltelio.spiiky.Activities.BaseActivity
import com.soltelio.spiiky.Activities.handleError
import com.soltelio.spiiky.Activities.startHomeActivity
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.getScreenSizeInDp
import com.soltelio.spiiky.CC.LinePagerIndicatorDecoration
import com.soltelio.spiiky.Controllers.AddPhotoGiftCardAdapter
import com.soltelio.spiiky.Controllers.AddPhotoLoyaltyCardAdapter
import com.soltelio.spiiky.Data.CardImage
import com.soltelio.spiiky.Data.CardTypeModel
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.api.data.LoyaltyCard
import com.soltelio.spiiky.databinding.FragmentAddPhotoBinding
import com.soltelio.spiiky.viewmodels.AddPhotoViewModel

import java.io.Serializable
import java.lang.ref.WeakReference

class AddPhotoFragment : BottomSheetDialogFragment(),
    Serializable{
    /**
     * Filled from arguments in onCreateView; isLoyalty decides which card drives display, upload
     * and deletion.
     */
    private var giftCard: GiftCard? = null
    private var loyaltyCard:LoyaltyCard? = null
    private var isLoyalty:Boolean = false
    /**
     * Set by prepareBottomSheetView; show and dismiss do nothing while it is unset or cleared.
     */
    private var weakBottomSheetDialog: WeakReference<BottomSheetDialog>? = null
    var binding: FragmentAddPhotoBinding? = null
    /**
     * Used only for the camera permission request, so it cannot clash with the two pick codes in
     * onActivityResult.
     */
    private val requestCode = 100

    /**
     * The permission check runs only when a context exists; if the permission is denied, the
     * listener returns after requesting it, so the capture starts only on a later tap.
     */
    private val pickFromCameraClickListener = View.OnClickListener {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val context = this.context
        if (context != null) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_DENIED
            ) {
                ActivityCompat.requestPermissions(
                    context as Activity,
                    arrayOf(Manifest.permission.CAMERA),
                    requestCode
                )
                return@OnClickListener
            }
        }
        // The result comes back to onActivityResult under REQUEST_PICK_FROM_CAMERA; the picker
        // sheet is hidden right after launch.
        startActivityForResult(takePictureIntent, REQUEST_PICK_FROM_CAMERA)
        dismissBottomSheetDialog()
    }

    /**
     * The block is handed to BaseActivity.checkPermissions as the action for the storage
     * permission; it asks for any image type through ACTION_GET_CONTENT.
     */
    private val pickFromGalleryClickListener = View.OnClickListener {
        (activity as BaseActivity).checkPermissions(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(intent, REQUEST_PICK_FROM_GALLERY)
            dismissBottomSheetDialog()
        }
    }

    fun show(supportFragmentManager: FragmentManager)
    {
        // Fixed tag "AddPhoto" identifies this fragment in the fragment manager.
        show(supportFragmentManager, "AddPhoto")
    }

    companion object {
        const val REQUEST_PICK_FROM_CAMERA = 51
        const val REQUEST_PICK_FROM_GALLERY = 52

        /**
         * Keys must match the ones read in onCreateView; a null card is stored as null and read
         * back as null.
         */
        fun newInstance(giftCard:GiftCard?,loyaltyCard:LoyaltyCard?,isLoyalty:Boolean) =
            AddPhotoFragment().apply {
                arguments = bundleOf(
                    "gift_card" to giftCard,
                    "loyalty_card" to loyaltyCard,
                    "is_loyalty" to isLoyalty
                )
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val args = arguments
        // as? yields null when the key is missing or holds another type, so a bad argument shows
        // the placeholder.
        giftCard = args?.getSerializable("gift_card") as? GiftCard
        loyaltyCard = args?.getSerializable("loyalty_card") as? LoyaltyCard
        // The elvis covers null arguments; getBoolean itself returns false for a missing key.
        isLoyalty = args?.getBoolean("is_loyalty") ?: false

        binding = FragmentAddPhotoBinding.inflate(layoutInflater)
        return binding?.root
    }
    private lateinit var addPhotoViewModel: AddPhotoViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireActivity().application
        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        addPhotoViewModel = ViewModelProvider(this,viewModelFactory).get(AddPhotoViewModel::class.java)
        val activity = activity
        val screenSizeInDp = activity?.getScreenSizeInDp()
        // Falls back to 0 when no activity is attached, which skips the resize because the range
        // starts at 1.
        val height =  screenSizeInDp?.y ?: 0
        // On short screens, shrink the image area to a fixed height
        if(height in 1..599)
        {
            // E.g. a 560 dp tall screen falls in 1..599, so the image and the pager are both set
            // to 350 dp converted to pixels.
            val height = C_F.convertDpToPixel(350f,context).toInt()
            binding?.imageView?.layoutParams?.height = height
            binding?.imagesRecyclerView?.layoutParams?.height = height
        }

        // Must stay a LinearLayoutManager: addOnPageChangedListener casts to it.
        binding?.imagesRecyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        // Observers are attached before setUp so no response from the view model is missed.
        attachObserver()
        setUp()
    }
    /**
     * Makes the pager snap one image at a time, adds the page indicator and keeps the delete
     * button pointed at the visible image; cardType is passed unchanged to deletePhoto.
     */
    private fun updateSnapHelper(list: List<CardImage>?,cardType: Int)
    {
        val listSize = list?.size ?: 0
        val recyclerView = binding?.imagesRecyclerView
        recyclerView?.apply {
            val snapHelper = PagerSnapHelper()
            // attachToRecyclerView throws if a fling listener is already set, so it is cleared
            // first to allow repeated calls.
            onFlingListener = null
            snapHelper.attachToRecyclerView(this)
            // The decoration count check keeps the indicator from being added twice; it is added
            // only when there are images.
            if(listSize > 0 && itemDecorationCount <= 0)
            {
                val context = binding?.root?.context!!
                val primary = ContextCompat.getColor(context,R.color.colorPrimary)
                val unselected = ContextCompat.getColor(context,R.color.lighter_grey)
                addItemDecoration(LinePagerIndicatorDecoration(primary,unselected))
            }
            binding?.deletePhotoButton?.visibility = if (listSize > 0) View.VISIBLE else View.GONE
            // Until a page change is reported, delete targets index 0, the first page.
            binding?.deletePhotoButton?.setOnClickListener {
                onDeletePhotoRequest(list,0,cardType)
            }
            // Each reported page rebinds delete to that index; an index outside the list hides
            // delete but keeps add visible.
            addOnPageChangedListener { page ->

                if(page < 0 || page >= listSize)
                {
                    binding?.deletePhotoButton?.visibility = View.GONE
                    binding?.addPhotoButton?.visibility = View.VISIBLE
                    return@addOnPageChangedListener
                }

                binding?.addPhotoButton?.visibility = View.VISIBLE
                binding?.deletePhotoButton?.visibility = View.VISIBLE
                binding?.deletePhotoButton?.setOnClickListener {
                    onDeletePhotoRequest(list,page,cardType)
                }
            }
        }
    }
    /**
     * Returns without a dialog if the list, the image id or the context is null; deletion runs
     * only on confirm, and its outcome arrives through deleteImageResponse.
     */
    fun onDeletePhotoRequest(list: List<CardImage>?, currentIndex: Int, cardType: Int)
    {
        val currentImage = list?.get(currentIndex)
        val imageId = currentImage?.id ?: return
        val context = context ?: return

        AlertDialog.Builder(context)
            .setTitle(R.string.warning)
            .setMessage("Confermi di voler eliminare questa foto?")
            .setPositiveButton(R.string.confirm) { _, _ ->
                addPhotoViewModel.deletePhoto(imageId,cardType)
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }
    /**
     * Reports the first fully visible item only when it changes; -1 (none fully visible mid-swipe)
     * is skipped. E.g. swiping from page 0 to 1 gives -1 until page 1 settles, then listener(1)
     * once. lastPosition is local, so each registration tracks its own.
     */
    fun RecyclerView.addOnPageChangedListener(listener: (Int) -> Unit) {
        val layoutManager = layoutManager as LinearLayoutManager
        var lastPosition: Int = -1

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (position != -1 && position != lastPosition) {
                    lastPosition = position
                    listener(position)
                }
            }
        })
    }
    private fun attachObserver()
    {
        // Observed with the fragment as lifecycle owner; a true result from handleError means the
        // response was an error and stops here.
        addPhotoViewModel.postPhotoGiftCardResponse.observe(this){
            val activity = activity ?: return@observe
            if(activity.handleError(it))
            {
                return@observe
            }
            Toast.makeText(context,"Foto aggiunta con successo",Toast.LENGTH_LONG).show()
            goToWallet()
        }
        // Same flow as the upload observer, for deletion results.
        addPhotoViewModel.deleteImageResponse.observe(this){
            val activity = activity ?: return@observe
            if(activity.handleError(it))
            {
                return@observe
            }
            Toast.makeText(context,"Foto eliminata",Toast.LENGTH_LONG).show()
            goToWallet()
        }
    }
    private fun goToWallet()
    {
        // Restarts home with the arguments 58 and false, then finishes the current activity so it
        // does not stay beneath home.
        startHomeActivity(requireActivity(), 58, false)
        requireActivity().finish()
    }

    /**
     * Builds a new picker dialog on each add tap and wires its two buttons to the camera and
     * gallery listeners; nothing is built if the activity is unavailable.
     */
    private fun prepareBottomSheetView() {
        val view : BaseActivity = activity as BaseActivity
        if (C_F.isActivityUnavailable(view)) {
            return
        }
        val dialog: BottomSheetDialog =
            BottomSheetDialog(view, R.style.BottomShetDialogTheme)
        val bottomSheetView: View = LayoutInflater.from(view)
            .inflate(
                R.layout.layout_bs_img,
                view.findViewById(R.id.sheet_container)
            )
        val pickFromCameraButton =
            bottomSheetView.findViewById<TextView>(R.id.tv_click_image)
        val pickFromGalleryButton =
            bottomSheetView.findViewById<TextView>(R.id.tv_select_image)
        pickFromCameraButton.setOnClickListener(pickFromCameraClickListener)
        pickFromGalleryButton.setOnClickListener(pickFromGalleryClickListener)
        dialog.setContentView(bottomSheetView)
        // Held only weakly; if it is collected, showBottomSheetDialog silently does nothing.
        weakBottomSheetDialog = WeakReference(dialog)
    }

    private fun setUp() {

        // On show, the peek height is set to the content height and the sheet expanded, so the
        // whole layout is visible without dragging.
        dialog?.setOnShowListener {
            val d = it as BottomSheetDialog
            val bottomSheet = d.findViewById<LinearLayoutCompat>(R.id.llAddPhoto) ?: return@setOnShowListener
            d.behavior.peekHeight = bottomSheet.height
            d.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheet.parent.parent.requestLayout()
        }

        // The picker must be built before it is shown, hence the call order.
        binding?.addPhotoButton?.setOnClickListener {
            prepareBottomSheetView()
            showBottomSheetDialog()
        }

        // Card type passed on for deletion: 2 = loyalty card, 1 = gift card
        if(isLoyalty)
        {
            // With no image list, only the placeholder is shown and updateSnapHelper never runs,
            // so the delete button is left as the layout defines it.
            if(loyaltyCard?.images == null) {
                binding?.imageView?.visibility = View.VISIBLE
                return
            }

            binding?.imageView?.visibility = View.GONE
            binding?.imagesRecyclerView?.visibility = View.VISIBLE
            binding?.imagesRecyclerView?.adapter = AddPhotoLoyaltyCardAdapter(loyaltyCard?.images)
            updateSnapHelper(loyaltyCard?.images,2)

        }else{

            if(giftCard?.images == null) {
                binding?.imageView?.visibility = View.VISIBLE
                return
            }

            binding?.imageView?.visibility = View.GONE
            binding?.imagesRecyclerView?.visibility = View.VISIBLE
            binding?.imagesRecyclerView?.adapter = AddPhotoGiftCardAdapter(giftCard?.images)

            updateSnapHelper(giftCard?.images,1)
        }
    }

    /**
     * Result codes are not checked; a result with no data or with no usable activity is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val activity = activity
        if (C_F.isActivityUnavailable(activity) || data == null) {
            return
        }
        // Any other request code falls through with no action.
        when(requestCode)
        {
            REQUEST_PICK_FROM_CAMERA -> {
                if(isLoyalty)
                {
                    pickFromCameraLoyalty(data)
                }else{
                    pickFromCamera(data)
                }
            }
            REQUEST_PICK_FROM_GALLERY -> {
                if(isLoyalty)
                {
                    pickFromGalleryLoyalty(data)
                }else{
                    pickFromGallery(data)
                }
            }
        }
    }
    private fun pickFromCameraLoyalty(data: Intent)
    {
        // ACTION_IMAGE_CAPTURE without an output URI returns a thumbnail bitmap under the "data"
        // extra.
        val image = data.extras?.get("data") as? Bitmap
        if (image != null) {
            // Without a card id nothing is uploaded and no message is shown.
            val loyaltyCardId = loyaltyCard?.id ?: return
            addPhotoViewModel.updatePhoto(image,loyaltyCardId,CardTypeModel.Loyalty)
        }
    }
    private fun pickFromGalleryLoyalty(data: Intent)
    {
        // The gallery returns a content Uri; the Uri overload of updatePhoto also takes the
        // context.
        val selectedImage: Uri? = data.data
        if(selectedImage != null) {
            val loyaltyCardId = loyaltyCard?.id ?: return
            addPhotoViewModel.updatePhoto(selectedImage,context,loyaltyCardId,CardTypeModel.Loyalty)
        }
    }
    private fun pickFromCamera(data: Intent)
    {
        val image = data.extras?.get("data") as? Bitmap
        if (image != null) {
            val giftCardId = giftCard?.id ?: return
            addPhotoViewModel.updatePhoto(image,giftCardId,CardTypeModel.GiftCard)
        }
    }

    private fun pickFromGallery(data: Intent) {
        val selectedImage: Uri? = data.data
        if(selectedImage != null)
        {
            val giftCardId = giftCard?.id ?: return
            addPhotoViewModel.updatePhoto(selectedImage,context,giftCardId,CardTypeModel.GiftCard)
        }
    }

    /**
     * Failures when showing are only printed.
     */
    private fun showBottomSheetDialog() {
        try {
            val dialog = weakBottomSheetDialog?.get() ?: return
            dialog.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun dismissBottomSheetDialog() {
        try {
            val dialog = weakBottomSheetDialog?.get() ?: return
            // hide() only hides the dialog, which stays alive for a later show().
            dialog.hide()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/**
 * The last flag becomes isLoyalty in the new fragment, choosing between the loyalty card and the
 * gift card.
 */
fun showAddPhotoFragment (supportFragmentManager: FragmentManager, giftCard : GiftCard?, loyaltyCard : LoyaltyCard?, isSelectExistingPhoto : Boolean){
    AddPhotoFragment.newInstance(giftCard, loyaltyCard, isSelectExistingPhoto).show(supportFragmentManager)
}
