/*
 * Shows the onboarding tutorial as swipeable pages with a page indicator, and marks it as seen in
 * shared preferences as soon as it opens. The go button either returns RESULT_OK to a caller that
 * started it for a result, or opens the home screen with the optional Target passed to
 * startTutorialActivity. The close icon appears only when the intent carries modal true, and the
 * back key is ignored.
 */
package com.soltelio.spiiky.Activities_Login_Register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.spiiky.Activities.HomeActivityKt;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.api.data.Target;
import com.soltelio.spiiky.fragments_tutorial.TutorialPagerAdapter;
import com.rd.PageIndicatorView;

import java.io.Serializable;

public class Act_tutorial extends AppCompatActivity {
    private ViewPager pager;
    private Target targetToHandle = null;

    /**
     * Uses plain startActivity, so getCallingActivity is null and the go button leads to the home
     * screen.
     */
    public static void startTutorialActivity(Activity activity, Target target) {
        Intent intent = new Intent(activity, Act_tutorial.class);
        intent.putExtra("target", target);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_tutorial);

        Serializable s = getIntent().getSerializableExtra("target");
        // Null or any non-Target extra leaves targetToHandle null.
        if (s instanceof Target) {
            this.targetToHandle = (Target) s;
        }

        pager = findViewById(R.id.pager);
        ViewGroup layout_pager = findViewById(R.id.layout_pager);
        Button btn_go = findViewById(R.id.btn_go);
        PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
        boolean openModal = getIntent().getBooleanExtra("modal", false);

        btn_go.setOnClickListener(v -> {
                    C_F_Tracking.logTutorialComplete(this);
                    // Non-null only when this screen was launched with startActivityForResult.
                    if (this.getCallingActivity() != null) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    // The third argument is true exactly when a target was passed in.
                    HomeActivityKt.startHomeActivity(Act_tutorial.this, targetToHandle, targetToHandle != null);
                    finish();
                }
        );

        ImageView img_close = findViewById(R.id.img_close);
        if (openModal) {
            img_close.setOnClickListener(v -> {
                // Repeated taps after the first do not call setResult and finish again.
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }else {
            img_close.setVisibility(View.GONE);
        }
        TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pageIndicatorView.setViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    // Reaching page index 5 also logs completion, so completion can be logged both
                    // here and on the go button.
                    case 5:
                        C_F_Tracking.logTutorialComplete(Act_tutorial.this.getApplicationContext());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        // Touches on the surrounding layout go to the pager, so swipes outside its bounds still
        // turn pages, and parents are told not to intercept them. If the pager throws, the touch
        // is consumed.
        layout_pager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);

                try {
                    pager.onTouchEvent(event);
                    return false;
                } catch (Exception e) {
                    return true;
                }
            }
        });

        C_F_Tracking.logTutorialBegin(getApplicationContext());
        // commit writes synchronously, and the flag is set on opening rather than on finishing the
        // tutorial.
        C_F.getSharedPreferencesEditor(getApplicationContext()).putBoolean("seentutorial", true).commit();
    }

    @Override
    public void onBackPressed() {
        //don't call super...
    }
}
