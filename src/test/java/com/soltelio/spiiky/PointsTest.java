/*
 * Drives the app the way a person would, against the stub server that StubServerTestBase provides,
 * to cover the points features: the balance, the history, campaigns, prizes, converting, exporting
 * and referrals. Each test reaches its screen through helpers that log in, open home and tap the
 * points label. It then clicks views and waits, with waitFor or user.settle, for asynchronous
 * loads to show up. Results are checked in two places: the visible texts and dialogs, and the
 * stub's recorded state (account points, coupons). The `user` field carries the activity in front
 * from one step to the next, so its helpers must be called in the order shown.
 */
package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities.SplashActivity;
import com.soltelio.spiiky.Activities_Login_Register.Act_tutorial;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.DialogFragmentPrizeInfo;
import com.soltelio.spiiky.Fragments.Frag_fidelity_v2_Campaigns;
import com.soltelio.spiiky.Fragments.Frag_fidelity_v2_History;

import java.util.ArrayList;
import java.util.List;

import io.branch.referral.Branch;
import io.branch.referral.Defines;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The points jobs from home's points tab (Frag_fidelity_v2) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends StubServerTestBase {

    /**
     * JUnit builds a new test instance for every test, so each test starts with a fresh AppUser
     * whose `current` is the activity last opened.
     */
    private final AppUser user = new AppUser();

    /** Logs in as Mario, opens home and taps the points label; waits for the points page's summary. */
    private Frag_fidelity_v2_History openPointsTab() throws Exception {
        return openPointsTab("mario.rossi@example.com", "Password1");
    }

    /**
     * Login runs before home is opened, so home starts with the session already in place.
     */
    private Frag_fidelity_v2_History openPointsTab(String email, String password) throws Exception {
        login(email, password);
        user.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        return tapPoints();
    }

    /**
     * The two conditions are needed together: text() returns an empty string while the page is
     * absent, so the wait can poll safely until the page is attached and its balance has loaded.
     */
    private Frag_fidelity_v2_History tapPoints() throws Exception {
        // Gives home time to finish starting before its points label is clicked.
        user.settle(500);
        user.current.findViewById(R.id.labelUserPoints).performClick();
        waitFor(() -> history() != null && !text(R.id.txt_points).isEmpty());
        return history();
    }

    /** A first start from the launcher (its session gives the app's settings) as far as home; then Mario logs in and opens the points tab. */
    private Frag_fidelity_v2_History startToPointsTab() throws Exception {
        // Goes through the full first launch from splash, city choice and the optional tutorial,
        // rather than opening home directly.
        user.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        user.settle(10000);
        user.chooseCity("Torino", 45.07, 7.68, false);
        // settle returns the Intent the current screen started, and open makes that screen the
        // current one; the same pair is used wherever one screen launches another.
        user.open(user.settle(10000));
        // The tutorial appears only on some starts, so it is dismissed only when it is actually in
        // front.
        if (user.current instanceof Act_tutorial) {
            user.current.findViewById(R.id.btn_go).performClick();
            user.open(user.settle(10000));
        }
        login("mario.rossi@example.com", "Password1");
        return tapPoints();
    }

    /**
     * The history page lives in the child fragment manager of a top-level fragment, so each tab's
     * children are searched; a fragment whose view is null is passed over so that a detached
     * instance is never returned.
     */
    private Frag_fidelity_v2_History history() {
        for (Fragment tab : ((FragmentActivity) user.current).getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof Frag_fidelity_v2_History && f.getView() != null) return (Frag_fidelity_v2_History) f;
            }
        }
        return null;
    }

    private String text(int id) {
        Frag_fidelity_v2_History h = history();
        // Returns an empty string, never null, before the page exists, which lets wait conditions
        // compare against it right away.
        return h == null ? "" : ((TextView) h.requireView().findViewById(id)).getText().toString();
    }

    private int historyRows() {
        RecyclerView list = history().requireView().findViewById(R.id.rView);
        // Counts the adapter's items, loaded or not, and gives 0 until an adapter has been set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void seeTheBalanceTheSummaryAndTheHistoryWithItsNextPage() throws Exception {
        openPointsTab();
        assertEquals("120", text(R.id.txt_points));
        assertEquals("Punti Spiiky", text(R.id.text_points_descr));
        // The first page of history loads 20 rows; scrolling to the bottom of the scroll view then
        // loads the next page, which adds 2 more, for 22 in all.
        waitFor(() -> historyRows() == 20);

        NestedScrollView scroll = history().requireView().findViewById(R.id.nested_scroll_view);
        scroll.scrollTo(0, 100000);
        waitFor(() -> historyRows() == 22);

        history().requireView().findViewById(R.id.points_detail_icon).performClick();
        user.settle(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Gathers every text in the dialog's view tree, so the assertion does not depend on which
        // view holds each label.
        String detail = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(detail, detail.contains("Punti dai coupon") && detail.contains("Punti dagli inviti"));
    }

    /**
     * Walks the tree depth first. Each TextView, buttons included, adds its text plus a newline,
     * and other leaf views add nothing. For example, a group holding a title and a button yields
     * the title, a newline, the button's label and a newline.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void seeTheActiveCampaignAndHowItWorks() throws Exception {
        Frag_fidelity_v2_History page = openPointsTab();
        assertEquals("Invita i tuoi amici", text(R.id.card_campaign_title));
        RecyclerView steps = page.requireView().findViewById(R.id.card_campaign_steps_grid);
        // The active campaign's card shows three steps in its grid.
        assertEquals(3, steps.getAdapter().getItemCount());

        page.requireView().findViewById(R.id.card_campaign_button_how_works).performClick();
        user.settle(300);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("CAMPAGNA"));
    }

    @Test
    public void aCampaignsInviteButtonSharesItsLink() throws Exception {
        openCampaign().findViewById(R.id.btn_action).performClick();
        // The share opens a chooser, and the actual send Intent sits inside it as EXTRA_INTENT.
        Intent chooser = user.settle(3000);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Scarica Spiiky e risparmia con me! https://spiiky.example.com/invite?ref_c=1&ref_s=1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The first campaign of the points tab's campaigns page (its pager shows only the history page), shown in home's page. */
    private View openCampaign() throws Exception {
        openPointsTab();
        FragmentActivity home = (FragmentActivity) user.current;
        Fragment campaigns = new Frag_fidelity_v2_Campaigns();
        // commitNow attaches the fragment at once, so requireView works on the next line without
        // waiting for the main looper.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.page, campaigns).commitNow();
        RecyclerView list = campaigns.requireView().findViewById(R.id.recyclerCampaigns);
        // Waits until the first row is bound and not merely counted, because its view holder is
        // read right after.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        View campaign = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Invita i tuoi amici", ((TextView) campaign.findViewById(R.id.text_title)).getText().toString());
        return campaign;
    }

    private Activity openPrizes() throws Exception {
        openCampaign().findViewById(R.id.image_gifts).performClick();
        Activity prizes = user.open(user.settle(3000));
        RecyclerView grid = prizes.findViewById(R.id.recycler);
        // The prize grid is ready once its adapter holds all 5 prizes.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        return prizes;
    }

    /** Taps the prize of the grid with the given title and waits for its terms. */
    private DialogFragmentPrizeInfo openPrize(Activity prizes, String title) throws Exception {
        RecyclerView grid = prizes.findViewById(R.id.recycler);
        // Every row whose title matches is clicked, and the loop does not stop early; the row's
        // title view may be missing, hence the null check.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            TextView t = item.findViewById(R.id.text_title);
            if (t != null && title.contentEquals(t.getText())) item.performClick();
        }
        user.settle(200);
        // The prize's terms appear in a DialogFragment looked up by its tag in the prizes
        // activity.
        DialogFragmentPrizeInfo info = (DialogFragmentPrizeInfo) ((FragmentActivity) prizes).getSupportFragmentManager().findFragmentByTag("dialog_gift_info");
        // The terms load after the dialog opens, so the wait holds until they are non-empty.
        waitFor(() -> ((TextView) info.requireView().findViewById(R.id.textTerms)).getText().length() > 0);
        return info;
    }

    @Test
    public void openACampaignsPrizesReadATermsAndRedeemIt() throws Exception {
        Activity prizes = openPrizes();
        DialogFragmentPrizeInfo info = openPrize(prizes, "Pizza margherita e bibita");
        assertTrue(((TextView) info.requireView().findViewById(R.id.textTerms)).getText().toString().startsWith("Valido 30 giorni"));

        // The coupon count is taken before confirming, so the wait below can detect exactly one
        // new coupon.
        int before = server.state().coupons(1).size();
        info.requireView().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> server.state().coupons(1).size() == before + 1);
        // The balance drops from 120 to 20, so this prize costs 100 points.
        assertEquals(20, server.state().accountByEmail("mario.rossi@example.com").get("points").getAsInt());
        java.util.List<JsonObject> owned = server.state().coupons(1);
        JsonObject coupon = owned.get(owned.size() - 1);
        assertEquals(5001, coupon.get("offer_id").getAsInt());
        waitFor(() -> info.requireView().findViewById(R.id.textRedeemConfirmed).getVisibility() == View.VISIBLE);

        // the wallet lists the prize's coupon beside the one Mario bought of the same offer (read row by row, scrolled to)
        info.dismiss();
        user.open(HomeActivity.Companion.intent(RuntimeEnvironment.getApplication(), com.soltelio.spiiky.api.data.Target.Companion.fromTargetView(27)));
        // The wallet loads asynchronously, so it is polled for up to 15 seconds before the final
        // assertion.
        long end = System.currentTimeMillis() + 15000;
        while (walletRows().split("Pizza margherita e bibita", -1).length < 3 && System.currentTimeMillis() < end) user.settle(200);
        // The wallet's texts are passed as the failure message, so a failure shows what the wallet
        // actually listed.
        assertEquals(walletRows(), 3, walletRows().split("Pizza margherita e bibita", -1).length);
    }

    /** The texts of the wallet's coupons, each row scrolled to as a person would. */
    private String walletRows() throws Exception {
        StringBuilder out = new StringBuilder();
        // Returns an empty string if the current screen has no list or its adapter is not set yet,
        // which lets the caller keep polling.
        RecyclerView list = user.current.findViewById(R.id.recycler);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Scrolling first makes the RecyclerView bind the row; rows still unbound after
            // settling return null and are left out.
            list.scrollToPosition(i);
            user.settle(100);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) out.append(AppUser.textsOf(row.itemView));
        }
        return out.toString();
    }

    @Test
    public void aPrizeBeyondTheBalanceGetsTheStubsError() throws Exception {
        // The coupon count is read before any redeeming, so the final check proves that only the
        // first prize added a coupon.
        int owned = server.state().coupons(1).size();
        Activity prizes = openPrizes();
        DialogFragmentPrizeInfo first = openPrize(prizes, "Pizza margherita e bibita");
        first.requireView().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> first.requireView().findViewById(R.id.textRedeemConfirmed).getVisibility() == View.VISIBLE);
        first.dismiss();

        // the grid was loaded with 120 points: the second prize still offers to redeem
        DialogFragmentPrizeInfo second = openPrize(prizes, "Controllo della pressione");
        second.requireView().findViewById(R.id.btnConfirm).performClick();
        // Accepts either AlertDialog class, since the error may be built with the AppCompat or the
        // platform dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog || ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertEquals("Non hai abbastanza punti per questo premio", dialogMessage());
        // Balance and coupons are unchanged by the rejected redeem: still 20 points and one extra
        // coupon.
        assertEquals(20, server.state().accountByEmail("mario.rossi@example.com").get("points").getAsInt());
        assertEquals(owned + 1, server.state().coupons(1).size());
    }

    private static String dialogMessage() {
        // Reads the message of the latest shown dialog through the platform's message view id, so
        // it works for the error and validation dialogs alike.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void convertPoints() throws Exception {
        // Reaches the points tab through the full first launch rather than the direct login path.
        Frag_fidelity_v2_History page = startToPointsTab();
        View convert = page.requireView().findViewById(R.id.btn_convert_points);
        assertEquals(View.VISIBLE, convert.getVisibility());
        convert.performClick();
        user.settle(200);
        // The converter dialog is a child of the points page, so it is looked up in the page's
        // child fragment manager, not the activity's.
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("dialog_points_converter");
        View v = dialog.requireView();
        v.findViewById(R.id.btn_plus).performClick();
        v.findViewById(R.id.btn_plus).performClick();
        // Two clicks on plus leave 30 points selected.
        assertEquals("30", ((TextView) v.findViewById(R.id.text_points)).getText().toString());
        v.findViewById(R.id.btn_action).performClick();

        // Converting the 30 selected points lowers the balance from 120 to 90; the second label
        // then shows 45, which matches the server's points_special checked next.
        waitFor(() -> "90".equals(text(R.id.txt_points)) && "45".equals(text(R.id.txt_points_b)));
        JsonObject mario = server.state().accountByEmail("mario.rossi@example.com");
        assertEquals(45, mario.get("points_special").getAsInt());
    }

    @Test
    public void exportPointsToAnIbanAndSeeTheExportInTheHistory() throws Exception {
        Frag_fidelity_v2_History page = openPointsTab();
        page.requireView().findViewById(R.id.btn_monetize_points).performClick();
        // The monetize Intent is kept because it is opened a second time later to check that the
        // IBAN was saved.
        Intent monetizeIntent = user.settle(3000);
        Activity monetize = user.open(monetizeIntent);
        waitFor(() -> monetize.findViewById(R.id.layoutMonetizePoints).getVisibility() == View.VISIBLE);
        // The export selects 100 points, and 120 minus 100 leaves the 20 that the wait below
        // expects on the server.
        assertEquals("100", ((TextView) monetize.findViewById(R.id.selectedPointsLabel)).getText().toString());
        ((EditText) monetize.findViewById(R.id.userNameEditText)).setText("Mario Rossi");
        ((EditText) monetize.findViewById(R.id.userIbanEditText)).setText("");
        ((CompoundButton) monetize.findViewById(R.id.switchConfirmUserIdentity)).setChecked(true);
        monetize.findViewById(R.id.exchangePointsButton).performClick();
        // With an empty IBAN the screen stops at its empty-fields message; it is dismissed so that
        // the next dialog lookup finds the confirmation dialog and not this one.
        assertEquals(monetize.getString(R.string.monetized_points_empty_fields), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) monetize.findViewById(R.id.userIbanEditText)).setText("IT60X0542811101000000123456");
        monetize.findViewById(R.id.exchangePointsButton).performClick();
        // The export still needs the confirmation dialog to be accepted before the server is
        // called.
        user.pressOk();
        waitFor(() -> server.state().accountByEmail("mario.rossi@example.com").get("points").getAsInt() == 20);

        Activity again = user.open(monetizeIntent);
        // On reopening, the IBAN field is filled in from the previous export, which shows that it
        // was stored.
        waitFor(() -> "IT60X0542811101000000123456".contentEquals(((EditText) again.findViewById(R.id.userIbanEditText)).getText()));
        again.findViewById(R.id.historyCardView).performClick();
        Activity exports = user.open(user.settle(3000));
        RecyclerView list = exports.findViewById(R.id.recycler_history_r_v);
        // The export history lists the single export just made.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void seeReferralStatsForAPeriod() throws Exception {
        Frag_fidelity_v2_History page = openPointsTab();
        assertEquals("1", text(R.id.text_referral_stats_total_users));
        page.requireView().findViewById(R.id.btn_referral_stats_detail).performClick();
        Activity stats = user.open(user.settle(3000));
        RecyclerView list = stats.findViewById(R.id.recycler_stats_details);
        waitFor(() -> list.getAdapter() != null);
        // With the default period the details list is empty even though the total shows one
        // invited user.
        assertEquals(0, list.getAdapter().getItemCount());

        // Giulia came with Mario's link in May 2024: the period from 1 May 2024 shows her
        stats.findViewById(R.id.edit_filter_from).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the 4 passed here selects the fifth month.
        picker.updateDate(2024, 4, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Moving the start of the period earlier brings the invited account into the list as its
        // only row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        user.settle(200);
        assertTrue(user.texts().contains("Giulia"));
    }

    @Test
    public void getTheInviteFriendsLink() throws Exception {
        Frag_fidelity_v2_History page = openPointsTab();
        page.requireView().findViewById(R.id.btn_invite_friends).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_1).performClick();
        Intent chooser = user.settle(1000);
        // As with the campaign button, the send Intent is wrapped inside the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("invite?ref_c=1&ref_s=1"));
    }

    /** The app starts from Mario's invite link (the Branch stand-in hands it ref_c and ref_s). */
    private void openReferralLink() throws Exception {
        JSONObject link = new JSONObject();
        // Marks the test link data as a clicked Branch link, so the app treats the start as coming
        // from an invite.
        link.put(Defines.Jsonkey.Clicked_Branch_Link.getKey(), true);
        link.put("ref_c", "1");
        link.put("ref_s", "1");
        // The link data is set before splash opens, so it is already there when the start reads
        // it.
        Branch.setTestLinkData(link);
        user.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        user.settle(3000);
    }

    @Test
    public void aReferralLinkOpenedAtTheStartCreditsItsSender() throws Exception {
        openReferralLink();
        // The inviting account's balance goes from 120 to 135, a credit of 15 points.
        waitFor(() -> server.state().accountByEmail("mario.rossi@example.com").get("points").getAsInt() == 135);
        // The sender parameter is also stored in the app's preferences.
        assertEquals("1", C_F.getSharedPreferences(RuntimeEnvironment.getApplication()).getString("ref_s", null));
    }

    @Test
    public void belowTheExportMinimumTheScreenSaysSo() throws Exception {
        Frag_fidelity_v2_History page = openPointsTab("giulia.bianchi@example.com", "Password2");
        // This account has 40 points, below the export minimum of 100 named in the message checked
        // below.
        assertEquals("40", text(R.id.txt_points));
        page.requireView().findViewById(R.id.btn_monetize_points).performClick();
        Activity monetize = user.open(user.settle(3000));
        user.settle(1000);
        // Below the minimum the export form stays hidden and an explanation is shown in its place.
        assertEquals(View.GONE, monetize.findViewById(R.id.layoutMonetizePoints).getVisibility());
        assertTrue(((TextView) monetize.findViewById(R.id.textEmpty)).getText().toString().contains("soglia minima di 100 Punti"));
    }

    @Test
    public void aDeviceCreditsAReferralOnce() throws Exception {
        List<Intent> answers = new ArrayList<>();
        // The receiver only records each referral result broadcast, so the test can check each
        // answer in order.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter("com.soltelio.spiiky.ACTION_SEND_REFERRAL"));
        openReferralLink();
        // Each opening of the link sends exactly one result, so the count is awaited before the
        // second opening.
        waitFor(() -> answers.size() == 1);
        openReferralLink();
        waitFor(() -> answers.size() == 2);

        // The first opening is accepted with result 200; the second carries the stub's error
        // instead.
        assertEquals(200, answers.get(0).getIntExtra("result", 0));
        assertEquals("Invito gia' usato", answers.get(1).getStringExtra("error"));
        // The balance stays at 135, so only the first opening from this device was credited.
        assertEquals(135, server.state().accountByEmail("mario.rossi@example.com").get("points").getAsInt());
    }
}
