/*
 * Runs one chat screen, either for a conversation that already exists or for a new one started
 * from a user or an offer. The Intent extras decide the path. Without a conversation_id, onCreate
 * places the chat fragment at once. With an id, onResume starts Task_getConversation, and
 * onApiResult stores the returned Conversation, builds the fragment and refreshes the block
 * controls. Results arrive through a receiver that is registered in onResume and released in
 * onPause. The block and unblock buttons send Task_blockUser, and its result updates both block
 * flags on the shared conversation field before the panel is redrawn.
 */
package com.soltelio.spiiky.Activities_Messages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Data.Conversation;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data.Product;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Fragments_Chat.Frag_chat_offer;
import com.soltelio.spiiky.Fragments_Chat.Frag_chat_user;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Messages.Task_blockUser;
import com.soltelio.spiiky.Tasks_Messages.Task_getConversation;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class Act_chat extends AppCompatActivity implements AMActivityUtils.ApiResultListener {


    //  VARIABLES
    private ImageView img_back;
    private FrameLayout container;
    private TextView txt_user_name, txt_subject;
    private CircleImageView img_user;
    /**
     * Passed unchanged to Frag_chat_offer in both offer cases of setFragment.
     */
    private boolean fromOffer;
    private Offer offerNewConv;
    private Product productNewConv;
    private User userNewConv;
    private MaterialProgressDialog pD;
    private Conversation conversation;
    /**
     * Becomes true only after a successful ACTION_GET_CONVERSATION result. Until then each
     * onResume asks again, so a failed fetch is retried on the next resume.
     */
    private boolean askedConv = false;
    private BroadcastReceiver bRec;
    /**
     * -1 is the default when the extra is absent and marks a conversation that has no id to fetch
     * yet.
     */
    private long conversation_id;
    private ImageView icon_block;
    private Button btnBlock, btnUnblock;
    private TextView txtBlock;
    /**
     * Mirrors the visibility of blockLayout so toggleBlockLayout can flip it without reading the
     * view.
     */
    private boolean isBlockLayoutVisible = false;
    private ViewGroup blockLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // INTENT
        if (getIntent() == null) finish();
        conversation_id = getIntent().getLongExtra("conversation_id", -1);
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        userNewConv = (User) getIntent().getSerializableExtra("user");
        offerNewConv = (Offer) getIntent().getSerializableExtra("offer");
        productNewConv = (Product) getIntent().getSerializableExtra("product");
        fromOffer = getIntent().getBooleanExtra("fromOffer", false);

        // LAYOUT
        setContentView(R.layout.act_chat);

        // OBJS
        img_back = findViewById(R.id.img_back);
        txt_user_name = findViewById(R.id.txt_user_name);
        txt_subject = findViewById(R.id.txt_subject);
        img_user = findViewById(R.id.img_user);
        container = findViewById(R.id.container);
        blockLayout = findViewById(R.id.relativeLayout3);
        icon_block = findViewById(R.id.icon_block);
        btnBlock = findViewById(R.id.btnBlock);
        btnUnblock = findViewById(R.id.btnUnblock);
        txtBlock = findViewById(R.id.txtBlock);

        // LISTENERS
        img_user.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The loaded conversation takes priority over the user
                                            // extra, so the profile opened is that conversation's
                                            // user once it exists.
                                            if (conversation != null) {
                                                Intent intent = new Intent(getApplicationContext(), Act_user.class);
                                                intent.putExtra("user_id", conversation.getUserID());
                                                startActivity(intent);
                                            } else if (userNewConv != null) {
                                                Intent intent = new Intent(getApplicationContext(), Act_user.class);
                                                intent.putExtra("user_id", userNewConv.getUser_id());
                                                startActivity(intent);
                                            }
                                        }
                                    }
        );

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // FRAGMENT
        // A recreated activity keeps the restored fragment, which holds a conversation created here.
        if (conversation_id == -1 && savedInstanceState == null) setFragment();

        // The spinner is shown while the conversation fetch or a block request runs, and
        // onApiResult dismisses it.
        pD = new MaterialProgressDialog(this);

        // Stays hidden until updateBlockLayout finds a conversation. For a new chat with no
        // conversation it is never shown.
        icon_block.setVisibility(View.GONE);
        icon_block.setOnClickListener(v -> {
            toggleBlockLayout();
        });

        // The result comes back as ACTION_BLOCK_USER. In that result onApiResult dismisses the
        // spinner and applies the returned state. true asks for a block, and the unblock button
        // below sends false.
        btnBlock.setOnClickListener(v -> {
            pD.show();
            Task_blockUser task = new Task_blockUser(this, conversation.getUserID(), true);
            task.execute();
        });

        btnUnblock.setOnClickListener(v -> {
            pD.show();
            Task_blockUser task = new Task_blockUser(this, conversation.getUserID(), false);
            task.execute();
        });

        // Sets up the block controls right away when the conversation came as an Intent extra.
        // Otherwise this returns early and the fetched result does the work later.
        updateBlockLayout();

        C_F_Tracking.logView(getApplicationContext(), "messaggi_conversazione");

    }// onCreate

    /**
     * Name and photo come from conv's user, but the subject line reads the conversation field or
     * the offer extra, not conv. The offer label is used when the stored conversation has an
     * offer, or, when there is no stored conversation, when an offer extra was passed. In any
     * other case the subject text is left as it is.
     */
    public void updateUIConv(Conversation conv) {

        // UI
        if (conv != null && conv.getUser() != null) {
            txt_user_name.setText(C_F.fromHtml(conv.getUser().getName()));
            Picasso.get().load(conv.getUser().getImg()).into(img_user);
        }
        if (conversation != null) {
            if (conversation.getOffer() != null) {
                txt_subject.setText(R.string.offer_chat);
                txt_subject.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_grey));
            }
        } else if (offerNewConv != null) {
            txt_subject.setText(R.string.offer_chat);
            txt_subject.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_grey));
        }

    }

    public void updateUIUser(User userInfo) {

        // A null user leaves the header unchanged.
        if (userInfo == null) return;
        txt_user_name.setText(C_F.fromHtml(userInfo.getName()));
        Picasso.get().load(userInfo.getImg()).into(img_user);

    }

    @Override
    public void onResume() {
        // The receiver returned here is the one released in onPause, so the pair must stay
        // balanced across each resume and pause.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
                new String[]{"com.soltelio.spiiky.ACTION_GET_CONVERSATION", "com.soltelio.spiiky.ACTION_BLOCK_USER"});
        // API CALL: GET CONVERSATION
        if (conversation_id != -1 && !askedConv) {
            Task_getConversation task = new Task_getConversation(getApplicationContext(), conversation_id);
            task.execute();
            pD.show();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    /**
     * Chooses the fragment in this order: a stored conversation with an offer gives
     * Frag_chat_offer with the conversation's user; a stored conversation without one gives
     * Frag_chat_user; with no conversation, an offer extra gives Frag_chat_offer with the user
     * extra; any other case gives Frag_chat_user with the user extra and a null conversation.
     * replace swaps out any fragment already in the container, so calling this again after the
     * fetch is safe.
     */
    public void setFragment() {

        // FRAGMENT
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        // CHAT FROM
        if (conversation != null) {
            // FROM OFFER
            if (conversation.getOffer() != null) {
                transaction.replace(
                        container.getId(),
                        Frag_chat_offer.newInstance(
                                conversation,
                                conversation.getUser(),
                                offerNewConv,
                                fromOffer
                        )
                );
            } else {    // FROM USER
                transaction.replace(
                        container.getId(),
                        Frag_chat_user.newInstance(
                                conversation,
                                conversation.getUser()
                        )
                );
            }
        } else if (offerNewConv != null) {
            // NEW OFFER
            transaction.replace(
                    container.getId(),
                    Frag_chat_offer.newInstance(
                            conversation,
                            userNewConv,
                            offerNewConv,
                            fromOffer
                    )
            );
        } else {
            // NEW USER
            transaction.replace(
                    container.getId(),
                    Frag_chat_user.newInstance(
                            conversation,
                            userNewConv
                    )
            );
        }

        // Unlike commit, this does not throw when the state has already been saved, for example
        // when the API result lands late. The cost is that such a change can be lost on
        // recreation.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onApiResult(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A null dialog is treated as success. A non-null dialog means the result carried an
            // error, so it is shown instead of handling the action.
            Dialog d = AMErrors.getErrorDialog(this, extras.getInt("result"), extras.getString("error"));
            if (d == null) {
                String action = intent.getAction();
                if (action.equals("com.soltelio.spiiky.ACTION_GET_CONVERSATION")) {
                    conversation = (Conversation) intent.getSerializableExtra("conversation");
                    setFragment();
                    updateBlockLayout();

                    // A blocked conversation opens the block panel automatically instead of
                    // waiting for the icon tap.
                    if (conversation != null && conversation.isBlocked()) {
                        showBlockLayout();
                    }

                    askedConv = true;
                    pD.dismiss();
                } else if ("com.soltelio.spiiky.ACTION_BLOCK_USER".equals(action)) {
                    pD.dismiss();
                    // One returned flag sets both blocked and blocked-by-me, since this side made
                    // the request.
                    boolean blocked = extras.getBoolean("blocked");
                    conversation.setBlockedByMe(blocked);
                    conversation.setBlocked(blocked);
                    updateBlockLayout();
                    // After an unblock the panel is toggled, so when it was open, as it is while
                    // its button is tapped, it closes.
                    if (!blocked) {
                        toggleBlockLayout();
                    }
                }
            } else {
                d.show();
                pD.dismiss();
            }
        } else {
            AMErrors.getGenericErrorDialog(this).show();
            pD.dismiss();
        }
    }

    /**
     * Rules applied: the block button hides whenever the chat is blocked by either side, and the
     * unblock button shows only when canUnblock is true. The message prefers the by-me text, then
     * the by-other text, then the can-block text. Example: blocked true and blocked-by-me false
     * hides block and shows the by-other message. Only a Frag_chat_user in the container is told
     * the blocked state; an offer fragment is not.
     */
    private void updateBlockLayout() {
        if (conversation == null) return;
        boolean isBlocked = conversation.isBlocked();
        boolean isBlockedByMe = conversation.isBlockedByMe();

        icon_block.setVisibility(View.VISIBLE);

        btnBlock.setVisibility(isBlocked ? View.GONE : View.VISIBLE);
        btnUnblock.setVisibility(!conversation.canUnblock() ? View.GONE : View.VISIBLE);

        txtBlock.setText(isBlockedByMe ?
                R.string.conversation_blocked_by_me_msg : isBlocked ?
                R.string.conversation_blocked_by_other_msg : R.string.conversation_can_block_msg);

        Fragment frag = getSupportFragmentManager().findFragmentById(container.getId());
        if (frag instanceof Frag_chat_user) {
            ((Frag_chat_user) frag).setChatBlocked(isBlocked);
        }
    }

    private void toggleBlockLayout() {
        boolean show = !isBlockLayoutVisible;
        blockLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        isBlockLayoutVisible = show;
    }

    /**
     * Unlike toggleBlockLayout, this always opens the panel and keeps the flag in step.
     */
    private void showBlockLayout() {
        isBlockLayoutVisible = true;
        blockLayout.setVisibility(View.VISIBLE);
    }


}//class
