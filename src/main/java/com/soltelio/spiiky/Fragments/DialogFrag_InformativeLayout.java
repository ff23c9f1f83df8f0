/*
 * Shows a daily news item in a transparent dialog with no title bar, with an optional discover
 * button that opens the part of the app the news points to. A caller creates the fragment, hands
 * it the news through initialize and calls show, which commits with state loss allowed.
 * onCreateView wires both buttons, fills the views through updateUI and records the news as shown.
 * Because the news lives only in a field, a dialog recreated from saved state without it closes
 * itself.
 */
package com.soltelio.spiiky.Fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Notifications;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.api.data.SpiikyDailyNews;
import com.soltelio.spiiky.api.data.Target;

public class DialogFrag_InformativeLayout extends DialogFragment {
	
	private View title_line;
	private Space top_space;
	private Space space_btn;

	private TextView txt_title;
	private TextView txt_content;
	
	private Button btn_close;
	private Button btn_discover;
	
	/**
	 * Set only by initialize and not saved in arguments, so it is null after the system recreates
	 * the fragment.
	 */
	private SpiikyDailyNews dailyNews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_informative, container, false);

		title_line = view.findViewById(R.id.dialog_title_line);
		top_space = view.findViewById(R.id.dialog_top_space);
		space_btn = view.findViewById(R.id.space_btn_layout);

		txt_title = view.findViewById(R.id.txt_title);
		txt_content = view.findViewById(R.id.txt_content);
		
		btn_close = view.findViewById(R.id.btn_close);
		btn_discover = view.findViewById(R.id.btn_discover);
		
		// Top spacing equals the action bar height minus medium padding; for example, a 168px bar
		// and 24px padding give 144px.
		int acHeight = C_F.getActionBarSize(getActivity()) - getActivity().getResources().getDimensionPixelSize(R.dimen.padding_medium);
		
		top_space.getLayoutParams().height = acHeight;
		
		btn_discover.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleNotification();
				dismissSafe();
			}
		});
		
		btn_close.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissSafe();
			}
		});
		
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		if (savedInstanceState != null && dailyNews == null) {
			dismissSafe();
			return view;
		}
		
		updateUI();
		
		// Recorded as shown each time the view is created, unless it was restored without news.
		C_F_Spiiky.updateLastShownDailyNews(getActivity());
		
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();	
	}
	
	public DialogFrag_InformativeLayout initialize(SpiikyDailyNews daily) {
		dailyNews = daily;
		return this;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		} catch(IllegalStateException ex) {
			Log.d("Dialog-DailyNews", "Exception", ex);
		}
	}
	
	private void dismissSafe() {
		try {
			dismissAllowingStateLoss();
		} catch (Exception ex) {
			try {
				dismiss();
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
			ex.printStackTrace();
		}
	}

    public void updateUI() {

		// The title separator line is hidden when either the title or the text is missing.
		if (dailyNews != null && !Strings.isEmptyOrWhitespace(dailyNews.getTitle())) {
			txt_title.setText(dailyNews.getDisplayTitle());
		} else {
			title_line.setVisibility(View.GONE);
			txt_title.setVisibility(View.GONE);
		}

		if (dailyNews != null && !Strings.isEmptyOrWhitespace(dailyNews.getText())) {
			txt_content.setText(dailyNews.getDisplayText());
		} else {
			title_line.setVisibility(View.GONE);
			txt_content.setVisibility(View.GONE);
		}

		// With no news at all the discover button stays visible, but handleNotification then
		// returns without doing anything.
		if (dailyNews != null && dailyNews.getParameters() == null) {
			space_btn.setVisibility(View.GONE);
			btn_discover.setVisibility(View.GONE);
		}
	}
    
    
	private void handleNotification() {
		if(dailyNews == null) return;
		
		Target target = dailyNews.getParameters();
		if(target == null) {
			return ; 
		}
		// For this target view the url is copied into the keywords before the target is handed to
		// openAppPart.
		if(target.getTarget_view() == 90) {
			if(target.getUrl() != null) {
				target.setKeywords(target.getUrl());
			}
		}
		final Intent i = C_F_Notifications.openAppPart(getActivity(), target);
		if(i != null) startActivity(i);
	}
}
