/*
 * Books a time for the coupon of an offer. pickDay opens a date picker that starts at today.
 * setTimes turns the offer's UseDates covering that day into half-hour slots shown in a
 * four-column grid, and setSelectedUseTime records the chosen slot. confirm sends Task_reservation
 * with the coupon id, the day as yyyyMMdd and the slot time. The answer arrives as the
 * "ACTION_RESERVATION" broadcast in onApiResult, whose receiver exists only between onResume and
 * onPause; on success the whole result bundle is returned with RESULT_OK.
 */
package com.soltelio.spiiky.Activities_Offers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Controllers.Item_p_times_adapter;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data_Atomic.UseDate;
import com.soltelio.spiiky.Data_Atomic.UseTime;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Coupon.Task_reservation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reservation of the coupon of "offer": the user picks a day among the offer's use dates and one of
 * the half hours of that day's opening time, then sends it. The result (request 244) is RESULT_OK
 * with "conversation_id" and "reservation_info" once the reservation is accepted.
 */
public class Act_offer_reservation extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private Offer offer;
    private TextView txt_date, txt_no_elements;
    private RecyclerView rView;
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;

    /**
     * Both selections must be set before confirm sends anything; picking a new day clears
     * selectedUseTime.
     */
    private Calendar selectedDay;
    private UseTime selectedUseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_offer_reservation);

        offer = (Offer) getIntent().getSerializableExtra("offer");
        // With no offer or no coupon there is nothing to reserve, so the activity finishes before
        // any view or listener is set up.
        if (offer == null || offer.getCoupon() == null) {
            finish();
            return;
        }

        txt_date = findViewById(R.id.txt_date);
        txt_no_elements = findViewById(R.id.txt_no_elements);
        rView = findViewById(R.id.rView);
        Button btn_confirm = findViewById(R.id.btn_confirm);
        rView.setLayoutManager(new GridLayoutManager(this, 4));
        pD = new MaterialProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.reservation);
        // The close icon, together with the slide-down animation in finish, presents this screen
        // as a modal.
        toolbar.setNavigationIcon(R.drawable.icon_x_black_toolbar);

        txt_date.setOnClickListener(v -> pickDay());
        btn_confirm.setOnClickListener(v -> confirm());
    }

    @Override
    public void onResume() {
        // Registration here is paired with unregisterForApiManager in onPause.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_RESERVATION"
        });
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation applies to every close, including the up arrow and the success path
        // in onApiResult.
        overridePendingTransition(R.anim.do_not_move, R.anim.slide_out_down_activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the chosen slot for confirm to read; setTimes resets it to null whenever the day
     * changes.
     */
    public void setSelectedUseTime(UseTime useTime) {
        selectedUseTime = useTime;
    }

    private void pickDay() {
        Calendar now = Calendar.getInstance();
        // The month m is zero-based, as Calendar expects, so it goes straight into Calendar.set;
        // the hour stays at the current time, which the yyyyMMdd formats below ignore.
        DatePickerDialog dialog = new DatePickerDialog(this, (view, y, m, d) -> {
            selectedDay = Calendar.getInstance();
            selectedDay.set(y, m, d);
            txt_date.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(selectedDay.getTime()));
            setTimes();
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Setting the minimum date to now keeps past days from being chosen.
        dialog.getDatePicker().setMinDate(now.getTimeInMillis());
        dialog.show();
    }

    /**
     * The times of the chosen day come from the use date that covers it (server dates are yyyyMMdd
     * numbers; excluded days are days of the week, 1 Monday .. 7 Sunday), one every half hour from
     * from_time to to_time.
     */
    private void setTimes() {
        // Reset so that a slot from the previous day is never sent with the new day.
        selectedUseTime = null;
        ArrayList<UseTime> times = new ArrayList<>();
        // The day is read as the number yyyyMMdd, so a later day is always larger and can be
        // compared with the numeric bounds in covers.
        long day = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(selectedDay.getTime()));
        // Maps Calendar's Sunday 1 .. Saturday 7 to Monday 1 .. Sunday 7: Sunday gives (1+5)%7+1 =
        // 7, Monday gives (2+5)%7+1 = 1 and Saturday gives (7+5)%7+1 = 6.
        int weekDay = (selectedDay.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        if (offer.getUseDates() != null) {
            for (UseDate useDate : offer.getUseDates()) {
                if (useDate == null || !covers(useDate, day)) continue;
                if (useDate.getExcluded_days() != null && useDate.getExcluded_days().contains(weekDay)) continue;
                // A missing or unparsable from_time starts at 00:00, and a missing to_time ends at
                // 23:30 (1410 minutes), the last half-hour slot of the day.
                int from = minutes(useDate.getFrom_time(), 0);
                int to = minutes(useDate.getTo_time(), 24 * 60 - 30);
                // The end is inclusive and slots start at from_time itself: 09:00 to 10:00 gives
                // 540, 570 and 600, that is "09:00", "09:30" and "10:00"; 09:15 to 10:00 gives
                // 09:15 and 09:45.
                for (int t = from; t <= to; t += 30) {
                    UseTime ut = new UseTime(String.format(Locale.US, "%02d:%02d", t / 60, t % 60));
                    // A slot already in the list is skipped as judged by UseTime's equals. When
                    // several use dates cover the day, slots keep the order of the use dates, not
                    // clock order.
                    if (!times.contains(ut)) times.add(ut);
                }
            }
        }
        // The empty text shows when no use date covers the day or every covering one excludes its
        // weekday.
        txt_no_elements.setVisibility(times.isEmpty() ? View.VISIBLE : View.GONE);
        rView.setAdapter(new Item_p_times_adapter(this, times));
    }

    private static boolean covers(UseDate useDate, long day) {
        // Only the first eight characters are parsed, so a longer bound is cut to its yyyyMMdd
        // part. A null from means no lower bound (0) and a null to means no upper bound; a
        // non-numeric prefix throws NumberFormatException, which is not caught here.
        long from = useDate.getFrom() != null ? Long.parseLong(useDate.getFrom().substring(0, Math.min(8, useDate.getFrom().length()))) : 0;
        long to = useDate.getTo() != null ? Long.parseLong(useDate.getTo().substring(0, Math.min(8, useDate.getTo().length()))) : Long.MAX_VALUE;
        return day >= from && day <= to;
    }

    /**
     * Converts "HH:mm" to minutes since midnight, so "09:30" becomes 570. A null string, a missing
     * colon or a non-numeric part all end in the catch and return fallback; any further ":" parts
     * are ignored.
     */
    private static int minutes(String hhmm, int fallback) {
        try {
            String[] parts = hhmm.split(":");
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private void confirm() {
        if (selectedDay == null) {
            C_F.showAlertDialogForError(this, getString(R.string.choose_date));
            return;
        }
        if (selectedUseTime == null) {
            C_F.showAlertDialogForError(this, getString(R.string.choose_time));
            return;
        }
        // The day is sent in the same yyyyMMdd form that the use dates use.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(selectedDay.getTime());
        new Task_reservation(getApplicationContext(), offer.getCoupon().getId(), date, selectedUseTime.getTime()).execute();
        // The progress dialog stays up until onApiResult dismisses it.
        pD.show();
    }

    @Override
    public void onApiResult(Intent intent) {
        // Dismissed first so that every path below, whether error or success, leaves no progress
        // dialog on screen.
        pD.dismiss();
        Bundle result = intent.getExtras();
        if (result == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        // A null dialog is taken to mean success.
        Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
        if (errorDialog != null) {
            errorDialog.show();
            return;
        }
        // The whole result bundle is passed back, so the caller reads "conversation_id" and
        // "reservation_info" from it.
        Intent data = new Intent();
        data.putExtras(result);
        setResult(RESULT_OK, data);
        finish();
    }
}
