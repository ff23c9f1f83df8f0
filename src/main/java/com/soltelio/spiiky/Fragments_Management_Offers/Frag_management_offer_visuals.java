/*
 * Shows a line chart of how many views one offer got over a chosen date range, which starts as the
 * last seven days. The offer id arrives through the fragment arguments, and onCreateView sets up
 * the chart and the default range. onResume registers the API-manager receiver and fetches the
 * stats the first time. The fetched GraphView list is stored in views: updateGraph plots it, and
 * the x-axis formatter reads it again by index to label the points. The two date pickers keep from
 * earlier than to, and each accepted change refreshes the labels and fetches again.
 */
package com.soltelio.spiiky.Fragments_Management_Offers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.CC.Typefaces;
import com.soltelio.spiiky.Data_Atomic.GraphView;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Management_Offers.Task_getManagementOfferViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Frag_management_offer_visuals extends Fragment implements View.OnClickListener, AMActivityUtils.ApiResultListener { //Fragment where users can see offer view stats

    private LineChart chart;
    private long offer_id;
    private LinearLayout layout_from;
    private LinearLayout layout_to;
    private TextView txt_from, txt_to;
    /**
     * Range bounds in epoch milliseconds, both set in onCreateView to now minus seven days and
     * now.
     */
    private long from;
    private long to;
    /**
     * sdfDate writes axis labels as day plus short month name, and sdfFormatter parses the
     * yyyyMMdd strings returned by GraphView.getDate; both use the default locale.
     */
    private SimpleDateFormat sdfDate;
    private SimpleDateFormat sdfFormatter;
    /**
     * Stays null until the first result arrives, and onResume fetches only while it is null; the
     * x-axis formatter also reads it.
     */
    private ArrayList<GraphView> views;
    private SpiikyRotateLoading loader;
    /**
     * Receiver returned by the registration in onResume, which onPause passes back to unregister.
     */
    private BroadcastReceiver bRec;


    /**
     * The id goes into the arguments bundle under "offer_id", the key onCreate reads, so it is
     * kept when the framework re-creates the fragment.
     */
    public static Frag_management_offer_visuals newInstance(long idoffer) {

        Frag_management_offer_visuals fragment = new Frag_management_offer_visuals();
        Bundle args = new Bundle();
        args.putLong("offer_id",idoffer);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments offer_id keeps its default of 0.
        if (getArguments() != null) {
            offer_id = getArguments().getLong("offer_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Retrieve needed views.
        View view = inflater.inflate(R.layout.frag_management_offer_visuals, container, false);
        chart = view.findViewById(R.id.chart);
        layout_from = view.findViewById(R.id.layout_from);
        layout_to = view.findViewById(R.id.layout_to);
        txt_from = view.findViewById(R.id.txt_from);
        txt_to = view.findViewById(R.id.txt_to);
        loader = view.findViewById(R.id.loader);

        layout_from.setOnClickListener(this);
        layout_to.setOnClickListener(this);
        sdfDate = new SimpleDateFormat("dd MMM");
        sdfFormatter = new SimpleDateFormat("yyyyMMdd");
        // Used as equal extra space on the left and right sides of the chart.
        int offset = getResources().getDimensionPixelOffset(R.dimen.padding_x_small);


        // Dragging, scaling, zooming and highlighting are all switched off below, so the chart
        // only displays data.
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.getAxisLeft().setTextColor((ContextCompat.getColor(getActivity(), android.R.color.black)));
        chart.getXAxis().setTextColor((ContextCompat.getColor(getActivity(), android.R.color.black)));
        chart.getXAxis().setTypeface(Typefaces.get(getActivity(), getString(R.string.font_regular)));
        chart.getAxisLeft().setTypeface(Typefaces.get(getActivity(), getString(R.string.font_regular)));
        chart.getAxisLeft().setTextSize(10);
        chart.getXAxis().setTextSize(10);

        chart.getLegend().setEnabled(false);
        chart.setExtraOffsets(offset, 0, offset, 0);

        Description desc = new Description();
        desc.setText("");
        chart.setDescription(desc);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.getAxisLeft().setAxisLineWidth(2);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setAxisLineWidth(2);
        chart.getXAxis().disableGridDashedLine();
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(true);
        // This later call overrides the false set two lines up, so vertical grid lines are drawn.
        chart.getXAxis().setDrawGridLines(true);
        chart.getAxisLeft().setAxisMinValue(0);
        // Values here are entry x positions, which updateGraph sets to list indices. Value 2.0
        // rounds to index 2, whose yyyyMMdd date is re-printed as "dd MMM". An index past the end
        // gives an empty label, and a parse failure gives null.
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = Math.round(value);
                try {
                    if(index < views.size()) {
                        Date d = sdfFormatter.parse(views.get(index).getDate());
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        return sdfDate.format(c.getTime());
                    }
                    return "";
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // Floors each tick so counts read as whole numbers, e.g. 2.7 becomes "2".
        chart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int)Math.floor(value));
            }
        });

        // Default range: to is now, and from is the same clock time seven days earlier.
        Calendar c = Calendar.getInstance();
        to = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_YEAR, -7);
        from = c.getTimeInMillis();
        // Cleared here, before onResume runs, so a newly created view always fetches again.
        views = null;

        updateDates();

        //Analytics
        C_F_Tracking.logViewItemList(getActivity(), "gestionale_offerta_visite");

        return view;
    }


    @Override
    public void onResume() {

        // The receiver is registered before any fetch starts, so onApiResult can handle the result
        // of the getViews call below.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, new String[]{"com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFER_VIEWS"});
        // Once a list is held, coming back to the fragment keeps the existing chart instead of
        // fetching again.
        if(views == null) {
            getViews();
        }

        super.onResume();
    }

    @Override
    public void onPause() {

        // Unregister the receiver.
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);

        super.onPause();
    }

    @Override
    public void onClick(View v) {

        // The picker opens on the current from date. Its max date is one day before to, so with to
        // set to today the latest allowed start is yesterday.
        if(v.getId() ==  layout_from.getId()) {
            Calendar actualCalendar = Calendar.getInstance();
            if (from != -1) actualCalendar.setTimeInMillis(from);
            int Month = actualCalendar.get(Calendar.MONTH);
            int Day   = actualCalendar.get(Calendar.DAY_OF_MONTH);
            int Year = actualCalendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only year, month and day are replaced, so the new bound keeps the current
                    // time of day.
                    Calendar temp = Calendar.getInstance();
                    temp.set(Calendar.YEAR, year);
                    temp.set(Calendar.MONTH, monthOfYear);
                    temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The check is strict, so a start equal to to is rejected with the
                    // invalid-period alert.
                    if(temp.getTimeInMillis() < to) {
                        from = temp.getTimeInMillis();
                        updateDates();
                        getViews();
                    }
                     else {
                        C_F.showAlertDialogForError(getActivity(), getString(R.string.invalid_period));
                     }
                }
            }, Year, Month, Day);
            Calendar minCeckCalendar = Calendar.getInstance();
            minCeckCalendar.setTimeInMillis(to);
            minCeckCalendar.add(Calendar.DAY_OF_YEAR, -1);
            datePickerDialog.getDatePicker().setMaxDate(minCeckCalendar.getTimeInMillis());
            datePickerDialog.show();
        }

        // Mirrors the from picker: the minimum date is one day after from, and the chosen end must
        // be strictly later than from.
        if(v.getId() ==  layout_to.getId()) {
            Calendar actualCalendar = Calendar.getInstance();
            if (to != -1) actualCalendar.setTimeInMillis(to);
            int Month = actualCalendar.get(Calendar.MONTH);
            int Day   = actualCalendar.get(Calendar.DAY_OF_MONTH);
            int Year = actualCalendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar temp = Calendar.getInstance();
                    temp.set(Calendar.YEAR, year);
                    temp.set(Calendar.MONTH, monthOfYear);
                    temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    if(temp.getTimeInMillis() > from) {
                        to = temp.getTimeInMillis();
                        updateDates();
                        getViews();
                    }
                    else {
                        C_F.showAlertDialogForError(getActivity(), getString(R.string.invalid_period));
                    }
                }
            }, Year, Month, Day);
            Calendar minCeckCalendar = Calendar.getInstance();
            minCeckCalendar.setTimeInMillis(from);
            minCeckCalendar.add(Calendar.DAY_OF_YEAR, 1);
            datePickerDialog.getDatePicker().setMinDate(minCeckCalendar.getTimeInMillis());
            datePickerDialog.show();

        }
    }

    /**
     * DateFormat.format accepts a Number, so the long millis values are boxed and formatted
     * directly as dd/MM/yyyy.
     */
    public void updateDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        txt_from.setText(sdf.format(from));
        txt_to.setText(sdf.format(to));
    }

    /**
     * Starts the task for the current offer and range and starts the loader; onApiResult stops the
     * loader.
     */
    public void getViews() { //Get list of statistics
        Task_getManagementOfferViews t = new Task_getManagementOfferViews(getActivity(), offer_id, from, to);
        t.execute();
        loader.start();

    }

    /**
     * Plots one point per list entry, with x set to the index and y set to the view count. The x
     * axis shows five labels when there are at least five points, or else one label per point. The
     * y axis shows five labels when the top count is above 5, or else as many labels as the top
     * count: a max of 3 gives 3 labels, and 12 gives 5. An empty list gives no entries and zero
     * labels.
     */
    public void updateGraph() {
        ArrayList<Entry> entries = new ArrayList<Entry>();

        if(views != null && views.size() >= 5) {
            chart.getXAxis().setLabelCount(5, true);
        }
        else {
            chart.getXAxis().setLabelCount(views != null ? views.size() : 0, true);
        }
        int max = 0;
        if(views != null) {
            for (int x = 0; x < views.size(); x++) {
                entries.add(new Entry(x, views.get(x).getViews()));
                if(views.get(x).getViews() > max) {
                    max = views.get(x).getViews();
                }
            }
        }

        if(max > 5) {
            chart.getAxisLeft().setLabelCount(5, true);
        }
        else {
            chart.getAxisLeft().setLabelCount(max, true);
        }


        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setLineWidth(1);
        if(getActivity() != null)dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        dataSet.setCircleColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        // Only the line is drawn, with no point markers or value text.
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(dataSet);

        LineData lineData = new LineData(dataSets);

        // invalidate makes the chart redraw with the new data.
        chart.setData(lineData);
        chart.invalidate();
    }


    /**
     * Missing extras show the generic error dialog. Otherwise the result code and error text go to
     * AMErrors, and a null dialog is treated as success. The loader is stopped in the error
     * branches and after handling the views action.
     */
    @Override
    public void onApiResult(Intent intent) {
        Bundle b = intent.getExtras();
        if(b != null) {
            int code    = b.getInt("result");
            String err  = b.getString("error");
            Dialog d = AMErrors.getErrorDialog(getActivity(), code, err);
            if(d == null) {
                if(intent.getAction().equals("com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFER_VIEWS")) {
                    // The list comes back as a Serializable extra and is cast without a check.
                    views = (ArrayList<GraphView>) intent.getSerializableExtra("views");
                    // A missing list leaves the previous chart untouched and an empty one clears it;
                    // views is still replaced so a later resume does not fetch again when views is empty.
                    if(views != null) {
                        updateGraph();
                    }
                    loader.stop();

                }
            }
            else {
                d.show();
                loader.stop();
            }
        }
        else {
            Dialog d = AMErrors.getGenericErrorDialog(getActivity());
            d.show();
            loader.stop();
        }
    }
}
