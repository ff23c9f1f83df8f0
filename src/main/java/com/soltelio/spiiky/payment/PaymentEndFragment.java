/*
 * Shows the result screen after a payment. It reads a PaymentResult from the arguments into fields
 * and picks one of three layouts: undefined when there is no result, success with earned and total
 * points, or failure with a message and an assistance button. The result and local state are
 * logged to the backend in onCreate and again each time the layout is built, and a successful
 * purchase is also sent to tracking.
 */
package com.soltelio.spiiky.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.Data.PaymentResult;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.api.API;
import com.soltelio.spiiky.api.EmptyCallback;
import com.soltelio.spiiky.api.data.SpiikyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PaymentEndFragment extends Fragment {

    private PaymentResult data;

    /**
     * It stays true unless the arguments hold a PaymentResult, which selects the neutral layout.
     */
    private boolean undefined = true;
    private boolean ok;
    private String message = null;
    private int points;
    private double specialPoints;
    private double pointsValue;
    private double specialPointsValue;
    private double userPoints;
    private double userPointsValue;
    private double userSpecialPoints;
    private double userSpecialPointsValue;

    private String points_description;
    private long idCoupon;

    private ViewGroup content;
    private TextView textResult;
    private TextView textPointsDesc;
    private TextView textPoints;
    private TextView textUserPoints;
    private ImageView imageSmile;
    private Button btnAssistance;
    private TextView textCardsMessage;
    private ViewGroup layoutInstructions;

    /**
     * With null data the arguments stay empty, so the fragment shows the undefined layout.
     */
    public static PaymentEndFragment newInstance(PaymentResult data) {
        PaymentEndFragment fragment = new PaymentEndFragment();
        Bundle args = new Bundle();
        if(data != null)
            args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("data");
            if(serializable instanceof PaymentResult){
                data = (PaymentResult)serializable;
                // Every value shown later is copied out here once, so setupLayout reads only these
                // fields.
                ok = data.success;
                message = data.message;

                points = data.points_reward;
                pointsValue = data.points_reward_value;
                userPoints = data.user_points;
                userPointsValue = data.user_points_value;
                specialPoints = data.special_points_reward;
                specialPointsValue = data.special_points_reward_value;
                userSpecialPoints = data.user_special_points;
                userSpecialPointsValue = data.user_special_points_value;

                undefined = false;
                points_description = data.points_reward_descr;
            }
        }

        // This runs even without data, so the log records the undefined case too.
        logResult("PaymentEndFragment.onCreate");
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_payment_end, container, false);
        content = view.findViewById(R.id.content);
        textPointsDesc = view.findViewById(R.id.textPointsDesc);
        textPoints = view.findViewById(R.id.textPoints);
        textResult = view.findViewById(R.id.textResult);
        textUserPoints = view.findViewById(R.id.textUserPoints);
        imageSmile = view.findViewById(R.id.smile);
        btnAssistance = view.findViewById(R.id.btnAssistance);
        textCardsMessage = view.findViewById(R.id.textCardsMessage);
        layoutInstructions = view.findViewById(R.id.layoutInstructions);

        btnAssistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C_F_Spiiky.showSupportCoupon(getContext(), idCoupon);
            }
        });

        // Called from onCreateView, so each view re-creation shows the layout, logs and tracks the
        // purchase again.
        setupLayout();
        return view;
    }

    private void setupLayout() {
        // With no result the screen still uses the OK title, but hides the smile and shows a
        // neutral description.
        if(undefined){
            textResult.setText(R.string.payment_result_ok);
            textPointsDesc.setVisibility(View.VISIBLE);
            textPointsDesc.setText(R.string.payment_result_undefined_desc);
            imageSmile.setVisibility(View.GONE);
        }
        else if(ok) {
            textResult.setText(R.string.payment_result_ok);
            List<String> description = new ArrayList<>();
            // A blank backend label falls back to "Punti".
            String desc = Strings.isEmptyOrWhitespace(points_description) ? "Punti" : points_description;
            //se sono maggiori di 0 allora mostra la parte di punti
            if (points > 0 || specialPoints > 0) {
                textPointsDesc.setVisibility(View.VISIBLE);
                textPoints.setVisibility(View.VISIBLE);
                // If pointsValue is positive the backend's value is shown; otherwise C_F_Spiiky
                // converts the point count itself, for example 50 points with pointsValue 0 uses
                // formatPointsToCurrency(50).
                if(points > 0)
                    description.add(pointsValue > 0 ?
                            getString(R.string.points_spiiky_descr_f, points, desc, C_F_Spiiky.formatCurrency(pointsValue)) :
                            getString(R.string.points_spiiky_descr_f, points, desc, C_F_Spiiky.formatPointsToCurrency(points)));
                // The special points are cast to int for display, so 12.7 shows as 12.
                if(specialPoints > 0)
                    description.add(pointsValue > 0 ?
                            getString(R.string.special_points_spiiky_f, (int) specialPoints, C_F_Spiiky.formatCurrency(specialPointsValue)) :
                            getString(R.string.special_points_spiiky_f, (int) specialPoints, C_F_Spiiky.formatPointsToCurrency(specialPoints)));
            }
            // With no points, the joined list is empty and textPoints shows an empty string.
            textPoints.setText(TextUtils.join("\n", description));

            // A nonblank message is shown as HTML in the description view and makes it visible
            // even when no points were earned.
            if (!Strings.isEmptyOrWhitespace(message)) {
                textPointsDesc.setVisibility(View.VISIBLE);
                textPointsDesc.setText(C_F.fromHtml(message));
            }

            List<String> userDescription = new ArrayList<>();
            // Totals join one per line, for example "now have points" above "now have special
            // points" when both are positive.
            if(userPoints > 0){
                textUserPoints.setVisibility(View.VISIBLE);
                userDescription.add(pointsValue > 0 ?
                        getString(R.string.now_have_points_spiiky_f, (int) userPoints, C_F_Spiiky.formatCurrency(userPointsValue)) :
                        getString(R.string.now_have_points_spiiky_f, (int) userPoints, C_F_Spiiky.formatPointsToCurrency(userPoints)));
            }
            if(userSpecialPoints > 0) {
                textUserPoints.setVisibility(View.VISIBLE);
                userDescription.add(userSpecialPoints > 0 ?
                        getString(R.string.now_have_special_points_spiiky_f, (int) userSpecialPoints, C_F_Spiiky.formatCurrency(userSpecialPointsValue)) :
                        getString(R.string.now_have_special_points_spiiky_f, (int) userSpecialPoints, C_F_Spiiky.formatPointsToCurrency(userSpecialPoints)));
            }
            textUserPoints.setText(TextUtils.join("\n", userDescription));
        }
        else {

            // In the failure layout the description is always visible, using the backend message
            // or the default failure text.
            textPointsDesc.setVisibility(View.VISIBLE);

            if (!Strings.isEmptyOrWhitespace(message)) {
                textPointsDesc.setText(C_F.fromHtml(message));
            }
            else {
                textPointsDesc.setText(R.string.payment_result_fail_desc);
            }

            imageSmile.setImageResource(R.drawable.smile_fail);
            textResult.setText(R.string.payment_result_fail);
            // The assistance button shows only on failure and opens support for idCoupon.
            btnAssistance.setVisibility(View.VISIBLE);
        }
        if(data != null){
            // The cards message is set for any result, successful or not.
            textCardsMessage.setText(data.getDisplayMessage(getContext()));
        }
        // The instructions appear only when a result exists and shouldShowMessage returns true.
        layoutInstructions.setVisibility(data != null && data.shouldShowMessage() ? View.VISIBLE : View.GONE);

        logResult("PaymentEndFragment.setupLayout");
        logPurchase(data);
    }


    /**
     * Builds a log from the tag, the serialized argument's toString and the local state, and sends
     * it to the backend. Without an attached context it returns silently, and any exception is
     * caught so logging never breaks the screen.
     */
    private void logResult(String data){
        Context context = getContext();
        if(context == null)
            return;
        try {
            String json = data;
            if (getArguments() != null) {
                Serializable serializable = getArguments().getSerializable("data");
                if (serializable != null) {
                    json += serializable.toString();
                }
            }

            String log = json + "LOCALS_" +
                    "coupon:" + idCoupon + "|" +
                    "success:" + ok + "|" +
                    "undefined:" + undefined;
            API.Companion.of(context).logPaymentResult(new SpiikyLog(log)).enqueue(new EmptyCallback<>());
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Only a successful result is tracked, with a count of 1; requireContext throws if detached,
     * but the only call comes from onCreateView, where the fragment is attached.
     */
    private void logPurchase(PaymentResult data){
        if(data != null && data.success){
            C_F_Tracking.logPurchaseCard(requireContext(), data, 1);
        }
    }

}
