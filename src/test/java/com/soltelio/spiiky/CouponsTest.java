package com.soltelio.spiiky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.soltelio.spiiky.Activities.HomeActivity;
import com.soltelio.spiiky.Activities_Offers.OfferDownloadActivity;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.api.data.Target;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CouponsArea;

/** Coupons: download from an offer's download screen, the wallet's coupons, showing and using a coupon, paying for an offer. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest extends StubServerTestBase {

    private final AppUser user = new AppUser();
    private CouponsArea coupons;

    @Before
    public void setUp() {
        coupons = CouponsArea.of(server);
    }

    /** The offer as its page holds it, parsed by the app. */
    private Offer offer(long id) throws Exception {
        return Parser.parseOffer(new JSONObject(coupons.offer(id).toString()));
    }

    /** The wallet's coupons tab of the home screen (target "my offers"). */
    private Activity openWallet() throws Exception {
        Activity home = user.open(HomeActivity.Companion.intent(RuntimeEnvironment.getApplication(), Target.Companion.fromTargetView(27)));
        user.settle(1500);
        return home;
    }

    /** A dialog fragment of the given type showing anywhere in the current screen. */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        return find(((FragmentActivity) user.current).getSupportFragmentManager().getFragments(), type);
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void downloadAFreeCouponAndSeeItInTheWallet() throws Exception {
        login("mario.rossi@example.com", "Password1");
        Offer offer = offer(6101);
        Activity download = user.open(OfferDownloadActivity.Companion.intent(RuntimeEnvironment.getApplication(), offer, offer.getPrices().get(0)));
        download.findViewById(R.id.btn_download).performClick();
        waitFor(() -> !coupons.coupons(1).isEmpty());
        user.settle(500);
        DialogFragment done = dialog(DialogFragment.class);
        assertNotNull(done);
        done.dismiss();
        user.settle(300);
        assertTrue(download.isFinishing());
        long couponId = shadowOf(download).getResultIntent().getLongExtra("coupon_id", 0);
        assertEquals(couponId, coupons.coupons(1).get(0).get("id").getAsLong());
        assertEquals(19, coupons.stock(6101));

        openWallet();
        assertTrue(user.texts(), user.texts().contains("Caffe' in omaggio"));
    }
}
