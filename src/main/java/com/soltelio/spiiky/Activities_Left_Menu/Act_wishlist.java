/*
 * Shows the user's wishlist, lets them add a wish through a slide-up form (keywords, a category
 * and a city from Places autocomplete) and deletes a wish after a left swipe and a confirmation.
 * Every server call runs as a task whose result comes back as a broadcast: the receiver registered
 * in onResume hands it to onApiResult, which branches on the action string. Saving takes several
 * steps: the save click validates the form and starts a city-name lookup for the chosen
 * coordinates, that result calls doSaveWish, and doSaveWish starts Task_addWish. The list, the
 * loaded categories, the chosen category and the chosen coordinates are fields shared by the click
 * handlers, the form methods and the result handler.
 */
package com.soltelio.spiiky.Activities_Left_Menu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_wishes_adapter;
import com.soltelio.spiiky.Data_Atomic.Category;
import com.soltelio.spiiky.Data_Atomic.Wish;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Categories.Task_getCategories;
import com.soltelio.spiiky.Tasks_Mine.Task_getCityNameFromLocation;
import com.soltelio.spiiky.Tasks_Wishlist.Task_addWish;
import com.soltelio.spiiky.Tasks_Wishlist.Task_deleteWish;
import com.soltelio.spiiky.Tasks_Wishlist.Task_getWishlist;

import java.util.ArrayList;

/**
 * Implementing ApiResultListener lets the receiver deliver task results to onApiResult, and
 * implementing OnClickListener lets one onClick serve every form button by comparing view ids.
 */
public class Act_wishlist extends AppCompatActivity implements AMActivityUtils.ApiResultListener, View.OnClickListener {

    //COMPOSED ELEMENTS
    private View toolbar_padding, black_view;
    private Toolbar toolbar;
    private RecyclerView rView;
    private Button btn_add_wish;
    private SpiikyRotateLoading loader;
    private TextView txt_no_elements;
    /**
     * One Paint is reused for every swipe frame, and onChildDraw sets its color again before each
     * draw.
     */
    private Paint p = new Paint();
    /**
     * Stays null until the first ACTION_GET_WISHES result arrives, and onResume uses that null to
     * decide whether to fetch, so the list is requested once per activity instance.
     */
    private ArrayList<Wish> wishes;

    //BROADCAST
    private BroadcastReceiver bRec;

    //ADAPTER
    private Item_wishes_adapter w_adapter;

    //WISH CREATION LAYOUT
    private ScrollView wish_layout;
    private TextView wish_txt_city, wish_txt_category;
    private EditText wish_edt_kw;
    private Button btn_save;
    /**
     * Null until ACTION_GET_CATEGORIES arrives, and the add-wish click uses that null to decide
     * whether to fetch categories before opening the form.
     */
    private ArrayList<Category> categories;
    /**
     * Set by the category popup and cleared in hideCreateWish, so each new form starts with no
     * category.
     */
    private Category curCat;
    /**
     * Set only from a successful Places result, and cleared both when the form starts showing and
     * when it hides, so a city must be picked again every time the form opens.
     */
    private LatLng lastLatitudeAndLongitude;

    //UTILITY
    private MaterialProgressDialog pD;


    //CONTEXT
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wishlist);

        //INSTANTIATE
        toolbar_padding = findViewById(R.id.toolbar_b_padding);
        toolbar = findViewById(R.id.my_toolbar);
        rView = findViewById(R.id.mcontent_feed);
        btn_add_wish = findViewById(R.id.btn_add_wish);
        loader = findViewById(R.id.activitycontentfull_loadingquestions);
        txt_no_elements = findViewById(R.id.wish_txt_no_elements);
        black_view = findViewById(R.id.black_view);
        wish_layout = findViewById(R.id.mcreate_wish);
        wish_txt_city = findViewById(R.id.wish_txt_city);
        wish_txt_category = findViewById(R.id.wish_txt_category);
        wish_edt_kw = findViewById(R.id.wish_edt_keywords);
        btn_save = findViewById(R.id.btn_save);

        LinearLayoutManager llm;
        llm = new LinearLayoutManager(this);
        rView.setLayoutManager(llm);
        rView.setHasFixedSize(true);

        //LISTENERS
        black_view.setOnClickListener(this);
        btn_add_wish.setOnClickListener(this);
        wish_txt_category.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        wish_txt_city.setOnClickListener(this);

        //UTILITY
        pD = new MaterialProgressDialog(this);

        // Swipe-to-delete is attached only if the network is available when the activity is
        // created; otherwise rows in this instance cannot be swiped.
        if (C_F.isNetworkAvailable(getApplicationContext())) {
            initSwipe();
        }

        //TOOLBAR
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_x_black_toolbar);

        //TRACKING
        C_F_Tracking.logView(getApplicationContext(), "profilo_wishlist");

    }
    @Override
    public void onResume() {
        //Make sure to register your receiver for all the actions related to api
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_GET_WISHES",
                "com.soltelio.spiiky.ACTION_ADD_WISH",
                "com.soltelio.spiiky.ACTION_DELETE_WISH",
                "com.soltelio.spiiky.ACTION_GET_CATEGORIES",
                "com.soltelio.spiiky.ACTION_GET_CITYNAME_FROM_LOCATION",
        });

        //Load the wishlist and show loading
        if (wishes == null) {
            // Runs only while no list has been received, so returning to the activity does not
            // reload it or restart the loader.
            new Task_getWishlist(getApplicationContext()).execute();
            loader.start();
        }
        // The receiver is registered on every resume and removed in onPause, so results that
        // arrive while the activity is paused are not handled here.
        super.onResume();
    }

    //ON ACTIVITY RESULT OF PLACES AUTOCOMPLETE
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 22 is the request code used when the city field launches the autocomplete intent in
        // onClick.
        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                wish_txt_city.setText(place.getName());
                // These coordinates are what the save step later sends for a city-name lookup; the
                // place name shown here is only a fallback.
                lastLatitudeAndLongitude = place.getLatLng();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // An error is only logged, and a cancel falls through with no effect, leaving the
                // city text and coordinates as they were.
                Log.i("PLACE", String.valueOf(PlaceAutocomplete.getStatus(this, data).getStatusMessage()));
            }
        }
    }
    @Override
    public void onPause() {
        //Make sure to unregister your receiver for all the actions related to api
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }
    @Override
    public void finish() {
        super.finish();
        // finish is overridden so the slide-down exit plays both for the toolbar's home button and
        // for a normal back press.
        overridePendingTransition(R.anim.do_not_move, R.anim.slide_out_down_activity);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        // While the form is open, back closes the form instead of leaving the activity.
        if(wish_layout.getVisibility()==View.VISIBLE){
            hideCreateWish();
        }else {
            super.onBackPressed();
        }
    }

    //LISTENERS
    @Override
    public void onClick(View v) {
        //If you click on add wish
        if (v.getId()==btn_add_wish.getId()){
            // On the first tap the categories are fetched and the progress dialog is shown; the
            // ACTION_GET_CATEGORIES handler then opens the form, so later taps open it at once.
            if (categories != null) {
                showCreateWish();
            } else {
                new Task_getCategories(getApplicationContext()).execute();
                pD.show();
            }
        }

        //If you click on category
        if (v.getId()==wish_txt_category.getId()){
            showCategoryPopupMenu();
        }

        //If you click hide create wish
        if (v.getId()==black_view.getId()){
            hideCreateWish();
        }

        //If you click save wish
        if (v.getId()==btn_save.getId()){
            // Checks run in order keywords, then city, then category, and only the first failure
            // is shown; if all pass, the wish is not added here but waits for the city-name
            // lookup.
            if (!wish_edt_kw.getText().toString().isEmpty()) {
                if (lastLatitudeAndLongitude != null) {
                    if (curCat != null) {
                        new Task_getCityNameFromLocation(getApplicationContext(), lastLatitudeAndLongitude.latitude, lastLatitudeAndLongitude.longitude).execute();
                        pD.show();
                    } else {
                        C_F.showAlertDialogForError(this, getString(R.string.set_category));
                    }
                } else {
                    C_F.showAlertDialogForError(this, getString(R.string.set_city));
                }
            } else {
                C_F.showAlertDialogForError(this, getString(R.string.insert_keywords));
            }
        }

        //If you click on set city
        if (v.getId()==wish_txt_city.getId()) {
            try {
                // The two LatLng values are the south-west and north-east corners of the bounds;
                // setBoundsBias only favours suggestions inside that box and does not exclude
                // others.
                Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).setBoundsBias(new LatLngBounds(new LatLng(35.4897, 6.62672), new LatLng(47.0920, 18.7976))).build(this);
                startActivityForResult(intent, 22);
            } catch (GooglePlayServicesRepairableException e) {

            } catch (GooglePlayServicesNotAvailableException er) {

            }
        }
    }


    //UPDATES THE UI
    public void updateUI() {
        // A null or empty list shows the placeholder and creates no adapter, which is why the
        // add-wish handler has to check whether w_adapter is null.
        if (wishes != null) {
            if (wishes.isEmpty()) {
                txt_no_elements.setVisibility(View.VISIBLE);
            } else {
                txt_no_elements.setVisibility(View.GONE);
                w_adapter= new Item_wishes_adapter(this, wishes);
                rView.setAdapter(w_adapter);
            }
        } else {
            txt_no_elements.setVisibility(View.VISIBLE);
        }
    }

    //SHOW CREATE WISH LAYOUT
    public void showCreateWish() {
        // Form fields are shown at animation start, so the form is visible while it slides in.
        Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                wish_layout.setVisibility(View.VISIBLE);
                black_view.setVisibility(View.VISIBLE);
                // Only the coordinates are cleared here; the keywords and category were already
                // reset by the last hideCreateWish.
                lastLatitudeAndLongitude=null;
            }
            @Override
            public void onAnimationEnd(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        wish_layout.startAnimation(a);
    }
    //HIDE CREATE WISH LAYOUT
    public void hideCreateWish() {
        // State is reset before the animation starts, so a city-name result that arrives while the
        // form is sliding out finds these fields null and doSaveWish sends nothing.
        curCat = null;
        lastLatitudeAndLongitude=null;
        wish_edt_kw.setText("");
        Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Views are hidden only when the slide-out ends; hiding them earlier would cut the
                // animation short.
                wish_layout.setVisibility(View.GONE);
                black_view.setVisibility(View.GONE);
                C_F.closeKeyboard(Act_wishlist.this,wish_edt_kw);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationStart(Animation animation) { }
        });
        wish_layout.startAnimation(a);
    }
    //SHOWS CATEGORY POPUP MENU
    public void showCategoryPopupMenu(){
        PopupMenu popup = new PopupMenu(this, wish_txt_category);
        // Each item's id is its index in categories, which lets the click listener map the item
        // back with categories.get. The city field is only reachable after showCreateWish, and
        // that needs categories to be loaded.
        for (int i = 0; i < categories.size(); i++) {
            Category category =categories.get(i);
            popup.getMenu().add(Menu.NONE, i, i, C_F.fromHtml(category.getName()));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                curCat = categories.get(item.getItemId());
                wish_txt_category.setText(C_F.fromHtml(curCat.getName()));
                return false;
            }
        });
        popup.show();
    }

    //DO SAVE WISH
    public void doSaveWish(String temp_city_name){
        // Uses the city name from the lookup when there is one, and falls back to the text shown
        // in the city field when the lookup returned null.
        String cityname;
        if (temp_city_name==null) {
            cityname = wish_txt_city.getText().toString();
        }else{
            cityname=temp_city_name;
        }
        String key_words = wish_edt_kw.getText().toString();
        // Checks the same conditions as the save click again, because the form may have been
        // hidden and reset while the lookup was running.
        if (curCat != null && lastLatitudeAndLongitude != null && !key_words.isEmpty()) {
            new Task_addWish(getApplicationContext(), wish_edt_kw.getText().toString(), cityname, lastLatitudeAndLongitude, curCat.getId()).execute();
        }
    }

    //SWIPE TO DELETE
    private void initSwipe(){
        // No drag flags and only LEFT as swipe direction, so rows can be swiped left but never
        // reordered.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position is captured now, and the confirmation dialog uses it later
                // both to find the wish and to tell the delete task which row to remove.
                int position = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.LEFT) {
                    showReallyDelete(position);

                }

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
                    View itemView = viewHolder.itemView;
                    // The icon size comes from the row height: with a height of 90, width is 30,
                    // so the icon fills a 30×30 square from right−60 to right−30 and from top+30
                    // to bottom−30, centered vertically.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    p.setColor(ContextCompat.getColor(getApplicationContext(),R.color.red));
                        // dX is negative during a left swipe, so this rectangle grows from the
                        // right edge and fills exactly the strip the row has moved away from.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);

                        // The bitmap is decoded again on every frame the swipe is drawn.
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_x_white);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);

                }
                // The super call moves the row itself by dX; the background and icon drawn above
                // stay in the strip it leaves uncovered.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            public void showReallyDelete(final int pos) {
                C_F.getAlertDialogBuilder(Act_wishlist.this, getString(R.string.really_delete_wish))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The position is passed to the task so that it comes back as the "pos"
                        // extra and the handler knows which adapter row to remove.
                        new Task_deleteWish(getApplicationContext(), wishes.get(pos).getId(), pos).execute();
                        pD.show();
                        dialog.dismiss();

                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Refreshing the adapter makes the swiped-out row appear again when the
                        // user cancels, because ItemTouchHelper leaves a swiped row off screen.
                        w_adapter.notifyDataSetChanged();


                    }
                }).create().show();
            }

        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rView);

    }


    //API LISTENER
    @Override
    public void onApiResult(Intent intent) {
        //First get the data from the result
        Bundle result = intent.getExtras();
        // A result without extras cannot be read, so the generic error is shown and the progress
        // dialog is closed.
        if (result != null) {
            //If there's an error it shows an error dialog with the reason why the error occurred
            Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
            // A null dialog from AMErrors is how this code tells that the result carries no error;
            // only then is the action handled.
            if (errorDialog == null) {
                String action = intent.getAction();

                //If the action is ACTION_GET_WISHES
                if (action.equals("com.soltelio.spiiky.ACTION_GET_WISHES")) {
                    // Each result replaces the whole list and updateUI builds a new adapter from
                    // it.
                    wishes= (ArrayList<Wish>) intent.getSerializableExtra("wishes");
                    updateUI();
                    loader.stop();
                }

                //If the action is ACTION_GET_CATEGORIES
                if (action.equals("com.soltelio.spiiky.ACTION_GET_CATEGORIES")) {
                    categories= (ArrayList<Category>) intent.getSerializableExtra("categories");
                    // Receiving the categories opens the form at once, which completes the first
                    // add-wish tap.
                    showCreateWish();
                    pD.dismiss();
                }

                //If the action is ACTION_ADD_WISH
                if (action.equals("com.soltelio.spiiky.ACTION_ADD_WISH")) {
                    Wish new_wish= (Wish) intent.getSerializableExtra("wish");
                    hideCreateWish();
                    // If an adapter exists the new wish is appended to it; otherwise the list was
                    // empty or missing, so a one-item list is built and updateUI creates the
                    // adapter.
                    if (w_adapter!=null) {
                            w_adapter.add(new_wish);
                    }else{
                        wishes=new ArrayList<Wish>();
                        wishes.add(new_wish);
                        updateUI();
                    }
                    txt_no_elements.setVisibility(View.GONE);
                    pD.dismiss();
                }

                //If the action is ACTION_DELETE_WISH
                if (action.equals("com.soltelio.spiiky.ACTION_DELETE_WISH")) {
                    // -1 is the default when the extra is missing, and in that case only the
                    // progress dialog is closed.
                    int pos = intent.getIntExtra("pos", -1);
                    if (pos != -1) {
                        if (w_adapter!=null) {
                            w_adapter.remove(pos);
                        }
                        // Shows the placeholder once the last wish is gone.
                        if(wishes.isEmpty()){
                            txt_no_elements.setVisibility(View.VISIBLE);
                        }
                    }
                    pD.dismiss();
                }

                //If the action is ACTION_GET_CITYNAME_FROM_LOCATION
                if (action.equals("com.soltelio.spiiky.ACTION_GET_CITYNAME_FROM_LOCATION")) {
                    // The name may be null, and doSaveWish then uses the text shown in the city
                    // field instead.
                    String cityname= intent.getStringExtra("cityname");
                    doSaveWish(cityname);
                }
            } else {
                //If there's an error, show the error dialog to the user
                errorDialog.show();
                // On any error the progress dialog is closed, whichever task was running.
                pD.dismiss();
            }
        }
        else{
            //if there's error with the api manager, show a generic error.
            AMErrors.getGenericErrorDialog(this).show();
            pD.dismiss();
        }
    }
}
