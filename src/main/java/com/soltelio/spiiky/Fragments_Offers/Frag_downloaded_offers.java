/*
 * Hosts two pages of downloaded offers in a ViewPager, with a two-tab header and a line under the
 * selected tab. A tab click and a page swipe both set cur_frag and call updateUI, which recolours
 * the tab labels and slides the line. The line's target positions x0 and x1 are measured once, on
 * the first global layout. The times counter in animateTo skips the calls made before that
 * measurement. A broadcast registered in onResume and removed in onPause makes the pager adapter
 * reload its child fragments.
 */
package com.soltelio.spiiky.Fragments_Offers;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.Controllers.DownloadedOffersFragPagerAdapter;
import com.soltelio.spiiky.R;

public class Frag_downloaded_offers extends Fragment implements View.OnClickListener, AMActivityUtils.ApiResultListener
{
	
	private ViewPager pager;
	/**
	 * Left positions of the line under each tab; both stay 0 until the first layout pass measures
	 * them.
	 */
	private float x0 = 0;
	private float x1 = 0;
	
	private DownloadedOffersFragPagerAdapter adapter;
	
	private RelativeLayout tablayout;
	private LinearLayout layout_not_used, layout_used;
	private TextView txt_not_used, txt_used;
	private View line;
	
	/**
	 * 0 is the not-used tab and 1 the used tab; the value also serves as the pager page index.
	 */
	private int cur_frag = 0;
	
	/**
	 * Counts every animateTo call, including the ones that are skipped.
	 */
	private int times = 0;
	
	private BroadcastReceiver bRec;
	
	public Frag_downloaded_offers()
	{
	}
	
	public static Frag_downloaded_offers newInstance(int cur_frag)
	{
		Frag_downloaded_offers frag_downloaded_offers = new Frag_downloaded_offers();
		
		Bundle args = new Bundle();
		args.putInt("cur_frag", cur_frag);
		frag_downloaded_offers.setArguments(args);
		
		return frag_downloaded_offers;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
		    cur_frag = getArguments().getInt("cur_frag", 0);
		    
		    // -1 is treated as the first tab.
		    if (cur_frag == -1)
            	cur_frag = 0;
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.frag_downloaded_offers, container, false);
		
		pager = v.findViewById(R.id.pager);
		tablayout = v.findViewById(R.id.tablayout);
		
		layout_not_used = v.findViewById(R.id.layout_not_used);
		layout_used = v.findViewById(R.id.layout_used);
		txt_not_used = v.findViewById(R.id.txt_not_used);
		txt_used = v.findViewById(R.id.txt_used);
		
		line = v.findViewById(R.id.line);
		
		layout_not_used.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// With a 400 px tab, the line is 200 px wide and sits at the tab's x plus 100,
				// which centres it. x1 uses the first tab's width too.
				int parentW = layout_not_used.getWidth();
				int w = layout_not_used.getWidth() / 2;
				line.getLayoutParams().width = w;
				
				x0 = layout_not_used.getX() + ((parentW - w)/2);
				x1 = layout_used.getX() + ((parentW - w)/2);
				
				// Places the line under the selected tab now that x0 and x1 are known.
				animateTo(getWhereAnimate());
				tablayout.requestLayout();
				
				// Removed after the first pass, so the positions are measured only once.
				layout_not_used.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		
		layout_not_used.setOnClickListener(this);
		layout_used.setOnClickListener(this);
		
		setUI();
		updateUI();
		
		return v;
	}
	
	@Override
	public void onResume()
	{
		String[] strings = new String[1];
		strings[0] = "com.soltelio.spiiky.ACTION_UPDATEDOWNLOADED";
		bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, strings);
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
		
		super.onPause();
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == layout_not_used.getId())
		{
			cur_frag = 0;
			pager.setCurrentItem(0);
			updateUI();
		}
		
		if (v.getId() == layout_used.getId())
		{
			cur_frag = 1;
			pager.setCurrentItem(1);
			updateUI();
		}
	}
	
	public void clearAll()
	{
		// Both labels are reset to gray first; updateUI then sets the colours for the selected
		// tab.
		txt_not_used.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.darker_gray));
		txt_used.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.darker_gray));
	}
	
	public void setUI()
	{
		adapter = new DownloadedOffersFragPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// A limit of 1 keeps the neighbouring page built, so with two pages both stay alive.
		pager.setOffscreenPageLimit(1);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Keeps cur_frag in step when the user swipes instead of tapping a tab.
				cur_frag = position;
				updateUI();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
			
			}
		});
		
		pager.setCurrentItem(cur_frag);
		updateUI();
	}

	public void updateUI()
	{
		clearAll();

		switch (cur_frag)
		{
			case 0:
				animateTo(x0);
				txt_not_used.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
				txt_used.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_dirty));
			break;
				
			case 1:
				animateTo(x1);
				txt_used.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
				txt_not_used.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_dirty));
			break;
			
			default: break;
		}
	}
	
	public void animateTo(float x)
	{
		// The first two calls are skipped. In onCreateView, setUI and updateUI each make one of
		// them before the layout listener has measured x0 and x1. The listener's call is the first
		// one that animates.
		if (times >= 2)
		{
			// Animates the line from where it is now to the target over 150 ms.
			ValueAnimator animator = ValueAnimator.ofFloat(line.getX(), x);
			animator.setDuration(150);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float x = (float) animation.getAnimatedValue();
					line.setX(x);
				}
			});
			animator.start();
		}
		
		times++;
	}
	
	public void reloadFrags()
	{
		if (adapter != null)
			adapter.reloadFrags();
	}
	
	public float getWhereAnimate()
	{
		// Any value other than 0 or 1 falls back to x0.
		float r = x0;
		
		switch (cur_frag)
		{
			case 0:
				r = x0;
			break;
				
			case 1:
				r = x1;
			break;
		}
		
		return r;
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
				if (intent.getAction().equals("com.soltelio.spiiky.ACTION_UPDATEDOWNLOADED"))
				{
					// Rebuilds the child pages through the adapter, which does nothing while the
					// adapter is null.
					reloadFrags();
				}
			} else
				dialog.show();
		} else
			AMErrors.getGenericErrorDialog(getActivity()).show();
		
	}
}
