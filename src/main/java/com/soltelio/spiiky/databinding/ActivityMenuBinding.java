/*
 * Links an inflated menu layout to typed Java references, with one final field for each child view
 * the screen's code uses. A caller can inflate the layout through either inflate overload or pass
 * an already inflated tree to bind, and both paths end in bind. bind looks up each of the 62 child
 * ids under the root in a fixed order and stops with an exception at the first id that yields
 * nothing. Otherwise it passes every reference to the private constructor. Every field is final
 * and set once, so the object shows the view tree as it stood when bind ran.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;
import com.nex3z.notificationbadge.NotificationBadge;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The constructor is private, so an instance can only come from bind, and any instance that exists
 * has passed every lookup with a non-null reference in each field. The object only holds
 * references and does not manage the views. While it stays reachable, the whole tree it points to
 * stays reachable too.
 */
public final class ActivityMenuBinding implements ViewBinding {
    /**
     * The top of the inflated tree, kept private and handed out through getRoot. bind fills it by
     * casting the view it receives, so the layout's top element must be a CoordinatorLayout. If it
     * is not, binding fails with ClassCastException, and only after all 62 lookups have succeeded.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppCompatImageView archiveArrow;

    @NonNull
    public final AppCompatImageView archiveIcon;

    @NonNull
    public final AppCompatTextView archiveSubtitle;

    @NonNull
    public final AppCompatTextView archiveTitle;

    @NonNull
    public final AppCompatImageView arrowMessages;

    @NonNull
    public final AppCompatImageView arrowPayments;

    /**
     * Typed as NotificationBadge, so the element under badgeCountMessages must be that class or a
     * subclass. Because findChildViewById has a generic return type, a view of another class fails
     * with ClassCastException inside bind rather than with the missing-view error.
     */
    @NonNull
    public final NotificationBadge badgeCountMessages;

    @NonNull
    public final NotificationBadge badgeCountPayments;

    @NonNull
    public final AppCompatImageView contactUs;

    @NonNull
    public final AppCompatImageView contactUsArrow;

    @NonNull
    public final AppCompatTextView contactUsSubtitle;

    @NonNull
    public final AppCompatTextView contactUsTitle;

    @NonNull
    public final AppCompatImageView favoritesIcon;

    @NonNull
    public final AppCompatTextView favoritesSubtitle;

    @NonNull
    public final AppCompatTextView favoritesTitle;

    @NonNull
    public final AppCompatImageView iconClose;

    /**
     * Typed as CircleImageView, unlike the other images, which are AppCompatImageView. The same
     * rule applies: a plain image view under image_user fails the cast during bind.
     */
    @NonNull
    public final CircleImageView imageUser;

    @NonNull
    public final AppCompatImageView logoutIcon;

    @NonNull
    public final AppCompatTextView logoutTitle;

    /**
     * The row containers are bound as ConstraintLayout, apart from the icon, title, subtitle and
     * arrow views that share their name prefix. The binding records no link between a container
     * and those views, because each is found on its own by its id under the root.
     */
    @NonNull
    public final ConstraintLayout menuContactUs;

    @NonNull
    public final ConstraintLayout menuItemArchive;

    @NonNull
    public final ConstraintLayout menuItemFavorites;

    @NonNull
    public final ConstraintLayout menuItemLogout;

    @NonNull
    public final ConstraintLayout menuItemMessages;

    @NonNull
    public final ConstraintLayout menuItemPaymentsPending;

    @NonNull
    public final ConstraintLayout menuItemQuestion;

    @NonNull
    public final ConstraintLayout menuItemSearchUsers;

    @NonNull
    public final ConstraintLayout menuItemSettings;

    @NonNull
    public final ConstraintLayout menuItemSpiiky;

    @NonNull
    public final ConstraintLayout menuItemTransactions;

    @NonNull
    public final ConstraintLayout menuItemTutorialVideo;

    @NonNull
    public final AppCompatImageView messagesIcon;

    @NonNull
    public final AppCompatTextView messagesSubtitle;

    @NonNull
    public final AppCompatTextView messagesTitle;

    @NonNull
    public final AppCompatImageView paymentsPendingIcon;

    @NonNull
    public final AppCompatTextView paymentsPendingTitle;

    @NonNull
    public final AppCompatImageView questionArrow;

    @NonNull
    public final AppCompatImageView questionIcon;

    @NonNull
    public final AppCompatTextView questionSubtitle;

    @NonNull
    public final AppCompatTextView questionTitle;

    @NonNull
    public final AppCompatImageView searchUsersIcon;

    @NonNull
    public final AppCompatTextView searchUsersSubtitle;

    @NonNull
    public final AppCompatTextView searchUsersTitle;

    @NonNull
    public final AppCompatImageView settingsIcon;

    @NonNull
    public final AppCompatTextView settingsSubtitle;

    @NonNull
    public final AppCompatTextView settingsTitle;

    @NonNull
    public final AppCompatImageView spiikyArrow;

    @NonNull
    public final AppCompatImageView spiikyIcon;

    @NonNull
    public final AppCompatTextView spiikySubtitle;

    @NonNull
    public final AppCompatTextView spiikyTitle;

    @NonNull
    public final AppCompatImageView transactionsArrow;

    @NonNull
    public final AppCompatImageView transactionsIcon;

    @NonNull
    public final AppCompatTextView transactionsSubtitle;

    @NonNull
    public final AppCompatTextView transactionsTitle;

    @NonNull
    public final AppCompatImageView tutorialArrowVideo;

    @NonNull
    public final AppCompatImageView tutorialIconVideo;

    @NonNull
    public final AppCompatImageView tutorialImageView;

    /**
     * tutorialItem and menuItemTutorialVideo come from two different ids, tutorialItem and
     * menu_item_tutorial_video, and bind needs both to be present.
     */
    @NonNull
    public final ConstraintLayout tutorialItem;

    @NonNull
    public final AppCompatTextView tutorialSubtitleVideo;

    @NonNull
    public final AppCompatTextView tutorialTitleVideo;

    @NonNull
    public final AppCompatTextView userName;

    @NonNull
    public final AppCompatTextView userPlace;

    /**
     * Takes the root and then the 62 child views in the order the fields are declared, which is
     * alphabetical by field name. Many neighbouring parameters share a type, so swapping two of
     * them in the call inside bind still compiles but quietly puts a view in the wrong field. When
     * adding or removing a view, keep the field list, this parameter list, the assignments and
     * that call in step.
     */
    private ActivityMenuBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppCompatImageView archiveArrow, @NonNull AppCompatImageView archiveIcon,
            @NonNull AppCompatTextView archiveSubtitle, @NonNull AppCompatTextView archiveTitle,
            @NonNull AppCompatImageView arrowMessages, @NonNull AppCompatImageView arrowPayments,
            @NonNull NotificationBadge badgeCountMessages,
            @NonNull NotificationBadge badgeCountPayments, @NonNull AppCompatImageView contactUs,
            @NonNull AppCompatImageView contactUsArrow,
            @NonNull AppCompatTextView contactUsSubtitle,
            @NonNull AppCompatTextView contactUsTitle, @NonNull AppCompatImageView favoritesIcon,
            @NonNull AppCompatTextView favoritesSubtitle,
            @NonNull AppCompatTextView favoritesTitle, @NonNull AppCompatImageView iconClose,
            @NonNull CircleImageView imageUser, @NonNull AppCompatImageView logoutIcon,
            @NonNull AppCompatTextView logoutTitle, @NonNull ConstraintLayout menuContactUs,
            @NonNull ConstraintLayout menuItemArchive,
            @NonNull ConstraintLayout menuItemFavorites,
            @NonNull ConstraintLayout menuItemLogout,
            @NonNull ConstraintLayout menuItemMessages,
            @NonNull ConstraintLayout menuItemPaymentsPending,
            @NonNull ConstraintLayout menuItemQuestion,
            @NonNull ConstraintLayout menuItemSearchUsers,
            @NonNull ConstraintLayout menuItemSettings, @NonNull ConstraintLayout menuItemSpiiky,
            @NonNull ConstraintLayout menuItemTransactions,
            @NonNull ConstraintLayout menuItemTutorialVideo,
            @NonNull AppCompatImageView messagesIcon, @NonNull AppCompatTextView messagesSubtitle,
            @NonNull AppCompatTextView messagesTitle,
            @NonNull AppCompatImageView paymentsPendingIcon,
            @NonNull AppCompatTextView paymentsPendingTitle,
            @NonNull AppCompatImageView questionArrow, @NonNull AppCompatImageView questionIcon,
            @NonNull AppCompatTextView questionSubtitle,
            @NonNull AppCompatTextView questionTitle,
            @NonNull AppCompatImageView searchUsersIcon,
            @NonNull AppCompatTextView searchUsersSubtitle,
            @NonNull AppCompatTextView searchUsersTitle, @NonNull AppCompatImageView settingsIcon,
            @NonNull AppCompatTextView settingsSubtitle,
            @NonNull AppCompatTextView settingsTitle, @NonNull AppCompatImageView spiikyArrow,
            @NonNull AppCompatImageView spiikyIcon, @NonNull AppCompatTextView spiikySubtitle,
            @NonNull AppCompatTextView spiikyTitle,
            @NonNull AppCompatImageView transactionsArrow,
            @NonNull AppCompatImageView transactionsIcon,
            @NonNull AppCompatTextView transactionsSubtitle,
            @NonNull AppCompatTextView transactionsTitle,
            @NonNull AppCompatImageView tutorialArrowVideo,
            @NonNull AppCompatImageView tutorialIconVideo,
            @NonNull AppCompatImageView tutorialImageView,
            @NonNull ConstraintLayout tutorialItem,
            @NonNull AppCompatTextView tutorialSubtitleVideo,
            @NonNull AppCompatTextView tutorialTitleVideo, @NonNull AppCompatTextView userName,
            @NonNull AppCompatTextView userPlace) {
        // Plain assignments with no null checks. The @NonNull promise on every field rests on bind
        // having rejected each null lookup before it calls here.
        this.rootView = rootView;
        this.archiveArrow = archiveArrow;
        this.archiveIcon = archiveIcon;
        this.archiveSubtitle = archiveSubtitle;
        this.archiveTitle = archiveTitle;
        this.arrowMessages = arrowMessages;
        this.arrowPayments = arrowPayments;
        this.badgeCountMessages = badgeCountMessages;
        this.badgeCountPayments = badgeCountPayments;
        this.contactUs = contactUs;
        this.contactUsArrow = contactUsArrow;
        this.contactUsSubtitle = contactUsSubtitle;
        this.contactUsTitle = contactUsTitle;
        this.favoritesIcon = favoritesIcon;
        this.favoritesSubtitle = favoritesSubtitle;
        this.favoritesTitle = favoritesTitle;
        this.iconClose = iconClose;
        this.imageUser = imageUser;
        this.logoutIcon = logoutIcon;
        this.logoutTitle = logoutTitle;
        this.menuContactUs = menuContactUs;
        this.menuItemArchive = menuItemArchive;
        this.menuItemFavorites = menuItemFavorites;
        this.menuItemLogout = menuItemLogout;
        this.menuItemMessages = menuItemMessages;
        this.menuItemPaymentsPending = menuItemPaymentsPending;
        this.menuItemQuestion = menuItemQuestion;
        this.menuItemSearchUsers = menuItemSearchUsers;
        this.menuItemSettings = menuItemSettings;
        this.menuItemSpiiky = menuItemSpiiky;
        this.menuItemTransactions = menuItemTransactions;
        this.menuItemTutorialVideo = menuItemTutorialVideo;
        this.messagesIcon = messagesIcon;
        this.messagesSubtitle = messagesSubtitle;
        this.messagesTitle = messagesTitle;
        this.paymentsPendingIcon = paymentsPendingIcon;
        this.paymentsPendingTitle = paymentsPendingTitle;
        this.questionArrow = questionArrow;
        this.questionIcon = questionIcon;
        this.questionSubtitle = questionSubtitle;
        this.questionTitle = questionTitle;
        this.searchUsersIcon = searchUsersIcon;
        this.searchUsersSubtitle = searchUsersSubtitle;
        this.searchUsersTitle = searchUsersTitle;
        this.settingsIcon = settingsIcon;
        this.settingsSubtitle = settingsSubtitle;
        this.settingsTitle = settingsTitle;
        this.spiikyArrow = spiikyArrow;
        this.spiikyIcon = spiikyIcon;
        this.spiikySubtitle = spiikySubtitle;
        this.spiikyTitle = spiikyTitle;
        this.transactionsArrow = transactionsArrow;
        this.transactionsIcon = transactionsIcon;
        this.transactionsSubtitle = transactionsSubtitle;
        this.transactionsTitle = transactionsTitle;
        this.tutorialArrowVideo = tutorialArrowVideo;
        this.tutorialIconVideo = tutorialIconVideo;
        this.tutorialImageView = tutorialImageView;
        this.tutorialItem = tutorialItem;
        this.tutorialSubtitleVideo = tutorialSubtitleVideo;
        this.tutorialTitleVideo = tutorialTitleVideo;
        this.userName = userName;
        this.userPlace = userPlace;
    }

    /**
     * Narrows the View return type declared by ViewBinding to CoordinatorLayout, which Java allows
     * for an overriding method. Each call returns the same instance that bind stored.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. With no parent, LayoutInflater cannot turn the
     * top element's layout_ attributes into LayoutParams, so those attributes are not applied. The
     * caller decides where the returned root goes.
     */
    @NonNull
    public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null with false is the one combination of the second overload that needs no
        // parent.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, because addView is called on it
     * directly. When attachToParent is false, parent may be null and is used only to build the
     * root's layout parameters.
     */
    @NonNull
    public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false to LayoutInflater, even when attaching is requested. With true,
        // inflate would return the parent instead of the inflated layout, and bind would then
        // search the parent and try to cast it to CoordinatorLayout. Inflating detached and adding
        // the view afterwards keeps root pointing at the layout's own top view while still taking
        // LayoutParams from parent.
        View root = inflater.inflate(R.layout.activity_menu, parent, false);
        if (attachToParent) {
            // Attaching happens before bind runs. If bind then throws for a missing view, the root
            // has already been added to parent and stays there.
            parent.addView(root);
        }
        // Both inflate overloads end here, so the missing-view check and the root cast apply to
        // freshly inflated layouts just as they do to trees bound directly.
        return bind(root);
    }

    /**
     * Accepts any view, but succeeds only if it is a CoordinatorLayout whose descendants include
     * all 62 ids with the expected classes. Lookups run in field order, and the first missing id
     * ends the search. For example, if both archive_arrow and userPlace are absent, id still holds
     * R.id.archive_arrow when the block is left, so only that name appears in the exception.
     */
    @NonNull
    public static ActivityMenuBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // A labeled block, not a loop. Each break jumps past the return to the code after the
        // closing brace, which is the only place that throws. The first statement assigns id and
        // every break comes after an assignment, so id is definitely assigned when that code reads
        // it. This is why the compiler accepts the uninitialized declaration above.
        missingId: {
            id = R.id.archive_arrow;
            // findChildViewById searches the descendants of rootView, not rootView itself, and
            // returns null when no view has the id. The declared type of the local sets the
            // generic return type, so a view with this id but of another class throws
            // ClassCastException at this assignment instead of reaching the missing-view path.
            AppCompatImageView archiveArrow = ViewBindings.findChildViewById(rootView, id);
            if (archiveArrow == null) {
                break missingId;
            }

            id = R.id.archive_icon;
            AppCompatImageView archiveIcon = ViewBindings.findChildViewById(rootView, id);
            if (archiveIcon == null) {
                break missingId;
            }

            id = R.id.archive_subtitle;
            AppCompatTextView archiveSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (archiveSubtitle == null) {
                break missingId;
            }

            id = R.id.archive_title;
            AppCompatTextView archiveTitle = ViewBindings.findChildViewById(rootView, id);
            if (archiveTitle == null) {
                break missingId;
            }

            // Ids mix snake_case names such as archive_arrow with camelCase names such as
            // arrowMessages. Each R.id name here must match the layout's id exactly, while the
            // field names are camelCase throughout.
            id = R.id.arrowMessages;
            AppCompatImageView arrowMessages = ViewBindings.findChildViewById(rootView, id);
            if (arrowMessages == null) {
                break missingId;
            }

            id = R.id.arrowPayments;
            AppCompatImageView arrowPayments = ViewBindings.findChildViewById(rootView, id);
            if (arrowPayments == null) {
                break missingId;
            }

            id = R.id.badgeCountMessages;
            // Every lookup in this block follows the same pattern: assign id, look the view up,
            // break on null. To add a view, add one such triple here, plus a field, a constructor
            // parameter and an argument in the final call. Where the triple sits only decides
            // which name is reported when several views are missing.
            NotificationBadge badgeCountMessages = ViewBindings.findChildViewById(rootView, id);
            if (badgeCountMessages == null) {
                break missingId;
            }

            id = R.id.badgeCountPayments;
            NotificationBadge badgeCountPayments = ViewBindings.findChildViewById(rootView, id);
            if (badgeCountPayments == null) {
                break missingId;
            }

            id = R.id.contact_us;
            AppCompatImageView contactUs = ViewBindings.findChildViewById(rootView, id);
            if (contactUs == null) {
                break missingId;
            }

            id = R.id.contact_us_arrow;
            AppCompatImageView contactUsArrow = ViewBindings.findChildViewById(rootView, id);
            if (contactUsArrow == null) {
                break missingId;
            }

            id = R.id.contact_us_subtitle;
            AppCompatTextView contactUsSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (contactUsSubtitle == null) {
                break missingId;
            }

            id = R.id.contact_us_title;
            AppCompatTextView contactUsTitle = ViewBindings.findChildViewById(rootView, id);
            if (contactUsTitle == null) {
                break missingId;
            }

            id = R.id.favoritesIcon;
            AppCompatImageView favoritesIcon = ViewBindings.findChildViewById(rootView, id);
            if (favoritesIcon == null) {
                break missingId;
            }

            id = R.id.favoritesSubtitle;
            AppCompatTextView favoritesSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (favoritesSubtitle == null) {
                break missingId;
            }

            id = R.id.favoritesTitle;
            AppCompatTextView favoritesTitle = ViewBindings.findChildViewById(rootView, id);
            if (favoritesTitle == null) {
                break missingId;
            }

            id = R.id.iconClose;
            AppCompatImageView iconClose = ViewBindings.findChildViewById(rootView, id);
            if (iconClose == null) {
                break missingId;
            }

            id = R.id.image_user;
            // If the element under image_user is of the wrong class, ClassCastException is thrown
            // here, and the lookups after it never run.
            CircleImageView imageUser = ViewBindings.findChildViewById(rootView, id);
            if (imageUser == null) {
                break missingId;
            }

            id = R.id.logout_icon;
            AppCompatImageView logoutIcon = ViewBindings.findChildViewById(rootView, id);
            if (logoutIcon == null) {
                break missingId;
            }

            id = R.id.logout_title;
            AppCompatTextView logoutTitle = ViewBindings.findChildViewById(rootView, id);
            if (logoutTitle == null) {
                break missingId;
            }

            id = R.id.menu_contact_us;
            // From here through menu_item_tutorial_video, every lookup expects a ConstraintLayout.
            // Changing a row's root element in the layout to another ViewGroup means changing the
            // field type, this local and the constructor parameter together.
            ConstraintLayout menuContactUs = ViewBindings.findChildViewById(rootView, id);
            if (menuContactUs == null) {
                break missingId;
            }

            id = R.id.menu_item_archive;
            ConstraintLayout menuItemArchive = ViewBindings.findChildViewById(rootView, id);
            if (menuItemArchive == null) {
                break missingId;
            }

            id = R.id.menu_item_favorites;
            ConstraintLayout menuItemFavorites = ViewBindings.findChildViewById(rootView, id);
            if (menuItemFavorites == null) {
                break missingId;
            }

            id = R.id.menu_item_logout;
            ConstraintLayout menuItemLogout = ViewBindings.findChildViewById(rootView, id);
            if (menuItemLogout == null) {
                break missingId;
            }

            id = R.id.menu_item_messages;
            ConstraintLayout menuItemMessages = ViewBindings.findChildViewById(rootView, id);
            if (menuItemMessages == null) {
                break missingId;
            }

            id = R.id.menu_item_payments_pending;
            ConstraintLayout menuItemPaymentsPending = ViewBindings.findChildViewById(rootView, id);
            if (menuItemPaymentsPending == null) {
                break missingId;
            }

            id = R.id.menu_item_question;
            ConstraintLayout menuItemQuestion = ViewBindings.findChildViewById(rootView, id);
            if (menuItemQuestion == null) {
                break missingId;
            }

            id = R.id.menu_item_search_users;
            ConstraintLayout menuItemSearchUsers = ViewBindings.findChildViewById(rootView, id);
            if (menuItemSearchUsers == null) {
                break missingId;
            }

            id = R.id.menu_item_settings;
            ConstraintLayout menuItemSettings = ViewBindings.findChildViewById(rootView, id);
            if (menuItemSettings == null) {
                break missingId;
            }

            id = R.id.menu_item_spiiky;
            ConstraintLayout menuItemSpiiky = ViewBindings.findChildViewById(rootView, id);
            if (menuItemSpiiky == null) {
                break missingId;
            }

            id = R.id.menu_item_transactions;
            ConstraintLayout menuItemTransactions = ViewBindings.findChildViewById(rootView, id);
            if (menuItemTransactions == null) {
                break missingId;
            }

            id = R.id.menu_item_tutorial_video;
            ConstraintLayout menuItemTutorialVideo = ViewBindings.findChildViewById(rootView, id);
            if (menuItemTutorialVideo == null) {
                break missingId;
            }

            id = R.id.messagesIcon;
            AppCompatImageView messagesIcon = ViewBindings.findChildViewById(rootView, id);
            if (messagesIcon == null) {
                break missingId;
            }

            id = R.id.messagesSubtitle;
            AppCompatTextView messagesSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (messagesSubtitle == null) {
                break missingId;
            }

            id = R.id.messagesTitle;
            AppCompatTextView messagesTitle = ViewBindings.findChildViewById(rootView, id);
            if (messagesTitle == null) {
                break missingId;
            }

            id = R.id.payments_pending_icon;
            // The payments row is bound through payments_pending_icon and payments_pending_title
            // together with arrowPayments and badgeCountPayments, which were looked up earlier
            // under their camelCase ids.
            AppCompatImageView paymentsPendingIcon = ViewBindings.findChildViewById(rootView, id);
            if (paymentsPendingIcon == null) {
                break missingId;
            }

            id = R.id.payments_pending_title;
            AppCompatTextView paymentsPendingTitle = ViewBindings.findChildViewById(rootView, id);
            if (paymentsPendingTitle == null) {
                break missingId;
            }

            id = R.id.question_arrow;
            AppCompatImageView questionArrow = ViewBindings.findChildViewById(rootView, id);
            if (questionArrow == null) {
                break missingId;
            }

            id = R.id.question_icon;
            AppCompatImageView questionIcon = ViewBindings.findChildViewById(rootView, id);
            if (questionIcon == null) {
                break missingId;
            }

            id = R.id.question_subtitle;
            AppCompatTextView questionSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (questionSubtitle == null) {
                break missingId;
            }

            id = R.id.question_title;
            AppCompatTextView questionTitle = ViewBindings.findChildViewById(rootView, id);
            if (questionTitle == null) {
                break missingId;
            }

            id = R.id.search_users_icon;
            AppCompatImageView searchUsersIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchUsersIcon == null) {
                break missingId;
            }

            id = R.id.search_users_subtitle;
            AppCompatTextView searchUsersSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (searchUsersSubtitle == null) {
                break missingId;
            }

            id = R.id.search_users_title;
            AppCompatTextView searchUsersTitle = ViewBindings.findChildViewById(rootView, id);
            if (searchUsersTitle == null) {
                break missingId;
            }

            id = R.id.settings_icon;
            AppCompatImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
            if (settingsIcon == null) {
                break missingId;
            }

            id = R.id.settings_subtitle;
            AppCompatTextView settingsSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (settingsSubtitle == null) {
                break missingId;
            }

            id = R.id.settings_title;
            AppCompatTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingsTitle == null) {
                break missingId;
            }

            id = R.id.spiiky_arrow;
            AppCompatImageView spiikyArrow = ViewBindings.findChildViewById(rootView, id);
            if (spiikyArrow == null) {
                break missingId;
            }

            id = R.id.spiiky_icon;
            AppCompatImageView spiikyIcon = ViewBindings.findChildViewById(rootView, id);
            if (spiikyIcon == null) {
                break missingId;
            }

            id = R.id.spiiky_subtitle;
            AppCompatTextView spiikySubtitle = ViewBindings.findChildViewById(rootView, id);
            if (spiikySubtitle == null) {
                break missingId;
            }

            id = R.id.spiiky_title;
            AppCompatTextView spiikyTitle = ViewBindings.findChildViewById(rootView, id);
            if (spiikyTitle == null) {
                break missingId;
            }

            id = R.id.transactions_arrow;
            AppCompatImageView transactionsArrow = ViewBindings.findChildViewById(rootView, id);
            if (transactionsArrow == null) {
                break missingId;
            }

            id = R.id.transactions_icon;
            AppCompatImageView transactionsIcon = ViewBindings.findChildViewById(rootView, id);
            if (transactionsIcon == null) {
                break missingId;
            }

            id = R.id.transactions_subtitle;
            AppCompatTextView transactionsSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (transactionsSubtitle == null) {
                break missingId;
            }

            id = R.id.transactions_title;
            AppCompatTextView transactionsTitle = ViewBindings.findChildViewById(rootView, id);
            if (transactionsTitle == null) {
                break missingId;
            }

            id = R.id.tutorialArrowVideo;
            AppCompatImageView tutorialArrowVideo = ViewBindings.findChildViewById(rootView, id);
            if (tutorialArrowVideo == null) {
                break missingId;
            }

            id = R.id.tutorialIconVideo;
            AppCompatImageView tutorialIconVideo = ViewBindings.findChildViewById(rootView, id);
            if (tutorialIconVideo == null) {
                break missingId;
            }

            id = R.id.tutorialImageView;
            // tutorialImageView is typed as AppCompatImageView like tutorialIconVideo, so both ids
            // must hold image views even though only one of them has the Video suffix.
            AppCompatImageView tutorialImageView = ViewBindings.findChildViewById(rootView, id);
            if (tutorialImageView == null) {
                break missingId;
            }

            id = R.id.tutorialItem;
            ConstraintLayout tutorialItem = ViewBindings.findChildViewById(rootView, id);
            if (tutorialItem == null) {
                break missingId;
            }

            id = R.id.tutorialSubtitleVideo;
            AppCompatTextView tutorialSubtitleVideo = ViewBindings.findChildViewById(rootView, id);
            if (tutorialSubtitleVideo == null) {
                break missingId;
            }

            id = R.id.tutorialTitleVideo;
            AppCompatTextView tutorialTitleVideo = ViewBindings.findChildViewById(rootView, id);
            if (tutorialTitleVideo == null) {
                break missingId;
            }

            id = R.id.userName;
            // userName and userPlace are the last two lookups, so they are reported as missing
            // only if every earlier id was found.
            AppCompatTextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            id = R.id.userPlace;
            AppCompatTextView userPlace = ViewBindings.findChildViewById(rootView, id);
            if (userPlace == null) {
                // The last lookup. Reaching the return below means all 62 children were found, and
                // the only step left that can fail is the cast of rootView.
                break missingId;
            }

            // rootView is cast only at this point. A root that is not a CoordinatorLayout passes
            // every lookup and then fails here with ClassCastException, not with the missing-view
            // exception.
            return new ActivityMenuBinding((CoordinatorLayout) rootView, archiveArrow, archiveIcon,
                    archiveSubtitle, archiveTitle, arrowMessages, arrowPayments,
                    badgeCountMessages, badgeCountPayments, contactUs, contactUsArrow,
                    contactUsSubtitle, contactUsTitle, favoritesIcon, favoritesSubtitle,
                    favoritesTitle, iconClose, imageUser, logoutIcon, logoutTitle, menuContactUs,
                    menuItemArchive, menuItemFavorites, menuItemLogout, menuItemMessages,
                    menuItemPaymentsPending, menuItemQuestion, menuItemSearchUsers, menuItemSettings,
                    menuItemSpiiky, menuItemTransactions, menuItemTutorialVideo, messagesIcon,
                    messagesSubtitle, messagesTitle, paymentsPendingIcon, paymentsPendingTitle,
                    questionArrow, questionIcon, questionSubtitle, questionTitle, searchUsersIcon,
                    searchUsersSubtitle, searchUsersTitle, settingsIcon, settingsSubtitle,
                    settingsTitle, spiikyArrow, spiikyIcon, spiikySubtitle, spiikyTitle,
                    transactionsArrow, transactionsIcon, transactionsSubtitle, transactionsTitle,
                    tutorialArrowVideo, tutorialIconVideo, tutorialImageView, tutorialItem,
                    tutorialSubtitleVideo, tutorialTitleVideo, userName, userPlace);
        }
        // getResourceName returns the full "package:type/name" form, for example
        // "com.soltelio.spiiky:id/archive_arrow". That string names the layout id rather than a raw
        // integer, which helps when reading a crash report. The id always comes from R here, so
        // the lookup resolves against the app's own resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through a break, so the message always names the first absent view in
        // lookup order, written as the fixed prefix followed by the resource name. No binding
        // object is created on this path, so a caller that catches the exception has nothing
        // bound.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
