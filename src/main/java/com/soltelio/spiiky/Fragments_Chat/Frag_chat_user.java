/*
 * Shows a chat between users inside Act_chat, either an existing Conversation or a new one that
 * also needs a subject. The lifecycle matches the offer chat: arguments are read in onCreate,
 * views are built in onCreateView, and in onResume a receiver is registered for four actions and
 * messages are fetched when a conversation exists. Sending starts Task_newConversation or
 * Task_newMessage, and onApiResult handles the results. The newConv, newMsg and animating flags
 * link sending, result handling and the send-button fade. setChatBlocked lets the host hide the
 * whole input row.
 */
package com.soltelio.spiiky.Fragments_Chat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities_Messages.Act_chat;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.CC.SmoothScrollLayoutManager;
import com.soltelio.spiiky.Controllers.Item_messages_adapter;
import com.soltelio.spiiky.Data.Conversation;
import com.soltelio.spiiky.Data.Message;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Messages.Task_getMessages;
import com.soltelio.spiiky.Tasks_Messages.Task_newConversation;
import com.soltelio.spiiky.Tasks_Messages.Task_newMessage;

import java.util.ArrayList;

public class Frag_chat_user extends Fragment implements View.OnClickListener,
                                                        AMActivityUtils.ApiResultListener {

    private Act_chat activity;

    private View line_subject;
    private EditText edt_subject;
    private EditText edt_message;
    private ImageView img_msg;
    private RecyclerView rView;
    private com.soltelio.spiiky.CC.SmoothScrollLayoutManager manager;
    private ViewGroup layout_insert_message;
    private Item_messages_adapter adapter;
    private com.soltelio.spiiky.CC.SpiikyRotateLoading msg_loader;
    private BroadcastReceiver bRec;
    private Conversation conversation;
    private User userNewConv;
    /**
     * newConv picks which task sendMsg starts and is cleared when the server returns a
     * conversation; newMsg makes the next message fetch append only the last item; animating
     * blocks overlapping fades.
     */
    private boolean newConv = false, animating = false, newMsg = false;
    private ArrayList<Message> messages;
    private MaterialProgressDialog pD;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param conversation Conversation.
     * @return A new instance of fragment Frag_chat_user.
     */
    public static Frag_chat_user newInstance(Conversation conversation, User user) {
        // Either argument may be null; a null conversation starts the fragment in new-conversation
        // mode with the subject field shown.
        Frag_chat_user fragment = new Frag_chat_user();
        Bundle args = new Bundle();
        args.putSerializable("conversation", conversation);
        args.putSerializable("userNewConv", user);
        fragment.setArguments(args);
        return fragment;
    }

    public Frag_chat_user() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be Act_chat; any other host throws ClassCastException.
        activity = (Act_chat) getActivity();

        if (getArguments() != null) {
            conversation = (Conversation) getArguments().getSerializable("conversation");
            userNewConv = (User) getArguments().getSerializable("userNewConv");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.act_chat_user, container, false);
        rView = v.findViewById(R.id.act_chat_user_list);
        line_subject = v.findViewById(R.id.act_chat_user_view_devider1);
        edt_subject = v.findViewById(R.id.act_chat_user_edt_subject);
        edt_message = v.findViewById(R.id.act_chat_user_edt_message);
        img_msg = v.findViewById(R.id.act_chat_user_img_send);
        msg_loader = (com.soltelio.spiiky.CC.SpiikyRotateLoading) v.findViewById(R.id.act_chat_user_loader_send) ;
        layout_insert_message = v.findViewById(R.id.act_chat_user_layout_writer);

        /* CREATE RECYCLER VIEW MANAGER AND SET SMOOTH SCROLLER */
        manager = new SmoothScrollLayoutManager(getActivity());
        rView.setLayoutManager(manager);
        rView.setHasFixedSize(true);

        img_msg.setOnClickListener(this);

        edt_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0){
                    animateAlpha(false);
                }else{
                    if (img_msg.getAlpha() != 1) {
                        animateAlpha(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A new conversation only updates the header from the user. No adapter is set until the
        // first GET_MESSAGES result arrives, and the subject field stays visible until
        // updateUIConv hides it.
        if (conversation != null){
            newConv = false;
            updateUIConv();
        }else{
            newConv = true;
            activity.updateUIUser(userNewConv);
        }

        // Built here so that it exists before onResume calls pD.show.
        pD = new MaterialProgressDialog(getActivity());

        return v;
    }

    @Override
    public void onResume() {
        /** BROADCAST RECEIVER **/
        String[] actions = new String[] {
                "com.soltelio.spiiky.ACTION_GET_MESSAGES",
                "com.soltelio.spiiky.ACTION_NEW_CONVERSATION",
                "com.soltelio.spiiky.ACTION_NEW_MESSAGE",
                "com.soltelio.spiiky.ACTION_PUSH_ARRIVED"
        };

        // Registered here and unregistered in onPause, so results arrive only while resumed. Each
        // resume refetches the full thread behind the progress dialog.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);

        if (conversation != null){
            new Task_getMessages(getActivity(), conversation.getId()).execute();
            pD.show();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == img_msg.getId()){
            sendMsg();
        }
    }

    /**
     * The subject is only sent when a conversation is created, so its field and divider are hidden
     * once a conversation exists.
     */
    public void updateUIConv() {
        activity.updateUIConv(conversation);
        line_subject.setVisibility(View.GONE);
        edt_subject.setVisibility(View.GONE);
        edt_message.setText("");
    }

    public void updateUI(){
        // The list here may be null or empty; the scroll runs only when there is at least one
        // message.
        adapter = new Item_messages_adapter(getActivity(), messages);
        rView.setAdapter(adapter);
        if (messages != null && !messages.isEmpty()){
            rView.scrollToPosition(messages.size()-1);
        }
    }

    public void showLoader(){
        // The null checks make these calls do nothing before onCreateView has assigned the views.
        if (img_msg != null) {
            img_msg.setAlpha(0.0f);
            msg_loader.start();
        }
    }

    public void showImg(){
        if (img_msg != null) {
            img_msg.setAlpha(0.4f);
            msg_loader.stop();
        }
    }

    public void sendMsg(){
        // msg defaults to an empty string, so a missing field or text leads to nothing being sent.
        String msg = "";
        if (edt_message != null && edt_message.getText() != null) {
            msg = edt_message.getText().toString();
        }
        if (!msg.isEmpty()){
            if (newConv){
                C_F_Tracking.logNewMessage(getActivity(), "messaggi_nuovo");
                String subject = "";
                if (edt_subject != null && edt_subject.getText() != null) {
                    subject = edt_subject.getText().toString();
                }
                // A missing user gives -1 as the user id. The slot that the offer chat fills with
                // an offer id gets -1 here, and the subject comes from the subject field, which
                // may be empty.
                new Task_newConversation(
                        getActivity(),
                        (userNewConv!=null)? userNewConv.getUser_id():-1L,
                        subject,
                        -1L,
                        msg).execute();
                showLoader();
            }else{
                C_F_Tracking.logNewMessage(getActivity(), "messaggi_conversazione");
                // Without a conversation, -1 is passed as the conversation id.
                new Task_newMessage(
                        getActivity(),
                        (conversation!=null)? conversation.getId():-1L,
                        msg).execute();
                showLoader();
            }
        }
    }

    /**
     * Runs a 400 ms ease-in-out fade of the send icon's alpha, from 0.4 up to 1 or from 1 down to
     * 0.4. A call made while a fade is running builds the animator but does not start it.
     */
    public void animateAlpha(boolean state){
        ValueAnimator anim;
        if (state) {
            anim = ValueAnimator.ofFloat(0.4f, 1);
        }else{
            anim = ValueAnimator.ofFloat(1f, 0.4f);
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tmp = (float) animation.getAnimatedValue();
                img_msg.setAlpha(tmp);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(400);
        if (!animating){
            anim.start();
        }
    }

    @Override
    public void onApiResult(Intent intent) {
        Bundle resultData = intent.getExtras();
        if (resultData != null) {
            int result =  resultData.getInt("result");
            String error =  resultData.getString("error");

            Dialog dialog = AMErrors.getErrorDialog(getActivity(), result, error);

            if (dialog == null) {
                String action = intent.getAction();

                if (action.equals("com.soltelio.spiiky.ACTION_NEW_CONVERSATION")){
                    /* Get new conversation */
                    conversation = (Conversation) intent.getSerializableExtra("conversation");
                    // The conversation is stored in the arguments so a rebuilt fragment opens as
                    // an existing chat. updateUIConv then hides the subject, and clearing newConv
                    // sends later messages through Task_newMessage.
                    if (getArguments() != null){ getArguments().putSerializable("conversation", conversation); }
                    updateUIConv();
                    newConv = false;
                    new Task_getMessages(getActivity(), conversation.getId()).execute();
                }

                /* NEW MESSAGE */
                if (action.equals("com.soltelio.spiiky.ACTION_NEW_MESSAGE")){
                    // Set before the fetch, so the GET_MESSAGES branch appends the new message
                    // instead of rebuilding the list. Clearing the field also fades the send
                    // button down through the text watcher.
                    newMsg = true;
                    new Task_getMessages(getActivity(), conversation.getId()).execute();
                    edt_message.setText("");
                }

                /* GET MESSAGES */
                if (action.equals("com.soltelio.spiiky.ACTION_GET_MESSAGES")){
                    ArrayList<Message> tmp = (ArrayList<Message>) intent.getSerializableExtra("messages");
                    if (newMsg){
                        if (adapter != null) {
                            if (tmp == null){ return; }
                            // Only the last fetched item is appended, for example index 6 of 7.
                            // The scroll and refresh are posted 100 ms later on a Handler.
                            Message msg = tmp.get(tmp.size()-1);
                            adapter.add(msg);
                            /* SMOOTH SCROLL */
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    rView.smoothScrollToPosition(messages.size());
                                    adapter.notifyDataSetChanged();
                                }
                            }, 100);
                        } else {
                            messages = tmp;
                            updateUI();
                        }
                    }else{
                        // Replaces the list and builds a new adapter; a null tmp gives an adapter
                        // over null, and updateUI then skips the scroll.
                        messages = tmp;
                        updateUI();
                    }
                    showImg();
                    newMsg = false;
                    pD.dismiss();
                }

                /* NEW PUSH */
                if (action.equals("com.soltelio.spiiky.ACTION_PUSH_ARRIVED") && conversation != null){
                    new Task_getMessages(getActivity(), conversation.getId()).execute();
                }
            } else {
                dialog.show();
                pD.dismiss();
                showImg();
            }
        } else {
            AMErrors.getGenericErrorDialog(getActivity()).show();
            pD.dismiss();
            showImg();
        }
    }

    public void setChatBlocked(boolean blocked) {
        // Hides or shows the whole input row. It must be called after onCreateView, which assigns
        // layout_insert_message.
        layout_insert_message.setVisibility(blocked ? View.GONE : View.VISIBLE);
    }
}
