/*
 * Management screen with up to five tabs whose content fragments are swapped into fr_container,
 * and an indicator line under the selected tab. cur_frag holds the tab index: 0 created, 1
 * billing, 2 reviews, 3 support, 4 buoni pay. subTargetView is a sub-view index passed to the
 * first content fragment built. The factories set both through arguments. onCreateView binds the
 * views, shows the buoni pay tab only to retailer users and calls updateUI. updateUI recolours the
 * labels, replaces the child fragment and moves the line. A one-time layout listener computes the
 * line positions, because tab positions are unknown before layout.
 */
package com.soltelio.spiiky.Fragments;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.soltelio.spiiky.Activities.TabSelectionParams;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Fragments_Management.Frag_management_created;
import com.soltelio.spiiky.Fragments_Management.Frag_management_invoices;
import com.soltelio.spiiky.Fragments_Management.Frag_management_reviews;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.api.data.Target;
import com.soltelio.spiiky.bs.CompanyOfferSupportFragment;

public class Frag_management extends Fragment implements View.OnClickListener {

    /**
     * Laid out again once the line width has been changed.
     */
    private RelativeLayout tablayout;

    private LinearLayout layout_created;
    private LinearLayout layout_support;
    private LinearLayout layout_billing;
    private LinearLayout layout_reviews;
    private TextView txt_created;
    private TextView txt_support;
    private TextView txt_billing;
    private TextView txt_reviews;
    private LinearLayoutCompat layout_buoni_pay;
    private AppCompatTextView txt_buoni_pay;

    private View line;

    /**
     * Line x position for each tab index 0 to 4. All are 0 until the first layout pass has run.
     */
    private float x0 = 0, x1 = 0, x2 = 0, x3 = 0, x4 =0;
    private FrameLayout fr_container;

    /**
     * Maps the target view code to a tab and sub-view: 9 gives tab 0 and sub 1, 8 gives tab 0 and
     * sub 0, 3 gives tab 1 and sub 1, and 2 gives tab 1 and sub 0. Any other code stores -1 for
     * both, and onCreate turns the tab into 0. Without a target no arguments are set.
     */
    public static Frag_management newInstance(TabSelectionParams params) {
        Frag_management fragment = new Frag_management();
        Target targetToHandle = params.getTargetToHandle();
        if(targetToHandle == null) return fragment;
        Bundle b = new Bundle();
        int cur_frag = -1;
        int subTargetView = - 1;
        switch(targetToHandle.getTargetView()) {
            case 9:
                cur_frag = 0;
                subTargetView = 1;
                break;
            case 8:
                cur_frag = 0;
                subTargetView = 0;
                break;
            case 3:
                cur_frag = 1;
                subTargetView = 1;
                break;
            case 2:
                cur_frag = 1;
                subTargetView = 0;
                break;
        }
        b.putInt("cur_frag", cur_frag);
        b.putInt("subTargetView", subTargetView);
        fragment.setArguments(b);
        return fragment;
    }

    public static Frag_management newInstance(int cur_frag, int subTargetView) {
        Frag_management f = new Frag_management();

        Bundle b = new Bundle();
        b.putInt("cur_frag", cur_frag);
        b.putInt("subTargetView", subTargetView);
        f.setArguments(b);

        return f;
    }
    /**
     * Index of the selected tab. subTargetView is -1 when no sub-view was requested, and updateUI
     * consumes it.
     */
    private int cur_frag = 0;
    private int subTargetView = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // Missing keys read as 0. With arguments but no "subTargetView" key, this overwrites
            // the -1 default with 0.
            cur_frag = getArguments().getInt("cur_frag");
            subTargetView = getArguments().getInt("subTargetView");
            // -1 means the target code had no mapping, so the first tab is used.
            if(cur_frag == -1) cur_frag = 0;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_management, container, false);

        fr_container = v.findViewById(R.id.fr_container);
        tablayout = v.findViewById(R.id.tablayout);
        layout_created = v.findViewById(R.id.layout_created);
        layout_support = v.findViewById(R.id.layout_support);
        layout_billing = v.findViewById(R.id.layout_billing);
        layout_reviews = v.findViewById(R.id.layout_reviews);
        txt_created = v.findViewById(R.id.txt_created);
        txt_support = v.findViewById(R.id.txt_support);
        txt_billing = v.findViewById(R.id.txt_billing);
        txt_reviews = v.findViewById(R.id.txt_reviews);
        line = v.findViewById(R.id.line);
        layout_buoni_pay = v.findViewById(R.id.layout_buoni_pay);
        txt_buoni_pay = v.findViewById(R.id.txt_buoni_pay);

        // once laid out, size the indicator line to half a tab and centre it under the current tab
        layout_created.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if(getActivity() == null) return;
                        int width = layout_created.getWidth();
                        // The line is half as wide as the created tab and centred by a margin of a
                        // quarter of that width. For example, width 200 gives a 100 px line and a
                        // margin of 50, so a tab at x 300 puts the line at 350. The same margin is
                        // applied to every tab.
                        int lineW = layout_created.getWidth() / 2;
                        line.getLayoutParams().width = lineW;
                        int margin = (width - lineW) / 2;

                        x0 = layout_created.getX()+margin;
                        x1 = layout_billing.getX()+margin;
                        x2 = layout_reviews.getX()+margin;
                        x3 = layout_support.getX()+margin;
                        x4 = layout_buoni_pay.getX()+margin;

                        // The line is placed directly here, because the first updateUI call ran
                        // before these positions existed and animateTo skips that call.
                        switch (cur_frag){
                            case 0: line.setX(x0); break;
                            case 1: line.setX(x1); break;
                            case 2: line.setX(x2); break;
                            case 3: line.setX(x3); break;
                            case 4: line.setX(x4); break;
                        }

                        // Needed so the changed line width takes effect.
                        tablayout.requestLayout();
                        // Removed after the first pass, so later layouts do not recompute the
                        // positions or move the line.
                        layout_created.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        boolean is_retailer = C_F_Spiiky.getUser(requireActivity().getApplication()).is_retailer;
        // Hiding the tab with GONE removes its space, so the other tabs are laid out without it.
        layout_buoni_pay.setVisibility(is_retailer ? View.VISIBLE : View.GONE);


        layout_created.setOnClickListener(this);
        layout_support.setOnClickListener(this);
        layout_billing.setOnClickListener(this);
        layout_reviews.setOnClickListener(this);
        layout_buoni_pay.setOnClickListener(this);

        updateUI();
        return v;
    }

    /**
     * Each tab sets its index and rebuilds the content, even if that tab is already selected.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == layout_created.getId()) {
            cur_frag = 0;
            updateUI();
        }
        if(v.getId() == layout_support.getId()) {
            cur_frag = 3;
            updateUI();
        }
        if(v.getId() == layout_billing.getId()) {
            cur_frag = 1;
            updateUI();
        }
        if(v.getId() == layout_reviews.getId()) {
            cur_frag = 2;
            updateUI();
        }
        if(v.getId() == layout_buoni_pay.getId()) {
            cur_frag = 4;
            updateUI();
        }
    }

    /**
     * Dims every label, so updateUI can then highlight only the selected one.
     */
    public void clearAll() {
        if(getActivity() == null) return;
        txt_created.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_alpha));
        txt_support.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_alpha));
        txt_billing.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_alpha));
        txt_reviews.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_alpha));
        txt_buoni_pay.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_alpha));
    }

    public void updateUI(){
        clearAll();
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        // When detached, this returns before committing, so the transaction is dropped and
        // subTargetView is not reset.
        if(getActivity() == null) return;
            // An index outside 0 to 4 replaces nothing, and an empty transaction is committed.
            switch (cur_frag){
                case 0:
                    animateTo(x0);
                    txt_created.setTextColor(ContextCompat.getColor(getActivity(),android.R.color.white));
                    tran.replace(fr_container.getId(), Frag_management_created.newInstance(subTargetView));
                    break;
                case 1:
                    animateTo(x1);
                    txt_billing.setTextColor(ContextCompat.getColor(getActivity(),android.R.color.white));
                    tran.replace(fr_container.getId(), Frag_management_invoices.newInstance(subTargetView));
                    break;
                case 2:
                    animateTo(x2);
                    txt_reviews.setTextColor(ContextCompat.getColor(getActivity(),android.R.color.white));
                    tran.replace(fr_container.getId(), new Frag_management_reviews());
                    break;
                case 3:
                    animateTo(x3);
                    txt_support.setTextColor(ContextCompat.getColor(getActivity(),android.R.color.white));
                    tran.replace(fr_container.getId(), CompanyOfferSupportFragment.Companion.newInstance(subTargetView));
                    break;
                case 4:
                    animateTo(x4);
                    txt_buoni_pay.setTextColor(ContextCompat.getColor(getActivity(),android.R.color.white));
                    tran.replace(fr_container.getId(), CompanyBuoniPayFragment.Companion.newInstance());
                    break;
            }
        // Allowing state loss avoids an exception after the state has been saved, but the change
        // may not be restored later.
        tran.commitAllowingStateLoss();
        // Consumed after one use, so later tab clicks pass -1 to the content fragments.
        subTargetView = -1;
    }

    // the first call only counts; the line is positioned by the layout listener
    public void animateTo(float pos){
        // Later calls slide the line from its current x to pos over 150 ms. A tap before the first
        // layout pass would slide it to 0.
        if(times >= 1) {
            ValueAnimator animator = ValueAnimator.ofFloat(line.getX(), pos);
            animator.setDuration(150);
            animator.addUpdateListener(animation -> {
                float animatedValue = (float) animation.getAnimatedValue();
                line.setX(animatedValue);
            });
            animator.start();
        }
        times++;
    }

    /**
     * Counts animateTo calls; the code only checks whether it has reached 1.
     */
    private int times = 0;
}
