/*
 * Searches shop users by text near a location and shows the recently viewed shops stored under the
 * preference key "recentShops" while the query is empty. onResume registers for the shop-search
 * broadcast and rebuilds the recents rows. doSearch cross-fades between recents and results and
 * starts a Task_searchShops. The task's broadcast comes back to onApiResult, which stores the
 * users and renders them with updateUI. Results are received only between onResume and onPause.
 */
package com.soltelio.spiiky.Fragments_Search;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.soltelio.spiiky.Activities.Act_search;
import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.CrossFader;
import com.soltelio.spiiky.CC.TextViewPlus;
import com.soltelio.spiiky.CC.Typefaces;
import com.soltelio.spiiky.Controllers.Item_users_shops_adapter;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Search.Task_searchShops;

import java.util.ArrayList;

/**
 *
 * Questo fragment gestisce la ricerca di un utente (SHOP)
 *
 */
@Deprecated
public class Frag_search_shops extends Fragment implements AMActivityUtils.ApiResultListener {

    private RecyclerView rView;
    private BroadcastReceiver bRec;
    /**
     * The host is cast unconditionally, so any host other than Act_search throws
     * ClassCastException in onCreate.
     */
    private Act_search activity;
    private Task_searchShops task_searchShops;
    private TextView txt_no_elements, txt_recents_recents, txt_recents_delete;
    private LinearLayout layout_recents, layout_recents_recents;
    private ArrayList<User> users;

    /**
     * Stays null without arguments and is then passed as null to the search task.
     */
    public LatLng curLatLng;

    public Frag_search_shops() {
    }

    public static Frag_search_shops newInstance(double lat, double lng) {
        Frag_search_shops fragment = new Frag_search_shops();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((Act_search) getActivity());
        if (getArguments() != null) {
            double lat = getArguments().getDouble("lat");
            double lng = getArguments().getDouble("lng");

            curLatLng = new LatLng(lat, lng);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_search_shops, container, false);

        layout_recents = view.findViewById(R.id.layout_recents);
        rView = view.findViewById(R.id.rView);
        txt_recents_recents = view.findViewById(R.id.txt_recents_recents);
        txt_recents_delete = view.findViewById(R.id.txt_recents_delete);
        layout_recents_recents = view.findViewById(R.id.layout_recents_recents);
        txt_no_elements = view.findViewById(R.id.txt_no_elements);

        // After the user confirms, the stored recents key is removed and the rows are rebuilt,
        // which shows the no-recents state.
        txt_recents_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                C_F.getAlertDialogBuilder(getActivity(), getString(R.string.really_delete_recent_shops))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // commit writes synchronously, so setRecents reads the list without the
                        // removed key.
                        C_F.getSharedPreferencesEditor(getActivity()).remove("recentShops").commit();
                        setRecents();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(llm);
        rView.setHasFixedSize(true);

        return view;

    }

    @Override
    public void onResume() {
        String[] actions = {"com.soltelio.spiiky.ACTION_SEARCH_SHOPS"};
        // The receiver is registered before super.onResume, and the recents are rebuilt on every
        // resume so changes made elsewhere show on return.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);

        setRecents();

        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);

        super.onPause();
    }

    /**
     * Reads the stored users and builds one clickable text row per user. With three stored users
     * there are three rows and the delete link is visible, while an empty list hides the link.
     * Both branches clear the container first, so repeated calls never duplicate rows.
     */
    public void setRecents() {
        ArrayList<User> recents = C_F_Spiiky.getUserRecents(getActivity(), "recentShops");

        if (recents.isEmpty()) {
            txt_recents_recents.setText(R.string.no_recents);
            txt_recents_delete.setVisibility(View.GONE);
            layout_recents_recents.removeAllViews();
        } else {
            txt_recents_recents.setText(R.string.recents);
            txt_recents_delete.setVisibility(View.VISIBLE);
            layout_recents_recents.removeAllViews();
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding_small);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            for (int k = 0; k < recents.size(); k++) {
                final User user = recents.get(k);
                TextViewPlus txt = new TextViewPlus(getActivity());
                txt.setTextColor(ContextCompat.getColor(getActivity(), R.color.darker_grey));
                txt.setTypeface(Typefaces.get(getActivity(), getString(R.string.font_regular)));
                txt.setLayoutParams(params);
                // Size and padding come from dimension resources in pixels, so the text is set
                // with COMPLEX_UNIT_PX to avoid scaling it twice.
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.txt_mid));
                txt.setPadding(padding, padding, padding, padding);
                txt.setBackgroundResource(R.drawable.c_bg_transp_gray);
                // Names are rendered as HTML, so markup in a stored name is interpreted.
                txt.setText(C_F.fromHtml(recents.get(k).getName()));
                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap opens the user screen for that shop, passing its id as "user_id".
                        Intent intent = new Intent(getActivity(), Act_user.class);
                        intent.putExtra("user_id", user.getUser_id());
                        startActivity(intent);
                    }
                });

                layout_recents_recents.addView(txt);
            }
        }
    }

    /**
     * Empty text fades back to the recents, and a single character does nothing. With two or more
     * characters, it shows results, cancels the running task and starts a new one.
     */
    public void doSearch(String text) {
        if (text.isEmpty()) {
            if (layout_recents.getVisibility() != View.VISIBLE) {
                new CrossFader(rView, layout_recents, 300).start();
            }
        } else {
            if (text.length() >= 2) {
                if (rView != null && rView.getVisibility() != View.VISIBLE) {
                    new CrossFader(layout_recents, rView, 300).start();
                }

                if (task_searchShops != null)
                    task_searchShops.cancel(true);

                task_searchShops = new Task_searchShops(getActivity(), curLatLng, text, 0, 50);
                task_searchShops.execute();
            }
        }
    }

    /**
     * A null list only shows the empty message and keeps the old adapter. An empty list shows the
     * message with an empty adapter.
     */
    public void updateUI() {
        if (users != null) {
            if (users.isEmpty()) {
                txt_no_elements.setVisibility(View.VISIBLE);
            } else {
                txt_no_elements.setVisibility(View.GONE);
            }
            Item_users_shops_adapter adapter = new Item_users_shops_adapter(getActivity(), users, true);
            rView.setAdapter(adapter);
        } else {
            txt_no_elements.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiResult(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            int resultToShow = bundle.getInt("result");
            String error_message = bundle.getString("error");

            // A null dialog means the result is not an error. The users list is then replaced even
            // when the extra is missing, which leaves it null.
            Dialog errorDialog = AMErrors.getErrorDialog(getActivity(), resultToShow, error_message);
            if (errorDialog == null) {
                String action = intent.getAction();

                if (action.equals("com.soltelio.spiiky.ACTION_SEARCH_SHOPS")) {
                    users = (ArrayList<User>) intent.getSerializableExtra("users");
                    updateUI();
                }
            } else {
                errorDialog.show();
            }
        } else {
            // Extras are required, and their absence shows a generic error.
            AMErrors.getGenericErrorDialog(getActivity()).show();
        }
    }
}
