/*
 * Shows the comments on one item, identified by the "target_id" extra, and lets the user add, page
 * through and delete them. Every request runs as a Task_* object whose result comes back as a
 * broadcast. The broadcast receiver is registered in onResume and removed in onPause, and
 * onApiResult dispatches each result on its action. The comments list, the loadingMore and
 * noMoreLoading flags and the n_comments counter are shared by the scroll listener, the swipe
 * handler and onApiResult. After each load or removal the counter is passed to
 * C_F_Spiiky.setComments. When opened from a notification, the offer is fetched first and the
 * comments are requested only after it arrives.
 */
package com.soltelio.spiiky.Activities_ProdOff;

import android.animation.Animator;
import android.animation.ValueAnimator;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities_Login_Register.Act_login;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Controllers.Item_comments_adapter;
import com.soltelio.spiiky.Data.Comment;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data.Product;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Comments.Task_addComment;
import com.soltelio.spiiky.Tasks_Comments.Task_getComments;
import com.soltelio.spiiky.Tasks_Comments.Task_removeComment;
import com.soltelio.spiiky.Tasks_Offers.Task_getOffer;

import java.util.ArrayList;

public class Act_prodoff_comments extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    /**
     * Always true, and passed to every comment task.
     */
    private final boolean isOffer = true;
    private Item_comments_adapter adapter;
    private RecyclerView rView;
    private EditText edt;
    private ImageView img_comment;
    private View line;
    private LinearLayout layout_msg;
    private MaterialProgressDialog pD;
    private TextView txt_no_elements;
    private Paint p = new Paint();
    /**
     * True while a next-page request is pending; onApiResult uses it to choose between appending a
     * page and replacing the whole list.
     */
    private boolean loadingMore = false;
    private RelativeLayout pBar_loadingMore;
    private int n_comments;
    /**
     * Set once a short, empty or null page arrives, which stops paging; adding a comment clears
     * it.
     */
    private boolean noMoreLoading = false;
    /**
     * Page size for every comment request; it is also used to detect the last page.
     */
    private int take = 20;
    private LinearLayoutManager manager;
    private BroadcastReceiver bRec;
    private ArrayList<Comment> comments;
    /**
     * When true, the adapter gets the offer and product and its rows are one position ahead of the
     * comments list, which onSwiped corrects for.
     */
    private boolean fromNotification;
    private Product product;
    private Offer offer;
    private long target_id;
    /**
     * True while the send-icon fade is running; animateAlpha starts no new fade during that time.
     */
    private boolean animating = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getExtras() == null)
            finish();

        target_id = getIntent().getLongExtra("target_id", -1);
        n_comments = getIntent().getIntExtra("n_comments", -1);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);


        // The theme is applied before setContentView, because a theme set after inflation does not
        // style views that already exist.
        boolean fidelity = getIntent().getBooleanExtra("fidelity", false);
        if(fidelity)
            setTheme(R.style.AppThemeYellow);

        setContentView(R.layout.act_offer_comments);


        rView = findViewById(R.id.recyclerView);
        edt = findViewById(R.id.edt_comment);
        img_comment = findViewById(R.id.img_comment);
        line = findViewById(R.id.line);
        layout_msg = findViewById(R.id.layout_msg);
        pBar_loadingMore = findViewById(R.id.loadingMore);
        txt_no_elements = findViewById(R.id.txt_no_elements);

        if(fidelity)
            img_comment.setImageResource(R.drawable.icon_add_comment_yellow);

        manager = new LinearLayoutManager(getApplicationContext());
        rView.setLayoutManager(manager);
        rView.setHasFixedSize(true);


        rView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A new page is requested when one of the last two rows is visible: with 20
                // comments, a last visible position of 18 meets 18 >= 20 - 2.
                int lastVisiblePosition = manager.findLastVisibleItemPosition();

                boolean hasReachedBottom = comments != null && lastVisiblePosition >= comments.size() - 2;

                if (!noMoreLoading && hasReachedBottom && !loadingMore && comments.size() != 0) {
                    loadingMore = true;
                    C_F.showLoadingMore(Act_prodoff_comments.this, true, pBar_loadingMore);
                    // Paging is keyed by the id of the last loaded comment, not by a count, so
                    // comments added meanwhile do not shift the page boundaries.
                    long offset = comments.get(comments.size()-1).getId();
                    new Task_getComments(getApplicationContext(), take, offset, target_id, isOffer).execute();

                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });



        // Swipe-to-delete is attached only if the network is available when the activity is
        // created.
        if(C_F.isNetworkAvailable(getApplicationContext()))
            initSwipe();


        img_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box fades the send icon to 0.4, and typed text fades it back to full
                // opacity unless it is already there.
                if(s.length() == 0)
                    animateAlpha(false);
                else {
                    if (img_comment.getAlpha() != 1)
                        animateAlpha(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pD = new MaterialProgressDialog(this);
        C_F_Tracking.logView(getApplicationContext(), "offerta_commenti");



        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

    }



    @Override
    protected void onResume() {
        // The receiver listens for all five result actions and forwards each broadcast to
        // onApiResult.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{"com.soltelio.spiiky.ACTION_GET_COMMENTS",
                "com.soltelio.spiiky.ACTION_ADD_COMMENT", "com.soltelio.spiiky.ACTION_REMOVE_COMMENT", "com.soltelio.spiiky.ACTION_GET_PRODUCT", "com.soltelio.spiiky.ACTION_GET_OFFER"});


        // A request is made only when the needed data is missing, so returning to this screen does
        // not reload a list that is already shown.
        if(fromNotification) {
            if(offer == null){
                new Task_getOffer(getApplicationContext(), target_id).execute();
                pD.show();
            }

            else if(comments == null) {
                new Task_getComments(getApplicationContext(), take, -1, target_id, isOffer).execute();
                pD.show();
            }
        }

        else if(comments == null){
            new Task_getComments(getApplicationContext(), take, -1, target_id, isOffer).execute();
            pD.show();
        }
        super.onResume();
    }

    @Override
    public void onPause(){
        // Unregistering here means results that arrive while paused are not delivered; onResume
        // requests data again only if it is still null.
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }


    /**
     * Rebuilds the adapter from the current list, shows or hides the empty label, and closes both
     * the keyboard and the progress dialog.
     */
    public void updateList(){
        if(comments != null) {
            if (comments.isEmpty())
                txt_no_elements.setVisibility(View.VISIBLE);
            else
                txt_no_elements.setVisibility(View.GONE);

            // A new adapter is built on every full load instead of notifying the old one.
            adapter = new Item_comments_adapter(this, comments, fromNotification, offer, product);
            rView.setAdapter(adapter);
        }


        C_F.closeKeyboard(this, edt);
        pD.dismiss();
    }

    /**
     * A user who is not logged in is sent to the login screen; blank text is ignored without any
     * message.
     */
    public void sendComment(){
        if(C_F.hasLoggedIn(getApplicationContext())){
            String str = edt.getText().toString();
            if(!str.isEmpty()) {
                new Task_addComment(getApplicationContext(), target_id, str, isOffer).execute();
                // The progress dialog stays up until the reload started by the add result reaches
                // updateList.
                pD.show();
            }
        }
        else
            startActivity(new Intent(getApplicationContext(), Act_login.class));
    }






    //Swipe remove
    private void initSwipe(){
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                // Only rows of view type 1 can be swiped; every other row returns 0 directions.
                if(viewHolder.getItemViewType() == 1)
                    return super.getSwipeDirs(recyclerView, viewHolder);
                else
                    return 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // With the header row (fromNotification) adapter position p shows comment p - 1.
                int pos = viewHolder.getAdapterPosition() - (fromNotification ? 1 : 0);

                // Only left swipes are handled, the single direction given to this callback.
                if (i == ItemTouchHelper.LEFT) {
                    showReallyDelete(pos);
                }

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Paints a red background behind the row as it slides left, with an icon in it,
                // before the default drawing moves the row.
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon's side is one third of the row height: a 150 px row gives a 50 px
                    // icon placed 50 to 100 px in from the right edge and 50 px below the top.
                    float width = height / 3;

                    p.setColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                    // dX is negative while swiping left, so the red area grows from the right edge
                    // by the distance swiped.
                    RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                    c.drawRect(background, p);
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_x_white);
                    RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                    c.drawBitmap(icon, null, icon_dest, p);
                }

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            }

            // Asks before deleting the comment at list index pos; a yes starts the removal and a
            // no puts the row back.
            public void showReallyDelete(final int pos){
                C_F.getAlertDialogBuilder(Act_prodoff_comments.this, getString(R.string.really_delete_comment))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The position travels with the task and comes back as the "position"
                            // extra, which picks the adapter row to remove.
                            new Task_removeComment(getApplicationContext(),target_id ,comments.get(pos).getId(), pos, isOffer).execute();
                            pD.show();
                            dialog.dismiss();
                        }
                    })

                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Redrawing the list brings the swiped-away row back into place.
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .create()
                    .show();
            }
        };


        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rView);

    }


    /**
     * Fades the send icon between 0.4 and 1.0 over 350 ms.
     */
    public void animateAlpha(boolean toMax){
        //Animate alpha

        ValueAnimator va;
        if(toMax)   va = ValueAnimator.ofFloat(0.4f, 1.0f);
        else        va = ValueAnimator.ofFloat(1.0f, 0.4f);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                img_comment.setAlpha(value);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.setDuration(350);
        // A fade requested while another is running is dropped, not queued.
        if(!animating)
            va.start();

    }





    @Override
    public void onApiResult(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // A null dialog means the result code reports no error, so the action is handled.
            Dialog error = AMErrors.getErrorDialog(this, extras.getInt("result"), extras.getString("error"));

            if (error == null) {
                String action = intent.getAction();

                if (action.equals("com.soltelio.spiiky.ACTION_GET_PRODUCT")) {
                    // After a product result, its comment count is kept and the first page of
                    // comments is requested with offset -1.
                    product = (Product) intent.getSerializableExtra("product");
                    n_comments = product.getN_comments();
                    new Task_getComments(getApplicationContext(), take, -1, target_id, isOffer).execute();
                }


                if (action.equals("com.soltelio.spiiky.ACTION_GET_OFFER")) {
                    offer = (Offer) intent.getSerializableExtra("offer");
                    // The offer may be missing from the result; the count is then left unchanged,
                    // but the first page is still requested.
                    if(offer != null)
                        n_comments = offer.getN_comments();
                    new Task_getComments(getApplicationContext(), take, -1, target_id, isOffer).execute();
                }

                if (action.equals("com.soltelio.spiiky.ACTION_GET_COMMENTS")) {
                    // A pending next-page request means this result is appended; otherwise it
                    // replaces the whole list.
                    if (loadingMore) {
                        ArrayList<Comment> newList = (ArrayList<Comment>) intent.getSerializableExtra("comments");

                        // A null page stops further paging and hides the spinner.
                        if (newList == null) {
                            noMoreLoading = true;
                            loadingMore = false;
                            C_F.showLoadingMore(Act_prodoff_comments.this, false, pBar_loadingMore);
                        }
                        else {
                            // A page shorter than take ends paging: with take 20, a page of 13
                            // gives 13 % 20 = 13 and stops, while a full page of 20 gives 0 and
                            // keeps paging.
                            if (newList.size() % take != 0)
                                noMoreLoading = true;

                            if (newList.size() == 0)
                                noMoreLoading = true;

                            loadingMore = false;

                            // The new page is appended to the existing list and the current
                            // adapter is notified.
                            comments.addAll(newList);
                            rView.getAdapter().notifyDataSetChanged();

                            C_F.showLoadingMore(Act_prodoff_comments.this, false, pBar_loadingMore);
                        }
                    }
                    else {
                        // A first-page result replaces the list, including after an add, which
                        // reloads from offset -1.
                        comments = (ArrayList<Comment>) intent.getSerializableExtra("comments");
                        updateList();
                        pD.dismiss();
                        C_F_Spiiky.setComments(getApplication(), target_id, n_comments);
                    }
                }

                if (action.equals("com.soltelio.spiiky.ACTION_ADD_COMMENT")) {
                    // The counter is raised and paging re-enabled before the first page is
                    // reloaded to show the new comment.
                    n_comments++;
                    noMoreLoading = false;
                    // Clearing the box also fires the text watcher, which fades the send icon.
                    edt.setText("");
                    new Task_getComments(getApplicationContext(), take, -1, target_id, isOffer).execute();

                    C_F_Tracking.logComment(getApplicationContext(), "offerta_commenti");
                }

                if (action.equals("com.soltelio.spiiky.ACTION_REMOVE_COMMENT")) {
                    // -1 means the result carried no position, and then nothing is removed.
                    int pos = intent.getIntExtra("position", -1);
                    if (pos != -1) {
                         n_comments--;

                        adapter.remove(pos);

                        // The empty label is checked on comments after the adapter row is gone.
                        if (comments.isEmpty())
                            txt_no_elements.setVisibility(View.VISIBLE);

                        pD.dismiss();

                        C_F_Spiiky.setComments(getApplication(), target_id, n_comments);
                    }
                }
            }
            else {
                // A failed next-page request clears loadingMore, so a later scroll can try again.
                if (loadingMore && "com.soltelio.spiiky.ACTION_GET_COMMENTS".equals(intent.getAction())) {
                    loadingMore = false;
                    C_F.showLoadingMore(Act_prodoff_comments.this, false, pBar_loadingMore);
                }
                error.show();
                pD.dismiss();
            }
        }
        else {
            // A result with no extras cannot be read, so a generic error is shown.
            AMErrors.getGenericErrorDialog(this).show();
            pD.dismiss();
        }

    }



}
