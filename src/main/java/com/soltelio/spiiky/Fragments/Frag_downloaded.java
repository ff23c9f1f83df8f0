/*
 * Hosts a two-tab header for offers and products above a child-fragment container, with an
 * underline that slides under the selected tab. The underline positions are computed once, after
 * the first layout. A click sets cur_frag and calls updateUI, which recolors the labels and moves
 * the underline. For the offers tab it also places Frag_downloaded_offers in the container. The
 * sub-target from the arguments goes only to the first child created.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Fragments_Offers.Frag_downloaded_offers;
import com.soltelio.spiiky.R;

/* CONTAINED:
 * - Frag_downloaded_offers
 * */
public class Frag_downloaded extends Fragment implements View.OnClickListener {

    /**
     * Underline x positions under the offers and products tabs, set by the layout listener.
     */
    private float           x0,x1;
    private int             cur_frag; // 0 - offers, 1 - products

    private LinearLayout    layout_offers;
    private LinearLayout    layout_products;
    private RelativeLayout  tablayout;
    private FrameLayout     fr_container;

    private TextView        txt_offers;
    private TextView        txt_products;
    private View            line;

    /**
     * -1 means no sub-target; reset to -1 after the first child gets it.
     */
    private int subTargetView = -1;

    public Frag_downloaded() {
        x0  = x1    = 0;
        cur_frag    = 0;
    }

    public static Frag_downloaded newInstance(int subTargetView) {
        Frag_downloaded myFragment = new Frag_downloaded();

        Bundle args = new Bundle();
        args.putInt("subTargetView", subTargetView);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing.
            subTargetView = getArguments().getInt("subTargetView");
            if (cur_frag == -1) {
                cur_frag = 0;
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.frag_downloaded, container, false);

        fr_container= view.findViewById(R.id.fr_container);
        tablayout= view.findViewById(R.id.layout_tab);
        layout_offers= view.findViewById(R.id.layout_offers);
        layout_products = view.findViewById(R.id.layout_products);

        txt_offers= view.findViewById(R.id.txt_offers);
        txt_products= view.findViewById(R.id.txt_products);
        line= view.findViewById(R.id.line);

        layout_offers.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                final int width = layout_offers.getWidth();
                final int underlineWidth = layout_offers.getWidth() / 2;

                line.getLayoutParams().width = underlineWidth;
                // Centers an underline half the tab width. A 400-wide tab at x 0 gives underline
                // 200 and x0 = 100; with products at x 400, x1 = 500. Both use the offers tab
                // width, so the tabs are taken as equal.
                x0= layout_offers.getX() + (width-underlineWidth)/2;
                x1= layout_products.getX() + (width-underlineWidth)/2;

                line.setX(x0);
                tablayout.requestLayout();
                // Removed after the first run, so positions are not recomputed on later layouts.
                layout_offers.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        layout_offers.setOnClickListener(this);
        layout_products.setOnClickListener(this);

       // Runs before the layout listener, while x0 is still 0; animateTo skips this first call.
       updateUI();

        return view;
    }



    @Override
    public void onClick(View v) {
        // Views are matched by id; either tab sets cur_frag and redraws.
        if(v.getId()==layout_offers.getId()){
            cur_frag=0;
            updateUI();
        }

        if(v.getId()==layout_products.getId()){
            cur_frag=1;
            updateUI();
        }
    }

    public void clearAll(){
        // Both labels are dimmed first, so only the selected one turns white afterwards.
        txt_offers.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha));
        txt_products.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha));
    }

    public void updateUI(){
        clearAll();

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if(cur_frag==0){
            animateTo(x0);
            txt_offers.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));

            // replace swaps out any earlier child; for cur_frag 1 nothing is added, so the commit
            // changes nothing.
            ft.replace(fr_container.getId(), Frag_downloaded_offers.newInstance(subTargetView));

         }

        // Lets the switch go through even after state has been saved.
        ft.commitAllowingStateLoss();

        // Cleared so later tab switches open the child without a sub-target.
        subTargetView = -1;


        // The tab bar is hidden when the app flag says products cannot be viewed.
        if(!C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts()){
            tablayout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts animateTo calls so the first one can be skipped.
     */
    private int times=0;
    public void animateTo(float x){

        // The first call only counts, because the layout listener places the line at x0 itself.
        // Later calls animate for 150 ms from the current x to the target.
        if(times>=1) {
            ValueAnimator anim = ValueAnimator.ofFloat(line.getX(), x);
            anim.setDuration(150);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();

                    line.setX(animatedValue);
                }
            });
            anim.start();
        }
        times++;
    }
}
