/*
 * Shows a full-screen dialog of loyalty-point instruction cards in a RecyclerView, one page at a
 * time. onCreate reads the page index, the scroll-to-end flag and the target section from the
 * arguments bundle, then builds all four instruction lists. While building the earning and using
 * lists, it turns the section into scroll indexes for them. Once the view exists, updateUI sets
 * the adapter and title for the current page and applies the requested scroll. The action button
 * moves to the next page and runs updateUI again; the close button dismisses the dialog.
 */
package com.soltelio.spiiky.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.InstructionsAdapter;
import com.soltelio.spiiky.Data.Instruction;
import com.soltelio.spiiky.R;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 *
 * Propone una serie di istruzioni su come ottenere/utilizzare i propri punti fedeltà
 *
 * [OBSOLETO]:
 * - "Punti spiiky: come funzionano (B)"
 * - "Come diventare un Ambasciatore"
 */
public class DialogFrag_PointsInstructions extends DialogFragment implements View.OnClickListener {
    /**
     * Page read by updateUI: 0 earning, 1 using, 2 the B earning list, 3 ambassador; showNextPage
     * only alternates between 0 and 1.
     */
    private int page = 0;
    /**
     * When true and no section is requested, updateUI scrolls to the last card of the page.
     */
    private boolean scrollEnd;

    private List<Instruction> items_howto_use_A;    // Come Utilizzare punti (A)
    private List<Instruction> items_howto_gain_A;   // Come Guadagnare punti (A)

    private List<Instruction> items_howto_gain_B;

    private List<Instruction> items_ambassador;     // Come diventare un Ambasciatore

    private TextView textTitle;
    private RecyclerView recyclerView;
    private Button btnAction;
    private Button btnClose;

    /**
     * Section passed as "scroll-to"; values above 0 make updateUI scroll to the derived index and
     * take precedence over scrollEnd. Without arguments it keeps the int default 0.
     */
    private int scrollToSection; // -1 : non inizializzata
    /**
     * Card index for the earning list, derived in initListHowGainPointsA.
     */
    private int scrollToIndexHowGain;
    /**
     * Card index for the using list, derived in initListHowUsePointsA.
     */
    private int scrollToIndexHowUse;

    public DialogFrag_PointsInstructions() {

    }

    /**
     * Delegates with scrollTo -1, so no section scroll is requested.
     */
    public static DialogFrag_PointsInstructions newInstance(int page, boolean scrollToEnd) {
        return newInstance(page, scrollToEnd, -1);
    }

    /**
     * Values go into the arguments Bundle so they survive recreation; the keys must match those
     * read in onCreate.
     */
    public static DialogFrag_PointsInstructions newInstance(int page, boolean scrollToEnd, int scrollTo) {
        DialogFrag_PointsInstructions frag = new DialogFrag_PointsInstructions();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putBoolean("scroll-end", scrollToEnd);
        args.putInt("scroll-to", scrollTo);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getInt("page", 0);
            scrollEnd = getArguments().getBoolean("scroll-end", false);
            // Must be read before the list builders below, because they compute the scroll indexes
            // from scrollToSection.
            scrollToSection = getArguments().getInt("scroll-to", -1);
        }

        items_howto_use_A   = initListHowUsePointsA  (getContext());
        items_howto_gain_A  = initListHowGainPointsA (getContext());
        items_howto_gain_B  = initListHowGainPointsB (getContext());
        items_ambassador    = initListAmbassador (getContext());
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.points_instructions, container, false);
        textTitle       = v.findViewById(R.id.text_title);
        btnClose        = v.findViewById(R.id.button_close);
        btnAction       = v.findViewById(R.id.button_action);
        recyclerView    = v.findViewById(R.id.recycler_view);
        {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        btnClose.setOnClickListener(this);
        btnAction.setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // updateUI needs the views found in onCreateView, so it runs here and not in onCreate.
        updateUI();
    }

    // region [Utils] DialogFragment + Lists

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Size is applied in onStart, once the dialog window exists; getDialog is null when
            // the fragment is not shown as a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    // region <Utils> Instruction Lists

    private List<Instruction> initListHowGainPointsA(Context context)  {

        final List<Instruction> instructions;

        // Maps the section to a card in the six-item earning list: section 1 gives 4, 2 gives 5, 3
        // gives 6, anything else 0. Index 6 lies past the end, so updateUI's bounds check skips
        // the scroll for section 3.
        if (scrollToSection == 1) {
            scrollToIndexHowGain = 4;
        } else if (scrollToSection == 2) {
            scrollToIndexHowGain = 5;
        } else if (scrollToSection == 3) {
            scrollToIndexHowGain = 6;
        } else {
            scrollToIndexHowGain = 0;
        }

        // Arrays.asList gives a fixed-size list; the first entry is an intro card with no icon or
        // title.
        instructions = Arrays.asList(
                new Instruction(context, 0, 0, R.string.points_info_1, 0, false),
                Instruction.add(context, R.drawable.local_default , R.string.points_info_2_title, R.string.points_info_2),
                Instruction.add(context, R.drawable.card_default  , R.string.points_info_3_title, R.string.points_info_3),
                Instruction.add(context, R.drawable.online_default, R.string.points_info_4_title, R.string.points_info_4),
                Instruction.add(context, R.drawable.icon_friends, R.string.points_info_5_title, R.string.points_info_5),
                Instruction.add(context, R.drawable.icon_campagne_promo, R.string.points_info_6_title, R.string.points_info_6)
        );

        return instructions;
    }

    private List<Instruction> initListHowUsePointsA(Context context)  {

        final List<Instruction> instructions;

        // Only section 1 sets a target here, index 5; the list holds indexes 0 to 3, so updateUI's
        // bounds check leaves it at the top.
        if (scrollToSection == 1) {
            scrollToIndexHowUse = 5;
        } else {
            scrollToIndexHowUse = 0;
        }

        instructions = Arrays.asList(
                Instruction.add(context, R.drawable.icon_buoni_pay, R.string.points_info_use_0_title, R.string.points_info_use_0),
                Instruction.add(context, R.drawable.card_default, R.string.points_info_use_1_title, R.string.points_info_use_1),
                Instruction.add(context, R.drawable.icon_points_monetizza, R.string.points_info_use_2_title, R.string.points_info_use_2),
                Instruction.add(context, R.drawable.icon_alert, R.string.points_info_use_3_title, R.string.points_info_use_3)
        );

        return instructions;
    }

    @Deprecated
    private List<Instruction> initListHowGainPointsB(Context context)  {

        final List<Instruction> instructions;

        instructions = Arrays.asList(

                new Instruction(context, 0, 0, R.string.points_b_shutdown_text),
                new Instruction(context, 0, 0, R.string.points_equivalence),

                new Instruction(context, R.drawable.icon_points_spiiky, R.string.points_b_how_gain_title , R.string.points_b_how_gain_text),
                new Instruction(context, R.drawable.icon_gift_card_blue, R.string.points_b_how_use_title  , R.string.points_b_how_use_text),

                new Instruction(context, R.drawable.icon_warn, R.string.points_b_warn_title, R.string.points_b_warn_text, R.color.warn, false),
                new Instruction(context, R.drawable.icon_points_spiiky, R.string.points_b_convert_title , R.string.points_b_convert_text),

                new Instruction(context, R.drawable.icon_warn, R.string.points_a_how_gain_warn_title, R.string.points_a_how_gain_warn_text, R.color.warn, false)

        );

        return instructions;
    }

    @Deprecated
    private List<Instruction> initListAmbassador(Context context) {

        final List<Instruction> instructions;

        instructions= Arrays.asList(
                new Instruction(context, 0, R.string.ambassador_whatis_title, R.string.ambassador_whatis_text),
                new Instruction(context, 0, R.string.ambassador_become_title, R.string.ambassador_become_text),
                new Instruction(context, 0, R.string.ambassador_how_much_title, R.string.ambassador_how_much_text),
                new Instruction(context, 0, R.string.ambassador_how_many_friends_title, R.string.ambassador_how_many_friends_text),
                new Instruction(context, 0, R.string.ambassador_points_expiration_title, R.string.ambassador_points_expiration_text),
                new Instruction(context, 0, R.string.ambassador_points_when_title, R.string.ambassador_points_when_text),
                new Instruction(context, 0, R.string.ambassador_points_how_long_title, R.string.ambassador_points_how_long_text)
        );

        return instructions;
    }
    //endregion

    private void showNextPage() {
        // Modulo 2 cycles 0 to 1 to 0; starting from page 2 gives (2+1)%2 = 1, and from page 3
        // gives 0.
        page = (page + 1) % 2;
        updateUI();
    }

    private void updateUI() {

        switch (page) {

            // Guadagna Punti
            case 0:
                recyclerView.setAdapter(new InstructionsAdapter(items_howto_gain_A));
                textTitle.setText(R.string.points_info_title_obtain); break;

            // Utilizza Punti
            case 1:
                recyclerView.setAdapter(new InstructionsAdapter(items_howto_use_A));
                textTitle.setText(R.string.points_info_title_use); break;

            // Guadagno Punti (VERSIONE B)
            case 2:
                recyclerView.setAdapter(new InstructionsAdapter(items_howto_gain_B));
                textTitle.setText(R.string.points_b_how_gain_title); break;

            // Diventa Ambasciatore
            case 3:
                recyclerView.setAdapter(new InstructionsAdapter(items_ambassador));
                textTitle.setText(R.string.become_ambassador); break;
        }

        if (scrollToSection > 0) {
            // The earning list is used for page 0 and the using list for every other page,
            // including 2 and 3. scrollToSection is never cleared, so each page change applies the
            // scroll again.
            List<Instruction> instructions = page == 0 ? items_howto_gain_A : items_howto_use_A;
            int index = page == 0 ? scrollToIndexHowGain : scrollToIndexHowUse;

            // Out-of-range indexes are dropped instead of being passed to scrollToPosition.
            if (index >= 0 && index < instructions.size()) {
                recyclerView.scrollToPosition(index);
            }
        } else if (scrollEnd) {
            // Count minus one is the last position, e.g. 5 for the six-card earning list.
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount()-1);
        }
    }
    //endregion

    @Override
    public void onClick(View v)
    {
        // Compared by identity, since both buttons share this fragment as listener.
        if (btnClose == v) {
            dismissSafe();

        } else if (btnAction == v) {
            showNextPage();
        }
    }

    public void show(FragmentManager fragmentManager) {
        // A fixed tag lets the dialog be looked up through the fragment manager.
        show(fragmentManager, "dialog_points_instructions");
    }

    public void dismissSafe()
    {
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss can raise
        // after state is saved. If it throws anyway, dismiss is tried, and both exceptions are
        // only printed, so callers never see a failure.
        try {
            dismissAllowingStateLoss();
        } catch (Exception fex) {
            try {
                dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            fex.printStackTrace();
        }
    }
}
