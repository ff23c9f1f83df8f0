/*
 * Confirmation dialog that opens the reservation screen for an offer supplied through initialize.
 * The offer is saved in the instance state wrapped in an Intent and restored in onCreate, so it is
 * still set after recreation. The continue handler dismisses the dialog, then starts the
 * reservation activity for a result from the host activity.
 */
package com.soltelio.spiiky.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.soltelio.spiiky.Activities_Offers.Act_offer_reservation;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.R;

/* Dialog di conferma: su "continua" apre la prenotazione dell'offerta.
 * */
public class DialogFrag_Reservation extends DialogFragment {
    private Button btn_continue, btn_cancel;
    /**
     * Host captured in onCreate so the click handler can still start the activity after dismiss.
     */
    private Activity activity;
    private Offer offer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Restores only when the field is still null, so an offer set by initialize before
        // onCreate is kept.
        if (savedInstanceState != null && offer == null) {
            Intent holder = savedInstanceState.getParcelable("offer_holder");
            if (holder != null) {
                // The class loader is needed to unparcel the Offer from the extras.
                holder.setExtrasClassLoader(Offer.class.getClassLoader());
                offer = (Offer) holder.getExtras().get("offer");
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Intent wraps the offer so it can be stored as one Parcelable.
        outState.putParcelable("offer_holder", new Intent().putExtra("offer", offer));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reservation, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        btn_continue = view.findViewById(R.id.btn_continue);
        btn_cancel = view.findViewById(R.id.btn_cancel);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                Intent i=new Intent(activity,Act_offer_reservation.class);
                i.putExtra("offer",offer);
                // Started from the activity, so request code 244 comes back to the activity's
                // onActivityResult, not to this fragment.
                activity.startActivityForResult(i, 244);

                // Called right after starting so the slide-up animation replaces the default
                // transition.
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move);


            }
        });


            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Must be called before the continue button is pressed; the offer is kept across
     * recreation.
     */
    public void initialize(Offer list) {
      this.offer=list;

    }
}
