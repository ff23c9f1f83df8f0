/*
 * Shows the message thread about one offer inside Act_chat, either for an existing Conversation or
 * for a first message to a user about an offer. onCreate reads the conversation, user, offer and
 * flag from the arguments, and onCreateView builds the list and the input row. onResume registers
 * for four API result actions and fetches messages when a conversation exists. Sending starts
 * Task_newConversation or Task_newMessage, and the results come back through onApiResult. The
 * fields newConv, newMsg and animating are shared by the send path, the result handler and the
 * send-button fade, and they decide which task runs and how a fetched list is applied.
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
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.Activities_Messages.Act_chat;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.CC.SmoothScrollLayoutManager;
import com.soltelio.spiiky.Controllers.Item_offer_messages_adapter;
import com.soltelio.spiiky.Data.Conversation;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.Message;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Messages.Task_getMessages;
import com.soltelio.spiiky.Tasks_Messages.Task_newConversation;
import com.soltelio.spiiky.Tasks_Messages.Task_newMessage;

import java.util.ArrayList;

public class Frag_chat_offer extends Fragment implements View.OnClickListener,
        AMActivityUtils.ApiResultListener {

    private Act_chat activity;

    private EditText edt_message;
    private ImageView img_msg;
    private RecyclerView rView;
    private com.soltelio.spiiky.CC.SmoothScrollLayoutManager manager;
    private ViewGroup layout_insert_message;
    private Item_offer_messages_adapter adapter;
    private com.soltelio.spiiky.CC.SpiikyRotateLoading loader_msg;
    private BroadcastReceiver bRec;
    private Conversation conversation;
    private User userNewConv;
    private Offer offerNewConv;
    /**
     * The offer in list form that the adapter draws; it comes from the conversation, or is
     * converted from offerNewConv when there is none yet.
     */
    private List_Offer offer;
    /**
     * newConv stays true until the server returns a conversation, and it picks the task that
     * sendMsg starts; newMsg marks that the next GET_MESSAGES result follows a sent message;
     * animating stops a second fade from starting while one runs.
     */
    private boolean newConv = false, animating = false, newMsg = false, fromOffer;
    private ArrayList<Message> messages;
    private MaterialProgressDialog pD;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param conversation Conversation.
     * @return A new instance of fragment Frag_chat_offer.
     */
    public static Frag_chat_offer newInstance(Conversation conversation,
                                               User user,
                                               Offer offer,
                                               boolean fromOffer) {
        // Any argument may be null; a null conversation makes the fragment start in
        // new-conversation mode. Keeping the values in the arguments Bundle lets the system
        // rebuild the fragment with the same state.
        Frag_chat_offer fragment = new Frag_chat_offer();
        Bundle args = new Bundle();
        args.putSerializable("conversation", conversation);
        args.putSerializable("userNewConv", user);
        args.putSerializable("offerNewConv", offer);
        args.putBoolean("fromOffer", fromOffer);
        fragment.setArguments(args);
        return fragment;
    }

    public Frag_chat_offer() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be Act_chat; any other host throws ClassCastException
        // here.
        activity = (Act_chat) getActivity();
        if (getArguments() != null) {
            conversation = (Conversation) getArguments().getSerializable("conversation");
            userNewConv = (User) getArguments().getSerializable("userNewConv");
            offerNewConv = (Offer) getArguments().getSerializable("offerNewConv");
            fromOffer = getArguments().getBoolean("fromOffer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.act_chat_offer, container, false);
        // Both branches yield a List_Offer, so the adapter gets the same type whether the chat
        // already exists or is being started from an Offer.
        if (conversation == null){ offer = C_F_Spiiky.fromOfferToListOffer(offerNewConv); }
        else { offer = conversation.getOffer(); }
        rView = v.findViewById(R.id.act_chat_offer_list);
        edt_message = v.findViewById(R.id.act_chat_offer_edt_message);
        img_msg = v.findViewById(R.id.act_chat_offer_img_send);
        loader_msg = (com.soltelio.spiiky.CC.SpiikyRotateLoading) v.findViewById(R.id.act_chat_offer_loader_send) ;
        layout_insert_message = v.findViewById(R.id.act_chat_offer_layout_writer);
        /* CREATE RECYCLER VIEW MANAGER AND SET SMOOTH SCROLLER */
        manager = new SmoothScrollLayoutManager(getActivity());
        rView.setLayoutManager(manager);
        rView.setHasFixedSize(true);

        // Widths are 0 until the first layout pass, so the loader is sized here. It gets the send
        // icon's size divided by 1.1, so a 44 px icon gives a 40 px loader. Removing the listener
        // makes this run only once.
        img_msg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loader_msg.getLayoutParams().width = (int) (img_msg.getWidth()/1.1);
                loader_msg.getLayoutParams().height = (int) (img_msg.getHeight()/1.1);
                img_msg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        edt_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field always fades the button down to 0.4. Text fades it up only when
                // it is not already fully opaque, so each further keystroke does not start a new
                // animation.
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

        img_msg.setOnClickListener(this);

        // For a new conversation no fetch can run yet, because onResume needs a conversation id.
        // updateUI is therefore called here so the list shows the placeholder row at once.
        if (conversation != null){
            newConv = false;
            updateUIConv();
        }else{
            newConv = true;
            activity.updateUIUser(userNewConv);
            updateUI();
        }

        // Created here so that it exists before onResume calls pD.show.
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

        // The receiver is registered here and removed in onPause, so results only reach
        // onApiResult while the fragment is resumed. Each resume refetches the whole thread and
        // shows the progress dialog; the GET_MESSAGES handler or an error path closes it.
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

    public void updateUIConv() {
        activity.updateUIConv(conversation);
        edt_message.setText("");
    }

    public void updateUI(){
        if (messages == null){ messages = new ArrayList<>(); }
        // An empty or missing list gets one placeholder Message with id -1, so the adapter always
        // has at least one item to draw.
        if (messages.isEmpty()){ messages.add(new Message(-1, "-1", null, false, null)); }
        adapter = new Item_offer_messages_adapter(getActivity(), messages, offer);
        rView.setAdapter(adapter);
        // After the placeholder step the list holds at least one item, so this always jumps to the
        // last message, for example to index 2 when there are 3.
        if (messages.size() != 0){
            rView.scrollToPosition(messages.size()-1);
        }
    }

    public void showLoader(){
        // The icon is hidden completely while the loader spins; showImg brings it back at 0.4, the
        // same level that animateAlpha uses for an empty field.
        img_msg.setAlpha(0.0f);
        loader_msg.start();
    }

    public void showImg(){
        img_msg.setAlpha(0.4f);
        loader_msg.stop();
    }

    /**
     * Only an empty string is ignored; whitespace is sent as is. For a new conversation the task
     * gets the recipient's user id, the offer's name and id, and the text. The loader keeps
     * running until onApiResult calls showImg.
     */
    public void sendMsg(){
        String msg = edt_message.getText().toString();
        if (!msg.isEmpty()){
            if (newConv){
                C_F_Tracking.logNewMessage(getActivity(), "messaggi_nuovo");
                new Task_newConversation(
                        getActivity(),
                        userNewConv.getUser_id(),
                        offer.getName(),
                        offer.getId(),
                        msg).execute();
                showLoader();
            }else{
                C_F_Tracking.logNewMessage(getActivity(), "messaggi_conversazione");
                if (conversation != null){
                    new Task_newMessage(
                            getActivity(),
                            conversation.getId(),
                            msg).execute();
                }
                showLoader();
            }
        }
    }

    /**
     * Builds a 400 ms ease-in-out animation of img_msg's alpha, from 0.4 to 1 when state is true
     * and from 1 to 0.4 otherwise. If a fade is already running, the new animator is built but
     * never started, so fast typing does not stack fades.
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

                // The returned conversation replaces the null one. Clearing newConv sends later
                // messages through Task_newMessage. Writing the conversation into the arguments
                // lets a rebuilt fragment open as an existing chat, and the fetch that follows
                // loads the thread.
                if (action.equals("com.soltelio.spiiky.ACTION_NEW_CONVERSATION")){
                    /* Get new conversation */
                    conversation = (Conversation) intent.getSerializableExtra("conversation");
                    updateUIConv();
                    newConv = false;
                    if (conversation != null){
                        if (getArguments() != null){ getArguments().putSerializable("conversation", conversation); }
                        new Task_getMessages(getActivity(), conversation.getId()).execute();
                    }
                }

                /* NEW MESSAGE */
                if (action.equals("com.soltelio.spiiky.ACTION_NEW_MESSAGE")){
                    // newMsg is set before the fetch, so the GET_MESSAGES branch appends the sent
                    // message instead of rebuilding the list. Clearing the field also fires the
                    // text watcher, which fades the button down.
                    newMsg = true;
                    if (conversation != null){
                        new Task_getMessages(getActivity(), conversation.getId()).execute();
                    }
                    edt_message.setText("");
                }

                /* GET MESSAGES */
                if (action.equals("com.soltelio.spiiky.ACTION_GET_MESSAGES")){
                    ArrayList<Message> tmp = (ArrayList<Message>) intent.getSerializableExtra("messages");
                    if (tmp != null) {
                        // After a send only the last item of the fetched list is appended; with 5
                        // messages returned, index 4 is added. The scroll and refresh are posted
                        // 100 ms later on a Handler. Without an adapter the whole list is used
                        // instead.
                        if (newMsg){
                            if (adapter != null) {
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
                            messages = tmp;
                            updateUI();
                        }
                    }
                    // These run whether or not a list arrived, so the loader, newMsg and the
                    // progress dialog are always reset after a fetch.
                    showImg();
                    newMsg = false;
                    pD.dismiss();
                }

                /* GET USER */
                if (action.equals("com.soltelio.spiiky.ACTION_GET_USER")){
                    // Opens Act_user for the returned user and passes only its user id.
                    User user = (User) intent.getSerializableExtra("user");
                    Intent intent2 = new Intent(getActivity(), Act_user.class);
                    intent2.putExtra("user_id", user.getUser_id());
                    startActivity(intent2);
                    pD.dismiss();
                }

                /* NEW PUSH */
                if (action.equals("com.soltelio.spiiky.ACTION_PUSH_ARRIVED")){
                    // A push refetches the whole thread; newMsg is false here, so the list is
                    // rebuilt instead of appended to.
                    if (conversation != null){
                        new Task_getMessages(getActivity(), conversation.getId()).execute();
                    }
                }

            }else{
                // On an API error the progress dialog and the send loader are both cleared, so the
                // input can be used again.
                dialog.show();
                pD.dismiss();
                showImg();
            }
        }else{
            AMErrors.getGenericErrorDialog(getActivity()).show();
            pD.dismiss();
            showImg();
        }
    }
}
