/*
 * Shows a company's public profile: a collapsible header with image, category, place, stats,
 * follow and message buttons, and a pager of info, offers and reviews pages switched by tabs.
 * onResume registers a receiver and starts Task_getUserCompany; its broadcast reaches onApiResult,
 * which stores the company and calls updateUI. updateUI fills the header and waits for one layout
 * pass to measure the collapsed header height before setAllFragments builds the pages. curFrag
 * holds the pager position, and setFragmentUI highlights the matching tab and shows or hides the
 * child pages. The public hide/show methods resize the header from a pixel delta, and follow state
 * is changed at once and mirrored in a local follow store.
 */
package com.soltelio.spiiky.Fragments_Company;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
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
import com.soltelio.spiiky.Controllers.GenericFragPagerAdapter;
import com.soltelio.spiiky.Data.Company;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_User.Task_addFollow;
import com.soltelio.spiiky.Tasks_User.Task_getUserCompany;
import com.soltelio.spiiky.Tasks_User.Task_removeFollow;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Frag_user_company extends Fragment implements AMActivityUtils.ApiResultListener, View.OnClickListener {

    /**
     * Receiver made in each onResume and released in onPause; it delivers the company fetch result
     * to onApiResult.
     */
    private BroadcastReceiver bRec;
    /**
     * Id of the profile owner, or -1 when the argument is missing; it is passed to the fetch task
     * and the child pages and compared with the logged-in user's id.
     */
    private long user_id;
    /**
     * Null until the fetch result arrives; onResume uses this to decide between fetching,
     * rebuilding and only refreshing the follow button.
     */
    private Company company;
    private RelativeLayout layout, layout_message, layout_img, layout_follow;
    private LinearLayout layout_top, layout_stats_txt;
    private ImageView img_blur;
    private CircleImageView img;
    private TextView txt_name, txt_category, txt_place, txt_offers_created, txt_reviews, txt_follows_him, txt_follow;
    private View label_buoni_pay, line_category;
    private LinearLayout layout_tab_infos, layout_tab_offers_created, layout_tab_reviews, layout_tab_products_created, layout_stats;
    private ImageView img_tab_infos, img_tab_offers_created, img_tab_reviews, img_tab_products_created;
    private TextView txt_tab_infos, txt_tab_offers_created, txt_tab_reviews, txt_tab_products_created;
    private ActivableViewPager pager;
    /**
     * curFrag is the current pager position, and toSetCurFrag is the raw start value from the
     * arguments that updateUI maps to a position. topMaxHeight is the screen width, and
     * topMinHeight is the collapsed header height measured after layout. dimenImage is a fifth of
     * the screen width and minDimenImage that divided by 1.7; on a 1080 px screen that is 216 and
     * 127.
     */
    private int curFrag = 1, topMaxHeight, topMinHeight, dimenImage, minDimenImage, toSetCurFrag = 1;
    private Frag_user_company_infos frag_user_infos;
    private Frag_user_company_offers frag_user_offers;
    private Frag_user_company_reviews frag_user_reviews;
    private SimpleRatingBar rBar;
    private HorizontalScrollView sView;
    private View btnMenu;
    /**
     * Parsed from the company's menu URL in onApiResult; btnMenu is made visible only after this
     * parse succeeds.
     */
    private Uri uriMenu;

    /**
     * Packs the profile id and start tab into arguments under the keys onCreate reads back.
     */
    public static Frag_user_company newInstance(long user_id, int curFrag) {
        Frag_user_company f = new Frag_user_company();
        Bundle args = new Bundle();
        args.putLong("user_id", user_id);
        args.putInt("curFrag", curFrag);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both default to -1 when absent; a -1 tab value falls to the offers tab in updateUI.
            user_id = getArguments().getLong("user_id", -1);
            toSetCurFrag = getArguments().getInt("curFrag", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_user_company, container, false);

        layout = v.findViewById(R.id.layout);
        layout_top = v.findViewById(R.id.layout_top);
        img_blur = v.findViewById(R.id.img_blur);
        img = v.findViewById(R.id.img);
        txt_name = v.findViewById(R.id.txt_name);
        txt_category = v.findViewById(R.id.txt_category);
        line_category = v.findViewById(R.id.line_category);
        txt_place = v.findViewById(R.id.txt_place);
        layout_follow = v.findViewById(R.id.layout_follow);
        layout_message = v.findViewById(R.id.layout_message);
        txt_follow = v.findViewById(R.id.txt_follow);
        pager = v.findViewById(R.id.pager);
        layout_stats_txt = v.findViewById(R.id.layout_stats_txt);
        layout_stats = v.findViewById(R.id.layout_stats);
        layout_img = v.findViewById(R.id.layout_img);
        txt_offers_created = v.findViewById(R.id.txt_offers_created);
        txt_reviews = v.findViewById(R.id.txt_reviews);
        txt_follows_him = v.findViewById(R.id.txt_follows_him);
        layout_tab_infos = v.findViewById(R.id.layout_tab_infos);
        layout_tab_offers_created = v.findViewById(R.id.layout_tab_offers_created);
        layout_tab_products_created = v.findViewById(R.id.layout_tab_products_created);
        layout_tab_reviews = v.findViewById(R.id.layout_tab_reviews);
        txt_tab_infos = v.findViewById(R.id.txt_tab_infos);
        txt_tab_offers_created = v.findViewById(R.id.txt_tab_offers_created);
        txt_tab_products_created = v.findViewById(R.id.txt_tab_products_created);
        txt_tab_reviews = v.findViewById(R.id.txt_tab_reviews);
        img_tab_infos = v.findViewById(R.id.img_tab_infos);
        img_tab_offers_created = v.findViewById(R.id.img_tab_offers_created);
        img_tab_products_created = v.findViewById(R.id.img_tab_products_created);
        img_tab_reviews = v.findViewById(R.id.img_tab_reviews);
        rBar = v.findViewById(R.id.rb);
        sView = v.findViewById(R.id.scrollview);
        btnMenu = v.findViewById(R.id.btnMenu);
        label_buoni_pay = v.findViewById(R.id.label_buoni_pay);

        // Every listener goes to onClick, which tells the sources apart by view id.
        layout_tab_infos.setOnClickListener(this);
        layout_tab_offers_created.setOnClickListener(this);
        layout_tab_products_created.setOnClickListener(this);
        layout_tab_reviews.setOnClickListener(this);
        txt_follows_him.setOnClickListener(this);
        layout_follow.setOnClickListener(this);
        layout_message.setOnClickListener(this);
        txt_reviews.setOnClickListener(this);
        rBar.setOnClickListener(this);
        txt_offers_created.setOnClickListener(this);
        btnMenu.setOnClickListener(this);

        // Sizes the header and tabs from the screen width before the first layout, so the header
        // starts fully expanded.
        setLayout();

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        String[] actions = {
                "com.soltelio.spiiky.ACTION_GET_USER_COMPANY"
        };
        // Registers again on every resume because onPause unregisters; results for the listed
        // action go to onApiResult.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);

        // The profile is fetched only once per fragment instance. If the views were recreated, the
        // UI is rebuilt from the loaded company. Otherwise only the follow button is refreshed on
        // later resumes, because it may have changed in another screen.
        if (company == null) {
            new Task_getUserCompany(getActivity(), user_id).execute();
        } else if (pager.getAdapter() == null) {
            updateUI();
        } else {
            controlForFollow();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume so the receiver is not left registered while the
        // fragment is paused.
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        // Each tab branch changes the page only when the target differs from curFrag, so tapping
        // the selected tab does not log a view again or rescroll the page.
        if (v.getId() == layout_tab_infos.getId()) {
            if (curFrag != 0) {
                curFrag = 0;
                pager.setCurrentItem(curFrag);
                setFragmentUI();
            }
        }
        if (v.getId() == layout_tab_offers_created.getId()) {
            if (curFrag != 1) {
                // Scrolls the tab strip back to its left edge so the offers tab is in view.
                sView.smoothScrollTo(0, 0);
                curFrag = 1;
                pager.setCurrentItem(curFrag);
                setFragmentUI();
            }
        }
        if (v.getId() == layout_tab_products_created.getId()) {
            // The products tab only responds when product viewing is enabled; setLayout hides it
            // otherwise.
            if (C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts()) {
                if (curFrag != 2) {
                    curFrag = 2;
                    pager.setCurrentItem(curFrag);
                    setFragmentUI();
                }
            }
        }
        if (v.getId() == layout_tab_reviews.getId()) {
            // With products enabled, reviews is position 3. Without them, reviews is position 2,
            // and the tab strip is scrolled right by one screen width.
            if (C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts()) {

                if (curFrag != 3) {
                    curFrag = 3;
                    pager.setCurrentItem(curFrag);
                    setFragmentUI();
                }
            } else {
                if (curFrag != 2) {
                    sView.smoothScrollTo(C_F.getScreenWidth(getActivity()), 0);
                    curFrag = 2;
                    pager.setCurrentItem(curFrag);
                    setFragmentUI();
                }
            }
        }

        // Opens the list of users following this profile; following=false selects followers rather
        // than followed accounts.
        if (v.getId() == txt_follows_him.getId()) {
            Intent i = new Intent(getActivity(), Act_users.class);
            i.putExtra("user_id", user_id);
            i.putExtra("following", false);
            startActivity(i);
        }

        if (v.getId() == layout_follow.getId()) {
            if (C_F.hasLoggedIn(getActivity())) {
                // Follow and message do nothing on the user's own profile, and send logged-out
                // users to login.
                if (C_F.getUserId(getActivity()) != user_id) {
                    followUnfollow();
                }
            } else {
                startActivity(new Intent(getActivity(), Act_login.class));
            }
        }

        if (v.getId() == layout_message.getId()) {
            if (C_F.hasLoggedIn(getActivity())) {
                if (C_F.getUserId(getActivity()) != user_id) {
                    Intent i = new Intent(getActivity(), Act_chat.class);
                    i.putExtra("user", C_F_Spiiky.getUserFromCompany(company));
                    startActivity(i);
                }
            } else {
                startActivity(new Intent(getActivity(), Act_login.class));
            }
        }

        if (v.getId() == rBar.getId() || v.getId() == txt_reviews.getId()) {
            // Tapping the rating bar or review count jumps to the reviews position, 3 or 2
            // depending on whether the products tab exists.
            int reviewsFrag = C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts() ? 3 : 2;
            if (curFrag != reviewsFrag) {
                curFrag = reviewsFrag;
                pager.setCurrentItem(curFrag);
                setFragmentUI();
            }
        }

        if (v.getId() == txt_offers_created.getId()) {
            if (curFrag != 1) {
                curFrag = 1;
                pager.setCurrentItem(curFrag);
                setFragmentUI();
            }
        }

        // Compared by reference rather than id; the button is only visible once uriMenu has been
        // parsed.
        if (v == btnMenu) {
            startActivity(new Intent(Intent.ACTION_VIEW, uriMenu));
            C_F_Tracking.logOpenMenu(getContext(), company);
        }

    }

    // --------------------------------------------------------------------------
    // LAYOUT METHODS

    public void setLayout() {
        // The image area is made square: its full height equals the screen width.
        topMaxHeight = C_F.getScreenWidth(getActivity());
        layout_img.getLayoutParams().height = topMaxHeight;

        dimenImage = C_F.getScreenWidth(getActivity()) / 5;
        minDimenImage = (int) (((double) dimenImage) / 1.7);
        img.getLayoutParams().width = dimenImage;
        img.getLayoutParams().height = dimenImage;

        // Four tabs each take width/3.7, so 291 px on a 1080 px screen. When the products tab is
        // hidden, the other three each take width/3, which is 360 px.
        int btnCompanyMaxWidth = (int) (((double) C_F.getScreenWidth(getActivity())) / 3.7);
        if (!C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts()) {
            btnCompanyMaxWidth = C_F.getScreenWidth(getActivity()) / 3;
            layout_tab_products_created.setVisibility(View.GONE);
        }
        layout_tab_offers_created.getLayoutParams().width = btnCompanyMaxWidth;
        layout_tab_products_created.getLayoutParams().width = btnCompanyMaxWidth;
        layout_tab_infos.getLayoutParams().width = btnCompanyMaxWidth;
        layout_tab_reviews.getLayoutParams().width = btnCompanyMaxWidth;
    }


    // --------------------------------------------------------------------------
    // UI METHODS

    public void updateUI() {

        // Maps the requested start value to a tab. 0 opens info, 5 opens the reviews (position 3,
        // or 2 without the products tab), 6 opens position 2, and anything else opens offers (1).
        // That includes the -1 stored when the argument is missing.
        switch (toSetCurFrag) {
            case 0:
                curFrag = 0;
                break;
            case 5:
                curFrag = C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts() ? 3 : 2;
                break;
            case 6:
                curFrag = 2;
                break;
            default:
                curFrag = 1;
                break;
        }

        // Null checks let the layout listener run and the root layout appear even if no company
        // came back.
        if (company != null) {
            txt_name.setText(C_F.fromHtml(company.getName()));
            Picasso.get().load(company.getImg_url()).into(img);
            Picasso.get().load(company.getImg_url()).transform(new PicassoBlurTransformation(getActivity())).into(img_blur);

            // Subcategory is preferred over category. When neither exists, both the label and its
            // divider line are hidden and the place text is centered.
            if (company.getSubcat() != null) {
                txt_category.setText(C_F.fromHtml(company.getSubcat()));
            } else if (company.getCat() != null) {
                txt_category.setText(C_F.fromHtml(company.getCat()));
            } else {
                txt_category.setVisibility(View.GONE);
                line_category.setVisibility(View.GONE);
                txt_place.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }

        // The stats rows have no height until laid out, so the collapsed height is computed on the
        // first layout pass. The listener removes itself so it runs once. Pages are only built
        // afterwards, which is why onResume treats a pager with no adapter as needing updateUI.
        layout_stats_txt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int paddingLarge = getResources().getDimensionPixelOffset(R.dimen.padding_large);
                int paddingSmall = getResources().getDimensionPixelOffset(R.dimen.padding_small);
                int paddingMoreLarge = getResources().getDimensionPixelOffset(R.dimen.padding_mlarge);

                int sizeLeft = layout_stats_txt.getHeight();
                int sizeRight = layout_stats.getHeight();

                // Collapsed header height: image area minus the stats rows and the header paddings
                topMinHeight = layout_img.getHeight() + minDimenImage - (sizeLeft + sizeRight) + 0;
                // In total four large, four small and two mlarge paddings are subtracted from the
                // image height plus the small image size, minus both stats row heights.
                topMinHeight -= paddingLarge;
                topMinHeight -= paddingSmall;
                topMinHeight -= paddingMoreLarge;
                topMinHeight -= (paddingSmall * 2);
                topMinHeight -= paddingLarge;
                topMinHeight -= paddingMoreLarge;
                topMinHeight -= paddingLarge;
                topMinHeight -= paddingLarge;
                topMinHeight -= paddingSmall;

                layout_stats_txt.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                setAllFragments();
            }
        });

        if (company != null) {
            txt_place.setText(C_F_Spiiky.setLocationText(company.getLocation()));
            txt_offers_created.setText(C_F_Spiiky.getPointsString(company.getStats().getOffers_created()));
            txt_follows_him.setText(C_F_Spiiky.getPointsString(company.getStats().getFollowers()));

            // Scales by 0.05 to a five-star bar, so a value of 80 gives a rating of 4.0.
            float avg = (float) (company.getFeedback_perc() * 0.05f);

            StringBuilder builder = new StringBuilder();
            // Zero reviews show a "none" text on two lines. Otherwise the label is followed on a
            // new line by the ratings count in parentheses.
            if (company.getStats().getReviews() == 0) {
                builder.append(getString(R.string.none));
                builder.append("\n");
                builder.append(getString(R.string.review_nc));
            } else {
                builder.append(getString(R.string.reviews));
                builder.append("\n");
                builder.append("(" + C_F_Spiiky.getPointsString(company.getStats().getRatings()) + ")");
            }

            rBar.setRating(avg);
            txt_reviews.setText(builder);
            controlForFollow();
        }

        // The retailer label is hidden whenever no company is loaded.
        label_buoni_pay.setVisibility(company != null && company.is_retailer ? View.VISIBLE : View.GONE);

        layout.setVisibility(View.VISIBLE);
    }

    public void setAllFragments() {

        // The info page gets the expanded header height plus the action bar, and the collapsed
        // height. The offers and reviews pages only get the expanded header height.
        int fragHeight = topMaxHeight + C_F.getActionBarSize(getActivity());

        ArrayList<Fragment> fs = new ArrayList<>();
        frag_user_infos = Frag_user_company_infos.newInstance(company, fragHeight, topMinHeight);
        frag_user_offers = Frag_user_company_offers.newInstance(user_id, topMaxHeight);
        frag_user_reviews = Frag_user_company_reviews.newInstance(user_id, topMaxHeight);
        fs.add(frag_user_infos);
        fs.add(frag_user_offers);
        fs.add(frag_user_reviews);
        // Uses the child fragment manager so the pages belong to this fragment.
        GenericFragPagerAdapter adapt = new GenericFragPagerAdapter(getChildFragmentManager());
        adapt.initialize(fs);

        // Swiping is turned off, so only the tab handlers in onClick change pages. A limit of 4
        // keeps all three pages created, so setVisible and scrollTo can reach pages that are not
        // shown.
        pager.setPagingEnabled(false);
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapt);
        pager.setCurrentItem(curFrag);
        // Applies the tab highlight and page visibility for the start position chosen in updateUI.
        setFragmentUI();
    }

    /**
     * Puts all four tabs in the unselected icon and grey text, so setFragmentUI can then highlight
     * exactly the chosen one.
     */
    public void clearAll() {
        img_tab_infos.setImageResource(R.drawable.icon_tab_info);
        img_tab_offers_created.setImageResource(R.drawable.icon_tab_downloaded);
        img_tab_reviews.setImageResource(R.drawable.icon_tab_reviews);
        img_tab_products_created.setImageResource(R.drawable.icon_tab_products);

        txt_tab_infos.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_offers_created.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_reviews.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
        txt_tab_products_created.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
    }

    public void setFragmentUI() {

        int topLayoutHeight = layout_top.getHeight();
        int smallPadding = getResources().getDimensionPixelOffset(R.dimen.padding_small);
        int actiBarSize = C_F.getActionBarSize(getActivity());
        // Scroll offset for the shown page: expanded height plus action bar plus small padding
        // minus the current top layout height. For example, 1080 + 168 + 16 - 900 = 364.
        int toScrollTo = topMaxHeight + actiBarSize + smallPadding - topLayoutHeight;

        clearAll();

        // Each case logs a screen view, highlights one tab, shows its page and hides the other
        // two. Null checks cover calls made before setAllFragments has created the pages.
        switch (curFrag) {

            case 1: {

                C_F_Tracking.logViewItemList(getActivity(), "profilo_offerte_create_attive");
                C_F_Tracking.logView(getActivity(), "profilo_offerte_create_attive");

                img_tab_offers_created.setImageResource(R.drawable.icon_tab_downloaded_h);
                txt_tab_offers_created.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));


                if (frag_user_offers != null) {
                    frag_user_offers.setVisible(true);
                    frag_user_offers.scrollTo(toScrollTo);
                }
                if (frag_user_infos != null) {
                    frag_user_infos.setVisible(false);
                }
                if (frag_user_reviews != null) {
                    frag_user_reviews.setVisible(false);
                }
            }
            break;

            case 0: {

                C_F_Tracking.logView(getActivity(), "profilo_info");

                img_tab_infos.setImageResource(R.drawable.icon_tab_info_h);
                txt_tab_infos.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                if (frag_user_infos != null) {
                    frag_user_infos.setVisible(true);
                    frag_user_infos.scrollTo(toScrollTo);
                }
                if (frag_user_offers != null) {
                    frag_user_offers.setVisible(false);
                }
                if (frag_user_reviews != null) {
                    frag_user_reviews.setVisible(false);
                }
            }
            break;

            case 2: {

                C_F_Tracking.logView(getActivity(), "profilo_recensioni");

                img_tab_reviews.setImageResource(R.drawable.icon_tab_reviews_h);
                txt_tab_reviews.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                if (frag_user_reviews != null) {
                    frag_user_reviews.setVisible(true);
                    frag_user_reviews.scrollTo(toScrollTo);
                }
                if (frag_user_offers != null) {
                    frag_user_offers.setVisible(false);
                }
                if (frag_user_infos != null) {
                    frag_user_infos.setVisible(false);
                }
            }
            break;

            case 3: {

                // Position 3 is treated as reviews only when the products tab is enabled;
                // otherwise nothing beyond clearAll is applied.
                if (C_F_Spiiky.getApp(getActivity().getApplication()).isProdCanViewProducts()) {

                    C_F_Tracking.logView(getActivity(), "profilo_recensioni");
                    img_tab_reviews.setImageResource(R.drawable.icon_tab_reviews_h);
                    txt_tab_reviews.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                    if (frag_user_reviews != null) {
                        frag_user_reviews.setVisible(true);
                        frag_user_reviews.scrollTo(toScrollTo);
                    }
                    if (frag_user_offers != null) {
                        frag_user_offers.setVisible(false);
                    }
                    if (frag_user_infos != null) {
                        frag_user_infos.setVisible(false);
                    }
                }

            }
            break;
        }
    }

    /**
     * Shrinks the image area by px only if it stays at or above topMinHeight. A step that would
     * overshoot is skipped whole rather than clamped: height 400, minimum 350 and px 60 leave it
     * at 400. The image and stats are refreshed from the resulting height either way.
     */
    public void hideLayoutBy(int px) {
        ViewGroup.LayoutParams layoutparams = layout_img.getLayoutParams();
        if (layoutparams.height - px >= topMinHeight) {
            layoutparams.height -= px;
            layout_top.requestLayout();
        }
        hideShowImg(layoutparams.height);
    }

    /**
     * Expects a negative delta and negates it, so px -50 grows the area by 50. The growth only
     * happens if it stays within topMaxHeight.
     */
    public void showLayoutBy(int px) {
        px = -px;
        ViewGroup.LayoutParams layoutparams = layout_img.getLayoutParams();
        if (layoutparams.height + px <= topMaxHeight) {
            layoutparams.height += px;
            layout_top.requestLayout();
        }
        hideShowImg(layoutparams.height);
    }

    /**
     * alpha is 1 when fully expanded and 0 when collapsed. With max 1080, min 300 and height 690,
     * alpha is 0.5 and the image size is 108, which is below minDimenImage 127, so 127 is used.
     */
    public void hideShowImg(int height) {
        float currentHeightMax = topMaxHeight - topMinHeight;
        float diffHeigh = height - topMinHeight;
        float alpha = diffHeigh / currentHeightMax;

        int dimen = (int) (dimenImage * alpha);
        if (dimen >= minDimenImage) {
            img.getLayoutParams().width = dimen;
            img.getLayoutParams().height = dimen;
        } else {
            img.getLayoutParams().width = minDimenImage;
            img.getLayoutParams().height = minDimenImage;
        }
        img.setAlpha(alpha);
        img.setVisibility(View.VISIBLE);

        // As the header collapses, the text stats slide right and the numeric stats slide left by
        // the same share of the screen width. At alpha 0.5 each moves half a screen width.
        float r_alpha = 1f - alpha;
        layout_stats_txt.setTranslationX(r_alpha * C_F.getScreenWidth(getActivity()));
        layout_stats.setTranslationX(-(r_alpha * C_F.getScreenWidth(getActivity())));
        layout_stats_txt.invalidate();
        layout_stats.invalidate();

        layout_top.requestLayout();
    }

    /**
     * Restores the fully expanded header. The image size, opacity and area height are reset at
     * once, while two 50 ms animators move the stats rows.
     */
    public void resetAll() {
        AnimatorSet set = new AnimatorSet();
        ValueAnimator vA_left = ValueAnimator.ofFloat(layout_stats_txt.getX(), 0);
        ValueAnimator vA_right = ValueAnimator.ofFloat(layout_stats.getX(), 0);
        vA_left.setDuration(50);
        vA_right.setDuration(50);
        set.setDuration(50);
        vA_left.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The translation is set from the animated fraction, which runs from 0 to 1, not
                // from the float range given to ofFloat.
                float value = (float) animation.getAnimatedFraction();
                layout_stats_txt.setTranslationX(value);
                layout_top.requestLayout();
            }
        });
        vA_right.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedFraction();
                layout_stats.setTranslationX(value);
                layout_top.requestLayout();
            }
        });


        set.playTogether(vA_left, vA_right);
        set.start();

        img.getLayoutParams().width = dimenImage;
        img.getLayoutParams().height = dimenImage;
        img.setAlpha(1);
        img.setVisibility(View.VISIBLE);
        img.invalidate();
        layout_img.getLayoutParams().height = topMaxHeight;

        layout_top.requestLayout();
    }

    /**
     * Puts the header in its collapsed form: the image is transparent, both stats rows are placed
     * a full screen width off each side, and the area is at topMinHeight.
     */
    public void hideAll() {
        img.setAlpha(0);
        img.setVisibility(View.VISIBLE);
        img.invalidate();

        layout_stats_txt.setX(C_F.getScreenWidth(getActivity()));
        layout_stats.setX(-C_F.getScreenWidth(getActivity()));

        layout_img.getLayoutParams().height = topMinHeight;
        layout_top.requestLayout();
    }


    public void controlForFollow() {
        // The local follow store overrides the server flag: -1 means no local record, 1 means
        // following, and any other value means not following. company must not be null; every
        // shown caller checks this first.
        int localFollow = C_F_Spiiky.getLocalFollow(getActivity().getApplication(), company.getUser_id());
        if (localFollow != -1) {
            boolean follows = localFollow == 1;
            if (follows != company.isFollows()) {
                company.setFollows(follows);
            }
        }
        if (company.isFollows()) {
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

        Activity activity = getActivity();

        // Returns early if the activity is gone or the profile has not loaded yet.
        if (C_F.isActivityUnavailable(activity)) {
            return;
        }

        if (company == null) {
            return;
        }

        if (C_F.hasLoggedIn(activity)) {
            // The state is flipped and the button redrawn before the add or remove task finishes,
            // so the UI does not wait for the network.
            company.setFollows(!company.isFollows());
            if (!company.isFollows()) {
                new Task_removeFollow(activity, company.getUser_id()).execute();
                C_F.setANewBackgroundResource(layout_follow, R.drawable.c_btn_white_outline);
                txt_follow.setText(R.string.follow);
                txt_follow.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
            } else {
                new Task_addFollow(activity, company.getUser_id()).execute();
                C_F.setANewBackgroundResource(layout_follow, R.drawable.c_btn_white);
                txt_follow.setText(R.string.following);
                txt_follow.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            }
            // Records the new state locally so controlForFollow shows it on later resumes.
            C_F_Spiiky.setFollow(activity.getApplication(), company.getUser_id(), company.isFollows());
        } else {
            startActivity(new Intent(activity, Act_login.class));
        }
    }

    @Override
    public void onApiResult(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // AMErrors turns the result code and error text into a dialog; a null dialog is
            // treated as success.
            int result = extras.getInt("result");
            String error = extras.getString("error");
            Dialog errDialog = AMErrors.getErrorDialog(getActivity(), result, error);
            if (errDialog != null) {
                errDialog.show();
            } else {
                if ("com.soltelio.spiiky.ACTION_GET_USER_COMPANY".equals(intent.getAction())) {
                    company = (Company) intent.getSerializableExtra("company");
                    // The menu button appears only for a non-blank URL that parses. A parse
                    // failure is reported to Crashlytics and the button stays hidden.
                    if (company != null && !Strings.isEmptyOrWhitespace(company.getUrlMenu())) {
                        try {
                            uriMenu = Uri.parse(company.getUrlMenu());
                            btnMenu.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    // Runs for every successful fetch, including a null company, because updateUI
                    // guards its company-dependent parts.
                    updateUI();
                }
            }
        } else {
            // A broadcast with no extras gets the generic error dialog.
            AMErrors.getGenericErrorDialog(getActivity()).show();
        }
    }
}
