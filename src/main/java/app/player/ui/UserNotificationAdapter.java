/*
 * Renders notification rows for a list: each row shows a sentence built from the notification's
 * object type, action and users, an optional relative time, a thumbnail and a background that
 * marks unread items. getView recycles rows through a ViewHolder, then bindNotificationText
 * dispatches by objectType to one of three builders. Each builder puts the text from
 * buildActorNames in front of its own phrase and renders the result as HTML. The object builder
 * takes a localized label template from one of three label methods, depending on whether the
 * object belongs to the recipient, to a named owner or to an owner with no first name. All text
 * comes from string resources read through the adapter's Context.
 */
package app.player.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import orion.lib.services.user.model.UserEntry;

/**
 * Items are supplied through ArrayAdapter methods such as insert. The constructor passes 0 as the
 * layout resource because getView inflates its own row layout and never falls back to
 * ArrayAdapter's default view.
 */
public class UserNotificationAdapter extends ArrayAdapter<Notification2> {
    public UserNotificationAdapter(final Context context) {
        super(context, 0);
    }

    /**
     * Builds or reuses a row, then binds text, subtitle, thumbnail and background in that order.
     * Subtitle visibility, thumbnail and background are set on every call so a recycled row does
     * not keep the previous item's state.
     */
    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View convertView = view;
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view that carries no ViewHolder tag is not reused; a fresh row is inflated in
        // its place.
        if (convertView == null || holder == null) {
            holder = new ViewHolder();
            // Inflating with attachToRoot false lets the ListView attach the row itself while the
            // parent's layout params are still applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_notification_view_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
            convertView.setTag(holder);
        }

        final Notification2 notificationEntry = getItem(position);
        bindNotificationText(notificationEntry, holder);
        if (notificationEntry.interactedAt != null) {
            // The reference time is shifted back by the default zone's raw offset, which excludes
            // daylight saving. For example, in a UTC+2 zone an interaction stored two hours before
            // now is measured as no time ago.
            final int gmtOffset = TimeZone.getDefault().getRawOffset();
            // A minResolution of 0 lets spans under a minute be reported in seconds instead of
            // being rounded up to minutes.
            final CharSequence time = DateUtils.getRelativeTimeSpanString(
                    notificationEntry.interactedAt.getTime(),
                    System.currentTimeMillis() - gmtOffset,
                    0
            );
            holder.subtitle.setText(time);
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the subtitle from the layout, whereas INVISIBLE would keep its space.
            holder.subtitle.setVisibility(View.GONE);
        }

        final String action = notificationEntry.action;
        // The default circle is set first so a recycled row does not show the previous item's
        // image when no URL is loaded.
        holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
        String urlToLoad = null;
        // A null action is treated as non-push here; unlike bindNotificationText there is no empty
        // check before this call.
        if ("push".equalsIgnoreCase(action)) {
            if (notificationEntry.fromApp != null) {
                // Push rows take their image from the sending app's productIcon.
                urlToLoad = notificationEntry.fromApp.productIcon;
            }
        } else {
            if (notificationEntry.latestUser != null) {
                // For all other actions the image URL is read from the latest user's lastName
                // field.
                urlToLoad = notificationEntry.latestUser.lastName;
            }
        }
        // Loading runs only for a non-empty URL; otherwise the default circle set above stays, and
        // it is also the loader's placeholder.
        if (!TextUtils.isEmpty(urlToLoad)) {
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail, urlToLoad, R.drawable.circle_default_drawable);
        }
        // Read state chooses between the normal and the unread selector. The fragment's click
        // handler flips read and refreshes the list, which brings the row back through here.
        applyRowBackground(convertView, notificationEntry.read);
        return convertView;
    }

    private void applyRowBackground(final View convertView, final boolean read) {
        if (read) {
            convertView.setBackgroundResource(R.drawable.bg_list_view_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_list_view_unread_selector);
        }
    }

    /**
     * Both objectType and action must be non-empty; otherwise the method returns before setting
     * the title. Push actions show objectTitle as plain text with no HTML parsing. Other actions
     * are routed by a case-insensitive match on objectType, and an unmatched type shows an
     * "Unknown object" message naming it.
     */
    private void bindNotificationText(final Notification2 notificationEntry, final ViewHolder holder) {
        final String objectType = notificationEntry.objectType;
        final String action = notificationEntry.action;
        if (TextUtils.isEmpty(objectType) || TextUtils.isEmpty(action))
            return;

        if (action.equalsIgnoreCase("push")) {
            holder.title.setText(notificationEntry.objectTitle);
        } else {
            if (objectType.equalsIgnoreCase("Comment")) {
                bindCommentText(notificationEntry, holder);
            } else if (objectType.equalsIgnoreCase("PhotoAlbum") ||
                    objectType.equalsIgnoreCase("Post") ||
                    objectType.equalsIgnoreCase("Photo") ||
                    objectType.equalsIgnoreCase("Album") ||
                    objectType.equalsIgnoreCase("Song") ||
                    objectType.equalsIgnoreCase("MusicVideo")) {
                bindObjectText(notificationEntry, holder);
            } else if (objectType.equalsIgnoreCase("Group")) {
                bindGroupText(notificationEntry, holder);
            } else {
                holder.title.setText(String.format("Unknown object %s", objectType));
            }
        }
    }

    /**
     * Builds the comment sentence from the actor names, a phrase chosen by relationship and
     * ownership, and an action name. Any action other than "liked" uses
     * UserNotificationRepliedAction.
     */
    private void bindCommentText(final Notification2 notificationEntry, final ViewHolder holder) {
        final String action = notificationEntry.action;
        final String actorNames = buildActorNames(notificationEntry);
        final UserEntry objectOwner = notificationEntry.objectOwner;
        final String ownerFirstName;
        if (objectOwner != null) {
            ownerFirstName = objectOwner.firstName;
        } else {
            ownerFirstName = null;
        }
        final String actionName;
        if (action.equalsIgnoreCase("liked")) {
            // Exactly one sender selects UserNotificationLikesAction. A null list or any other
            // size selects UserNotificationLikeAction, for example zero or three senders.
            if (notificationEntry.fromUsers != null && notificationEntry.fromUsers.size() == 1) {
                actionName = getContext().getString(R.string.UserNotificationLikesAction);
            } else {
                actionName = getContext().getString(R.string.UserNotificationLikeAction);
            }
        } else {
            actionName = getContext().getString(R.string.UserNotificationRepliedAction);
        }
        final String ownerId;
        if (objectOwner != null) {
            ownerId = objectOwner.id;
        } else {
            ownerId = null;
        }

        // Ids are compared case-insensitively, and the result is false when either id is missing.
        // So a missing owner leads to the third-party branch whenever a relationship other than
        // "owned" is present.
        final boolean isOwnedByRecipient = ownerId != null && notificationEntry.toUserId != null && ownerId.equalsIgnoreCase(notificationEntry.toUserId);

        String bindedText;
        // The third-party branch needs a relationship that is present and not "owned", and an
        // owner that is not the recipient. Every other combination, such as relationship "owned"
        // or an owner id equal to toUserId, uses UserNotificationUserLikeYourComment.
        if (notificationEntry.objectRelationship != null && !isOwnedByRecipient && !notificationEntry.objectRelationship.equalsIgnoreCase("owned")) {
            final String objectRelationship;
            // "commented" maps to UserNotificationReplyAction; any other relationship value, not
            // only "liked", maps to UserNotificationLikedAction.
            if (notificationEntry.objectRelationship.equalsIgnoreCase("commented")) {
                objectRelationship = getContext().getString(R.string.UserNotificationReplyAction);
            } else {
                objectRelationship = getContext().getString(R.string.UserNotificationLikedAction);
            }

            // With a known owner first name, the template receives the relationship and the name.
            // Without it, a shorter template receives only the relationship. In both cases
            // actionName is appended after a space.
            if (!TextUtils.isEmpty(ownerFirstName)) {
                bindedText = String.format(getContext().getString(R.string.UserNotificationUserLikeOnOthersCommentYouHaveAction), objectRelationship, ownerFirstName);
                bindedText = String.format("%s %s", bindedText, actionName);
            } else {
                bindedText = String.format(getContext().getString(R.string.UserNotificationUserLikeCommentYouHaveAction), objectRelationship);
                bindedText = String.format("%s %s", bindedText, actionName);
            }
        } else {
            bindedText = String.format(getContext().getString(R.string.UserNotificationUserLikeYourComment), actionName);
            // objectTitle is appended after a colon only when it is non-empty.
            if (!TextUtils.isEmpty(notificationEntry.objectTitle)) {
                bindedText = String.format("%s: %s", bindedText, notificationEntry.objectTitle);
            }
        }
        // Actor names always lead the sentence, and the whole string is then parsed as HTML so
        // markup in the assembled text is rendered.
        bindedText = String.format("%s %s", actorNames, bindedText);
        holder.title.setText(Html.fromHtml(bindedText));
    }

    /**
     * Builds the sentence for posts, photos, albums, songs and music videos in the same shape as
     * bindCommentText. The difference is that the label template comes from a label method keyed
     * by objectType, and actions other than "liked" use UserNotificationCommentedAction.
     */
    private void bindObjectText(final Notification2 notificationEntry, final ViewHolder holder) {
        final String action = notificationEntry.action;
        final String objectType = notificationEntry.objectType;
        final String actorNames = buildActorNames(notificationEntry);
        final UserEntry objectOwner = notificationEntry.objectOwner;
        final String firstName;
        final String ownerId;
        if (objectOwner != null) {
            firstName = objectOwner.firstName;
        } else {
            firstName = null;
        }
        if (objectOwner != null) {
            ownerId = objectOwner.id;
        } else {
            ownerId = null;
        }
        final String actionName;
        if (action.equalsIgnoreCase("liked")) {
            if (notificationEntry.fromUsers != null && notificationEntry.fromUsers.size() == 1) {
                actionName = getContext().getString(R.string.UserNotificationLikesAction);
            } else {
                actionName = getContext().getString(R.string.UserNotificationLikeAction);
            }
        } else {
            actionName = getContext().getString(R.string.UserNotificationCommentedAction);
        }

        // equalsIgnoreCase returns false for a null toUserId, so this gives the same result as the
        // explicit null checks in bindCommentText.
        final boolean isOwnedByRecipient = ownerId != null && ownerId.equalsIgnoreCase(notificationEntry.toUserId);

        String bindedText;
        if (notificationEntry.objectRelationship != null && !isOwnedByRecipient && !notificationEntry.objectRelationship.equalsIgnoreCase("owned")) {
            String objectRelationship = null;
            // Only "commented" and "liked" are mapped; for any other relationship value,
            // objectRelationship stays null when it is formatted below.
            if (notificationEntry.objectRelationship.equalsIgnoreCase("commented")) {
                objectRelationship = getContext().getString(R.string.UserNotificationThatYouCommentedAction);
            } else if (notificationEntry.objectRelationship.equalsIgnoreCase("liked")) {
                objectRelationship = getContext().getString(R.string.UserNotificationLikedAction);
            }

            if (!TextUtils.isEmpty(firstName)) {
                // The owned-object label is first filled with the type name and then used as a
                // format string taking actionName and firstName in that order. For a Song,
                // __OBJECT_TYPE__ becomes UserNotificationSongObjectTypeName before formatting.
                bindedText = String.format(getOwnedObjectLabel(objectType), actionName, firstName);
                bindedText = String.format("%s %s", bindedText, objectRelationship);
            } else {
                // Without an owner first name, the unknown-owner label takes actionName only.
                bindedText = String.format(getUnknownOwnerObjectLabel(objectType), actionName);
                bindedText = String.format("%s %s", bindedText, objectRelationship);
            }
        } else {
            // Recipient-owned objects, and those with no relationship or with relationship
            // "owned", use the your-object label with actionName and an optional ": objectTitle"
            // suffix.
            bindedText = String.format(getYourObjectLabel(objectType), actionName);
            if (!TextUtils.isEmpty(notificationEntry.objectTitle)) {
                bindedText = String.format("%s: %s", bindedText, notificationEntry.objectTitle);
            }
        }
        bindedText = String.format("%s %s", actorNames, bindedText);
        holder.title.setText(Html.fromHtml(bindedText));
    }

    /**
     * A group sentence is the actor names, an action phrase, and objectTitle formatted through
     * UserNotificationLatestUser. Only invited, posted, approved and requested have string
     * resources; any other action shows an "Unknow action" message naming it. objectTitle is
     * inserted with no emptiness check.
     */
    private void bindGroupText(final Notification2 notificationEntry, final ViewHolder holder) {
        final String action = notificationEntry.action;
        String bindText = buildActorNames(notificationEntry);
        final String actionText;
        if (action.equalsIgnoreCase("invited")) {
            actionText = getContext().getString(R.string.UserNotificationUserInvitedYouToJoinGroup);
        } else if (action.equalsIgnoreCase("posted")) {
            actionText = getContext().getString(R.string.UserNotificationUserPostedInGroup);
        } else if (action.equalsIgnoreCase("approved")) {
            actionText = getContext().getString(R.string.UserNotificationUserApprovedToJoinGroup);
        } else if (action.equalsIgnoreCase("requested")) {
            actionText = getContext().getString(R.string.UserNotificationUserRequestedToJoinGroup);
        } else {
            actionText = String.format("Unknow action %s for group", action);
        }

        bindText = String.format("%s %s %s", bindText, actionText, String.format(getContext().getString(R.string.UserNotificationLatestUser), notificationEntry.objectTitle));
        holder.title.setText(Html.fromHtml(bindText));
    }

    /**
     * Returns the actor phrase that starts every sentence. The latest user's first name leads,
     * falling back to the App_User string when missing or empty. Other senders are compared with
     * it case-insensitively so the latest user is not named twice. With a null or empty sender
     * list, the bare name is returned without the UserNotificationLatestUser formatting used in
     * the other cases.
     */
    private String buildActorNames(Notification2 notificationEntry) {
        final UserEntry latestUser = notificationEntry.latestUser;
        String latestUserFirstName;
        if (latestUser != null) {
            latestUserFirstName = latestUser.firstName;
        } else {
            latestUserFirstName = null;
        }

        final String unknownUserName = getContext().getString(R.string.App_User);
        if (TextUtils.isEmpty(latestUserFirstName)) {
            latestUserFirstName = unknownUserName;
        }

        String actorText = null;
        if (notificationEntry.fromUsers != null && notificationEntry.fromUsers.size() > 0) {
            // With more than three senders, the first one whose first name is non-empty and
            // differs from the latest user's is named, and the rest are counted. For example, five
            // senders with latest Ann and first other Bob give the AndOthers template with Ann,
            // Bob and 3 (5 minus 2). If no such sender exists, only the latest user's name is
            // formatted.
            if (notificationEntry.fromUsers.size() > 3) {
                String randomUserName = null;
                for (UserEntry user : notificationEntry.fromUsers) {
                    final String userName = user.firstName;
                    if (!TextUtils.isEmpty(userName) && !userName.equalsIgnoreCase(latestUserFirstName)) {
                        randomUserName = userName;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(latestUserFirstName) && !TextUtils.isEmpty(randomUserName)) {
                    actorText = String.format(getContext().getString(R.string.UserNotificationLatestUserAndOthersPeopleAlso), latestUserFirstName, randomUserName, notificationEntry.fromUsers.size() - 2);
                } else {
                    actorText = String.format(getContext().getString(R.string.UserNotificationLatestUser), latestUserFirstName);
                }
            } else {
                // With up to three senders, each one whose first name is non-empty and differs
                // from the latest user's is listed in list order, and duplicate names are kept.
                List<String> otherUserNames = new ArrayList<>();
                for (UserEntry user : notificationEntry.fromUsers) {
                    final String userName = user.firstName;
                    if (!TextUtils.isEmpty(userName) && !userName.equalsIgnoreCase(latestUserFirstName)) {
                        otherUserNames.add(userName);
                    }
                }

                String latestUserTextFormat = getContext().getString(R.string.UserNotificationLatestUser);
                actorText = String.format(latestUserTextFormat, latestUserFirstName);
                if (otherUserNames.size() > 0) {
                    // All but the last other name are joined with ", ", and the last one is joined
                    // with UserNotificationAnd, each name wrapped in the
                    // UserNotificationLatestUser format. Latest Ann with others Bob and Cat gives
                    // Ann, Bob, then And plus Cat. A single other, Bob, gives Ann, then And plus
                    // Bob.
                    for (int idx = 0; idx < otherUserNames.size() - 1; idx++) {
                        String otherUserName = otherUserNames.get(idx);
                        if (!TextUtils.isEmpty(otherUserName)) {
                            actorText = actorText + ", " + String.format(latestUserTextFormat, otherUserName);
                        }
                    }

                    String lastUserName = otherUserNames.get(otherUserNames.size() - 1);
                    actorText = actorText + getContext().getString(R.string.UserNotificationAnd) + String.format(latestUserTextFormat, lastUserName);
                }
            }
        } else {
            actorText = latestUserFirstName;
        }
        return actorText;
    }

    /**
     * Returns a format template, not final text: the literal __OBJECT_TYPE__ in the owned-object
     * resource is replaced by a localized type name, leaving the other specifiers for
     * bindObjectText. The match is case-insensitive. The fallback naming the raw type is not
     * reached from bindObjectText, which only receives the six types matched in
     * bindNotificationText.
     */
    private String getOwnedObjectLabel(final String objectType) {
        String bindText = getContext().getString(R.string.UserNotificationUserHaveActionOnOthersObjectTypeYouHaveAction);
        if (objectType.equalsIgnoreCase("PhotoAlbum")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationPhotoAlbumObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Photo")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationPhotoObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Album")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationAlbumObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Song")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationSongObjectTypeName));
        } else if (objectType.equalsIgnoreCase("MusicVideo")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationMusicVideoObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Post")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationPostObjectTypeName));
        } else {
            bindText = bindText.replace("__OBJECT_TYPE__", String.format("Unknown name for object type: %s", objectType));
        }
        return bindText;
    }

    /**
     * Same replacement as getOwnedObjectLabel, applied to the template used when the owner has no
     * first name, with the UnknownOwner type names.
     */
    private String getUnknownOwnerObjectLabel(final String objectType) {
        String bindText = getContext().getString(R.string.UserNotificationUserHaveActionOnUnknonwObjectOwnerYouHaveAction);
        if (objectType.equalsIgnoreCase("PhotoAlbum")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationUnknownOwnerPhotoAlbumObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Photo")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationUnknownOwnerPhotoObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Album")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationUnknownOwnerAlbumObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Song")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationUnknownOwnerSongObjectTypeName));
        } else if (objectType.equalsIgnoreCase("MusicVideo")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationUnknownOwnerMusicVideoObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Post")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationUnknownOwnerPostObjectTypeName));
        } else {
            bindText = bindText.replace("__OBJECT_TYPE__", String.format("Unknown name for object type: %s", objectType));
        }
        return bindText;
    }

    /**
     * Same replacement for the template used when the object belongs to the recipient, with the
     * Your type names; PhotoAlbum and Album both resolve to
     * UserNotificationYourAlbumObjectTypeName.
     */
    private String getYourObjectLabel(final String objectType) {
        String bindText = getContext().getString(R.string.UserNotificationUserHaveActionOnYourObject);
        if (objectType.equalsIgnoreCase("PhotoAlbum")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationYourAlbumObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Photo")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationYourPhotoObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Album")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationYourAlbumObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Song")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationYourSongObjectTypeName));
        } else if (objectType.equalsIgnoreCase("MusicVideo")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationYourMusicVideoObjectTypeName));
        } else if (objectType.equalsIgnoreCase("Post")) {

            bindText = bindText.replace("__OBJECT_TYPE__", getContext().getString(R.string.UserNotificationYourPostObjectTypeName));
        } else {
            bindText = bindText.replace("__OBJECT_TYPE__", String.format("Unknown name for object type: %s", objectType));
        }
        return bindText;
    }

    /**
     * Stored as the row's tag so a recycled row reuses its looked-up child views instead of
     * calling findViewById again.
     */
    static class ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView subtitle;
    }
}
