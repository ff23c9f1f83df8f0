/*
 * Shows one user's profile: the name, place, avatar over a blurred copy, stats, a follow button, a
 * chat button and a tab bar over a pager of two child lists. onResume registers a receiver for the
 * user-fetch broadcast and starts Task_getUser; onApiResult stores the returned User and calls
 * updateUI, which fills the views, builds the pager and selects the starting tab. The header
 * collapses between topMaxHeight and topMinHeight through hideLayoutBy and showLayoutBy, and
 * hideShowImg scales and fades the avatar and slides the stats rows to match. Follow changes are
 * applied to the screen at once and also written to a local follow store that controlForFollow
 * reads back.
 */
package com.soltelio.spiiky.Fragments_User;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.soltelio.spiiky.Activities.Act_users;
import com.soltelio.spiiky.Activities_Login_Register.Act_login;
import com.soltelio.spiiky.Activities_Messages.Act_chat;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.ActivableViewPager;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.PicassoBlurTransformation;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.GenericFragPagerAdapter;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_User.Task_addFollow;
import com.soltelio.spiiky.Tasks_User.Task_getUser;
import com.soltelio.spiiky.Tasks_User.Task_removeFollow;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Frag_user extends Fragment implements AMActivityUtils.ApiResultListener, View.OnClickListener {

    /**
     * Receiver returned by the API-manager helper on each resume; it must be handed back to
     * unregisterForApiManager in onPause.
     */
    private BroadcastReceiver bRec;
    private long user_id;
    /**
     * curFrag is the pager index now shown and drives setFragmentUI; toSetCurFrag is the raw value
     * passed to newInstance, translated into curFrag by updateUI.
     */
    private int curFrag = 0, toSetCurFrag = 0;
    /**
     * Pixel sizes for the collapsing header: setLayout sets dimenImage, minDimenImage and
     * topMaxHeight, and the layout listener in updateUI sets topMinHeight, which stays 0 until
     * that listener has run.
     */
    private int minDimenImage, dimenImage, topMaxHeight, topMinHeight;

    private RelativeLayout layout, layout_follow, layout_message, layout_img;
    private LinearLayout layout_top, layout_stats_txt, layout_stats;
    private LinearLayout layout_tab_offers_bought, layout_tab_products_bought, layout_tab_offers_followed, layout_tab_products_followed;
    private ImageView img_blur;
    private CircleImageView img;
    private ActivableViewPager pager;

    private TextView txt_name, txt_place, txt_follow, txt_following, txt_following_him, txt_saved;
    private TextView txt_tab_offers_bought, txt_tab_products_bought, txt_tab_offers_followed, txt_tab_products_followed;
    private ImageView img_tab_offers_bought, img_tab_products_bought, img_tab_offers_followed, img_tab_products_followed;

    /**
     * Child pages kept so setFragmentUI can switch their visibility and scroll them; both stay
     * null until updateUI creates them, hence the null checks.
     */
    private Frag_user_offers frag_user_offers;
    private Frag_user_offers_following frag_user_offers_following;

    private SpiikyRotateLoading loader;

    private User user;


    public Frag_user() {
    }

    /**
     * The tab request is stored under "curFrag" but read back into toSetCurFrag, so it goes
     * through the translation in updateUI rather than being used as a pager index directly.
     */
    public static Frag_user newInstance(long user_id, int curFrag) {
        Frag_user fragment = new Frag_user();
        Bundle args = new Bundle();
        args.putLong("user_id", user_id);
        args.putInt("curFrag", curFrag);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key falls back to -1. If no arguments were set at all, user_id and
            // toSetCurFrag keep their default of 0.
            user_id = getArguments().getLong("user_id", -1);
            toSetCurFrag = getArguments().getInt("curFrag", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_user, container, false);

        layout = view.findViewById(R.id.frag_user_layout);
        layout_top = view.findViewById(R.id.frag_user_layout_top);
        layout_img = view.findViewById(R.id.frag_user_layout_img);
        img_blur = view.findViewById(R.id.frag_user_img_blur);
        img = view.findViewById(R.id.frag_user_img);
        txt_name = view.findViewById(R.id.frag_user_txt_name);
        txt_place = view.findViewById(R.id.frag_user_txt_place);
        layout_follow = view.findViewById(R.id.frag_user_layout_follow);
        layout_message = view.findViewById(R.id.frag_user_layout_chat);
        txt_follow = view.findViewById(R.id.frag_user_txt_follow);
        txt_following = view.findViewById(R.id.frag_user_txt_stats_following_val);
        txt_following_him = view.findViewById(R.id.frag_user_txt_stats_following_him_val);
        txt_saved = view.findViewById(R.id.frag_user_txt_stats_saved_val);

        layout_tab_offers_bought = view.findViewById(R.id.frag_user_layout_tab_offers_bought);
        layout_tab_products_bought = view.findViewById(R.id.frag_user_layout_tab_products_bought);
        layout_tab_offers_followed = view.findViewById(R.id.frag_user_layout_tab_offers_followed);
        layout_tab_products_followed = view.findViewById(R.id.frag_user_layout_tab_products_followed);
        txt_tab_offers_bought = view.findViewById(R.id.frag_user_txt_tab_offers_bought);
        txt_tab_products_bought = view.findViewById(R.id.frag_user_txt_tab_products_bought);
        txt_tab_offers_followed = view.findViewById(R.id.frag_user_txt_tab_offers_followed);
        txt_tab_products_followed = view.findViewById(R.id.frag_user_txt_tab_products_followed);
        img_tab_offers_bought = view.findViewById(R.id.frag_user_img_tab_offers_bought);
        img_tab_products_bought = view.findViewById(R.id.frag_user_img_tab_products_bought);
        img_tab_offers_followed = view.findViewById(R.id.frag_user_img_tab_offers_followed);
        img_tab_products_followed = view.findViewById(R.id.frag_user_img_tab_products_followed);

        pager = view.findViewById(R.id.frag_user_frag_pager);
        loader = view.findViewById(R.id.frag_user_loader);

        layout_stats_txt = view.findViewById(R.id.frag_user_layout_top_following);
        layout_stats = view.findViewById(R.id.frag_user_layout_top_stats);

        layout_message.setOnClickListener(this);
        layout_tab_offers_bought.setOnClickListener(this);
        layout_tab_products_bought.setOnClickListener(this);
        layout_tab_offers_followed.setOnClickListener(this);
        layout_tab_products_followed.setOnClickListener(this);
        txt_following.setOnClickListener(this);
        txt_following_him.setOnClickListener(this);
        layout_follow.setOnClickListener(this);

        // Sizes must be applied here, before the first layout pass, so the header and tabs open at
        // their full size.
        setLayout();

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        String[] actions = {"com.soltelio.spiiky.ACTION_GET_USER"};
        // Registered before the fetch below is started, so the ACTION_GET_USER broadcast it
        // produces can reach onApiResult.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);

        // The user is fetched only on the first resume. Later resumes reuse the loaded user: a
        // recreated view is populated again, otherwise only the follow state is refreshed, since
        // it may have changed on another screen.
        if(user == null) {
            Task_getUser task = new Task_getUser(getActivity(), user_id);
            task.execute();
            loader.start();
        } else if(pager.getAdapter() == null) {
            updateUI();
        } else {
            controlForFollow();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; each resume registers a new receiver.
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Tab indices depend on whether products are shown. With products there are four tabs
        // (0–3); without them only the offers tabs are visible and "offers followed" maps to index
        // 1, as in the else branch below.
        if(v.getId() == layout_tab_offers_bought.getId()) {
            if(curFrag != 0) {
                curFrag = 0;
                pager.setCurrentItem(0);
                setFragmentUI();
            }
        }
        if(v.getId() == layout_tab_products_bought.getId()) {
            // Product tabs react only when the app allows products; otherwise a click on them does
            // nothing.
            if(C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts()) {
                if (curFrag != 1) {
                    curFrag = 1;
                    pager.setCurrentItem(1);
                    setFragmentUI();
                }
            }
        }
        if(v.getId() == layout_tab_offers_followed.getId()) {
            if(C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts()) {
                if (curFrag != 2) {
                    curFrag = 2;
                    pager.setCurrentItem(2);
                    setFragmentUI();
                }
            } else {
                if (curFrag != 1) {
                    curFrag = 1;
                    pager.setCurrentItem(1);
                    setFragmentUI();
                }
            }
        }
        if(v.getId() == layout_tab_products_followed.getId()) {
            // Index 3 goes through setFragmentUI, which ends by clicking the followed-offers tab,
            // so the selection moves on to index 2 (or 1 without products).
            if(curFrag != 3) {
                curFrag = 3;
                pager.setCurrentItem(3);
                setFragmentUI();
            }
        }
        // Both counters open the same user list screen; the "following" extra chooses between the
        // users this profile follows (true) and its followers (false).
        if(v.getId() == txt_following.getId()) {
            Intent intent = new Intent(getActivity(), Act_users.class);
            intent.putExtra("user_id", user_id);
            intent.putExtra("following", true);

            startActivity(intent);
        }
        if(v.getId() == txt_following_him.getId()) {
            Intent intent = new Intent(getActivity(), Act_users.class);
            intent.putExtra("user_id", user_id);
            intent.putExtra("following", false);

            startActivity(intent);
        }
        if(v.getId() == layout_follow.getId()) {
            // Follow and chat need a login and are ignored on one's own profile. A guest is sent
            // to the login screen instead.
            if (C_F.hasLoggedIn(getActivity())) {
                if(C_F.getUserId(getActivity()) != user_id) {
                    followUnfollow();
                }
            } else {
                startActivity(new Intent(getActivity(), Act_login.class));
            }
        }
        if(v.getId() == layout_message.getId()) {
            if (C_F.hasLoggedIn(getActivity())) {
                if(C_F.getUserId(getActivity()) != user_id) {
                    Intent intent = new Intent(getActivity(), Act_chat.class);
                    // Passes the whole loaded User to the chat screen; user is null until the
                    // fetch has succeeded.
                    intent.putExtra("user", user);

                    startActivity(intent);
                }
            } else {
                startActivity(new Intent(getActivity(), Act_login.class));
            }
        }
    }

    public void setLayout() {
        // The expanded header is as tall as the screen is wide, so the image area is square.
        topMaxHeight = C_F.getScreenWidth(getActivity());

        layout_img.getLayoutParams().height = topMaxHeight;

        // Avatar is one fifth of the screen width and shrinks to that divided by 1.7. Example:
        // width 1080 gives dimenImage 216 and minDimenImage (int)(127.05) = 127.
        dimenImage = (C_F.getScreenWidth(getActivity()) / 5);
        minDimenImage = (int) (dimenImage / 1.7);

        img.getLayoutParams().width = dimenImage;
        img.getLayoutParams().height = dimenImage;

        // Without products, the two offer tabs share the width (1080 / 2 = 540 each) and the
        // product tabs are removed; with products all four get 1080 / 4 = 270.
        if(!C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts()) {
            int widthLayoutToSet = (C_F.getScreenWidth(getActivity()) / 2);

            layout_tab_offers_bought.getLayoutParams().width = widthLayoutToSet;
            layout_tab_offers_followed.getLayoutParams().width = widthLayoutToSet;

            layout_tab_products_bought.setVisibility(View.GONE);
            layout_tab_products_followed.setVisibility(View.GONE);
        } else {
            int widthLayoutToSet = (C_F.getScreenWidth(getActivity()) / 4);

            layout_tab_offers_bought.getLayoutParams().width = widthLayoutToSet;
            layout_tab_offers_followed.getLayoutParams().width = widthLayoutToSet;
            layout_tab_products_bought.getLayoutParams().width = widthLayoutToSet;
            layout_tab_products_followed.getLayoutParams().width = widthLayoutToSet;
        }
    }

    public void updateUI() {
        if (user != null) {
            // Translates the requested tab into a pager index: 7 → 2, 8 → 4, 3 → 1, 4 → 3, and any
            // other value, including the -1 default, → 0.
            if(toSetCurFrag == 7) {
                curFrag = 2;
            } else if(toSetCurFrag == 8) {
                curFrag = 4;
            } else if(toSetCurFrag == 3) {
                curFrag = 1;
            } else if(toSetCurFrag == 4) {
                curFrag = 3;
            } else {
                curFrag = 0;
            }

            txt_name.setText(C_F.fromHtml(user.getName()));
            C_F_Spiiky.setUserLocationText(txt_place, user);

            // With no image URL both image views keep their layout content; the blurred copy is
            // the same picture through PicassoBlurTransformation.
            if (user.getImg() != null) {
                Picasso.get().load(user.getImg()).into(img);
                Picasso.get().load(user.getImg()).transform(new PicassoBlurTransformation(getActivity())).into(img_blur);
            }

            if (user.getStats() != null) {
                txt_following.setText(Integer.toString(user.getStats().getFollowing()));
                txt_following_him.setText(Integer.toString(user.getStats().getFollowers()));
                txt_saved.setText(C_F.getPriceString(user.getStats().getSaving()));
            }

            // Heights of the stats rows are only known after layout, so topMinHeight is computed
            // in a one-shot global layout listener that removes itself after its first call.
            layout_stats_txt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int padding_big = getResources().getDimensionPixelOffset(R.dimen.padding_large);
                    int padding_small = getResources().getDimensionPixelOffset(R.dimen.padding_small);
                    int padding_mid_big = getResources().getDimensionPixelOffset(R.dimen.padding_mlarge);
                    int layoutS1Height = layout_stats_txt.getHeight();
                    int layoutS2Height = layout_stats.getHeight();

                    // The collapsed height is the image area plus the small avatar size, minus
                    // both stats rows and a fixed sum of paddings: four large, four small and two
                    // medium-large.
                    topMinHeight = layout_img.getHeight() + minDimenImage - (layoutS1Height + layoutS2Height) - padding_big - padding_small - padding_mid_big - (2 * padding_small) - padding_big - padding_mid_big - padding_big - padding_big - padding_small;

                    layout_stats_txt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // Runs before the pager is built so the follow button shows the locally stored state,
            // which may differ from the server copy.
            controlForFollow();

            ArrayList<Fragment> fragments = new ArrayList<Fragment>();

            frag_user_offers = Frag_user_offers.newInstance(user_id, topMaxHeight);
            frag_user_offers_following = Frag_user_offers_following.newInstance(user_id, topMaxHeight);

            fragments.add(frag_user_offers);
            fragments.add(frag_user_offers_following);

            GenericFragPagerAdapter pagerAdapter = new GenericFragPagerAdapter(getChildFragmentManager());
            pagerAdapter.initialize(fragments);

            // Swiping is turned off so pages change only through the tabs; an offscreen limit of 4
            // keeps both child pages alive when switching.
            pager.setPagingEnabled(false);
            pager.setOffscreenPageLimit(4);
            pager.setAdapter(pagerAdapter);

            layout.setVisibility(View.VISIBLE);

            // Page and tab styling are set after the adapter is attached; setFragmentUI also
            // relies on the child page fields assigned above.
            pager.setCurrentItem(curFrag);
            setFragmentUI();

            loader.stop();
        }
    }

    /**
     * Resets all four tabs to their grey, unselected look so setFragmentUI can highlight only the
     * chosen one.
     */
    public void clearAll() {
        img_tab_offers_bought.setImageResource(R.drawable.icon_tab_downloaded);
        img_tab_offers_followed.setImageResource(R.drawable.icon_tab_like);
        img_tab_products_bought.setImageResource(R.drawable.icon_tab_products);
        img_tab_products_followed.setImageResource(R.drawable.icon_tab_products);

        txt_tab_offers_bought.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_offers_followed.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_products_bought.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_products_followed.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
    }

    public void setFragmentUI() {
        // Scroll offset handed to the shown child list: full header height plus action bar plus a
        // small padding, minus the current height of the top block. Example: 1080 + 168 + 8 − 1400
        // = −144.
        int heightLayout = layout_top.getHeight();
        int toAddOnScroll = (topMaxHeight + C_F.getActionBarSize(getActivity())) + getResources().getDimensionPixelOffset(R.dimen.padding_small) - heightLayout;

        clearAll();

        switch(curFrag) {
            // Every case logs the same screen name twice, as an item-list view and as a screen
            // view, and then highlights its tab and shows or hides the two child pages.
            case 0:
                C_F_Tracking.logViewItemList(getActivity(), "profilo_offerte_download");
                C_F_Tracking.logView(getActivity(), "profilo_offerte_download");
                img_tab_offers_bought.setImageResource(R.drawable.icon_tab_downloaded_h);
                txt_tab_offers_bought.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                if(frag_user_offers != null) {
                    frag_user_offers.setVisible(true);
                    frag_user_offers.scrollTo(toAddOnScroll);
                }
                if(frag_user_offers_following != null) {
                    frag_user_offers_following.setVisible(false);
                }
                break;
            case 1:
                // Index 1 means the products-bought tab when products are allowed, or the
                // followed-offers tab when they are not, matching the mapping in onClick.
                if(C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts()) {
                    C_F_Tracking.logViewItemList(getActivity(), "profilo_prodotti_download");
                    C_F_Tracking.logView(getActivity(), "profilo_prodotti_download");
                    img_tab_products_bought.setImageResource(R.drawable.icon_tab_products_h);
                    txt_tab_products_bought.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    if(frag_user_offers_following != null) {
                        frag_user_offers_following.setVisible(false);
                    }
                    if(frag_user_offers != null) {
                        frag_user_offers.setVisible(false);
                    }
                } else {
                    C_F_Tracking.logViewItemList(getActivity(), "profilo_offerte_like");
                    C_F_Tracking.logView(getActivity(), "profilo_offerte_like");
                    img_tab_offers_followed.setImageResource(R.drawable.icon_tab_like_h);
                    txt_tab_offers_followed.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    if(frag_user_offers_following != null) {
                        frag_user_offers_following.setVisible(true);
                        frag_user_offers_following.scrollTo(toAddOnScroll);
                    }
                    if(frag_user_offers != null) {
                        frag_user_offers.setVisible(false);
                    }
                }
                break;
            case 2:
                C_F_Tracking.logViewItemList(getActivity(), "profilo_offerte_like");
                C_F_Tracking.logView(getActivity(), "profilo_offerte_like");
                img_tab_offers_followed.setImageResource(R.drawable.icon_tab_like_h);
                txt_tab_offers_followed.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                if(frag_user_offers_following != null) {
                    frag_user_offers_following.setVisible(true);
                    frag_user_offers_following.scrollTo(toAddOnScroll);
                }
                if(frag_user_offers != null) {
                    frag_user_offers.setVisible(false);
                }
                break;
            case 3:
                C_F_Tracking.logViewItemList(getActivity(), "profilo_prodotti_like");
                C_F_Tracking.logView(getActivity(), "profilo_prodotti_like");
                img_tab_products_followed.setImageResource(R.drawable.icon_tab_products_h);
                txt_tab_products_followed.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                if(frag_user_offers != null) {
                    frag_user_offers.setVisible(false);
                }
                if(frag_user_offers_following != null) {
                    frag_user_offers_following.setVisible(false);
                }
                // Simulated click on the followed-offers tab; onClick then sets curFrag to 2 (or 1
                // without products) and calls this method again.
                layout_tab_offers_followed.performClick();

                break;
        }
    }


    /**
     * Shrinks the header by a scroll delta y only if the result stays at or above topMinHeight; a
     * step that would pass it is skipped whole rather than clamped. Example: min 400, height 420,
     * y 50 gives 370, so the height stays 420.
     */
    public void hideLayoutBy(int y) {
        int height = layout_img.getLayoutParams().height;
        int min = topMinHeight;

        if(height - y >= min) {
            layout_img.getLayoutParams().height -= y;
            layout_top.requestLayout();
        }

        // Avatar and stats are restyled from the current height even when the height did not
        // change.
        hideShowImg(layout_img.getLayoutParams().height);
    }

    /**
     * Counterpart of hideLayoutBy for upward scrolls: y is negative, so −y is added. Example:
     * height 900, y −30 gives 930, applied only if it does not exceed topMaxHeight.
     */
    public void showLayoutBy(int y) {
        int height = layout_img.getLayoutParams().height;
        int max = topMaxHeight;

        if(height + (-y) <= max) {
            layout_img.getLayoutParams().height += (-y);
            layout_top.requestLayout();
        }

        hideShowImg(layout_img.getLayoutParams().height);
    }

    public void hideShowImg(int layoutHeight) {
        // div is how far the header is expanded, from 0 at topMinHeight to 1 at topMaxHeight.
        // Example: min 400, max 1080, height 740 gives div 340 / 680 = 0.5.
        float lHeight = (float)(layoutHeight - topMinHeight);
        float lHeightMax = (float)(topMaxHeight - topMinHeight);
        float div = lHeight / lHeightMax;

        // The avatar scales with div but never below minDimenImage. Example: 216 × 0.5 = 108,
        // which is below 127, so 127 is used.
        int dimenToSet = (int)(dimenImage * div);

        if(dimenToSet >= minDimenImage) {
            img.getLayoutParams().width = dimenToSet;
            img.getLayoutParams().height = dimenToSet;
        } else {
            img.getLayoutParams().width = minDimenImage;
            img.getLayoutParams().height = minDimenImage;
        }
        // Fades the avatar with the same fraction: fully opaque when expanded, transparent when
        // collapsed.
        img.setAlpha(div);
        img.setVisibility(View.VISIBLE);

        // The stats rows slide in opposite directions as the header collapses. At div 0.5 on a
        // 1080 px screen the text row moves 540 px right and the value row 540 px left; at div 1
        // both sit at 0.
        float divSomething = (1 - div);
        layout_stats_txt.setTranslationX(C_F.getScreenWidth(getActivity()) * divSomething);
        layout_stats.setTranslationX(-(C_F.getScreenWidth(getActivity()) * divSomething));

        layout_stats_txt.invalidate();
        layout_stats.invalidate();
        layout_top.requestLayout();
    }

    /**
     * Returns the header to its expanded state: full avatar size and opacity, full image height,
     * and both stats rows moved back by two 50 ms animators played together.
     */
    public void resetAll() {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator anim1 = ValueAnimator.ofFloat(layout_stats_txt.getX(), 0);
        ValueAnimator anim2 = ValueAnimator.ofFloat(layout_stats.getX(), 0);
        anim1.setDuration(50);
        anim2.setDuration(50);
        animatorSet.setDuration(50);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentFraction = animation.getAnimatedFraction();

                layout_stats_txt.setTranslationX(currentFraction);
                layout_top.requestLayout();
            }
        });
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentFraction = animation.getAnimatedFraction();
                layout_stats.setTranslationX(currentFraction);
                layout_top.requestLayout();
            }
        });
        animatorSet.playTogether(anim1, anim2);
        animatorSet.start();

        img.getLayoutParams().width = dimenImage;
        img.getLayoutParams().height = dimenImage;
        img.setAlpha(1.0f);
        img.setVisibility(View.VISIBLE);
        img.invalidate();

        layout_img.getLayoutParams().height = topMaxHeight;
        layout_top.requestLayout();
    }

    /**
     * Puts the header straight into its collapsed state with no animation: avatar transparent,
     * stats rows placed a screen width off each side, image area at topMinHeight.
     */
    public void hideAll() {
        img.setAlpha(0.0f);
        img.setVisibility(View.VISIBLE);
        img.invalidate();

        layout_stats_txt.setX(C_F.getScreenWidth(getActivity()));
        layout_stats.setX(-C_F.getScreenWidth(getActivity()));

        layout_img.getLayoutParams().height = topMinHeight;
        layout_top.requestLayout();
    }


    /**
     * The local follow store wins over the fetched flag: −1 means nothing is stored, 1 means
     * following and any other value not following. Needs a loaded user, so call it only after user
     * is set.
     */
    public void controlForFollow() {
        int value = C_F_Spiiky.getLocalFollow(getActivity().getApplication(), user.getUser_id());
        if(value != -1) {
            boolean follows = value == 1;
            if(follows != user.isFollows()) {
                user.setFollows(follows);
            }
        }

        // Button style follows the final flag: filled white with "following", or a white outline
        // with "follow".
        if(user.isFollows()) {
            C_F.setANewBackgroundResource(layout_follow, R.drawable.c_btn_white);

            txt_follow.setText(R.string.following);
            txt_follow.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else {
            C_F.setANewBackgroundResource(layout_follow, R.drawable.c_btn_white_outline);

            txt_follow.setText(R.string.follow);
            txt_follow.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        }
    }

    public void followUnfollow() {
        if(C_F.hasLoggedIn(getActivity())) {
            if(user != null) {
                // The flag is flipped first; the task chosen below and the button style both
                // follow the new value, and the screen updates without waiting for the server.
                user.setFollows(!user.isFollows());

                if(!user.isFollows()) {
                    Task_removeFollow task = new Task_removeFollow(getActivity(), user.getUser_id());
                    task.execute();

                    C_F.setANewBackgroundResource(layout_follow, R.drawable.c_btn_white_outline);
                    txt_follow.setText(R.string.follow);
                    txt_follow.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                } else {
                    Task_addFollow task = new Task_addFollow(getActivity(), user.getUser_id());
                    task.execute();

                    C_F.setANewBackgroundResource(layout_follow, R.drawable.c_btn_white);
                    txt_follow.setText(R.string.following);
                    txt_follow.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                }

                // Saves the new state locally so controlForFollow on a later resume shows it even
                // before the server agrees.
                C_F_Spiiky.setFollow(getActivity().getApplication(), user.getUser_id(), user.isFollows());
            }
        } else {
            startActivity(new Intent(getActivity(), Act_login.class));
        }
    }

    @Override
    public void onApiResult(Intent intent) {
        // A broadcast with no extras is treated as a failure and shows the generic error dialog.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int result = extras.getInt("result");
            String message = extras.getString("error");

            // A null dialog from AMErrors counts as success. On that path the loader is stopped by
            // updateUI, and the error paths stop it here.
            Dialog errorDialog = AMErrors.getErrorDialog(getActivity(), result, message);
            if (errorDialog == null) {
                // Only the user-fetch action is handled; any other successful broadcast reaching
                // this receiver is ignored.
                if (intent.getAction().equals("com.soltelio.spiiky.ACTION_GET_USER")) {
                    user = (User) intent.getSerializableExtra("user");

                    updateUI();
                }
            } else {
                errorDialog.show();
                loader.stop();
            }
        } else {
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }
    }
}
