/*
 * Lets the user search the people they follow to start a new conversation. Each change to the
 * search text of two or more characters stops the running search and starts a
 * Task_searchFollowingUsers for the current user. The result returns as an
 * ACTION_GET_FOLLOWING_USERS broadcast to onApiResult, which replaces the list adapter. The clear
 * button scales in or out with the text length, and the animGoingOn flag keeps one animation from
 * starting over another. The receiver lives from onResume to onPause.
 */
package com.soltelio.spiiky.Activities_Messages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.Controllers.Item_chat_users_adapter;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_User.Task_searchFollowingUsers;

import java.util.ArrayList;

public class Act_choose_person_conversation extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    //  VARIABLES
    private EditText edt;
    private ImageView img_x;
    private BroadcastReceiver bRec;
    /**
     * Kept so the next keystroke can cancel the search it started.
     */
    private Task_searchFollowingUsers task;
    private RecyclerView rView;
    /**
     * Replaced wholesale by each search result, and the adapter is rebuilt from it.
     */
    private ArrayList<User> users;
    /**
     * True from the start to the end of either scale animation. While it is true, animateX drops
     * requests. Example: the text drops from 2 characters to 1 during the scale-in, so the hide is
     * ignored and the X stays until the next text change.
     */
    private boolean animGoingOn = false;
    private TextView txt_close;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LAYOUT
        setContentView(R.layout.act_choose_person_conversation);

        // OBJS
        edt = findViewById(R.id.edt);
        img_x = findViewById(R.id.img_x);
        txt_close = findViewById(R.id.txt_close);
        rView = findViewById(R.id.rView);

        // LISTENERS
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Below two characters nothing is searched and the list keeps its last results. A
                // search already running is not cancelled here, so its result can still fill the
                // list.
                if (s.length() >= 2) {
                    animateX(true);
                    if (task != null) task.cancel(true);
                    task = new Task_searchFollowingUsers(
                            getApplicationContext(),
                            C_F.getUserId(getApplicationContext()),
                            0,
                            30,
                            s.toString()
                    );
                    task.execute();
                } else animateX(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }); // TEXTWATCHER

        img_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged with length 0, which hides this X through
                // animateX(false).
                edt.setText("");
            }
        });

        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rView.setLayoutManager(llm);
        // Allowed because item changes do not alter the RecyclerView's own size in this screen.
        rView.setHasFixedSize(true);

        C_F_Tracking.logView(getApplicationContext(), "messaggi_nuovo");

    }// onCreate

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
                new String[]{"com.soltelio.spiiky.ACTION_GET_FOLLOWING_USERS"});
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the closing screen uses the slide-out-down exit while the one
        // below uses do_not_move.
        overridePendingTransition(R.anim.do_not_move, R.anim.slide_out_down_activity);
    }

    public void animateX(final boolean show) {

        // Fresh Animation objects are built on each call, so their listeners never carry over from
        // an earlier run.
        final Animation inAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_in);
        final Animation outAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_out);

        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animGoingOn = true;
                // Made visible when scale-in starts, so the X is seen while it grows. Scale-out
                // hides it only at its end, so it stays seen while shrinking.
                img_x.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animGoingOn = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animGoingOn = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img_x.setVisibility(View.GONE);
                animGoingOn = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (!animGoingOn) {
            if (show) {
                // The visibility check stops each keystroke past two characters from restarting
                // the scale-in on an X that is already shown.
                if (img_x.getVisibility() == View.GONE) {
                    img_x.startAnimation(inAnim);
                }
            } else {
                if (img_x.getVisibility() == View.VISIBLE) {
                    img_x.startAnimation(outAnim);
                }
            }
        }


    }

    public void updateUI() {
        // A new adapter is built for each result instead of updating the old one.
        Item_chat_users_adapter adapter = new Item_chat_users_adapter(this, users);
        rView.setAdapter(adapter);
    }

    @Override
    public void onApiResult(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Dialog d = AMErrors.getErrorDialog(this, extras.getInt("result"), extras.getString("error"));
            if (d == null) {
                String action = intent.getAction();
                if (action.equals("com.soltelio.spiiky.ACTION_GET_FOLLOWING_USERS")) {
                    users = (ArrayList<User>) intent.getSerializableExtra("users");
                    updateUI();
                }
            } else {
                // On an error the dialog is shown and the previous list stays in place.
                d.show();
            }
        } else {
            AMErrors.getGenericErrorDialog(this).show();
        }

    }

}//class
