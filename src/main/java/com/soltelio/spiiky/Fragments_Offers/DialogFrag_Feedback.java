/*
 * Shows the points a coupon earned and collects a star rating and an optional comment for that
 * coupon. An initialize overload must supply the coupon before the view is created, because
 * onCreateView dismisses the dialog when no coupon is set. Saving starts Task_setCouponFeedback,
 * and the result comes back through a receiver that is registered in onResume and removed in
 * onPause. On success, onApiResult reloads whichever of the owning list fragment, the coupon
 * dialog and the listener are present. It then shows the thanks message and closes the dialog.
 * Every outcome of onApiResult dismisses pD, which is shown when saving starts.
 */
package com.soltelio.spiiky.Fragments_Offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.util.Strings;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Coupon.Task_setCouponFeedback;

import java.lang.ref.WeakReference;

public class DialogFrag_Feedback extends DialogFragment implements AMActivityUtils.ApiResultListener {

	/**
	 * Required before onCreateView runs; if it is null there, the dialog dismisses itself straight
	 * away.
	 */
	private Coupon coupon;
	
	private ImageView img_blurred;
	private TextView txt_points_txt, txt_points_sum, txt_instructions;
	private Button btn_save_close, btn_cancel;
	private SimpleRatingBar rbar;
	private EditText edt;
	private MaterialProgressDialog pD;
	
	/**
	 * Set only by the deprecated initialize overload, and reloaded after a successful save.
	 */
	private Frag_offers_downloaded_list frag;
	/**
	 * Held weakly, so the listener is only called if it is still reachable when the result
	 * arrives.
	 */
	private WeakReference<Listener> listenerWeak;
	private boolean forceReload;
	/**
	 * Reloaded after a successful save when it is set.
	 */
	private DialogFrag_CouponOffer dialog;
	private BroadcastReceiver bRec;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.dialog_frag_feedback, container, false);
		// Drops the title bar and makes the window background transparent, so only the inflated
		// layout is visible; onStart then stretches the window to fill the screen.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		img_blurred = v.findViewById(R.id.img_blurred);
		txt_points_txt = v.findViewById(R.id.txt_points_txt);
		txt_points_sum = v.findViewById(R.id.txt_points_sum);
		btn_save_close = v.findViewById(R.id.btn_save_close);
		btn_cancel = v.findViewById(R.id.btn_cancel);
		rbar = v.findViewById(R.id.rbar);
		edt = v.findViewById(R.id.edt);
		txt_instructions = v.findViewById(R.id.txt_instructions);

		pD = new MaterialProgressDialog(getActivity());
		
		if (coupon != null)
			updateUI();
		else
			dismiss();
		
		return v;
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Any listener passed to initialize is replaced here once the fragment attaches. It
		// is kept when the host activity does not implement Listener.
		if (context instanceof Listener)
			listenerWeak = new WeakReference<>((Listener) context);
	}
	
	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
		}
	}

	@Override
	public void onResume()
	{
		String[] strings = new String[1];
		strings[0] = "com.soltelio.spiiky.ACTION_SET_FEEDBACK";
		bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, strings);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
		super.onPause();
	}
	
	/**
	 * Returns this so it can be chained before show; onAttach may later replace the listener with
	 * the host activity.
	 */
	public DialogFrag_Feedback initialize(Listener listener, DialogFrag_CouponOffer dialog, Coupon coupon, boolean forceReload)
	{
		this.listenerWeak = new WeakReference<>(listener);
		this.dialog = dialog;
		this.coupon = coupon;
		this.forceReload = forceReload;
		
		return this;
	}
	
	@Deprecated
	public DialogFrag_Feedback initialize(Frag_offers_downloaded_list frag, DialogFrag_CouponOffer dialog, Activity act, Coupon c, View v, boolean forceReload)
	{
		this.frag = frag;
		this.dialog = dialog;
		this.coupon = c;
		this.forceReload = forceReload;
		
		return this;
	}
	
	/**
	 * Leaves the listener and the dialog to reload unset, so on success only a host activity that
	 * implements Listener is notified.
	 */
	public DialogFrag_Feedback initialize(Coupon c, boolean forceReload)
	{
		this.coupon = c;
		this.forceReload = forceReload;
		
		return this;
	}
	
	public void updateUI()
	{
		//background support
		Activity act = getActivity();
		// Returns early when the fragment is detached, because the strings and the user below need
		// the activity.
		if (act == null) return;

		txt_instructions.setText(C_F.fromHtml(getString(R.string.review_instructions)));

		User user = C_F_Spiiky.getUser(act.getApplication());
		// With no stored user, the balance starts from 0.
		int fidelityPoints = (user != null ? user.getStats().getFidelity_points() : 0);

		final int pointsReceived = coupon.getPrice().getFidelity_points_revenue();
		final String redeemMessage = coupon.getPrice().getFidelity_points_revenue_descr();


		// For type 2 the points line is shown only when points were earned and is hidden
		// otherwise. Other types always show a compliment, and add the points sentence only when
		// the points are not zero.
		if (coupon.getType() == 2) {
			if (pointsReceived != 0) {
				StringBuilder text = new StringBuilder(act.getString(R.string.compliment_coupon_unlocked));
				text.append("\n");
				text.append(act.getString(R.string.you_received)).append(" ").append(C_F_Spiiky.getPointsString(pointsReceived)).append(" ");

				// An empty or blank description falls back to the generic points label. With 30
				// points this gives the compliment, a newline, the "you received" text, the
				// formatted 30, the label and "!".
				if (Strings.isEmptyOrWhitespace(redeemMessage))
					text.append(act.getString(R.string.spiiky_points));
				else
					text.append(redeemMessage);

				text.append("!");

				txt_points_txt.setText(text);
			} else {
				txt_points_txt.setVisibility(View.GONE);
			}
		} else {
			StringBuilder text;

			// Use type 3 opens with a different compliment string; the rest of the text is built
			// the same way.
			if (coupon.getUse_type() == 3) {
				text = new StringBuilder(act.getString(R.string.compliment_different_product));
			} else
				text = new StringBuilder(act.getString(R.string.compliment_coupon_unlocked));

			text.append("\n");

			if (pointsReceived != 0) {
				text.append(act.getString(R.string.you_received)).append(" ").append(C_F_Spiiky.getPointsString(pointsReceived)).append(" ");

				if (Strings.isEmptyOrWhitespace(redeemMessage))
					text.append(act.getString(R.string.spiiky_points));
				else
					text.append(redeemMessage);

				text.append("!");
			}

			txt_points_txt.setText(text);
		}

		// The balance already counts the points just earned: 120 held plus 30 received shows 150.
		StringBuilder text = new StringBuilder(getActivity().getString(R.string.fidelity_points_balance)).append(": ")
				.append(C_F_Spiiky.getPointsString(fidelityPoints + pointsReceived));
		txt_points_sum.setText(text);
		
		//buttons listeners
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissSafe();
			}
		});
		
		btn_save_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = getContext();
				// A tap after detaching does nothing, because the task needs a context.
				if (context == null) return;

				float rate = rbar.getRating();
				String description = edt.getText().toString();
				
				// A rating of 0 means nothing was rated, so the tap sends nothing and pD is not
				// shown.
				if (rate != 0)
				{
					new Task_setCouponFeedback(context, coupon.getId(), rate, description).execute();
					pD.show();
				}
			}
		});
	}
	
	@Override
	public void onApiResult(Intent intent)
	{
		Bundle extras = intent.getExtras();
		
		if (extras != null)
		{
			int result = extras.getInt("result");
			String error = extras.getString("error");
			
			Dialog dialog = AMErrors.getErrorDialog(getActivity(), result, error);
			
			if (dialog == null)
			{
				if (intent.getAction().equals("com.soltelio.spiiky.ACTION_SET_FEEDBACK"))
				{
					// Each of the three possible targets is reloaded only when it is present; any
					// combination of them may be set.
					if (frag != null)
						frag.reload();
					
					if (this.dialog != null)
						this.dialog.reload();

					// The reference is read once into a local, so the null check and the call use
					// the same object.
					WeakReference<Listener> listenerWeak = this.listenerWeak;
					Listener listener = (listenerWeak != null ? listenerWeak.get() : null);
					if (listener != null) {
						listener.forceReload();
					}
					//tracking
					if (!edt.getText().toString().isEmpty()) {
						C_F_Tracking.logComment(getActivity(), "offerta_recensione");
					}

					C_F_Spiiky.showThanksForReviewing(getActivity());
					dismiss();	
					pD.dismiss();
				}
			} else
			{
				dialog.show();
				pD.dismiss();
			}
		} else
		{
			AMErrors.getGenericErrorDialog(getActivity()).show();
			pD.dismiss();
		}
	}

	/**
	 * Adds the fragment with commitAllowingStateLoss, so showing it after the host has saved its
	 * state does not throw. Nothing is added to the back stack.
	 */
	@Override
	public void show(FragmentManager manager, String tag)
	{
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(this, tag);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Tries the state-loss dismiss first and falls back to a plain dismiss. Both failures are only
	 * printed, so the cancel button never throws.
	 */
	private void dismissSafe()
	{
		try
		{
			dismissAllowingStateLoss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				dismiss();
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Implemented by a host or caller that needs to reload its data after feedback is saved.
	 */
	public interface Listener {
		void forceReload();
	}

}
