/*
 * Shows a paged list of users for one of two list types, chosen by the "type" argument, where type
 * 0 asks the search task for the follows list. Results arrive through a receiver that onResume
 * registers and onPause removes, and each one goes to onApiResult. onResume starts the first fetch
 * only while no list is held. After that, the scroll listener asks for the next page near the end
 * of the list. skip, take, loadingMore and noMoreLoading are shared between the scroll listener
 * and onApiResult, and together they decide whether another page may be requested.
 */
package com.soltelio.spiiky.Fragments_MyUsers;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities_Left_Menu.Act_my_users;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_my_users_adapter;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Search.Task_searchUserUsers;

import java.util.ArrayList;

public class Frag_my_users extends Fragment implements AMActivityUtils.ApiResultListener
{
	
	/**
	 * Registered in each onResume and unregistered in onPause, so results only arrive while the
	 * fragment is resumed.
	 */
	private BroadcastReceiver bRec;
	
	private RecyclerView rView;
	private LinearLayoutManager manager;
	private Act_my_users act;
	private SpiikyRotateLoading loader;
	/**
	 * Stays null until the first result is handled; onResume and onApiResult both use null to mean
	 * the first page is still needed.
	 */
	private ArrayList<User> users;
	private TextView txt_no_elements;
	private RelativeLayout pBar_loadingMore;
	
	/**
	 * True while a next-page request is outstanding, so scrolling cannot start a second request at
	 * the same time.
	 */
	private boolean loadingMore = false;
	/**
	 * Set once a short, empty or null page shows that the end of the list has been reached.
	 */
	private boolean noMoreLoading = false;
	/**
	 * Counts the users received so far and is sent as the offset of the next request.
	 */
	private int skip = 0;
	private int take = 20;
	
	private int type;
	
	public Frag_my_users()
	{
	}
	
	public static Frag_my_users newInstance(int type)
	{
		Frag_my_users frag = new Frag_my_users();
		Bundle args = new Bundle();
		args.putInt("type", type);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		act = (Act_my_users) getActivity();
		
		if (getArguments() != null)
			type = getArguments().getInt("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.frag_my_users, container, false);
		rView = v.findViewById(R.id.rView);
		loader = v.findViewById(R.id.pBar_cards_list);
		txt_no_elements = v.findViewById(R.id.txt_no_elements);
		pBar_loadingMore = v.findViewById(R.id.pBar_loadingMore);
		
		manager = new LinearLayoutManager(getActivity());
		rView.setLayoutManager(manager);
		rView.setHasFixedSize(true);
		
		rView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				// Fires when the last visible row is within three of the end, e.g. position 17 or
				// later with 20 users held.
				boolean loadMore = manager.findLastVisibleItemPosition() >= users.size() - 3;
				
				// skip % take == 0 holds only while every page so far was full: after a first page
				// of 20, skip is 20 and paging starts; after a first page of 15, skip is 15 and it
				// never does. skip != 0 keeps an empty first result from paging.
				if (!noMoreLoading && loadMore && !loadingMore && skip != 0 && skip % take == 0)
				{
					loadingMore = true;
					
					C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);
					
					AsyncTask<Void, Void, Void> task;
					// type == 0 is the same flag that later comes back in the "following" extra
					// and is matched in onApiResult.
					task = new Task_searchUserUsers(getActivity(), C_F.getUserId(getActivity()), type == 0, skip, take);
					task.execute();
				}
			}
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		
		return v;
	}
	
	@Override
	public void onResume()
	{
		String[] strings = new String[1];
		strings[0] = "com.soltelio.spiiky.ACTION_GET_USERS_USERS";
		
		bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, strings);
		
		// Only a resume with no data yet fetches; later resumes keep the current list and offset.
		if (users == null)
		{
			AsyncTask<Void, Void, Void> task;
			task = new Task_searchUserUsers(getActivity(), C_F.getUserId(getActivity()), type == 0, skip, take);
			task.execute();
			loader.start();
		}
		
		// Clearing the flag lets scrolling request a page again if the earlier request's result
		// was never handled.
		loadingMore = false;
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
		super.onPause();
	}
	
	public void updateUI()
	{
		if (users != null)
		{
			if (!users.isEmpty())
			{
				// A new adapter is built on each call around the shared list, which later pages
				// append to directly.
				Item_my_users_adapter adapter = new Item_my_users_adapter(act, users, type == 0);
				rView.setAdapter(adapter);
				loader.stop();
			} else
			{
				rView.setVisibility(View.GONE);
				txt_no_elements.setVisibility(View.VISIBLE);
				loader.stop();
			}
		} else
		{
			rView.setVisibility(View.GONE);
			txt_no_elements.setVisibility(View.VISIBLE);
			loader.stop();
		}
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
				if (intent.getAction().equals("com.soltelio.spiiky.ACTION_GET_USERS_USERS"))
				{
					boolean my_follows = intent.getBooleanExtra("following", false);
					
					// Results for the other list type are ignored, so pages meant for another
					// instance are not mixed in.
					if ((type == 0) == my_follows)
					{
						if (loadingMore)
						{
							ArrayList<User> nUsers = (ArrayList<User>) intent.getSerializableExtra("users");
							
							// A null page stops paging and hides the footer spinner.
							if (nUsers == null)
							{
								noMoreLoading = true;
								loadingMore = false;
								C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
							} else
							{
								// A page smaller than take, e.g. 7 of 20, is taken as the last
								// one.
								if (nUsers.size() % take != 0)
									noMoreLoading = true;
								
								// An empty page needs its own check because 0 % take is 0.
								if (nUsers.size() == 0)
									noMoreLoading = true;
								
								loadingMore = false;
								
								users.addAll(nUsers);
								skip += nUsers.size();
								rView.getAdapter().notifyDataSetChanged();
								
								C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
							}
						} else if (users == null)
						{
							ArrayList<User> nUsers = (ArrayList<User>) intent.getSerializableExtra("users");
							users = nUsers;
							
							if (nUsers != null)
								skip += nUsers.size();
							
							updateUI();
						}
					}
				}
			} else
			{
				dialog.show();
				loader.stop();
				// Clearing the flag after an error lets the next scroll retry with the same skip.
				if (loadingMore)
				{
					loadingMore = false;
					C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
				}
			}
		} else
		{
			AMErrors.getGenericErrorDialog(getActivity()).show();
			loader.stop();
		}
		
	}
}
