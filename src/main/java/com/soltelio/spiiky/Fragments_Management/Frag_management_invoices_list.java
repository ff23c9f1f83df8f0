/*
 * Shows invoices for one tab, still to pay when type is 0 and paid otherwise, with a button that
 * opens a pay-all link in Act_webview. Every onResume registers for invoice results and asks
 * Task_getInvoices for the whole list again; there is no paging. onApiResult keeps only results
 * whose toPay flag matches this tab. It stores the list and the pay-all link, then rebuilds the
 * screen in updateUI.
 */
package com.soltelio.spiiky.Fragments_Management;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soltelio.spiiky.Activities.Act_webview;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_management_invoices_adapter;
import com.soltelio.spiiky.Data_Company.Invoice;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Management.Task_getInvoices;

import java.util.ArrayList;

public class Frag_management_invoices_list extends Fragment implements AMActivityUtils.ApiResultListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Registered in each onResume and released in onPause.
     */
    private BroadcastReceiver bRec;
    private int type; // 0 -> pay, 1 -> paid
    private RecyclerView rView;
    private SwipeRefreshLayout srl;
    /**
     * Null until a result arrives; onResume uses it to choose between the full loader and the pull
     * spinner.
     */
    private ArrayList<Invoice> invoices;
    private LinearLayoutManager layoutManager;
    private TextView txt_no_elements;
    private Button btn_pay_all;
    private SpiikyRotateLoading loader;
    /**
     * Link from the latest matching result; it may be null, and then the pay-all button does
     * nothing.
     */
    private String pay_all_url;

    // Empty constructor
    public Frag_management_invoices_list() {
    }

    // Method to start the fragment
    public static Frag_management_invoices_list newInstance(int type) {
        Frag_management_invoices_list fragment = new Frag_management_invoices_list();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the offer list layout, which therefore must also hold btn_pay_all.
        View v = inflater.inflate(R.layout.frag_management_created_list, container, false);
        rView = v.findViewById(R.id.recycler_view);
        srl = v.findViewById(R.id.swipe_refresh_layout);
        loader = v.findViewById(R.id.loader);
        txt_no_elements = v.findViewById(R.id.txt_no_elements);
        btn_pay_all = v.findViewById(R.id.btn_pay_all);

        // Setup the layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(layoutManager);
        rView.setHasFixedSize(true);
        btn_pay_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pay_all_url != null) {
                    Intent u = new Intent(getActivity(), Act_webview.class);
                    u.putExtra("url", pay_all_url);
                    startActivity(u);
                }
            }
        });
        srl.setOnRefreshListener(this);
        srl.setColorSchemeResources(R.color.colorPrimary);
        // Track the view of the list
        if (type == 0) {
            C_F_Tracking.logViewItemList(getActivity(), "fatture_da_saldare");
        } else {
            C_F_Tracking.logViewItemList(getActivity(), "fatture_saldate");
        }
        return v;
    }

    @Override
    public void onResume() {
        String[] actions = {"com.soltelio.spiiky.ACTION_GET_INVOICES"};
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);
        // Ask for the billings
        askForBillings();
        // The first load shows the full loader; later reloads show the pull spinner over the list
        // already shown.
        if (invoices == null) {
            loader.start();
        } else {
            srl.setRefreshing(true);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        askForBillings();
    }

    public void askForBillings() {
        if (type == 0) { // Pay
            // true asks for invoices still to pay; results carry it back as toPay.
            new Task_getInvoices(getActivity(), true).execute();
        } else {
            new Task_getInvoices(getActivity(), false).execute();
        }
    }

    public void updateUI() {
        // Bottom padding in pixels that keeps the last row clear of the pay-all button when it
        // shows.
        int dpToPad = getResources().getDimensionPixelOffset(R.dimen.padding_xlarge);
        if (invoices != null) {
            if (invoices.isEmpty()) {
                txt_no_elements.setVisibility(View.VISIBLE);
                btn_pay_all.setVisibility(View.GONE);
                rView.setPadding(0, 0, 0, 0);
            } else {
                txt_no_elements.setVisibility(View.GONE);
                // The button shows only on the to-pay tab with two or more invoices: with one
                // invoice it stays hidden and the padding goes back to 0.
                if (type == 0) {
                    if (invoices.size() > 1) {
                        btn_pay_all.setVisibility(View.VISIBLE);
                        rView.setPadding(0, 0, 0, dpToPad);
                    } else {
                        btn_pay_all.setVisibility(View.GONE);
                        rView.setPadding(0, 0, 0, 0);
                    }
                } else {
                    btn_pay_all.setVisibility(View.GONE);
                }
            }
            Item_management_invoices_adapter adapter = new Item_management_invoices_adapter(getActivity(), invoices);
            rView.setAdapter(adapter);
        } else {
            txt_no_elements.setVisibility(View.VISIBLE);
            btn_pay_all.setVisibility(View.GONE);
        }
    }

    @Override
    public void onApiResult(Intent result) {
        Bundle extra = result.getExtras();
        if (extra != null) {
            Dialog d = AMErrors.getErrorDialog(getActivity(), extra.getInt("result"), extra.getString("error"));
            if (d == null) {
                if (result.getAction().equals("com.soltelio.spiiky.ACTION_GET_INVOICES")) { // Check the get list
                    // Both tabs listen for the same action, so the toPay flag, true if absent,
                    // must match this tab's type.
                    if (result.getBooleanExtra("toPay", true) == (type == 0)) {
                        // Replaced by every matching result, so a result without a link clears the
                        // old one.
                        pay_all_url = result.getStringExtra("pay_all_url");
                        invoices = (ArrayList<Invoice>) result.getSerializableExtra("invoices");
                        srl.setRefreshing(false);
                        loader.stop();
                        updateUI();
                    }
                }
            } else {
                // An error is shown whichever tab the request came from, and the spinners stop.
                d.show();
                srl.setRefreshing(false);
                loader.stop();
            }
        } else {
            // A result with no extras gets the generic error dialog.
            AMErrors.getGenericErrorDialog(getActivity()).show();
            srl.setRefreshing(false);
            loader.stop();
        }
    }

}
