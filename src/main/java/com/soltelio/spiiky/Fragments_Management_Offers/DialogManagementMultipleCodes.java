/*
 * Shows a full-screen dialog that lists the daily unlock codes on the unlock card of a management
 * offer's revision, with an optional expiration line below them. The caller must pass the offer
 * through initialize before the fragment's view is created, because onCreateView binds every text
 * view and then calls updateUI once. If the offer, revision, card or code list is missing, the
 * views keep whatever the layout defines. Tapping either the content container or the dark
 * backdrop dismisses the dialog.
 */
package com.soltelio.spiiky.Fragments_Management_Offers;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data_Atomic.UnlockCode;
import com.soltelio.spiiky.Data_Company.ManagementOffer;
import com.soltelio.spiiky.R;

public class DialogManagementMultipleCodes extends DialogFragment {

    /**
     * Set only by initialize and read only by updateUI; while it is null, updateUI changes
     * nothing.
     */
    private ManagementOffer offer;
    private LinearLayout layout;
    private View black_view;
    /**
     * txt_code_N shows the code for day N. Only days 29 to 31 have their own label fields, because
     * only those rows are ever hidden for shorter code lists.
     */
    private TextView txt_code_1, txt_code_2, txt_code_3, txt_code_4, txt_code_5, txt_code_6, txt_code_7, txt_code_8, txt_code_9, txt_code_10, txt_code_11, txt_code_12, txt_code_13, txt_code_14, txt_code_15, txt_code_16, txt_code_17, txt_code_18, txt_code_19, txt_code_20, txt_code_21, txt_code_22, txt_code_23, txt_code_24, txt_code_25, txt_code_26, txt_code_27, txt_code_28, txt_code_29, txt_code_30, txt_code_31, txt_day_29, txt_day_30, txt_day_31, txt_expiration;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // attachToRoot is false because the returned view is handed to the DialogFragment, which
        // places it in its dialog.
        View view = inflater.inflate( R.layout.dialog_frag_multiple_download,container,false );
        // Runs while the view is still being built, before it becomes the dialog's content, which
        // is when a window feature can still be requested.
        getDialog().requestWindowFeature( Window.FEATURE_NO_TITLE );
        // A transparent window background lets the layout's own dark view act as the backdrop
        // instead of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));


        // INITIALISATION
        layout = view.findViewById( R.id.cont_dialog_multiple_download );
        black_view = view.findViewById( R.id.view_dark );
        txt_code_1 = view.findViewById( R.id.txt_code_day_1 );
        txt_code_2 = view.findViewById( R.id.txt_code_day_2 );
        txt_code_3 = view.findViewById( R.id.txt_code_day_3 );
        txt_code_4 = view.findViewById( R.id.txt_code_day_4 );
        txt_code_5 = view.findViewById( R.id.txt_code_day_5 );
        txt_code_6 = view.findViewById( R.id.txt_code_day_6 );
        txt_code_7 = view.findViewById( R.id.txt_code_day_7 );
        txt_code_8 = view.findViewById( R.id.txt_code_day_8 );
        txt_code_9 = view.findViewById( R.id.txt_code_day_9 );
        txt_code_10 = view.findViewById( R.id.txt_code_day_10 );
        txt_code_11 = view.findViewById( R.id.txt_code_day_11 );
        txt_code_12 = view.findViewById( R.id.txt_code_day_12 );
        txt_code_13 = view.findViewById( R.id.txt_code_day_13 );
        txt_code_14 = view.findViewById( R.id.txt_code_day_14 );
        txt_code_15 = view.findViewById( R.id.txt_code_day_15 );
        txt_code_16 = view.findViewById( R.id.txt_code_day_16 );
        txt_code_17 = view.findViewById( R.id.txt_code_day_17 );
        txt_code_18 = view.findViewById( R.id.txt_code_day_18 );
        txt_code_19 = view.findViewById( R.id.txt_code_day_19 );
        txt_code_20 = view.findViewById( R.id.txt_code_day_20 );
        txt_code_21 = view.findViewById( R.id.txt_code_day_21 );
        txt_code_22 = view.findViewById( R.id.txt_code_day_22 );
        txt_code_23 = view.findViewById( R.id.txt_code_day_23 );
        txt_code_24 = view.findViewById( R.id.txt_code_day_24 );
        txt_code_25 = view.findViewById( R.id.txt_code_day_25 );
        txt_code_26 = view.findViewById( R.id.txt_code_day_26 );
        txt_code_27 = view.findViewById( R.id.txt_code_day_27 );
        txt_code_28 = view.findViewById( R.id.txt_code_day_28 );
        txt_code_29 = view.findViewById( R.id.txt_code_day_29 );
        txt_code_30 = view.findViewById( R.id.txt_code_day_30 );
        txt_code_31 = view.findViewById( R.id.txt_code_day_31 );
        txt_day_29 = view.findViewById( R.id.txt_day_29 );
        txt_day_30 = view.findViewById( R.id.txt_day_30 );
        txt_day_31 = view.findViewById( R.id.txt_day_31 );
        txt_expiration = view.findViewById( R.id.txt_expiration );


        // Both the container and the backdrop dismiss the dialog, so a tap anywhere that no child
        // consumes closes it.
        layout.setOnClickListener( view1 -> dismiss() );
        black_view.setOnClickListener( view1 -> dismiss() );
        // Must run after all findViewById calls, because updateUI writes to these fields directly
        // and would hit null views if called earlier.
        updateUI();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if( dialog != null ){
            // Stretches the window to the whole screen so the backdrop covers it. This is done in
            // onStart because the dialog and its window exist by then, and the null check skips
            // the case where there is no dialog.
            dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        }
    }


    // INITIALIZE
    public void initialize( ManagementOffer offer ){
        // Only stores the reference. Calling this after the view has been created does not refresh
        // the screen unless updateUI is called again.
        this.offer = offer;
    }


    /**
     * Walks offer, then revision, then unlock card, then code list, and stops silently at the
     * first null. Otherwise it hides unused day rows, fills in codes by day and then sets or hides
     * the expiration line.
     */
    public void updateUI(){

        if( offer != null ){
            if( offer.getRevision() != null ){
                if( offer.getRevision().getUnlockCard() != null ){
                    if( offer.getRevision().getUnlockCard().getUnlockCodes() != null ){

                        // HIDE UNUSED DAYS
                        if( offer.getRevision().getUnlockCard().getUnlockCodes().size() == 28 ){

                            txt_code_29.setVisibility( View.GONE );
                            txt_day_29.setVisibility( View.GONE );
                            txt_code_30.setVisibility( View.GONE );
                            txt_day_30.setVisibility( View.GONE );
                            txt_code_31.setVisibility( View.GONE );
                            txt_day_31.setVisibility( View.GONE );

                        } else if( offer.getRevision().getUnlockCard().getUnlockCodes().size() == 29 ){

                            txt_code_30.setVisibility( View.GONE );
                            txt_day_30.setVisibility( View.GONE );
                            txt_code_31.setVisibility( View.GONE );
                            txt_day_31.setVisibility( View.GONE );

                        } else if( offer.getRevision().getUnlockCard().getUnlockCodes().size() == 30 ){

                            txt_code_31.setVisibility( View.GONE );
                            txt_day_31.setVisibility( View.GONE );
                        }

                        // Each code goes to the row matching its own day number, not its list
                        // position. For example, a code with day 5 at index 0 fills txt_code_5.
                        // Days outside 1 to 31 match no case and are skipped, a repeated day keeps
                        // the last code in the list, and days with no code keep their layout text.
                        for( int i = 0 ; i < offer.getRevision().getUnlockCard().getUnlockCodes().size() ; i++ ){

                            UnlockCode code = offer.getRevision().getUnlockCard().getUnlockCodes().get(i);

                            switch ( code.getDay() ){
                                case 1:
                                    txt_code_1.setText( code.getCode() );
                                    break;
                                case 2:
                                    txt_code_2.setText( code.getCode() );
                                    break;
                                case 3:
                                    txt_code_3.setText( code.getCode() );
                                    break;
                                case 4:
                                    txt_code_4.setText( code.getCode() );
                                    break;
                                case 5:
                                    txt_code_5.setText( code.getCode() );
                                    break;
                                case 6:
                                    txt_code_6.setText( code.getCode() );
                                    break;
                                case 7:
                                    txt_code_7.setText( code.getCode() );
                                    break;
                                case 8:
                                    txt_code_8.setText( code.getCode() );
                                    break;
                                case 9:
                                    txt_code_9.setText( code.getCode() );
                                    break;
                                case 10:
                                    txt_code_10.setText( code.getCode() );
                                    break;
                                case 11:
                                    txt_code_11.setText( code.getCode() );
                                    break;
                                case 12:
                                    txt_code_12.setText( code.getCode() );
                                    break;
                                case 13:
                                    txt_code_13.setText( code.getCode() );
                                    break;
                                case 14:
                                    txt_code_14.setText( code.getCode() );
                                    break;
                                case 15:
                                    txt_code_15.setText( code.getCode() );
                                    break;
                                case 16:
                                    txt_code_16.setText( code.getCode() );
                                    break;
                                case 17:
                                    txt_code_17.setText( code.getCode() );
                                    break;
                                case 18:
                                    txt_code_18.setText( code.getCode() );
                                    break;
                                case 19:
                                    txt_code_19.setText( code.getCode() );
                                    break;
                                case 20:
                                    txt_code_20.setText( code.getCode() );
                                    break;
                                case 21:
                                    txt_code_21.setText( code.getCode() );
                                    break;
                                case 22:
                                    txt_code_22.setText( code.getCode() );
                                    break;
                                case 23:
                                    txt_code_23.setText( code.getCode() );
                                    break;
                                case 24:
                                    txt_code_24.setText( code.getCode() );
                                    break;
                                case 25:
                                    txt_code_25.setText( code.getCode() );
                                    break;
                                case 26:
                                    txt_code_26.setText( code.getCode() );
                                    break;
                                case 27:
                                    txt_code_27.setText( code.getCode() );
                                    break;
                                case 28:
                                    txt_code_28.setText( code.getCode() );
                                    break;
                                case 29:
                                    txt_code_29.setText( code.getCode() );
                                    break;
                                case 30:
                                    txt_code_30.setText( code.getCode() );
                                    break;
                                case 31:
                                    txt_code_31.setText( code.getCode() );
                                    break;
                            }
                        }

                        // EXPIRATION
                        if( offer.getRevision().getUnlockCard().getExpiration() != null ){

                            String date = C_F_Spiiky.getDate( offer.getRevision().getUnlockCard().getExpiration(), false );
                            txt_expiration.setText( getString(R.string.expiration_on) + " " + date );

                        } else {
                            txt_expiration.setVisibility( View.GONE );
                        }
                    }
                }
            }
        }
    }
}
