/*
 * Shows one instructions dialog for several fidelity flows (program overview, unlocking coupons,
 * sharing a plain or shock offer, inviting friends), chosen by the integer type held in the
 * arguments. One factory packs an Offer and the other a Campaign into the Bundle, onCreate unpacks
 * it into fields, and onCreateView finds the views and calls initialize, whose switch fills the
 * texts and icon for that type. The action button runs the matching flow for the same type. Some
 * flows share at once; others start a task whose result returns through onApiResult while the
 * receiver registered in onStart is live, and then performShare builds the chooser. Gift cards
 * hide the dialog and click the action themselves.
 */
package com.soltelio.spiiky.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.Data.Campaign;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Fidelity.Task_GetFidelityCampaignURL;
import com.soltelio.spiiky.Tasks_Referral_Urls.Task_referralOffer;

import org.jetbrains.annotations.NotNull;

public class DialogFrag_FidelityV2Instructions extends DialogFragment 
		implements View.OnClickListener, AMActivityUtils.ApiResultListener {

	private TextView textContent;
	private TextView textTitle;
	private TextView textPrize;

	private Button btnClose;
	private Button btnAction;
	private View spacer;
	private ScrollView scrollView;

	private ViewGroup boxPrize;
	private ImageView iconPrize;

	private ImageView imageIcon;
	
	/**
	 * Defaults to 99, the fidelity-program layout, so a dialog built without an offer or campaign
	 * (empty arguments) still shows that content.
	 */
	private int type = 99;
	private long idCampaign;
	/**
	 * Stays 0 for campaign dialogs; a value above 0 enables the share button in
	 * setupTextsForShareOffers and the share tracking in performShare.
	 */
	private long offerId;			// Offer to share

	private String url;
	/**
	 * True only when the caller allowed shock and the offer is shock; it selects the shock texts
	 * and a direct share of url instead of fetching a referral link.
	 */
	private boolean shockBlock;

	/**
	 * Receiver returned by AMActivityUtils in onStart and unregistered in onStop; it routes the
	 * two API actions to onApiResult.
	 */
	BroadcastReceiver bRec;
	private boolean isGiftCard;
	
	
	public DialogFrag_FidelityV2Instructions() {

	}


	/**
	 * Every offer dialog gets type 2. Example: allowsShock false with a shock offer stores
	 * shock=false, so the plain share-offer texts and the referral flow are used. A null offer
	 * leaves the arguments empty and the dialog falls back to type 99.
	 */
	public static DialogFrag_FidelityV2Instructions newInstance(Offer offer, boolean allowsShock) {
		final Bundle args = new Bundle();
		if (offer != null) {
			args.putString("url", offer.getUrl());
			args.putBoolean("shock", allowsShock && offer.isShock());
			args.putLong("offer_id", offer.getId());
			args.putInt("type", 2);
			args.putBoolean("is_gift_card", offer.isGift_card());
		}
		final DialogFrag_FidelityV2Instructions f = new DialogFrag_FidelityV2Instructions();
		f.setArguments(args);
		return f;
	}


	/**
	 * Passes the campaign's own type through unchanged; the value must match one of the cases in
	 * initialize and onClick to get texts and an action.
	 */
	public static DialogFrag_FidelityV2Instructions newInstance(Campaign campaign) {
		final Bundle args = new Bundle();
		if (campaign != null) {
			args.putLong("campaign_id", campaign.id_campaign);
			args.putInt("type", campaign.type);
		}
		final DialogFrag_FidelityV2Instructions f = new DialogFrag_FidelityV2Instructions();
		f.setArguments(args);
		return f;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing keys keep the same defaults as the field initialisers, so offer-only keys stay
		// 0, null or false for campaign dialogs, and the reverse holds for offer dialogs.
		final Bundle args = getArguments();
		if (args != null) {
			type = args.getInt("type", 99);
			idCampaign = args.getLong("campaign_id", 0);
			url = args.getString("url");
			shockBlock = args.getBoolean("shock", false);
			offerId = args.getLong("offer_id", 0);
			isGiftCard = args.getBoolean("is_gift_card", false);
		}
	}


	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View root = inflater.inflate(R.layout.dialog_fidelity_v2_instructions, container, false);

		textTitle = root.findViewById(R.id.dialog_title);
		textContent = root.findViewById(R.id.dialog_text_1);
		textPrize = root.findViewById(R.id.dialog_prize_label);
		btnClose = root.findViewById(R.id.dialog_btn_close);
		btnAction = root.findViewById(R.id.dialog_btn_action);
		imageIcon = root.findViewById(R.id.dialog_image_icon);
		boxPrize = root.findViewById(R.id.dialog_prize_box);
		iconPrize = root.findViewById(R.id.dialog_prize_image_icon);
		spacer = root.findViewById(R.id.spacer);
		scrollView = root.findViewById(R.id.scrollView);

		
		btnClose.setOnClickListener(this);
		btnAction.setOnClickListener(this);
		
		// Needed so links inside the HTML texts set by the setup methods respond to taps.
		textContent.setLinksClickable(true);
		textContent.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Must run after every view is looked up, since the setup methods write to those fields
		// directly.
		initialize();
		
		//Gift cards skip the dialog and trigger the action directly
		if (isGiftCard) {
			// The root stays in the dialog but is hidden. performClick runs onClick synchronously,
			// so for type 2 the referral task or shock share starts before this view is even
			// returned.
			root.setVisibility(View.GONE);
			btnAction.performClick();
		}
		return root;
	}


	private void initialize() {

		switch (type) {

			case 99:
				setupTextsForFidelityProgram();
				break;


			case 4:
				setupTextsForUnlockCoupons();
				break;


			// Shock offers get their texts without the close button, leaving Share as the way
			// forward.
			case 2:
				if (shockBlock) {
					setupTextsForShareShockOffer();
				} else {
					setupTextsForShareOffers();
				}
				break;


			// Types 16 and 1 share the invite layout; 32 adds the footer paragraph.
			case 16:
			case 1:
				setupTextsForInviteFriends();
				break;

			case 32:
				setupTextsForInviteFriends(true);
				break;

		}

		if (scrollView != null) {
			// Posting defers the scroll until after layout, when the content height is known, so
			// the end of the content is visible when the dialog appears.
			scrollView.post(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		}

		//Gift cards hide the points overview
		if (isGiftCard) {
			textContent.setVisibility(View.GONE);
			textPrize.setVisibility(View.GONE);
			imageIcon.setVisibility(View.GONE);
			boxPrize.setVisibility(View.GONE);
			iconPrize.setVisibility(View.GONE);
		}
	}


	@Override
	public void onStart() {
		super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
        	// The window exists only once the dialog is started, so its width is set here to fill
        	// the screen while the height wraps the content.
        	getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

		String actions[] = new String[2];
		actions[0] = "com.soltelio.spiiky.ACTION_GET_FIDELITY_URL";
		actions[1] = "com.soltelio.spiiky.ACTION_GET_OFFER_REFERRAL_URL";
		// Registered on every start and paired with the unregister in onStop, so task results are
		// delivered only between those two calls.
		bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		if (getActivity() != null && bRec != null) {
			AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
		}
	}
	
	
	@Override
	public void onApiResult(Intent intent) {
		String action = intent.getAction();
		// Each action carries a link and an optional share text; both go to performShare, which
		// substitutes a default text when the text is empty.
		if ("com.soltelio.spiiky.ACTION_GET_FIDELITY_URL".equals(action)) {
			shareInviteFriends(intent.getStringExtra("url"), intent.getStringExtra("text"));
		} else if ("com.soltelio.spiiky.ACTION_GET_OFFER_REFERRAL_URL".equals(action)) {
			shareOffer(intent.getStringExtra("url"), intent.getStringExtra("text"));
		}
	}
	

	@Override
	public void onClick(View v) {
		if (btnClose == v) {
			dismissSafe();
			
		} else if (btnAction == v) {
			
			switch (type) {
				
				case 99:
					showFidelityOffers();
					break;


				// The unlock-coupons layout hides this button, so no action is needed.
				case 4:
					break;


				// Shock offers share the url stored from the offer directly; plain offers first
				// run Task_referralOffer, whose result arrives later through onApiResult.
				case 2:
					if (shockBlock) {
						shareOfferShock();
					} else {
						beginShareOffer();
					}
					break;

					
				case 16:
				case 32:
				case 1:
					beginInviteFriends();
					break;
			}
		}
	}

	
	/**
	 * Builds a plain-text send intent wrapped in a chooser. Example: text empty or whitespace with
	 * fallback discover_offer and url u gives EXTRA_TEXT as that string, a space, then u. When
	 * startForResult is false the chooser starts and the dialog closes; when true it is started
	 * for result and the dialog stays open.
	 */
	private void performShare(int titleResource, String text, int fallbackTextResource,
							  String url, boolean startForResult) {
		final Activity activity = getActivity();

		// Returns without sharing or dismissing when the activity cannot be used.
		if (C_F.isActivityUnavailable(activity)) {
			return;
		}
		
		if (Strings.isEmptyOrWhitespace(text)) {
			text = activity.getString(fallbackTextResource);
		}
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		final Intent chooserIntent = Intent.createChooser(shareIntent,
				activity.getResources().getString(titleResource));

		// Only offer dialogs carry an id above 0, so invite-friend shares are not logged here;
		// shareInviteFriends logs those itself.
		if (offerId > 0) {
			C_F_Tracking.logShareOffer(activity, offerId);
		}

		if (startForResult && !C_F.isActivityUnavailable(activity)) {
			// The result is delivered to the hosting activity's onActivityResult, because the
			// activity, not this fragment, starts the chooser.
			activity.startActivityForResult(chooserIntent, 808);
		} else {
			activity.startActivity(chooserIntent);
			dismissSafe();
		}
	}



	/**
	 * Tries dismissAllowingStateLoss first so closing after the state is saved does not throw; if
	 * that fails it falls back to dismiss, and both exceptions are only printed.
	 */
	public void dismissSafe() {
		try {
			dismissAllowingStateLoss();
		}
		catch (Exception e1) {
			try {
				dismiss();
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * The spacer is hidden along with either button.
	 */
	void hideBtnAction() {
		btnAction.setVisibility(View.GONE);
		spacer.setVisibility(View.GONE);
	}
	
	
	void hideBtnClose() {
		btnClose.setVisibility(View.GONE);
		spacer.setVisibility(View.GONE);
	}



	private void setupTextsForFidelityProgram() {

		textTitle.setText(R.string.dialog_fidelity_title);
		textContent.setText(C_F.fromHtml(getString(R.string.dialog_fidelity_text)));
		textPrize.setText(C_F.fromHtml(getString(R.string.dialog_fidelity_prize)));
		btnAction.setText(R.string.show_prizes_u);
		imageIcon.setImageResource(R.drawable.icon_gift);
	}


	/**
	 * Leaves the listing of prizes to whatever receives this local broadcast, then closes the
	 * dialog even when no activity was attached.
	 */
	private void showFidelityOffers() {
		if (getActivity() != null) {
			final Intent intent = new Intent("com.soltelio.spiiky.ACTION_SHOW_FIDELITY_OFFERS");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}
		dismissSafe();
	}

	
	private void setupTextsForInviteFriends() {
		setupTextsForInviteFriends(false);
	}

	/**
	 * The footer is appended before the rules link, so type 32 shows the main text, then the
	 * footer, then the underlined rules.
	 */
	private void setupTextsForInviteFriends(boolean includeSecondParagraph) {
		textTitle.setText(R.string.dialog_fidelity_title_invite_friends);
		CharSequence text = C_F.fromHtml(getString(R.string.dialog_fidelity_text_invite_friends));
		final SpannableStringBuilder sb = new SpannableStringBuilder(text);
		if (includeSecondParagraph) {
			sb.append(C_F.fromHtml(getString(R.string.dialog_fidelity_text_invite_friends_v3_footer)));
		}
		appendFullRulesLink(sb);
		textContent.setText(sb);
		textPrize.setText(C_F.fromHtml(getString(R.string.dialog_fidelity_prize_invite_friends)));
		btnAction.setText(R.string.invite_friends);
		imageIcon.setImageResource(R.drawable.icon_invite_friends_yellow);
	}

	private void beginInviteFriends() {
		// Fetches the link for idCampaign; the result reaches onApiResult as the fidelity-URL
		// action and is then passed to shareInviteFriends.
		new Task_GetFidelityCampaignURL(getContext(), 52).execute(idCampaign);
	}

	private void shareInviteFriends(String url, String text) {
		if(getContext() != null) C_F_Tracking.logInviteFriends(getContext());
		performShare(R.string.come_to_spiiky, text, R.string.discover_spiiky, url, false);
	}
	
	
	private void setupTextsForShareOffers() {
		textTitle.setText(R.string.dialog_fidelity_title_share_offers);
		textPrize.setText(C_F.fromHtml(getString(R.string.dialog_fidelity_prize_share_offers)));
		imageIcon.setImageResource(R.drawable.icon_share_yellow);

		final SpannableStringBuilder sb;
		// Without an offer id there is nothing to share, so the button is hidden and the longer
		// general text is shown instead.
		if (offerId <= 0) {
			hideBtnAction();
			sb = new SpannableStringBuilder(C_F.fromHtml(
					getString(R.string.dialog_fidelity_text_share_offers_full)));
		} else {
			btnAction.setText(R.string.share);
			sb = new SpannableStringBuilder(C_F.fromHtml(
					getString(R.string.dialog_fidelity_text_share_offers)));
		}
		appendFullRulesLink(sb);
		textContent.setText(sb);
	}



	private void setupTextsForShareShockOffer() {
		textTitle.setText(R.string.dialog_fidelity_title_share_offer_shock);
		textContent.setText(C_F.fromHtml(getString(R.string.dialog_fidelity_text_share_offer_shock)));
		textPrize.setText(C_F.fromHtml(getString(R.string.dialog_fidelity_prize_share_offer_shock)));
		imageIcon.setImageResource(R.drawable.bolt_fill);
		btnAction.setText(R.string.share);
		hideBtnClose();
	}


	private void beginShareOffer() {
		new Task_referralOffer(getActivity(), offerId).execute();
	}


	private void shareOffer(String url, String defaultText) {
		performShare(R.string.share_offer, defaultText, R.string.discover_offer, url, false);
	}


	private void shareOfferShock() {
		// Passes null text so the shock fallback string is always used, and starts the chooser for
		// result so the dialog stays open.
		performShare(R.string.share_offer, null, R.string.discover_spiiky_shock, url, true);
	}
	
	
	private void setupTextsForUnlockCoupons() {
		textTitle.setText(R.string.dialog_fidelity_title_unlock_coupons);
		final SpannableStringBuilder sb = new SpannableStringBuilder(
				C_F.fromHtml(getString(R.string.dialog_fidelity_text_unlock_coupons)));
		appendFullRulesLink(sb);
		textContent.setText(sb);
		textPrize.setText(C_F.fromHtml(getString(R.string.dialog_fidelity_prize_unlock_coupons)));
		imageIcon.setImageResource(R.drawable.icon_cart_yellow);
		hideBtnAction();
	}


	/**
	 * Adds two line breaks and then the rules text, styling only the appended range. Example: sb
	 * of length 40 gives start 42, and a rules text of 15 chars gives end 57, so the spans cover
	 * 42 to 57. An empty rules string makes end equal start and sets no spans; the colour span is
	 * skipped when no context is attached.
	 */
	private void appendFullRulesLink(SpannableStringBuilder sb) {
		sb.append("\n\n");
		final int start = sb.length();
		final CharSequence linkText = C_F.fromHtml(getString(R.string.dialog_fidelity_text_campaigns_full_rules));
		sb.append(linkText);
		final int end = sb.length();
		if (end > start) {
			sb.setSpan(new UnderlineSpan(), start, end, 0);
			if (getContext() != null) {
				sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dark)), start, end, 0);
			}
		}
	}

}
