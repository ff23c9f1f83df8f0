/*
 * Shows a user search screen inside Act_search, switching between a list of recently viewed users
 * and live search results. The recents come from the shared-preferences key "recentUsers" and are
 * rebuilt as clickable text rows whenever the fragment resumes or the list is cleared. doSearch
 * takes the query text and cross-fades between the two panels; for queries of two or more
 * characters it starts one Task_searchUsers near curLatLng, cancelling the one before it. Results
 * come back as an ACTION_SEARCH_USERS broadcast, which is received only between onResume and
 * onPause, and onApiResult either shows an error dialog or stores the users and rebuilds the list
 * through updateUI.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.soltelio.spiiky.Activities.Act_find_friends;
import com.soltelio.spiiky.Activities.Act_search;
import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.CrossFader;
import com.soltelio.spiiky.CC.TextViewPlus;
import com.soltelio.spiiky.CC.Typefaces;
import com.soltelio.spiiky.Controllers.Item_users_adapter;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Search.Task_searchUsers;

import java.util.ArrayList;

/**
 * Implements ApiResultListener so the receiver registered in onResume can hand search broadcasts
 * to onApiResult.
 */
@Deprecated
public class Frag_search_users extends Fragment implements AMActivityUtils.ApiResultListener {

    private Act_search activity;
    /**
     * Built in onCreate from the "lat"/"lng" arguments; it stays null when the fragment has no
     * arguments, and that null is then passed to the search task.
     */
    public LatLng curLatLng;
    private LinearLayout layout_recents, layout_recents_recents;
    private RelativeLayout btn_find_friends;
    /**
     * Last result list from a search broadcast, null until the first one arrives; setRecents uses
     * its own local list of the same name.
     */
    private ArrayList<User> users;
    private TextView txt_no_elements, txt_recents_recents, txt_recents_delete;
    private RecyclerView rView;

    private BroadcastReceiver bRec;
    /**
     * The latest search task, kept so that the next query can cancel it before starting its own.
     */
    private Task_searchUsers task_searchUsers;

    /**
     * The coordinates are stored as two doubles, and onCreate reads them back under the same "lat"
     * and "lng" keys.
     */
    public static Frag_search_users newInstance(double lat, double lng) {

        Frag_search_users Frag = new Frag_search_users();
        Bundle args = new Bundle();
        args.putDouble("lat", lat);
        args.putDouble("lng", lng);
        Frag.setArguments(args);

        return Frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than Act_search.
        activity = (Act_search) getActivity();

        if (getArguments() != null){
            double lat = getArguments().getDouble("lat");
            double lng = getArguments().getDouble("lng");

            curLatLng = new LatLng(lat, lng);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.frag_search_users, container, false);

        layout_recents = v.findViewById(R.id.layout_recents);
        rView = v.findViewById(R.id.rView);
        txt_recents_recents = v.findViewById(R.id.txt_recents_recents);
        txt_recents_delete = v.findViewById(R.id.txt_recents_delete);
        layout_recents_recents = v.findViewById(R.id.layout_recents_recents);
        btn_find_friends = v.findViewById(R.id.btn_find_friends);
        txt_no_elements = v.findViewById(R.id.txt_no_elements);

        txt_recents_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                C_F.getAlertDialogBuilder(getActivity(), getString(R.string.really_delete_recent_users))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The key is removed and committed before setRecents runs, so
                                // setRecents reads an empty list and switches to the no-recents
                                // state.
                                C_F.getSharedPreferencesEditor(getActivity()).remove("recentUsers").commit();
                                setRecents();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
            }
        });

        btn_find_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Act_find_friends.class);
                startActivity(intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(layoutManager);
        rView.setHasFixedSize(true);

        return v;
    }

    @Override
    public void onResume(){
        String[] actions = new String[] {
                "com.soltelio.spiiky.ACTION_SEARCH_USERS"
        };
        // Registering here and unregistering in onPause means results that arrive while the
        // fragment is paused are not delivered, and users keeps its previous value.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);

        // Rebuilds the recents on every resume, so changes made to the stored list while another
        // screen was open show up.
        setRecents();

        super.onResume();
    }

    @Override
    public void onPause(){
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);

        super.onPause();
    }

    /**
     * Rebuilds the recents panel from scratch; removeAllViews runs in both branches so repeated
     * calls never duplicate rows.
     */
    public void setRecents(){

        ArrayList<User> users = C_F_Spiiky.getUserRecents(getActivity(), "recentUsers");

        if(users.isEmpty()){
            txt_recents_recents.setText(R.string.no_recents);
            txt_recents_delete.setVisibility(View.GONE);
            layout_recents_recents.removeAllViews();
        }
        else {
            txt_recents_recents.setText(R.string.recents);
            txt_recents_delete.setVisibility(View.VISIBLE);
            layout_recents_recents.removeAllViews();
            // One padding value and one LayoutParams object are shared by every row, giving
            // full-width rows that wrap their text height.
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding_small);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < users.size(); i++) {
                // Final so the click listener below opens the profile for this row's user and not
                // for the last value of the loop.
                final User user = users.get(i);

                TextViewPlus txt = new TextViewPlus(getActivity());
                txt.setTextColor(ContextCompat.getColor(getActivity(), R.color.darker_grey));
                txt.setTypeface(Typefaces.get(getActivity(), getString(R.string.font_regular)));
                txt.setLayoutParams(params);
                // Uses COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the
                // dimension to pixels; a scaled unit would convert it twice.
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.txt_mid));
                txt.setPadding(padding, padding, padding, padding);
                txt.setBackgroundResource(R.drawable.c_bg_transp_gray);
                // The name goes through fromHtml, so any HTML markup in it is rendered instead of
                // being shown as text.
                txt.setText(C_F.fromHtml(users.get(i).getName()));

                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Takes the query text. An empty query fades back to recents. A one-character query such as
     * "a" does nothing, so whichever panel is showing stays. A query such as "ab" shows the
     * results panel and starts a new search.
     */
    public void doSearch(String query){

        if (query.isEmpty()){

            // The visibility check keeps a fade from restarting on each call while the recents
            // panel is already showing.
            if (layout_recents.getVisibility() != View.VISIBLE){
                new CrossFader(rView, layout_recents, 300).start();
            }

        }
        else if (query.length() >= 2) {

            if (rView != null && rView.getVisibility() != View.VISIBLE){
                new CrossFader(layout_recents, rView, 300).start();
            }

            // Only one task reference is kept, so the previous search is cancelled before this
            // query's task replaces it.
            if (task_searchUsers != null){
                task_searchUsers.cancel(true);
            }

            LatLng curLatLng = this.curLatLng;

            task_searchUsers = new Task_searchUsers(getActivity(), curLatLng, query, 0, 50);
            task_searchUsers.execute();

        }


    }

    /**
     * A null result shows only the empty-state text and leaves the current adapter in place; an
     * empty list shows that text and also sets an empty adapter. A new adapter is built on each
     * call.
     */
    public void updateUI(){
        if (users != null){

            if (users.isEmpty()){
                txt_no_elements.setVisibility(View.VISIBLE);
            }
            else {
                txt_no_elements.setVisibility(View.GONE);
            }

            Item_users_adapter adapter = new Item_users_adapter(getActivity(), users, true);
            rView.setAdapter(adapter);

        }
        else {
            txt_no_elements.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiResult(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null){
            int resultCode = bundle.getInt("result");
            String error = bundle.getString("error");
            // AMErrors turns the result code and error text into a dialog; a null dialog is
            // treated as success.
            Dialog dialog = AMErrors.getErrorDialog(getActivity(), resultCode, error);
            if (dialog == null) {
                if (intent.getAction().equals("com.soltelio.spiiky.ACTION_SEARCH_USERS")) {
                    // Unchecked cast of the serialized extra; if the extra is missing, users
                    // becomes null and updateUI shows the empty-state text.
                    users = (ArrayList<User>) intent.getSerializableExtra("users");
                    updateUI();
                }
            }
            else {
                dialog.show();
            }
        }
        else {
            // A broadcast with no extras at all is reported with the generic error dialog.
            AMErrors.getGenericErrorDialog(getActivity()).show();
        }
    }
}
