/*
 * Renders each ActivityLog as a list row with a sentence-style title, an optional subtitle, a
 * relative modification time and a thumbnail. getView reuses a tagged view holder, then hands the
 * text to bindTitle and bindSubtitle. bindTitle builds the title from an action word chosen by
 * activityLabel and objectType (with getActionLabel for views), a type word, a name taken from the
 * attached object and a suffix, and fills them into one formatted string resource. All wording
 * comes from string resources through getContext(), and the adapter keeps no state beyond its item
 * list.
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

import java.util.TimeZone;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.photo.model.PhotoAlbumEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;

/**
 * Items arrive through the ArrayAdapter API; the 0 passed to super is a layout id that is never
 * inflated, because getView inflates its own layout.
 */
public class ActivityLogAdapter extends ArrayAdapter<ActivityLog> {

    public ActivityLogAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it carries a holder tag; otherwise a fresh row is
        // inflated and tagged, so later binds can skip the findViewById lookups.
        ActivityLogViewHolder holder = null;

        if(convertView != null && convertView.getTag() != null) {
            holder = (ActivityLogViewHolder) convertView.getTag();
        }

        if(holder == null || convertView == null) {
            holder = new ActivityLogViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.activity_log_view_item, parent, false);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
            holder.modifiedDate = (TextView) convertView.findViewById(R.id.ListItem_ModifiedDate);

            convertView.setTag(holder);
        }

        final ActivityLog entry = getItem(position);

        bindTitle(entry, holder.title);
        bindSubtitle(entry, holder.subtitle);

        // Rows without a modification time hide the date view, so a recycled row never keeps a
        // stale time.
        if(entry.modified != null) {
            int localOffset = TimeZone.getDefault().getRawOffset();
            // The reference time is the current time moved back by the default zone's raw offset,
            // which excludes daylight saving; in a zone at UTC+2 it is two hours earlier than
            // System.currentTimeMillis(). The minimum resolution of 0 lets spans under a minute
            // show in seconds.
            CharSequence displayedRelativeTime = DateUtils.getRelativeTimeSpanString(entry.modified.getTime(), System.currentTimeMillis() - localOffset, 0);
            holder.modifiedDate.setText(displayedRelativeTime);
            holder.modifiedDate.setVisibility(View.VISIBLE);
        } else {
            holder.modifiedDate.setVisibility(View.GONE);
        }

        // The placeholder is set first, so a recycled row shows it while the new URL loads instead
        // of the previous row's image, and keeps it when there is no URL.
        holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);

        String avatarUrl = entry.objectImageUrl;
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader registry = ImageLoaderRegistry.getInstance();
            registry.loadUrlWithPlaceholder(holder.thumbnail, avatarUrl, R.drawable.circle_default_drawable);
        }

        return convertView;
    }

    /**
     * An empty or null objectType stops early with fixed text. Otherwise five strings fill
     * Activity_Log_Title_Formatted in the order You, action, type, title, suffix, and the result
     * is parsed as HTML, so the resource may carry markup.
     */
    private void bindTitle(ActivityLog entry, TextView control) {
        String objectType = entry.objectType;
        String activityLabel = entry.activityLabel == null ? "" : entry.activityLabel;

        if(TextUtils.isEmpty(objectType)) {
            String defaultTitle = "Unknown object type";
            control.setText(defaultTitle);

            return;
        }

        final String You = getContext().getResources().getString(R.string.ActivityLog_You);
        // Labels other than Like, Comment, Search and View keep this placeholder. Like on an
        // Artist reads as a follow, and a Comment on a Comment reads as a reply.
        String action = "unknow action";

        // A missing activityLabel is read as empty; every comparison here ignores case.
        if (activityLabel.equalsIgnoreCase("Like")) {
            if (objectType.equalsIgnoreCase("Artist")) {
                action = getContext().getString(R.string.Activity_Log_Action_Follow);
            } else {
                action = getContext().getString(R.string.Activity_Log_Action_Like);
            }

        } else if (activityLabel.equalsIgnoreCase("Comment")) {
            if (objectType.equalsIgnoreCase("Comment")) {
                action = getContext().getString(R.string.Activity_Log_Action_Reply);
            } else {
                action = getContext().getString(R.string.Activity_Log_Action_Comment);
            }

        } else if (activityLabel.equalsIgnoreCase("Search")) {
            action = getContext().getString(R.string.Activity_Log_Action_Search);

        } else if (activityLabel.equalsIgnoreCase("View")) {
            // For View the wording also depends on the type: Song and MusicVideo get their own
            // strings, and anything else gets the generic view string.
            action = getActionLabel(objectType);
        }

        // Post and Artist leave the type word empty, and any type not listed keeps this
        // placeholder; for a Post, the Activity_Log_Suffix_Post string is added after the title
        // instead.
        String type = "unknow type";

        if (objectType.equalsIgnoreCase("PhotoAlbum")) {
            type = getContext().getString(R.string.Activity_Log_Type_PhotoAlbum);
        } else if (objectType.equalsIgnoreCase("Photo")) {
            type = getContext().getString(R.string.Activity_Log_Type_Photo);
        } else if (objectType.equalsIgnoreCase("Album")) {
            type = getContext().getString(R.string.Activity_Log_Type_Album);
        } else if (objectType.equalsIgnoreCase("Song")) {
            type = getContext().getString(R.string.Activity_Log_Type_Song);
        } else if (objectType.equalsIgnoreCase("MusicVideo")) {
            type = getContext().getString(R.string.Activity_Log_Type_MusicVideo);
        } else if (objectType.equalsIgnoreCase("Post")) {
            type = "";
        } else if (objectType.equalsIgnoreCase("Comment")) {
            type = getContext().getString(R.string.Activity_Log_Type_Comment);
        } else if (objectType.equalsIgnoreCase("Artist")) {
            type = "";
        }

        // The name part is read from the attached object by its runtime class, checked in this
        // order with the first match winning. Each class supplies a different field: a SongEntry
        // gives artist, a MusicVideoEntry its url, and a PhotoEntry its thumbnailUrl. With no
        // object the name stays empty.
        String title = "";
        Post post = entry.object;

        if (post != null) {
            if (post instanceof SongEntry) {
                title = ((SongEntry) post).artist;
            } else if (post instanceof MusicVideoEntry) {
                title = ((MusicVideoEntry) post).url;
            } else if (post instanceof AlbumEntry) {
                title = ((AlbumEntry) post).title;
            } else if (post instanceof PhotoAlbumEntry) {
                title = ((PhotoAlbumEntry) post).title;
            } else if (post instanceof PhotoEntry) {
                title = ((PhotoEntry) post).thumbnailUrl;
            } else if (post instanceof CommentEntry) {
                title = ((CommentEntry) post).message;
            } else if (post instanceof PostEntry) {
                PostEntry obj = (PostEntry) post;

                // A PostEntry falls back from its link to its user's first name, then to the log
                // owner's first name. ActivityLogFragment asks the service for the owner reference
                // so this last fallback can be filled.
                title = obj.link;

                if (TextUtils.isEmpty(title) && (obj.user != null)) {
                    title = obj.user.firstName;
                }

                if (TextUtils.isEmpty(title)) {
                    if (entry.owner != null) {
                        title = entry.owner.firstName;
                    }
                }
            } else if (post instanceof ArtistEntry) {
                title = ((ArtistEntry) post).name;
            }
        }

        String suffix = "";

        if (objectType.equalsIgnoreCase("Post")) {
            suffix = getContext().getString(R.string.Activity_Log_Suffix_Post);
        }

        String formattedTitle = String.format(getContext().getString(R.string.Activity_Log_Title_Formatted),
                You, action, type, title, suffix);

        control.setText(Html.fromHtml(formattedTitle));
    }

    /**
     * Prefers objectTitle; if that is empty, the title of a PostEntry object is used, but only
     * when objectType is non-empty. The view is hidden when nothing is found, so recycled rows
     * don't keep old text.
     */
    private void bindSubtitle(ActivityLog entry, TextView control) {
        String subtitle = entry.objectTitle;

        if (TextUtils.isEmpty(subtitle)) {
            String objectType = entry.objectType;
            Post post = entry.object;

            if (!TextUtils.isEmpty(objectType) && (post instanceof PostEntry)) {
                PostEntry postEntry = (PostEntry) post;
                subtitle = postEntry.title;
            }
        }

        if(!TextUtils.isEmpty(subtitle)) {
            control.setText(subtitle);
            control.setVisibility(View.VISIBLE);
        } else {
            control.setVisibility(View.GONE);
        }
    }

    /**
     * Called only after bindTitle has ruled out an empty objectType, so equalsIgnoreCase never
     * runs on null here.
     */
    private String getActionLabel(String objectType) {
        if (objectType.equalsIgnoreCase("Song")) {
            return getContext().getString(R.string.Activity_Log_Action_View_Song);
        } else if (objectType.equalsIgnoreCase("MusicVideo")) {
            return getContext().getString(R.string.Activity_Log_Action_View_MusicVideo);
        } else {
            return getContext().getString(R.string.Activity_Log_Action_View);
        }
    }

    /**
     * Keeps a row's child views, found once at inflation and stored as the row's tag.
     */
    static class ActivityLogViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView subtitle;
        TextView modifiedDate;
    }
}
