/*
 * Lets the user edit their profile's name, surname, profession, city, birth date and picture.
 * onCreate fills the fields from the stored user through updateUI, and any later edit slides in
 * the save button. Saving validates the form and runs Task_editProfile. The picture goes from a
 * bottom sheet to the camera or gallery, passing permission checks that re-enter through
 * onRequestPermissionsResult, then to the cropper, and ends in Task_editProfileImage. Both results
 * come back as broadcasts, registered in onResume and removed in onPause; onApiResult refreshes
 * the profile and dismisses the shared progress dialog.
 */
package com.soltelio.spiiky.Activities_Settings;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.commonsware.cwac.cam2.CameraActivity;
import com.commonsware.cwac.cam2.ZoomStyle;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.ExtensionsKt;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_EditProfileAccount.Task_editProfile;
import com.soltelio.spiiky.Tasks_EditProfileAccount.Task_editProfileImage;
import com.soltelio.spiiky.Tasks_User.Task_getProfile;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Implements TextWatcher only to watch the three free-text fields, and ApiResultListener to
 * receive the broadcast results of the two edit tasks.
 */
public class Act_settings_profile extends AppCompatActivity implements TextWatcher, AMActivityUtils.ApiResultListener {
    private Toolbar toolbar;
    private Button btn_save;
    private BroadcastReceiver bRec;
    private EditText edt_name, edt_surname, edt_job, txt_city, txt_birthdate;
    private LinearLayout layout_img;
    private CircleImageView img;

    private User user;
    /**
     * new_latLng and new_city start from the stored location in updateUI, or stay null when there
     * is none, and are replaced when a place is picked; saveProfile sends both.
     */
    private LatLng new_latLng;
    private String new_city;

    //datepicker
    private DateFormat dateFormat;
    /**
     * Birth date in epoch milliseconds; -1 means not chosen yet. showBirthdateSelector then falls
     * back to today, and saveProfile rejects any value at or below zero.
     */
    private long birth_date = -1;

    //places
    private String place_id = null;

    //camera & image
    private Uri photoUri;
    /**
     * Uri of the cropped image, set on a successful crop; sendImage uploads it and
     * animateImageChange later shows it directly from this Uri.
     */
    private Uri imagePhotoUri;

    //progress dialog
    private MaterialProgressDialog pD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings_profile);

        toolbar = findViewById(R.id.toolbar_edit_profile);
        edt_name = findViewById(R.id.edt_name);
        edt_surname = findViewById(R.id.edt_surname);
        edt_job = findViewById(R.id.edt_job);
        txt_city = findViewById(R.id.txt_city);
        txt_birthdate = findViewById(R.id.txt_birthdate);
        btn_save = findViewById(R.id.btn_save);

        layout_img = findViewById(R.id.layout_img);
        img = findViewById(R.id.circle_img);

        // updateUI dereferences user without a null check, so getUser must return a user here.
        user = C_F_Spiiky.getUser(getApplication());
        // One MEDIUM-style, locale-dependent formatter, used both for the stored birth date and
        // for a newly picked one.
        dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
        // Runs before the text watchers are attached below, so filling the fields with stored
        // values does not count as an edit and reveal the save button.
        updateUI();

        edt_name.addTextChangedListener(this);
        edt_surname.addTextChangedListener(this);
        edt_job.addTextChangedListener(this);

        // The birth date field opens the date picker instead of being typed into.
        ExtensionsKt.setInputAction(txt_birthdate, () -> {
            showBirthdateSelector();
            return null;
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        layout_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomLayout();
            }
        });

        // Opens the place autocomplete overlay filtered to cities. The bounds only bias the
        // suggestions and do not restrict them. The picked place returns under request code 66 in
        // onActivityResult.
        ExtensionsKt.setInputAction(txt_city, () -> {
            try {
                AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                        .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES).build();
                Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                        .setFilter(typeFilter)
                        .setBoundsBias(new LatLngBounds(new LatLng(35.4897, 6.62672), new LatLng(47.0920, 18.7976)))
                        .build(this);
                startActivityForResult(intent, 66);
            } catch (Exception e) {
                e.printStackTrace();
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Errore")
                        .setMessage("Impossibile inserire la città: " + e.getLocalizedMessage())
                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).create();
                alertDialog.show();
            }
            return null;
        });

        // The avatar is sized to a seventh of the screen width using integer division, e.g. 1080
        // px wide gives 1080 / 7 = 154 px on each side.
        int width = C_F.getScreenWidth(this);
        int imgSize = width / 7;
        img.getLayoutParams().width = imgSize;
        img.getLayoutParams().height = imgSize;

        // A single progress dialog serves both the profile save and the image upload. Every branch
        // of onApiResult dismisses it.
        pD = new MaterialProgressDialog(this);

        /**
         * Toolbar setup
         */
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.drawable.arrow_sx);

        C_F_Tracking.logView(getApplicationContext(), "profilo_modifica_profilo");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * Pick photo from library
         */
        if (requestCode == 20 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                cropImage(data.getData());
            }
        }

        /**
         * Take photo
         */
        if (requestCode == 21) {
            if (photoUri != null)
                cropImage(photoUri);
            photoUri = null;
        }

        /**
         * Crop photo
         */
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                imagePhotoUri = result.getUri();
                sendImage();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Errore")
                        .setMessage("Non è stato possibile completare l'operazione")
                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).create();
                alertDialog.show();
            }
        }

        /**
         * Location selected
         */
        if (requestCode == 66) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                new_latLng = place.getLatLng();
                new_city = place.getName().toString();
                txt_city.setText(new_city);
                place_id = place.getId();
                showSaveBtn();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // A picker error is only logged; the previous city stays unchanged.
                Log.i("PLACE", String.valueOf(PlaceAutocomplete.getStatus(this, data).getStatusMessage()));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 68 comes from pickImage and 69 from doPhoto. On success each calls its original
        // method again, which rechecks the permission and then launches.
        switch (requestCode) {
            case 68: {
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE, the first
                // entry of the array pickImage requests.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    pickImage();
                else
                    C_F.showAlertDialogForError(this, getString(R.string.need_permission_read_storage_to_use_function));
                break;
            }

            case 69: {
                // An empty result array, as when the request is interrupted, shows nothing and
                // starts nothing.
                if (grantResults.length > 0) {
                    boolean granted = true;
                    // All requested permissions must be granted
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                        }
                    }
                    if (granted)
                        doPhoto();
                    else
                        C_F.showAlertDialogForError(this, getString(R.string.need_permission_camera_to_use_function));
                }
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // toolbar back arrow clicked; close the screen
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        String[] actions = new String[]{"com.soltelio.spiiky.ACTION_EDIT_PROFILE", "com.soltelio.spiiky.ACTION_EDIT_PROFILE_IMAGE"};
        // Only these two actions are delivered to onApiResult, which branches on the same strings.
        // The receiver is kept so onPause can unregister it, which keeps registration paired with
        // the resume and pause cycle.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, actions);
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The visibility check stops the slide-in animation from replaying on every keystroke once
        // the button is shown.
        if (btn_save.getVisibility() != View.VISIBLE)
            showSaveBtn();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Update ui
     */
    public void updateUI() {
        // First and last name are assumed present; profession, location, birth date and image are
        // each optional and are skipped when null.
        edt_name.setText(C_F.fromHtml(user.getFirst_name()));
        edt_surname.setText(C_F.fromHtml(user.getLast_name()));
        if (user.getProfession() != null)
            edt_job.setText(C_F.fromHtml(user.getProfession()));

        if (user.getLocation() != null) {
            new_city = user.getLocation().getName();
            new_latLng = new LatLng(user.getLocation().getLat(), user.getLocation().getLng());
            txt_city.setText(C_F.fromHtml(user.getLocation().getName()));
        }

        if (user.getBirth_date() != null) {
            // The stored date string is converted to milliseconds so it shares the same
            // representation and formatter as a date picked later.
            birth_date = C_F_Spiiky.getDateInMillis(user.getBirth_date());
            txt_birthdate.setText(dateFormat.format(birth_date));
        }
        if (user.getImg() != null)
            Picasso.get().load(user.getImg()).into(img);
    }

    /**
     * Show save button
     */
    public void showSaveBtn() {
        // Visibility is set at animation start so the button is visible while it slides in over
        // 450 ms.
        Animation slide_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);
        slide_in.setInterpolator(new AccelerateDecelerateInterpolator());
        slide_in.setDuration(450);
        slide_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                btn_save.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btn_save.startAnimation(slide_in);
    }

    /**
     * Hide save button
     */
    public void hideSaveBtn() {
        // The button turns GONE only when the animation ends, so the slide-out stays visible
        // before the layout collapses.
        Animation slide_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
        slide_out.setInterpolator(new AccelerateDecelerateInterpolator());
        slide_out.setDuration(450);
        slide_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btn_save.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btn_save.startAnimation(slide_out);
    }

    /**
     * Show bottom layout to edit profile picture
     */
    public void showBottomLayout() {
        // Bottom sheet offering camera or gallery. Each choice starts its flow first and then
        // dismisses the sheet.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bs_img, null);
        TextView txtCam = view.findViewById(R.id.txt_bs_take_img);
        TextView txtGal = view.findViewById(R.id.txt_bs_chose_img);

        //cam
        txtCam.setOnClickListener(v -> {
            doPhoto();
            dialog.dismiss();
        });

        //gallery
        txtGal.setOnClickListener(v -> {
            pickImage();
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Save profile to server
     */
    public void saveProfile() {
        // Checks run in order: name, surname, birth date. The first failure shows its error and
        // returns before any request is sent. The job field may be empty.
        String name = edt_name.getText().toString();
        String surname = edt_surname.getText().toString();
        String job = edt_job.getText().toString();

        if (Strings.isEmptyOrWhitespace(name)) {
            C_F.showAlertDialogForError(this, getString(R.string.insert_name));
            return;
        }

        if (Strings.isEmptyOrWhitespace(surname)) {
            C_F.showAlertDialogForError(this, getString(R.string.insert_surname));
            return;
        }

        if (birth_date <= 0) {
            C_F.showAlertDialogForError(this, getString(R.string.insert_birthdate));
            return;
        }

        // Without a city, -1/-1 makes Task_editProfile send an empty location.
        Task_editProfile task_editProfile =
                new Task_editProfile(getApplicationContext(), name, surname, birth_date, user.getGenderOrDefault(),
                        job, new_city, new_latLng != null ? new_latLng.latitude : -1, new_latLng != null ? new_latLng.longitude : -1, place_id);
        // The progress dialog stays up until the ACTION_EDIT_PROFILE broadcast reaches
        // onApiResult. The save button stays visible until that result reports success.
        task_editProfile.execute();
        pD.show();
        C_F.closeKeyboard(this, edt_name);

    }

    /**
     * Open camera
     */
    public void doPhoto() {
        // Only CAMERA is checked, but all three permissions are requested together under code 69,
        // and onRequestPermissionsResult requires all of them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
            C_F.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 69);
        else {
            // photoUri must be set before launching, because the capture app writes to it and the
            // code 21 branch reads it back. API 24 and above use the Context overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                photoUri = C_F.getOutputMediaUri(this, 95);
            else
                photoUri = C_F.getOutputMediaUri(95);

            Intent intent;
            // Depending on C_F.hasShittyCameraApp, either the cwac cam2 CameraActivity is used,
            // with no confirm step, pinch zoom and a media store update, or the system capture
            // intent is used. Both write to photoUri and return under code 21.
            if (C_F.hasShittyCameraApp()) {
                intent = new CameraActivity.IntentBuilder(this)
                        .to(photoUri)
                        .skipConfirm()
                        .zoomStyle(ZoomStyle.PINCH)
                        .updateMediaStore()
                        .build();
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }

            startActivityForResult(intent, 21);
        }
    }

    /**
     * Open gallery to pick image
     */
    public void pickImage() {
        // Gallery access is gated on WRITE_EXTERNAL_STORAGE, but both storage permissions are
        // requested together under code 68.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            C_F.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    68);
        else
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    20);
    }

    /**
     * Open crop image page
     */
    public void cropImage(Uri imageUri) {
        // Forces a square 1:1 crop with guidelines shown; the result comes back to
        // onActivityResult under code 203.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE).setAspectRatio(1, 1).start(this);
    }

    /**
     * Send image to api
     */
    public void sendImage() {
        // Uploads the cropped file. The progress dialog stays up until the
        // ACTION_EDIT_PROFILE_IMAGE broadcast arrives.
        Task_editProfileImage task_editProfileImage = new Task_editProfileImage(getApplicationContext(), imagePhotoUri);
        task_editProfileImage.putValuesAndCall();
        pD.show();
    }

    /**
     * Animate picture change
     */
    public void animateImageChange() {
        // The two animations are chained: the old picture fades out, the view switches to the
        // local cropped image, then fades back in. The server image does not need to load again.
        Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cwac_cam2_fade_out);
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cwac_cam2_fade_in);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is kept invisible between the two animations so the old picture does
                // not flash back at full opacity once fade-out ends.
                img.setVisibility(View.INVISIBLE);
                img.setImageURI(imagePhotoUri);
                img.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                img.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        img.startAnimation(fadeOut);
    }

    /**
     * Birthdate selector
     */
    public void showBirthdateSelector() {
        // Opens on the stored or chosen birth date, or on today when birth_date is still -1.
        Calendar calendar = Calendar.getInstance();
        if (birth_date != -1)
            calendar.setTimeInMillis(birth_date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The Calendar starts at the current instant and only year, month and day are
                // replaced, so the stored millis keep the current time of day. For example,
                // picking 12 May 1990 at 14:30 stores 12 May 1990 14:30 local time. The month is
                // 0-based from DatePicker and passes through unchanged.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                birth_date = c.getTimeInMillis();
                txt_birthdate.setText(dateFormat.format(birth_date));

                if (btn_save.getVisibility() != View.VISIBLE)
                    showSaveBtn();
            }
        }, year, month, day);
        dialog.show();
    }

    @Override
    public void onApiResult(Intent intent) {
        // The "result" code and "error" detail go to AMErrors.getErrorDialog, and a null dialog
        // means success. Missing extras show a generic error. Every path dismisses the progress
        // dialog.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int result = extras.getInt("result");
            String detailError = extras.getString("error");

            Dialog dialog = AMErrors.getErrorDialog(this, result, detailError);
            if (dialog == null) {
                String action = intent.getAction();

                if (action.equals("com.soltelio.spiiky.ACTION_EDIT_PROFILE")) {
                    // After a successful save, Task_getProfile refreshes the stored profile, and
                    // the save button slides away until the next edit.
                    Task_getProfile task_editProfile = new Task_getProfile(getApplicationContext(), getApplication());
                    task_editProfile.execute();
                    Toast.makeText(this, R.string.profile_edited_successfully, Toast.LENGTH_LONG).show();
                    hideSaveBtn();
                    pD.dismiss();
                }

                if (action.equals("com.soltelio.spiiky.ACTION_EDIT_PROFILE_IMAGE")) {
                    // After a successful upload, the profile is refreshed and the avatar switches
                    // to the cropped image already on the device.
                    Task_getProfile task_editProfile = new Task_getProfile(getApplicationContext(), getApplication());
                    task_editProfile.execute();
                    animateImageChange();
                    pD.dismiss();
                }
            } else {
                dialog.show();
                pD.dismiss();
            }
        } else {
            AMErrors.getGenericErrorDialog(this).show();
            pD.dismiss();
        }
    }
}
