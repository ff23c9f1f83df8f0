/*
 * Copies the feedback average and count, returned in a result Intent, into the matching offer of a
 * list and refreshes the adapter.
 */
package com.soltelio.spiiky.CC;

import android.content.Intent;

import com.soltelio.spiiky.Controllers.Item_outer_offers_adapter;
import com.soltelio.spiiky.Data.List_Offer;

import java.util.ArrayList;

public class C_F_Updates {

    public static void updateOffers(ArrayList<List_Offer> list, Item_outer_offers_adapter adapter, Intent data){
        if (data != null && data.getExtras() != null){
            long offer_id = data.getLongExtra("offer_id", -1);
            double avg = data.getDoubleExtra("feedback", -1d);
            int n_rev = data.getIntExtra("n_feedback", -1);
            // -1 marks a missing extra; if any of the three is absent, nothing changes.
            if (offer_id != -1 && avg != -1 && n_rev != -1 && list != null){
                for(int i = 0; i < list.size(); i++){
                    if (list.get(i).getId() == offer_id){
                        list.get(i).setFeedback(avg);
                        list.get(i).setN_feedback(n_rev);
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        // Stops at the first offer with that id, so later duplicates keep their
                        // old values.
                        return;
                    }
                }
            }
        }
    }
}
