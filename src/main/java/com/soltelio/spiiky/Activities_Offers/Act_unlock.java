/*
 * Shows a code-entry screen for the Coupon passed in the launching intent under "coupon", sends
 * the typed code to Task_unlockCoupon and waits for the outcome as a broadcast delivered to
 * onApiResult. A successful result plays the padlock Lottie animation, and the coupon is returned
 * to the caller with RESULT_OK only when that animation ends. Errors are shown as dialogs and
 * leave the screen open for another try. pD is shown when the task starts and is dismissed in
 * onApiResult. bRec lives from the first onResume until onDestroy.
 */
package com.soltelio.spiiky.Activities_Offers;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Coupon.Task_unlockCoupon;

public class Act_unlock extends AppCompatActivity implements AMActivityUtils.ApiResultListener {
    private Toolbar toolbar;
    private EditText edt;
    private Button btn_confirm;
    private LottieAnimationView unlockAnim;
    private MaterialProgressDialog pD;
    /**
     * Read once from the intent extras in onCreate; its id is sent with the code, and the same
     * object is handed back in the result intent.
     */
    private Coupon coupon;
    // Background service results:
    private BroadcastReceiver bRec;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getExtras()==null){ finish(); }
        coupon = (Coupon)getIntent().getSerializableExtra("coupon");
        setContentView(R.layout.act_unlock);
        toolbar = findViewById(R.id.toolbar);
        edt = findViewById(R.id.edt);
        btn_confirm = findViewById(R.id.btn_confirm_code);
        unlockAnim = findViewById(R.id.unlockAnim);
        unlockAnim.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn_confirm.setOnClickListener(view -> controlCouponCode());
        // The animation view is made a square a third of C_F.getScreenWidth on each side, e.g.
        // 1080 gives 360 by 360.
        unlockAnim.getLayoutParams().width = C_F.getScreenWidth(this)/3;
        unlockAnim.getLayoutParams().height = C_F.getScreenWidth(this)/3;
        // set padlock animation
        unlockAnim.setAnimation("anim_padlock.json");
        unlockAnim.useExperimentalHardwareAcceleration(true);
        unlockAnim.enableMergePathsForKitKatAndAbove(true);
        // Done, Search or a hardware Enter key submits the code the same way as the button;
        // returning true consumes the event so it is not handled again.
        edt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                controlCouponCode();
                return true;
            }
            return false;
        });
        // The confirm button slides in 300 ms after creation.
        new Handler().postDelayed(new Runnable() { @Override public void run() { animateButton(); }}, 300);
        // A null result from C_F_Spiiky.getUser leads to C_F.showAlertDialogForErrorAndExit with
        // the retry message, after the views are already set up.
        if(C_F_Spiiky.getUser(getApplication())==null){ C_F.showAlertDialogForErrorAndExit(this,getString(R.string.error_retry)); }
        // Toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_x_black_toolbar);
        pD = new MaterialProgressDialog(this);
    }
    /**
     * The receiver is registered on the first onResume and unregistered in onDestroy, so a result
     * that comes back while the screen is paused is still delivered here.
     */
    @Override protected void onResume() { if(bRec==null){ bRec = AMActivityUtils.initializeReceiverForApiManager(this,this,new String[]{"com.soltelio.spiiky.ACTION_UNLOCK_COUPON"}); } super.onResume(); }
    @Override public void onPause() { super.onPause(); }
    /**
     * Unregistering and nulling bRec here pairs with the null check in onResume, so each instance
     * registers the receiver at most once.
     */
    @Override protected void onDestroy() { if(bRec!=null){ AMActivityUtils.unregisterForApiManager(this, bRec); bRec = null; } super.onDestroy(); }
    /**
     * The exit transition runs after every finish call, including the one after a successful
     * unlock and the toolbar home action.
     */
    @Override public void finish() { super.finish(); overridePendingTransition(R.anim.do_not_move,R.anim.slide_out_down_activity); }
    // OnClick Method - Unlock button clicked
    public void controlCouponCode(){
        String code = edt.getText().toString();
        // Codes shorter than two characters are rejected with err_55 and nothing is sent: "A"
        // stops here, while "AB" goes on.
        if(code.length()<2){ C_F.showAlertDialogForError(this,getString(R.string.err_55)); return; }
        C_F.closeKeyboard(this,edt);
        // The outcome does not come back from this call but as an ACTION_UNLOCK_COUPON broadcast
        // handled in onApiResult.
        new Task_unlockCoupon(getApplicationContext(),coupon.getId(),code).execute();
        pD.show();
    }
    /**
     * The button is set visible only when the slide starts, so it appears together with the
     * animation.
     */
    public void animateButton(){
        Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);
        animSlideUp.setInterpolator(new AccelerateDecelerateInterpolator());
        animSlideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationStart(Animation animation) { btn_confirm.setVisibility(View.VISIBLE); }
            // The keyboard opens a further 300 ms after the slide ends, so typing starts after
            // both delays plus the animation length.
            @Override public void onAnimationEnd(Animation animation) { new Handler().postDelayed(new Runnable() { @Override public void run() { C_F.openKeyboard(Act_unlock.this); }}, 300); }
        });
        btn_confirm.startAnimation(animSlideUp);
    }
    // Spiiky Animation to unlock code
    public void animateUnlock(){
        // onAnimationEnd is what delivers the result, so the screen stays open until the padlock
        // animation has played through.
        unlockAnim.addAnimatorListener(new Animator.AnimatorListener() {
            // Clearing the button's click listener at the start stops a second tap from sending
            // the code again while the animation plays.
            @Override public void onAnimationStart(Animator animation) { C_F_Spiiky.soundChime(Act_unlock.this); btn_confirm.setOnClickListener(null); }
            @Override public void onAnimationEnd(Animator animation) {
                // Send back the unlocked coupon
                Intent returnIntent = new Intent();
                returnIntent.putExtra("coupon", coupon);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        unlockAnim.playAnimation();
    }
    /**
     * The toolbar home arrow closes the keyboard and finishes without calling setResult, so the
     * caller receives the default canceled result.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            C_F.closeKeyboard(this,edt);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    // Background service results:
    @Override
    public void onApiResult(Intent i) {
        // An intent without extras is handled as a generic failure in the final else branch.
        Bundle b = i.getExtras();
        if(b != null){
            int result = b.getInt("result");
            String error = b.getString("error");
            // A null dialog from AMErrors.getErrorDialog is taken as success; any non-null dialog
            // means the request failed.
            Dialog errorDialog = AMErrors.getErrorDialog(this, result, error);
            if (errorDialog == null) {
                // Only the unlock action leads to the animation; it is the single action
                // registered in onResume.
                if (i.getAction().equals("com.soltelio.spiiky.ACTION_UNLOCK_COUPON")) {
                    pD.dismiss();
                    animateUnlock();
                }
            } else {
                // For result 53 the prepared errorDialog is not shown; instead a non-cancelable
                // warning with the error text is built, offering a request for assistance about
                // this coupon id or a plain close.
                if(result == 53) {
                    AlertDialog.Builder adB = new AlertDialog.Builder(this)
                            .setTitle(R.string.warning)
                            .setMessage(error)
                            .setCancelable(false)
                            .setPositiveButton(R.string.request_assistance, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    // coupon comes from a Serializable extra, so it is checked
                                    // before its id is used.
                                    if(coupon!=null) { C_F_Spiiky.showSupportCoupon(Act_unlock.this,coupon.getId()); }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog ad = adB.create();
                    ad.show();
                }else { errorDialog.show(); }
                // After either error dialog pD is dismissed and the screen stays open, so the user
                // can edit the code and submit again.
                pD.dismiss();
            }
        }else{ AMErrors.getGenericErrorDialog(this).show(); pD.dismiss(); }
    }
}
