/*
 * Builds its layout in code: a Toolbar holding a single-line search field above a FrameLayout with
 * a generated id that hosts the home fragments. Fragments drive it through public methods that
 * switch the toolbar between title and search field, pick a menu or back navigation icon, and set
 * shopping search mode. The toolbar's tag remembers which icon is shown so onClick knows whether
 * to go back or open the menu. Searches, the shopping card tab and banner clicks hand off to other
 * screens, and back first pops the hosted fragment's own child back stack.
 */
package com.soltelio.spiiky.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.soltelio.spiiky.CC.C_F_Notifications;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.Data.OffersGroupBanner;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.api.data.Target;
import com.soltelio.spiiky.bs.CashbackGroup;

/**
 * Legacy home: a toolbar that shows either the app name (logo state) or a search field, over a
 * container for the home fragments. Its tabs now live in HomeActivity, where requests for them
 * are handed on. Nothing starts this screen any more; fragments still test for it.
 */
public class Act_home extends AppCompatActivity implements View.OnClickListener, ICashbackListener {

    private Toolbar toolbar;
    private EditText editSearch;
    /**
     * Given a generated id because it is made in code; the hosted fragment is looked up by that
     * id.
     */
    private FrameLayout container;

    /** True while the search field searches the shopping (cashback) partners. */
    private boolean bestshoppingSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        toolbar = new Toolbar(this);
        editSearch = new EditText(this);
        editSearch.setSingleLine(true);
        editSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Only the keyboard's search action runs a search; returning false for other actions
        // leaves them to the default handling.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            onSearch(v.getText().toString());
            return true;
        });
        toolbar.addView(editSearch, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        // Height 0 with weight 1 gives the container all the space below the toolbar.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this);
        // Starts with the menu icon and the title shown instead of the search field.
        setMenuIcon();
        setLogoToolbar();
    }

    /** Empties the shopping search and leaves the shopping search mode. */
    public void clearBestshoppingGlobalSearch() {
        // Returns quietly if called before onCreate has made the field.
        if (editSearch == null) return;
        editSearch.setText(null);
        bestshoppingSearch = false;
    }

    public void setSearchToolbar() {
        // The plain search toolbar always leaves shopping mode.
        bestshoppingSearch = false;
        showSearch(true);
    }

    public void setLogoToolbar() {
        showSearch(false);
    }

    /**
     * Shows the search field in shopping mode; focus also puts the cursor in it.
     */
    public void setBestshoppingSearch(Boolean focus) {
        bestshoppingSearch = true;
        showSearch(true);
        // A null focus argument counts as false.
        if (Boolean.TRUE.equals(focus)) editSearch.requestFocus();
    }

    public void setBackIcon() {
        toolbar.setNavigationIcon(R.drawable.icon_back_white);
        // The tag records that back is shown; onClick reads it to choose between back and menu.
        toolbar.setTag(Boolean.TRUE);
    }

    public void setMenuIcon() {
        toolbar.setNavigationIcon(R.drawable.icon_menu);
        toolbar.setTag(Boolean.FALSE);
    }

    /**
     * Back while a shopping search is typed clears it.
     *
     * @return true if back was used for that
     */
    public boolean handleBSSearchBack() {
        // Nothing to clear outside shopping mode or with an empty field, so the caller handles
        // back as usual.
        if (!bestshoppingSearch || editSearch.getText().length() == 0) return false;
        editSearch.setText(null);
        return true;
    }

    /** The shopping cards are a search tab of the new home. */
    public void showShoppingCardTab() {
        HomeActivityKt.startHomeActivity(this, Target.Companion.searchShoppingCard(null), false);
        // This screen finishes after handing over, so back from the new home does not return here.
        finish();
    }

    /** Handed to the shown fragment that lists cashbacks. */
    @Override
    public void onNewSearchCashback(@Nullable CashbackGroup lastCashback) {
        // Only the fragment now in the container is told, and only if it implements the listener.
        Fragment fragment = getSupportFragmentManager().findFragmentById(container.getId());
        if (fragment instanceof ICashbackListener) {
            ((ICashbackListener) fragment).onNewSearchCashback(lastCashback);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(container.getId());
        // Back pops the hosted fragment's child back stack first; the activity's own back runs
        // only when that stack is empty.
        if (fragment != null && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getChildFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The toolbar's navigation icon (back or menu) and the banners tagged with their
     * OffersGroupBanner.
     */
    @Override
    public void onClick(View v) {
        // Banners are recognised by their tag, checked before the toolbar tag so a banner click
        // never triggers navigation.
        if (v.getTag() instanceof OffersGroupBanner) {
            OffersGroupBanner banner = (OffersGroupBanner) v.getTag();
            if (banner.target != null) {
                Intent intent = C_F_Notifications.openAppPart(this, banner.target);
                // When openAppPart gives null nothing opens, but the click is still tracked below.
                if (intent != null) startActivity(intent);
            }
            if (banner.getClickTracking() != null) C_F_Tracking.log(this, banner.getClickTracking());
            return;
        }
        // Any other click is the navigation icon; a missing or FALSE tag counts as menu.
        if (Boolean.TRUE.equals(toolbar.getTag())) {
            onBackPressed();
        } else {
            MenuActivityKt.startMenuActivity(this, v, null);
        }
    }

    private void showSearch(boolean show) {
        editSearch.setVisibility(show ? View.VISIBLE : View.GONE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(!show);
            // The title is set to the app name each time, so it is in place when the search field
            // is hidden again.
            getSupportActionBar().setTitle(R.string.app_name);
        }
    }

    private void onSearch(String query) {
        // A shopping search goes to the cashback search of the new home
        Target target = bestshoppingSearch ? Target.Companion.fromTargetView(71) : Target.Companion.fromTargetView(41);
        // The typed text becomes the target's keywords as it is, even when empty.
        target.setKeywords(query);
        HomeActivityKt.startHomeActivity(this, target, false);
    }
}
