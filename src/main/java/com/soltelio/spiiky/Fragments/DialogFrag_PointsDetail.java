/*
 * Shows a list of fidelity points entries in a full-width dialog, one text row per entry.
 * newInstance stores the list as a Serializable argument, and onCreate reads it back into values,
 * using an empty list when it is missing. onCreateView attaches a RecyclerView whose inner Adapter
 * reads that same list, and the back image closes the dialog.
 */
package com.soltelio.spiiky.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Data.FidelityPointsDetailItem;
import com.soltelio.spiiky.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class DialogFrag_PointsDetail extends DialogFragment {


    /**
     * Never null after onCreate, which lets getItemCount call size() without a check.
     */
    private ArrayList<FidelityPointsDetailItem> values;


    public static DialogFrag_PointsDetail newInstance(ArrayList<FidelityPointsDetailItem> detail) {

        Bundle args = new Bundle();
        if (detail != null) {
            args.putSerializable("list", detail);
        }

        DialogFrag_PointsDetail fragment = new DialogFrag_PointsDetail();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Unchecked cast of whatever is stored under the list key; newInstance stores only the
            // list it was given.
            values = (ArrayList<FidelityPointsDetailItem>) getArguments().getSerializable("list");
        }

        if (values == null) {
            values = new ArrayList<>();
        }
    }


    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_points_detail, container, false);

        view.findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Allows closing even after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });


        RecyclerView rvList = view.findViewById(R.id.rvList);

        rvList.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvList.setAdapter(new Adapter());

        return view;
    }


    /**
     * Holds the single text view of the platform's simple_list_item_1 row layout.
     */
    static class VH extends RecyclerView.ViewHolder {

        TextView textView;


        VH(@NotNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
        }
    }


    class Adapter extends RecyclerView.Adapter<VH> {

        @NotNull
        @Override
        public VH onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new VH(view);
        }


        @Override
        public void onBindViewHolder(@NotNull VH holder, int position) {

            // Out-of-range positions and null items return without setting text, leaving the row's
            // previous contents in place.
            if (values != null && position >= 0 && position < values.size()) {

                FidelityPointsDetailItem item = values.get(position);
                if (item == null) return;

                // The points are narrowed to int before printing; for example, 150 points with the
                // description Purchase shows as "150: Purchase".
                String points = Integer.toString((int) item.getFidelity_points());
                holder.textView.setText(points + ": " + item.getDescription());
            }
        }


        @Override
        public int getItemCount() {
            return values.size();
        }
    }
}
