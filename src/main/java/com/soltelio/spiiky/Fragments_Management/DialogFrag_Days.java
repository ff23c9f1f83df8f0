/*
 * Edits a shop's weekly opening hours in a full-screen dialog and hands the result back to the
 * settings activity. The caller passes in the current list through initialize before the view is
 * built. onCreateView then binds one switch, one day label and four time labels per weekday, and
 * updateUI paints the list onto them. Toggling a switch adds or removes that day's OpeningDay in
 * the working list. Tapping a time label of an enabled day opens a 24-hour picker, and the chosen
 * time is written into that day's entry. Confirm sorts the list by day number and passes it to
 * setNewDates, while Cancel only dismisses.
 */
package com.soltelio.spiiky.Fragments_Management;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.soltelio.spiiky.Activities_Settings.Act_settings_profile_shop;
import com.soltelio.spiiky.Data_Atomic.OpeningDay;
import com.soltelio.spiiky.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Days are numbered 0 for Sunday through 6 for Saturday, both in the switch blocks and in the day
 * argument of showTimePicker. Each time slot has a position: 0 is the first opening, 1 the second
 * opening, 2 the first closing and 3 the second closing. The class listens for clicks on all 28
 * time labels and for check changes on all seven switches, so both handlers work out the source by
 * comparing view ids.
 */
public class DialogFrag_Days extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    //Context
    private Act_settings_profile_shop context;

    //Widgets
    private SwitchCompat switch_mon, switch_tue, switch_wed, switch_thu, switch_fri, switch_sat, switch_sun;
    /**
     * Day-name labels; onCheckedChanged colours each one together with that day's four time
     * labels, in the primary colour when the switch is on and light grey when it is off.
     */
    private TextView txt_mon, txt_tue, txt_wed, txt_thu, txt_fri, txt_sat, txt_sun;
    /**
     * For each day, open_1 with close_1 and open_2 with close_2 form two slot pairs. setTimeOnText
     * writes each label as the "from" or "to" string followed by HH:mm, or by --:-- when the slot
     * is null. The same pattern repeats for every day below.
     */
    private TextView txt_mon_open_1, txt_mon_open_2, txt_mon_close_1, txt_mon_close_2;
    private TextView txt_tue_open_1, txt_tue_open_2, txt_tue_close_1, txt_tue_close_2;
    private TextView txt_wed_open_1, txt_wed_open_2, txt_wed_close_1, txt_wed_close_2;
    private TextView txt_thu_open_1, txt_thu_open_2, txt_thu_close_1, txt_thu_close_2;
    private TextView txt_fri_open_1, txt_fri_open_2, txt_fri_close_1, txt_fri_close_2;
    private TextView txt_sat_open_1, txt_sat_open_2, txt_sat_close_1, txt_sat_close_2;
    private TextView txt_sun_open_1, txt_sun_open_2, txt_sun_close_1, txt_sun_close_2;

    //Data
    private ArrayList<OpeningDay> days;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_frag_days, container, false);
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is shown embedded rather than as a dialog,
        // hence the check. The title bar is hidden and the window background made transparent, so
        // only the layout's own drawing shows.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // These lookups must all find their views, because the listener setup and updateUI
        // dereference the fields with no null check.
        switch_mon = view.findViewById(R.id.dialog_frag_days_switch_mon);
        switch_tue = view.findViewById(R.id.dialog_frag_days_switch_tue);
        switch_wed = view.findViewById(R.id.dialog_frag_days_switch_wed);
        switch_thu = view.findViewById(R.id.dialog_frag_days_switch_thu);
        switch_fri = view.findViewById(R.id.dialog_frag_days_switch_fri);
        switch_sat = view.findViewById(R.id.dialog_frag_days_switch_sat);
        switch_sun = view.findViewById(R.id.dialog_frag_days_switch_sun);

        txt_mon = view.findViewById(R.id.dialog_frag_days_monday);
        txt_tue = view.findViewById(R.id.dialog_frag_days_tuesday);
        txt_wed = view.findViewById(R.id.dialog_frag_days_wednesday);
        txt_thu = view.findViewById(R.id.dialog_frag_days_thursday);
        txt_fri = view.findViewById(R.id.dialog_frag_days_friday);
        txt_sat = view.findViewById(R.id.dialog_frag_days_saturday);
        txt_sun = view.findViewById(R.id.dialog_frag_days_sunday);


        txt_mon_open_1 = view.findViewById(R.id.dialog_frag_days_mon_open_1);
        txt_mon_open_2 = view.findViewById(R.id.dialog_frag_days_mon_open_2);
        txt_mon_close_1 = view.findViewById(R.id.dialog_frag_days_mon_close_1);
        txt_mon_close_2 = view.findViewById(R.id.dialog_frag_days_mon_close_2);

        txt_tue_open_1 = view.findViewById(R.id.dialog_frag_days_tue_open_1);
        txt_tue_open_2 = view.findViewById(R.id.dialog_frag_days_tue_open_2);
        txt_tue_close_1 = view.findViewById(R.id.dialog_frag_days_tue_close_1);
        txt_tue_close_2 = view.findViewById(R.id.dialog_frag_days_tue_close_2);

        txt_wed_open_1 = view.findViewById(R.id.dialog_frag_days_wed_open_1);
        txt_wed_open_2 = view.findViewById(R.id.dialog_frag_days_wed_open_2);
        txt_wed_close_1 = view.findViewById(R.id.dialog_frag_days_wed_close_1);
        txt_wed_close_2 = view.findViewById(R.id.dialog_frag_days_wed_close_2);

        txt_thu_open_1 = view.findViewById(R.id.dialog_frag_days_thu_open_1);
        txt_thu_open_2 = view.findViewById(R.id.dialog_frag_days_thu_open_2);
        txt_thu_close_1 = view.findViewById(R.id.dialog_frag_days_thu_close_1);
        txt_thu_close_2 = view.findViewById(R.id.dialog_frag_days_thu_close_2);

        txt_fri_open_1 = view.findViewById(R.id.dialog_frag_days_fri_open_1);
        txt_fri_open_2 = view.findViewById(R.id.dialog_frag_days_fri_open_2);
        txt_fri_close_1 = view.findViewById(R.id.dialog_frag_days_fri_close_1);
        txt_fri_close_2 = view.findViewById(R.id.dialog_frag_days_fri_close_2);

        txt_sat_open_1 = view.findViewById(R.id.dialog_frag_days_sat_open_1);
        txt_sat_open_2 = view.findViewById(R.id.dialog_frag_days_sat_open_2);
        txt_sat_close_1 = view.findViewById(R.id.dialog_frag_days_sat_close_1);
        txt_sat_close_2 = view.findViewById(R.id.dialog_frag_days_sat_close_2);

        txt_sun_open_1 = view.findViewById(R.id.dialog_frag_days_sun_open_1);
        txt_sun_open_2 = view.findViewById(R.id.dialog_frag_days_sun_open_2);
        txt_sun_close_1 = view.findViewById(R.id.dialog_frag_days_sun_close_1);
        txt_sun_close_2 = view.findViewById(R.id.dialog_frag_days_sun_close_2);

        Button btnConfirm = view.findViewById(R.id.dialog_frag_days_confirm);
        Button btnCancel = view.findViewById(R.id.dialog_frag_days_cancel);


        //Listeners
        switch_mon.setOnCheckedChangeListener(this);
        switch_tue.setOnCheckedChangeListener(this);
        switch_wed.setOnCheckedChangeListener(this);
        switch_thu.setOnCheckedChangeListener(this);
        switch_fri.setOnCheckedChangeListener(this);
        switch_sat.setOnCheckedChangeListener(this);
        switch_sun.setOnCheckedChangeListener(this);

        // Every time label shares this fragment as its click listener, so onClick has to tell the
        // labels apart by id.
        txt_mon_open_1.setOnClickListener(this);
        txt_mon_open_2.setOnClickListener(this);
        txt_mon_close_1.setOnClickListener(this);
        txt_mon_close_2.setOnClickListener(this);

        txt_tue_open_1.setOnClickListener(this);
        txt_tue_open_2.setOnClickListener(this);
        txt_tue_close_1.setOnClickListener(this);
        txt_tue_close_2.setOnClickListener(this);

        txt_wed_open_1.setOnClickListener(this);
        txt_wed_open_2.setOnClickListener(this);
        txt_wed_close_1.setOnClickListener(this);
        txt_wed_close_2.setOnClickListener(this);

        txt_thu_open_1.setOnClickListener(this);
        txt_thu_open_2.setOnClickListener(this);
        txt_thu_close_1.setOnClickListener(this);
        txt_thu_close_2.setOnClickListener(this);

        txt_fri_open_1.setOnClickListener(this);
        txt_fri_open_2.setOnClickListener(this);
        txt_fri_close_1.setOnClickListener(this);
        txt_fri_close_2.setOnClickListener(this);

        txt_sat_open_1.setOnClickListener(this);
        txt_sat_open_2.setOnClickListener(this);
        txt_sat_close_1.setOnClickListener(this);
        txt_sat_close_2.setOnClickListener(this);

        txt_sun_open_1.setOnClickListener(this);
        txt_sun_open_2.setOnClickListener(this);
        txt_sun_close_1.setOnClickListener(this);
        txt_sun_close_2.setOnClickListener(this);

        // Confirm sorts the working list in place and then gives that same list to the activity.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //On remet les jours dans l'ordre avant de les sauvegarder
                Collections.sort(days, new Comparator<OpeningDay>() {
                    @Override
                    public int compare(OpeningDay o1, OpeningDay o2) {
                        // Sorts by ascending day number because switches append newly enabled days
                        // at the end; for example, [1, 3] becomes [1, 3, 0] after enabling Sunday
                        // and is sorted back to [0, 1, 3].
                        return Integer.valueOf(o1.getDay_of_the_week()).compareTo(o2.getDay_of_the_week());
                    }
                });

                // The activity receives this fragment's working list itself, not a copy, and the
                // dialog closes straight after.
                context.setNewDates(days);
                dismiss();
            }
        });

        // Cancel drops only list-level changes, meaning days added, removed or reordered. Times
        // picked for days that were in the initial list were written into OpeningDay objects that
        // initialize shares with the caller's list.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs after all listeners are attached, so each setChecked(true) that flips a switch also
        // fires onCheckedChanged, which colours that day's labels. That handler finds the day
        // already in the list, adds nothing, and calls updateUI again. The repeat call ends
        // because re-checking a switch that is already on fires no event.
        updateUI();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, once the dialog window is set up, and stretches it to fill the
        // screen in both directions.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Must be called before the view is created, because updateUI and every handler read days
     * without a null check. The caller's entries are copied into a fresh list, so adding, removing
     * or sorting here leaves the caller's list as it was, while the OpeningDay objects themselves
     * are shared. A null argument gives an empty list, so updateUI then checks no switch.
     */
    public void initialize(Act_settings_profile_shop context, ArrayList<OpeningDay> days){
        this.context = context;
        this.days = new ArrayList<>();
        if (days != null) {
            for (int i = 0; i < days.size(); i++) {
                this.days.add(days.get(i));
            }
        }
    }

    /**
     * For each entry, checks that day's switch and writes its four times into the labels. A day
     * with no entry is not touched, so this never unchecks a switch or blanks a label. A day
     * number outside 0-6 matches no case and is skipped. For example, a Monday entry with open_1
     * "09:00", close_1 "12:00" and both second slots null shows "from 09:00", "from --:--", "to
     * 12:00" and "to --:--".
     */
    public void updateUI(){
        for(int i = 0; i<days.size(); i++){
            OpeningDay o = days.get(i);
            // Cases follow the 0 = Sunday numbering, so Sunday comes first here even though it is
            // listed last on the screen.
            switch(o.getDay_of_the_week()){
                case 0: //sunday
                    switch_sun.setChecked(true);
                    setTimeOnText(txt_sun_open_1, o.getOpen_1(), true);
                    setTimeOnText(txt_sun_open_2, o.getOpen_2(), true);
                    setTimeOnText(txt_sun_close_1, o.getClose_1(), false);
                    setTimeOnText(txt_sun_close_2, o.getClose_2(), false);
                    break;
                case 1: //monday
                    switch_mon.setChecked(true);
                    setTimeOnText(txt_mon_open_1, o.getOpen_1(), true);
                    setTimeOnText(txt_mon_open_2, o.getOpen_2(), true);
                    setTimeOnText(txt_mon_close_1, o.getClose_1(), false);
                    setTimeOnText(txt_mon_close_2, o.getClose_2(), false);
                    break;
                case 2: //tuesday
                    switch_tue.setChecked(true);
                    setTimeOnText(txt_tue_open_1, o.getOpen_1(), true);
                    setTimeOnText(txt_tue_open_2, o.getOpen_2(), true);
                    setTimeOnText(txt_tue_close_1, o.getClose_1(), false);
                    setTimeOnText(txt_tue_close_2, o.getClose_2(), false);
                    break;
                case 3: //wednesday
                    switch_wed.setChecked(true);
                    setTimeOnText(txt_wed_open_1, o.getOpen_1(), true);
                    setTimeOnText(txt_wed_open_2, o.getOpen_2(), true);
                    setTimeOnText(txt_wed_close_1, o.getClose_1(), false);
                    setTimeOnText(txt_wed_close_2, o.getClose_2(), false);
                    break;
                case 4: //thursday
                    switch_thu.setChecked(true);
                    setTimeOnText(txt_thu_open_1, o.getOpen_1(), true);
                    setTimeOnText(txt_thu_open_2, o.getOpen_2(), true);
                    setTimeOnText(txt_thu_close_1, o.getClose_1(), false);
                    setTimeOnText(txt_thu_close_2, o.getClose_2(), false);
                    break;
                case 5: //friday
                    switch_fri.setChecked(true);
                    setTimeOnText(txt_fri_open_1, o.getOpen_1(), true);
                    setTimeOnText(txt_fri_open_2, o.getOpen_2(), true);
                    setTimeOnText(txt_fri_close_1, o.getClose_1(), false);
                    setTimeOnText(txt_fri_close_2, o.getClose_2(), false);
                    break;
                case 6: //saturday
                    switch_sat.setChecked(true);
                    setTimeOnText(txt_sat_open_1, o.getOpen_1(), true);
                    setTimeOnText(txt_sat_open_2, o.getOpen_2(), true);
                    setTimeOnText(txt_sat_close_1, o.getClose_1(), false);
                    setTimeOnText(txt_sat_close_2, o.getClose_2(), false);
                    break;
            }
        }
    }


    /**
     * Finds which of the 28 labels was tapped and opens the picker for that day number and slot
     * position. A tap on a day whose switch is off does nothing, so the picker only opens for days
     * that onCheckedChanged has put in the list. The ifs are not chained with else; because each
     * label has its own id, at most one matches.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == txt_mon_open_1.getId() && switch_mon.isChecked()){
            showTimePicker(1,0);
        }
        if(view.getId() == txt_mon_open_2.getId() && switch_mon.isChecked()){
            showTimePicker(1,1);
        }
        if(view.getId() == txt_mon_close_1.getId() && switch_mon.isChecked()){
            showTimePicker(1,2);
        }
        if(view.getId() == txt_mon_close_2.getId() && switch_mon.isChecked()){
            showTimePicker(1,3);
        }

        if(view.getId() == txt_tue_open_1.getId() && switch_tue.isChecked()){
            showTimePicker(2,0);
        }
        if(view.getId() == txt_tue_open_2.getId() && switch_tue.isChecked()){
            showTimePicker(2,1);
        }
        if(view.getId() == txt_tue_close_1.getId() && switch_tue.isChecked()){
            showTimePicker(2,2);
        }
        if(view.getId() == txt_tue_close_2.getId() && switch_tue.isChecked()){
            showTimePicker(2,3);
        }

        if(view.getId() == txt_wed_open_1.getId() && switch_wed.isChecked()){
            showTimePicker(3,0);
        }
        if(view.getId() == txt_wed_open_2.getId() && switch_wed.isChecked()){
            showTimePicker(3,1);
        }
        if(view.getId() == txt_wed_close_1.getId() && switch_wed.isChecked()){
            showTimePicker(3,2);
        }
        if(view.getId() == txt_wed_close_2.getId() && switch_wed.isChecked()){
            showTimePicker(3,3);
        }

        if(view.getId() == txt_thu_open_1.getId() && switch_thu.isChecked()){
            showTimePicker(4,0);
        }
        if(view.getId() == txt_thu_open_2.getId() && switch_thu.isChecked()){
            showTimePicker(4,1);
        }
        if(view.getId() == txt_thu_close_1.getId() && switch_thu.isChecked()){
            showTimePicker(4,2);
        }
        if(view.getId() == txt_thu_close_2.getId() && switch_thu.isChecked()){
            showTimePicker(4,3);
        }

        if(view.getId() == txt_fri_open_1.getId() && switch_fri.isChecked()){
            showTimePicker(5,0);
        }
        if(view.getId() == txt_fri_open_2.getId() && switch_fri.isChecked()){
            showTimePicker(5,1);
        }
        if(view.getId() == txt_fri_close_1.getId() && switch_fri.isChecked()){
            showTimePicker(5,2);
        }
        if(view.getId() == txt_fri_close_2.getId() && switch_fri.isChecked()){
            showTimePicker(5,3);
        }

        if(view.getId() == txt_sat_open_1.getId() && switch_sat.isChecked()){
            showTimePicker(6,0);
        }
        if(view.getId() == txt_sat_open_2.getId() && switch_sat.isChecked()){
            showTimePicker(6,1);
        }
        if(view.getId() == txt_sat_close_1.getId() && switch_sat.isChecked()){
            showTimePicker(6,2);
        }
        if(view.getId() == txt_sat_close_2.getId() && switch_sat.isChecked()){
            showTimePicker(6,3);
        }

        // Sunday passes day 0, in line with updateUI and onCheckedChanged, even though its block
        // comes last.
        if(view.getId() == txt_sun_open_1.getId() && switch_sun.isChecked()){
            showTimePicker(0,0);
        }
        if(view.getId() == txt_sun_open_2.getId() && switch_sun.isChecked()){
            showTimePicker(0,1);
        }
        if(view.getId() == txt_sun_close_1.getId() && switch_sun.isChecked()){
            showTimePicker(0,2);
        }
        if(view.getId() == txt_sun_close_2.getId() && switch_sun.isChecked()){
            showTimePicker(0,3);
        }

    }

    /**
     * Has one block per switch, identical apart from its labels and day number. Turning a switch
     * on colours the labels primary and appends an OpeningDay for that day with all four times
     * null, unless the day is already present. That is why a check fired by updateUI for a listed
     * day adds nothing. Turning a switch off greys the labels and removes that day's entry,
     * discarding its times.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(compoundButton.getId() == switch_mon.getId()){
            if(isChecked){
                txt_mon.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_mon_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_mon_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_mon_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_mon_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                // Scans for an existing Monday entry so that re-checking never creates a second
                // one.
                boolean alreadyHere = false;
                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 1){
                        alreadyHere = true;
                        break;
                    }
                }
                if(!alreadyHere){
                    days.add(new OpeningDay(1,null,null,null,null));
                }
            }else{
                txt_mon.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_mon_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_mon_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_mon_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_mon_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));

                // Removes only the first Monday entry and stops at once, so the index is never
                // used after the list shifts.
                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 1){
                        days.remove(i);
                        break;
                    }
                }
            }
        }
        if(compoundButton.getId() == switch_tue.getId()){
            if(isChecked){
                txt_tue.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_tue_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_tue_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_tue_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_tue_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                boolean alreadyHere = false;
                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 2){
                        alreadyHere = true;
                        break;
                    }
                }
                if(!alreadyHere){
                    days.add(new OpeningDay(2,null,null,null,null));
                }

            }else{
                txt_tue.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_tue_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_tue_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_tue_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_tue_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));

                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 2){
                        days.remove(i);
                        break;
                    }
                }
            }
        }
        if(compoundButton.getId() == switch_wed.getId()){
            if(isChecked){
                txt_wed.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_wed_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_wed_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_wed_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_wed_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                boolean alreadyHere = false;
                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 3){
                        alreadyHere = true;
                        break;
                    }
                }
                if(!alreadyHere){
                    days.add(new OpeningDay(3,null,null,null,null));
                }

            }else{
                txt_wed.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_wed_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_wed_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_wed_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_wed_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));

                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 3){
                        days.remove(i);
                        break;
                    }
                }
            }
        }
        if(compoundButton.getId() == switch_thu.getId()){
            if(isChecked){
                txt_thu.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_thu_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_thu_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_thu_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_thu_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                boolean alreadyHere = false;
                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 4){
                        alreadyHere = true;
                        break;
                    }
                }
                if(!alreadyHere){
                    days.add(new OpeningDay(4,null,null,null,null));
                }
            }else{
                txt_thu.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_thu_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_thu_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_thu_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_thu_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));

                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 4){
                        days.remove(i);
                        break;
                    }
                }
            }
        }
        if(compoundButton.getId() == switch_fri.getId()){
            if(isChecked){
                txt_fri.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_fri_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_fri_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_fri_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_fri_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                boolean alreadyHere = false;
                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 5){
                        alreadyHere = true;
                        break;
                    }
                }
                if(!alreadyHere){
                    days.add(new OpeningDay(5,null,null,null,null));
                }
            }else{
                txt_fri.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_fri_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_fri_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_fri_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_fri_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));

                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 5){
                        days.remove(i);
                        break;
                    }
                }
            }
        }
        if(compoundButton.getId() == switch_sat.getId()){
            if(isChecked){
                txt_sat.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_sat_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_sat_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_sat_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_sat_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                boolean alreadyHere = false;
                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 6){
                        alreadyHere = true;
                        break;
                    }
                }
                if(!alreadyHere){
                    days.add(new OpeningDay(6,null,null,null,null));
                }
            }else{
                txt_sat.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_sat_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_sat_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_sat_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_sat_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));

                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 6){
                        days.remove(i);
                        break;
                    }
                }
            }
        }
        if(compoundButton.getId() == switch_sun.getId()){
            if(isChecked){
                txt_sun.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_sun_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_sun_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_sun_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txt_sun_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                boolean alreadyHere = false;
                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 0){
                        alreadyHere = true;
                        break;
                    }
                }
                if(!alreadyHere){
                    days.add(new OpeningDay(0,null,null,null,null));
                }
            }else{
                txt_sun.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_sun_open_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_sun_open_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_sun_close_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));
                txt_sun_close_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_grey));

                for(int i = 0; i<days.size(); i++){
                    if(days.get(i).getDay_of_the_week() == 0){
                        days.remove(i);
                        break;
                    }
                }
            }
        }
        // Redraws the labels after the list changed. A removed day's labels keep their last text,
        // because updateUI writes only days still in the list.
        updateUI();
    }

    /**
     * Reads the minute from characters 3-4 of an "HH:mm" string, so "09:30" gives 30. If parsing
     * throws, the nested attempt runs, and if that also throws the method returns 0, so a
     * malformed stored minute opens the picker at minute 0 instead of failing.
     */
    private int getMinute(String time){
        try {
            return Integer.parseInt(time.substring(3, 5));
        }catch(Exception e){
            e.printStackTrace();
            try {
                return Integer.parseInt(time.substring(3, 2));
            }catch(Exception e2){
                e2.printStackTrace();
                return 0;
            }
        }
    }


    /**
     * Opens a 24-hour TimePickerDialog preset to the slot's stored time, or to the current time
     * when the slot is null. The hour is parsed from the first two characters and the minute
     * through getMinute, so "18:45" presets 18 and 45. The callback captures day and position and
     * writes the chosen time back into the matching entry.
     */
    public void showTimePicker(int day, int position){

        // Starts from the current time, so an unset slot opens at the present hour and minute.
        Calendar mcurrentTime = Calendar.getInstance();
        for(int i = 0; i<days.size(); i++){
            OpeningDay open = days.get(i);
            // Only the entry for the requested day can move the preset; entries for other days are
            // skipped.
            if(open.getDay_of_the_week() == day){
                switch(position){
                    case 0:
                        if(open.getOpen_1() != null){
                            int hour = Integer.parseInt(open.getOpen_1().substring(0, 2));
                            int minute = getMinute(open.getOpen_1());
                            mcurrentTime.set(Calendar.HOUR_OF_DAY, hour);
                            mcurrentTime.set(Calendar.MINUTE, minute);
                        }
                        break;
                    case 1:
                        if(open.getOpen_2() != null){
                            int hour = Integer.parseInt(open.getOpen_2().substring(0, 2));
                            int minute = getMinute(open.getOpen_2());
                            mcurrentTime.set(Calendar.HOUR_OF_DAY, hour);
                            mcurrentTime.set(Calendar.MINUTE, minute);
                        }
                        break;
                    case 2:
                        if(open.getClose_1() != null){
                            int hour = Integer.parseInt(open.getClose_1().substring(0, 2));
                            int minute = getMinute(open.getClose_1());
                            mcurrentTime.set(Calendar.HOUR_OF_DAY, hour);
                            mcurrentTime.set(Calendar.MINUTE, minute);
                        }
                        break;
                    case 3:
                        if(open.getClose_2() != null){
                            int hour = Integer.parseInt(open.getClose_2().substring(0, 2));
                            int minute = getMinute(open.getClose_2());
                            mcurrentTime.set(Calendar.HOUR_OF_DAY, hour);
                            mcurrentTime.set(Calendar.MINUTE, minute);
                        }
                        break;
                }
            }
        }
        // Read back after the loop, so the picker gets either the stored time or the current one.
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Pads both parts to two digits, so hour 9 and minute 5 become "09:05". This keeps
                // the HH:mm layout that showTimePicker and getMinute parse by fixed character
                // positions.
                NumberFormat f = new DecimalFormat("00");
                String time = f.format(selectedHour) + ":" + f.format(selectedMinute);

                // Looks the entry up again by day when the time is set, rather than using an index
                // saved earlier, because the list may have been edited while the picker was open.
                for(int i = 0; i<days.size(); i++){
                    OpeningDay open = days.get(i);
                    if(open.getDay_of_the_week() == day){
                        // Sets the day's switch to on. For a switch that is already on this fires
                        // no event, so the entry being updated is neither re-added nor reset.
                        switch(open.getDay_of_the_week()){ //auto-binder
                            case 0:
                                switch_sun.setChecked(true);
                                break;
                            case 1:
                                switch_mon.setChecked(true);
                                break;
                            case 2:
                                switch_tue.setChecked(true);
                                break;
                            case 3:
                                switch_wed.setChecked(true);
                                break;
                            case 4:
                                switch_thu.setChecked(true);
                                break;
                            case 5:
                                switch_fri.setChecked(true);
                                break;
                            case 6:
                                switch_sat.setChecked(true);
                                break;
                        }

                        // Position picks which slot is written, in the same 0-3 order that onClick
                        // and showTimePicker use.
                        switch(position){
                            case 0:
                                open.setOpen_1(time);
                                break;
                            case 1:
                                open.setOpen_2(time);
                                break;
                            case 2:
                                open.setClose_1(time);
                                break;
                            case 3:
                                open.setClose_2(time);
                                break;
                        }
                    }
                }



                // Redraws so the new time appears in its label.
                updateUI();
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.show();
    }

    /**
     * isOpeningTime picks the "from" prefix for opening times and the "to" prefix for closing times. A
     * null time is shown as "--:--" so unset slots stay visible.
     */
    public void setTimeOnText(TextView txt, String text, boolean isOpeningTime){
        // getString reads resources through the fragment's context, and the callers reach this
        // through updateUI from view setup and view callbacks.
        if(text != null){
            if(isOpeningTime){
                txt.setText(getString(R.string.from) + " " + text);
            }else{
                txt.setText(getString(R.string.to) + " " + text);
            }
        }else{
            if(isOpeningTime){
                txt.setText(getString(R.string.from) + " --:--");
            }else{
                txt.setText(getString(R.string.to) + " --:--");
            }
        }
    }
}
