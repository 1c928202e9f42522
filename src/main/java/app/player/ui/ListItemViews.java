/*
 * Builds and binds Android row views for songs, music videos, albums, news, events, groups,
 * comments and timeline posts. The create...Item methods inflate a layout and append it to the
 * given parent right away. They then fill it from one model entry and return a MemberRowViews
 * holding the child views they found, usually tagging the row with its position. The bind...View
 * methods follow the adapter recycling pattern: they reuse the passed cell when its tag holds the
 * matching holder type, and otherwise inflate a fresh cell and store a new holder in its tag.
 * createPostView chains these, binding a post in share mode and then filling its emptied
 * attachment container with at most one kind of attachment.
 */
package app.player.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.musyapp.R;

import java.util.List;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.event.model.EventEntry;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.likecomment.model.ReplyEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.util.linkify.OnLinkClickListener;
import orion.lib.util.linkify.LinkifyUtils;

/**
 * Holds only static methods and no fields; every call works on the views and models passed in,
 * plus the UserSession and ImageLoaderRegistry singletons.
 */
public class ListItemViews {
	
	/**
	 * Builds a song row and appends it to parentView before filling it, so the caller gets a row
	 * already in the hierarchy that fills the parent's width and wraps its height. The artist goes
	 * in the title and the album in the subtitle. Each is set only when non-empty, so an empty
	 * value leaves the layout's own text.
	 */
	public static MemberRowViews createSongItem(Context context,
			ViewGroup parentView, int position,
			SongEntry model,
			View.OnClickListener clickListener) {
		MemberRowViews result = new MemberRowViews();

		LayoutInflater inflater = LayoutInflater.from(context);
    	// Inflating with the parent but attachToRoot false gives the view layout params from the
    	// parent, while leaving the actual attach to the addView call below.
    	View itemView= inflater.inflate(R.layout.song_view_item, parentView, false);
    	itemView.setBackgroundResource(R.drawable.bg_attachment_item);
    	
    	parentView.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
    	
    	result.root = itemView;
    	
    	// Find views
    	result.thumbnail = (ImageView) itemView.findViewById(R.id.ListItem_ThumbnailImageView);
    	result.title = (TextView) itemView.findViewById(R.id.ListItem_Title);
    	result.subtitle = (TextView) itemView.findViewById(R.id.ListItem_Subtitle);
    	TextView duration = (TextView) itemView.findViewById(R.id.ListItem_DurationText);
        
        // Main thumbnail
    	String smallImageUrl = model.artworkUri;
		// artworkUri is tried first; path is the fallback and is the only one loaded with the
		// circle placeholder. When both are empty the thumbnail keeps whatever the layout sets.
		if (!TextUtils.isEmpty(smallImageUrl)) {
			ImageLoaderRegistry.getInstance().loadUrl(result.thumbnail, smallImageUrl);
		} else {
			String imageUrl = model.path;
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(result.thumbnail, imageUrl, R.drawable.circle_default_drawable);
			}
		}
		
		// Title
		String title = model.artist;
		if (!TextUtils.isEmpty(title)) {
			result.title.setText(title);
		}

		// Sub-title
		String subTitle = model.album;
		if (!TextUtils.isEmpty(subTitle)) {
			result.subtitle.setText(subTitle);
		}

		// Duration
		duration.setText(TimeFormat.formatDuration(model.durationSeconds));

		// The boxed position lets one shared click listener tell rows apart by reading getTag()
		// from the clicked view.
		itemView.setTag(Integer.valueOf(position));
		
		// Unlike the music video, news, event and group rows, the song row is made clickable only
		// when a listener is given.
		if (clickListener != null) {
			itemView.setClickable(true);
			itemView.setOnClickListener(clickListener);
		}
		
		return result;
	}
	
	
	/**
	 * Same pattern as createSongItem for a music video, with no subtitle or duration. When
	 * searchSuggestion is true the thumbnail is forced to a square whose side is the search
	 * suggestion image height.
	 */
	public static MemberRowViews createMusicVideoItem(Context context,
			ViewGroup parentView, int position,
			MusicVideoEntry model,
			View.OnClickListener clickListener, boolean searchSuggestion) {
		 MemberRowViews result = new MemberRowViews();

		LayoutInflater inflater = LayoutInflater.from(context);
    	View itemView= inflater.inflate(R.layout.music_video_view_item, parentView, false);
    	itemView.setBackgroundResource(R.drawable.bg_attachment_item);
    	
    	parentView.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
    	
    	result.root = itemView;
    	
    	// Find views
    	result.thumbnail = (ImageView) itemView.findViewById(R.id.ListItem_ThumbnailImageView);
    	if (searchSuggestion) {
    		ViewGroup.LayoutParams params = result.thumbnail.getLayoutParams();
	    	// getDimension returns pixels as a float and the int cast truncates, so a value of
	    	// 48.75 becomes 48.
	    	params.height = (int)context.getResources().getDimension(R.dimen.SearchSuggestionItem_ImageViewHeight);
	    	params.width = (int)context.getResources().getDimension(R.dimen.SearchSuggestionItem_ImageViewHeight);
	    	result.thumbnail.setLayoutParams(params);
		}
    	
    	result.title = (TextView) itemView.findViewById(R.id.ListItem_Title);
    	
        // Main thumbnail
    	String smallImageUrl = model.mimeType;
		// mimeType is read as the primary image URL and filePath as the placeholder-backed
		// fallback; nothing is loaded when both are empty.
		if (!TextUtils.isEmpty(smallImageUrl)) {
			ImageLoaderRegistry.getInstance().loadUrl(result.thumbnail, smallImageUrl);
		} else {
			String imageUrl = model.filePath;
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(result.thumbnail, imageUrl, R.drawable.circle_default_drawable);
			}
		}
		
		// Title
		String title = model.url;
		// The url field supplies the row title, set only when non-empty.
		if (!TextUtils.isEmpty(title)) {
			result.title.setText(title);
		}

		itemView.setTag(Integer.valueOf(position));
		// The row is clickable even without a listener, so it still shows press feedback and
		// consumes taps.
		itemView.setClickable(true);
		
		if (clickListener != null) {
			itemView.setOnClickListener(clickListener);
		}
		return result;
	}
	
	
	/**
	 * Builds an album row that, unlike the song and video rows, also stores the share controls in
	 * the result: the stats badge, the like, comment and more views, and their icons. This lets
	 * callers such as createPostView hide them. totalSongsResource is a plurals resource id, and 0
	 * or less hides the song count line. isPost shrinks the thumbnail to the same square used for
	 * search suggestions.
	 */
	public static MemberRowViews createAlbumItem(Context context,
			ViewGroup parentView, int position,
			AlbumEntry model,
			int totalSongsResource,
			View.OnClickListener clickListener, boolean isPost) {
		MemberRowViews result = new MemberRowViews();
		

		LayoutInflater inflater = LayoutInflater.from(context);
    	View itemView= inflater.inflate(R.layout.album_detail_view, parentView, false);
    	itemView.setBackgroundResource(R.drawable.bg_attachment_item);
    	
    	parentView.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
    	
    	result.root = itemView;

    	// Find views
		result.thumbnail = (ImageView) itemView.findViewById(R.id.AlbumDetailItem_ThumbnailImageView);
		if (isPost) {
			ViewGroup.LayoutParams params = result.thumbnail.getLayoutParams();
	    	params.width = (int)context.getResources().getDimension(R.dimen.SearchSuggestionItem_ImageViewHeight);
	    	params.height = (int)context.getResources().getDimension(R.dimen.SearchSuggestionItem_ImageViewHeight);
	    	result.thumbnail.setLayoutParams(params);
		}
		
		result.title = (TextView) itemView.findViewById(R.id.AlbumDetailItem_AlbumTitle);
		result.subtitle = (TextView) itemView.findViewById(R.id.AlbumDetailItem_TotalSongTitle);
		result.badge = (TextView) itemView.findViewById(R.id.ShareTextControl_LikeTextView);
		result.actionBar = itemView.findViewById(R.id.ShareControl_LikeView);
		result.divider = itemView.findViewById(R.id.ShareControl_CommentView);
		result.footer = itemView.findViewById(R.id.ShareControl_MoreView);
		result.icon1 = (ImageView)itemView.findViewById(R.id.ShareControl_LikeImageView);
		result.icon2 = (ImageView)itemView.findViewById(R.id.ShareControl_CommentImageView);
		result.icon3 = (ImageView)itemView.findViewById(R.id.ShareControl_MoreImageView);
		
    	
		// Main thumbnail
		String smallImageUrl = model.coverUrl;
		// The thumbnail is hidden outright only when both coverUrl and ogImageUrl are empty; the
		// second URL is the one loaded with the circle placeholder.
		if (!TextUtils.isEmpty(smallImageUrl)) {
			result.thumbnail.setVisibility(View.VISIBLE);
			ImageLoaderRegistry.getInstance().loadUrl(result.thumbnail, smallImageUrl);
		} else {
			String imageUrl = model.ogImageUrl;
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(result.thumbnail, imageUrl, R.drawable.circle_default_drawable);
			} else {
				result.thumbnail.setVisibility(View.GONE);
			}
		}

		// Title
		String title = model.title;
		result.title.setText(title);

		// Stats
		String stats = StatsFormatter.formatCounts(context, model.likesCount, model.commentsCount, model.viewsCount);
		// The badge shows the combined likes, comments and views text and is hidden when the
		// formatter returns an empty string.
		if (!TextUtils.isEmpty(stats)) {
			result.badge.setText(stats);
			result.badge.setVisibility(View.VISIBLE);
		} else {
			result.badge.setVisibility(View.GONE);
		}
		
		// Like button
		TabIcons.bindToggledTouch(context, result.icon1, R.drawable.ic_16_like, model.flagged, false);

		// The count both selects the plural form and fills the format argument. For example, count
		// 1 and count 12 can pick different forms of totalSongsResource, while a count of 0 hides
		// the subtitle rather than showing zero songs.
		int count = model.getSongCount();
		if (totalSongsResource > 0 && count > 0) {
			result.subtitle.setText(context.getResources().getQuantityString(totalSongsResource, count, Integer.valueOf(count)));
			result.subtitle.setVisibility(View.VISIBLE);
		} else {
			result.subtitle.setVisibility(View.GONE);
		}

		
		itemView.setTag(Integer.valueOf(position));

		// There is no explicit setClickable here; on Android, setOnClickListener itself makes the
		// view clickable.
		if (clickListener != null) {
			itemView.setOnClickListener(clickListener);
		}
		return result;
	}
	
	/**
	 * Builds a news attachment row. It never sets result.root, and the like/comment badge is
	 * always hidden.
	 */
	public static MemberRowViews createNewsItem(Context context,
			ViewGroup parentView, int position,
			NewsEntry model,
			View.OnClickListener clickListener) {

		MemberRowViews result = new MemberRowViews();
		
		LayoutInflater inflater = LayoutInflater.from(context);
    	View itemView= inflater.inflate(R.layout.news_view_item_sharing, parentView, false);
    	itemView.setBackgroundResource(R.drawable.bg_attachment_item);

    	
    	int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    	// The row gets height 0, collapsing it while it stays attached, when the model is null or
    	// lacks a cover or a title. Otherwise it is pinned to the NewsItem_CellHeight dimension
    	// instead of wrapping. For example, a cover with an empty title still yields 0.
    	if (model == null || TextUtils.isEmpty(model.cover) || TextUtils.isEmpty(model.title)) {
    		height = 0;
    	} else {//force the cover image
    		height = (int) context.getResources().getDimension(R.dimen.NewsItem_CellHeight);
    	}
    	parentView.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    	
    	// Find views
		result.thumbnail = (ImageView) itemView.findViewById(R.id.NewsItem_ThumbnailImageView);
		result.moreIcon = (ImageView)itemView.findViewById(R.id.NewsItem_IconImageView);
		result.title = (TextView) itemView.findViewById(R.id.NewsItem_TitleTextView);
		result.subtitle = (TextView) itemView.findViewById(R.id.NewsItem_SubTitleTextView);
		result.badge = (TextView) itemView.findViewById(R.id.NewsItem_LikeCommentTitleTextView);
		result.badge.setVisibility(View.GONE);
		
		// Text and images are bound only for a non-null model; the null case returns a zero-height
		// row with the layout's defaults.
		if (model != null) {
			result.title.setText(model.title);
			result.subtitle.setText(model.text);
			
			String imageUrl = model.cover;
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoaderRegistry.getInstance().loadUrl(result.thumbnail, imageUrl);
			}
			
			String icon = model.icon;
			// The small icon view is shown only when an icon URL exists, so an entry without one
			// takes no space for it.
			if (!TextUtils.isEmpty(icon)) {
				result.moreIcon.setVisibility(View.VISIBLE);
				ImageLoaderRegistry.getInstance().loadUrl(result.moreIcon, icon);
			} else {
				result.moreIcon.setVisibility(View.GONE);			
			}
		}
		

		itemView.setTag(Integer.valueOf(position));
		
		// The row is clickable even without a listener, matching the music video, event and group
		// rows.
		itemView.setClickable(true);
		if (clickListener != null) {
			itemView.setOnClickListener(clickListener);
		}
		
		return result;
	}
	
	/**
	 * Builds an event row with title, month-day date and venue, each hidden when missing. addView
	 * without explicit params keeps the params that inflate derived from the parent and the layout
	 * XML, unlike the other row builders. result.root is not set here.
	 */
	public static MemberRowViews createEventItem(Context context,
			ViewGroup parentView, int position,
			EventEntry model,
			View.OnClickListener clickListener) {

		MemberRowViews result = new MemberRowViews();
		
		LayoutInflater inflater = LayoutInflater.from(context);
    	View itemView= inflater.inflate(R.layout.event_list_view_item, parentView, false);
    	itemView.setBackgroundResource(R.drawable.bg_attachment_item);
    	
    	parentView.addView(itemView);
    	
    	// Find views
		result.thumbnail = (ImageView) itemView.findViewById(R.id.ListItem_ThumbnailImageView);
		result.title = (TextView) itemView.findViewById(R.id.ListItem_Title);
		result.subtitle = (TextView) itemView.findViewById(R.id.ListItem_Subtitle);
		
		// Location
		TextView location = (TextView) itemView.findViewById(R.id.ListItem_LocationText);
		
		result.icon3 = (ImageView)itemView.findViewById(R.id.ListItem_MoreImageView);
		// The more button and the like/comment text are always hidden in this row.
		result.icon3.setVisibility(View.GONE);
		
		View likeCommentText = itemView.findViewById(R.id.ListItem_LikeCommentText);
		likeCommentText.setVisibility(View.GONE);
		
		String headTitle = model.title;
		if (!TextUtils.isEmpty(headTitle)) {
			result.title.setText(headTitle);
			result.title.setVisibility(View.VISIBLE);
		} else {
			result.title.setVisibility(View.GONE);
		}
		
		// A null eventDate hides the subtitle; otherwise DateUtils2.formatMonthDay supplies its
		// text.
		if (model.eventDate != null) {
			String dateString = DateUtils2.formatMonthDay(model.eventDate);
			result.subtitle.setText(dateString);
			result.subtitle.setVisibility(View.VISIBLE);
		} else {
			result.subtitle.setVisibility(View.GONE);
		}

		String locationText = model.venue;
		if (!TextUtils.isEmpty(locationText)) {
			location.setText(locationText);
			location.setVisibility(View.VISIBLE);
		} else {
			location.setVisibility(View.GONE);
		}
		
		// Thumbnail
		result.thumbnail.setImageResource(R.drawable.circle_default_drawable);

		// The default circle was set just before, so the row shows it when location, read here as
		// the image URL, is empty.
		String imageUrl = model.location;
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(result.thumbnail, imageUrl, R.drawable.circle_default_drawable);
		}
		
		itemView.setTag(Integer.valueOf(position));
		
		itemView.setClickable(true);
		if (clickListener != null) {
			itemView.setOnClickListener(clickListener);
		}
		
		return result;
	}
	
	/**
	 * Builds a group row whose subtitle always shows one of two strings chosen by isClosed, and
	 * whose more button is always hidden. The thumbnail is loaded without a placeholder, and only
	 * when imageUrl is non-empty.
	 */
	public static MemberRowViews createGroupItem(Context context,
			ViewGroup parentView, int position,
			GroupEntry model,
			View.OnClickListener clickListener) {

		MemberRowViews result = new MemberRowViews();
		
		LayoutInflater inflater = LayoutInflater.from(context);
    	View itemView= inflater.inflate(R.layout.group_view_item, parentView, false);
    	itemView.setBackgroundResource(R.drawable.bg_attachment_item);
    	
    	parentView.addView(itemView,  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
		LinearLayout.LayoutParams.WRAP_CONTENT));
    	
    	result.root = itemView;
    	
    	// Find views
		result.thumbnail = (ImageView) itemView.findViewById(R.id.GroupItem_ThumbnailImageView);
		result.icon3 = (ImageView) itemView.findViewById(R.id.GroupItem_MoreImageView);
		
		result.title = (TextView) itemView.findViewById(R.id.GroupItem_Title);
		result.subtitle = (TextView) itemView.findViewById(R.id.GroupItem_Subtitle);
		
		// Thumbnail
		String imageUrl = model.imageUrl;
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoaderRegistry.getInstance().loadUrl(result.thumbnail, imageUrl);
		}

		result.title.setText(model.name);
		
		result.subtitle.setVisibility(View.VISIBLE);
		result.subtitle.setText(
				model.isClosed?
				context.getResources().getString(R.string.GroupFragment_Closed_FC):
				context.getResources().getString(R.string.GroupFragment_Public_FC));
		
		result.icon3.setVisibility(View.GONE);
		
		itemView.setTag(Integer.valueOf(position));
		
		itemView.setClickable(true);
		if (clickListener != null) {
			itemView.setOnClickListener(clickListener);
		}
		
		return result;
	}

	/**
	 * Binds a comment into a recyclable list cell. A passed cellView is reused only if its tag is
	 * a CommentViewHolder. A null cell, or a cell tagged with any other holder, triggers a fresh
	 * inflate, so cells built by bindReplyCommentView are never reused here. On reuse, every view
	 * this method binds is overwritten, so each branch below sets both content and visibility.
	 */
	public static View bindCommentView(Context context, int position,
			View cellView,
			ViewGroup parent,
			CommentEntry entry) {
		CommentViewHolder holder = null;
		
		if (cellView != null) {
			Object tag = cellView.getTag();
			// instanceof already rejects null, so untagged views also fall through to a fresh
			// inflate.
			if (tag != null && tag instanceof CommentViewHolder) {
				holder = (CommentViewHolder) tag;
			}
		}
		
		if (cellView == null || holder == null) {
	        holder = new CommentViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			cellView = inflater.inflate(R.layout.comment_list_view_item, parent, false);
		
			holder.rootView = cellView.findViewById(R.id.root_container_view);
			holder.commentContainer = cellView.findViewById(R.id.comment_container_view);
			holder.avatar = (ImageView) cellView.findViewById(R.id.Comment_AvatarImageView);
			holder.userName = (TextView) cellView.findViewById(R.id.Comment_UserDisplayName);
			holder.message = (TextView) cellView.findViewById(R.id.Comment_CommentMessage);
			holder.dateText = (TextView) cellView.findViewById(R.id.Comment_ModifiedDateText);
			holder.likeText = (TextView) cellView.findViewById(R.id.Comment_LikeText);
			holder.likeIcon = (TextView) cellView.findViewById(R.id.Comment_LikeIconText);
			holder.replyText = (TextView) cellView.findViewById(R.id.Comment_ReplyText);
			holder.viewPreviousReplies = (TextView) cellView.findViewById(R.id.Comment_ViewPreviousReplies);
			holder.replyContainer = cellView.findViewById(R.id.Comment_ReplyContainerView);
			holder.replyAvatar = (ImageView) cellView.findViewById(R.id.Reply_AvatarImageView);
			holder.replyUserName = (TextView) cellView.findViewById(R.id.Reply_UserDisplayName);
			holder.replyMessage = (TextView) cellView.findViewById(R.id.Reply_CommentMessage);
			holder.writeReplyContainer = cellView.findViewById(R.id.Comment_WriteReplyContainerView);
			holder.writeReplyAvatar = (ImageView) cellView.findViewById(R.id.Comment_WriteReplyAvatarImageView);
			holder.writeReplyUserName = (TextView) cellView.findViewById(R.id.Reply_WriteReplyUserDisplayName);
			// Storing the holder in the tag is what lets the next call on this cell skip all the
			// findViewById lookups.
			cellView.setTag(holder);
		}
		
		// The avatar carries the position so a click on it can be mapped back to its comment.
		holder.avatar.setTag(Integer.valueOf(position));

		String imageUrl = entry.ownerAvatarUrl;
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.avatar, imageUrl, R.drawable.circle_default_drawable);
		} else {
			// An empty avatar URL sets the default explicitly; otherwise a recycled cell would
			// keep the previous comment's avatar.
			holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_default_drawable));
		}
		
		holder.userName.setText(entry.ownerName);
		
		if (!TextUtils.isEmpty(entry.message)) {

			holder.message.setVisibility(View.VISIBLE);
			// The converted message is written back into entry, so the entry holds the converted
			// form from then on and any later bind passes that form through the conversion again.
			// The text is then parsed as HTML, and links are added in color1 with no click
			// handler.
			entry.message = TextWrapUtils.newlinesToBr(entry.message);
			holder.message.setText(Html.fromHtml(entry.message));
			int color = context.getResources().getColor(R.color.color1);
			LinkifyUtils.addLinks(holder.message, 1, color, null);
		} else {
			holder.message.setVisibility(View.GONE);
		}
		
		// Date
		if (entry.modified != null) {
			// Relative time is measured against the current time minus the default zone's raw
			// offset, which excludes daylight saving. For example, with an offset of +3,600,000
			// ms, a modified time exactly one hour before the real now equals the adjusted now,
			// giving a zero span. The 0L resolution lets spans under a minute print in seconds.
			int offset = java.util.TimeZone.getDefault().getRawOffset();
			CharSequence dateString = DateUtils.getRelativeTimeSpanString(
					entry.modified.getTime(),
					System.currentTimeMillis() - offset,
					0L);
			
			holder.dateText.setText(dateString);
			holder.dateText.setVisibility(View.VISIBLE);
		} else {
			// Clearing the text matters for recycled cells even though the view is also hidden.
			holder.dateText.setText("");
			holder.dateText.setVisibility(View.GONE);
		}
		
		// Updating Like fields
		if (entry.flagged) {
			// A flagged comment shows the Unlike label with the highlighted like icon, and an
			// unflagged one shows Like with the normal icon. The padding of 5 is in pixels.
			holder.likeText.setText(context.getResources().getString(R.string.Menu_Option_Action_Unlike));
			holder.likeIcon.setCompoundDrawablesWithIntrinsicBounds(TabIcons.highlightedIcon(context,R.drawable.ic_14_like), null, null, null);
			holder.likeIcon.setCompoundDrawablePadding(5);
			
		} else {
			holder.likeText.setText(context.getResources().getString(R.string.Menu_Option_Action_Like));
			holder.likeIcon.setCompoundDrawablesWithIntrinsicBounds(TabIcons.normalIcon(context,R.drawable.ic_14_like), null, null, null);
			holder.likeIcon.setCompoundDrawablePadding(5);
		}
		
		
		// The count is always written but shown only when above zero, so a recycled cell never
		// shows a stale count.
		holder.likeIcon.setText(entry.likesCount + "");
		holder.likeIcon.setVisibility(entry.likesCount > 0? View.VISIBLE: View.GONE);
		
		// Updating Reply fields
		if (entry.commentsCount > 1) {
			// One less than commentsCount is reported as previous replies, matching the single
			// latest reply shown below. For example, commentsCount 4 shows the plural string for
			// 3, while a count of 1 or less hides the line.
			holder.viewPreviousReplies.setVisibility(View.VISIBLE);
			holder.viewPreviousReplies.setText(
					context.getResources().getQuantityString(R.plurals.ViewPreviousReplyFormat, 
							entry.commentsCount - 1, 
							entry.commentsCount - 1));
		} else {
			holder.viewPreviousReplies.setVisibility(View.GONE);
		}
		
		if (!CollectionUtils.isEmpty(entry.replies)) {
			
			int size = entry.replies.size();
			// The last element of replies is taken as the latest, and it is the only reply shown.
			ReplyEntry latestReply = entry.replies.get(size - 1);
			
			imageUrl  = latestReply.ownerAvatarUrl;
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.replyAvatar, imageUrl, R.drawable.circle_default_drawable);
			} else {
				holder.replyAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_default_drawable));
			}
			
			holder.replyUserName.setText(latestReply.ownerName);
			holder.replyMessage.setText(latestReply.message);
			
			// The write-reply row shows the signed-in user's avatar from UserSession.
			// getCurrentUser() is dereferenced directly, so a current user is required whenever a
			// comment has replies.
			imageUrl = UserSession.getInstance().getCurrentUser().avatarUrl;
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.writeReplyAvatar, imageUrl, R.drawable.circle_default_drawable);
			} else {
				holder.writeReplyAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_default_drawable));
			}
			
			// The reply and write-reply rows are shown and hidden together, based only on whether
			// replies is empty.
			holder.replyContainer.setVisibility(View.VISIBLE);
			holder.writeReplyContainer.setVisibility(View.VISIBLE);
			
			
		} else {
			holder.replyContainer.setVisibility(View.GONE);
			holder.writeReplyContainer.setVisibility(View.GONE);
		}

		return cellView;
	}

	/**
	 * Binds a reply cell with the same avatar, name, message, date and like logic as
	 * bindCommentView, but without any nested reply rows. It recycles only cells tagged with a
	 * MemberDetailHolder, so cells of the two comment layouts are never swapped.
	 */
	public static View bindReplyCommentView(Context context, int position,
			View cellView,
			ViewGroup parent,
			CommentEntry entry) {
		MemberDetailHolder holder = null;
		
		if (cellView != null) {
			Object tag = cellView.getTag();
			if (tag != null && tag instanceof MemberDetailHolder) {
				holder = (MemberDetailHolder) tag;
			}
		}
		
		if (cellView == null || holder == null) {
	        holder = new MemberDetailHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			cellView = inflater.inflate(R.layout.reply_comment_list_view_item, parent, false);
		
			holder.rootView = cellView.findViewById(R.id.root_container_view);
			holder.commentContainer = cellView.findViewById(R.id.comment_container_view);
			holder.avatar = (ImageView) cellView.findViewById(R.id.Comment_AvatarImageView);
			holder.userName = (TextView) cellView.findViewById(R.id.Comment_UserDisplayName);
			holder.message = (TextView) cellView.findViewById(R.id.Comment_CommentMessage);
			holder.dateText = (TextView) cellView.findViewById(R.id.Comment_ModifiedDateText);
			holder.likeText = (TextView) cellView.findViewById(R.id.Comment_LikeText);
			holder.likeIcon = (TextView) cellView.findViewById(R.id.Comment_LikeIconText);
			cellView.setTag(holder);
		}
		
		// The avatar tag holds the position so a click on the reply avatar maps back to its entry.
		holder.avatar.setTag(Integer.valueOf(position));

		String imageUrl = entry.ownerAvatarUrl;
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.avatar, imageUrl, R.drawable.circle_default_drawable);
		} else {
			holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_default_drawable));
		}
		
		holder.userName.setText(entry.ownerName);
		
		if (!TextUtils.isEmpty(entry.message)) {

			holder.message.setVisibility(View.VISIBLE);
			entry.message = TextWrapUtils.newlinesToBr(entry.message);
			holder.message.setText(Html.fromHtml(entry.message));
			int color = context.getResources().getColor(R.color.color1);
			LinkifyUtils.addLinks(holder.message, 1, color, null);
		} else {
			holder.message.setVisibility(View.GONE);
		}
		
		// Date
		if (entry.modified != null) {
			int offset = java.util.TimeZone.getDefault().getRawOffset();
			CharSequence dateString = DateUtils.getRelativeTimeSpanString(
					entry.modified.getTime(),
					System.currentTimeMillis() - offset,
					0L);
			
			holder.dateText.setText(dateString);
			holder.dateText.setVisibility(View.VISIBLE);
		} else {
			holder.dateText.setText("");
			holder.dateText.setVisibility(View.GONE);
		}
		
		// Updating Like fields
		if (entry.flagged) {
			holder.likeText.setText(context.getResources().getString(R.string.Menu_Option_Action_Unlike));
			holder.likeIcon.setCompoundDrawablesWithIntrinsicBounds(TabIcons.highlightedIcon(context,R.drawable.ic_14_like), null, null, null);
			holder.likeIcon.setCompoundDrawablePadding(5);
			
		} else {
			holder.likeText.setText(context.getResources().getString(R.string.Menu_Option_Action_Like));
			holder.likeIcon.setCompoundDrawablesWithIntrinsicBounds(TabIcons.normalIcon(context,R.drawable.ic_14_like), null, null, null);
			holder.likeIcon.setCompoundDrawablePadding(5);
		}
		
		
		holder.likeIcon.setText(entry.likesCount + "");
		holder.likeIcon.setVisibility(entry.likesCount > 0? View.VISIBLE: View.GONE);

		return cellView;
	}
	
	/**
	 * Binds a timeline post into a recyclable cell and leaves its attachment container empty and
	 * visible for the caller to fill. The layout is chosen only when a cell is inflated: share
	 * mode wins, then a positive maxReadMoreLine picks the limited-lines layout. A recycled
	 * MemberFullHolder cell keeps the layout it was first inflated with, even if share or
	 * maxReadMoreLine now differ.
	 */
	public static View bindTimelinePostView(Context context, int position,
			View cellView,
			ViewGroup parent,
			PostEntry postEntry, OnLinkClickListener linkifyHandler, int maxReadMoreLine, boolean share) {
		MemberFullHolder fullHolder = null;
		
		if (cellView != null) {
			Object tag = cellView.getTag();
			if (tag != null && tag instanceof MemberFullHolder) {
				fullHolder = (MemberFullHolder) tag;
			}
		}
		
		if (cellView == null || fullHolder == null) {
			fullHolder = new MemberFullHolder();
	        LayoutInflater inflater = LayoutInflater.from(context);		
	        if (share) {
	    		cellView = inflater.inflate(R.layout.timeline_list_view_share_item, parent, false);
	    	} else {
	    		if (maxReadMoreLine > 0) {
	    			cellView = inflater.inflate(R.layout.timeline_list_view_limit_lines_item, parent, false);
	    		} else {
	    			cellView = inflater.inflate(R.layout.timeline_list_view_item, parent, false);
	    		}
	    	}
	
	        fullHolder.thumbnail= (ImageView) cellView.findViewById(R.id.TimelineListFragment_AvatarImageView);
	        fullHolder.title = (TextView) cellView.findViewById(R.id.TimelineListFragment_UserDisplayNameText);
	        fullHolder.subtitle = (TextView) cellView.findViewById(R.id.TimelineListFragment_CreatedDateText);
	        fullHolder.statusText= (TextView) cellView.findViewById(R.id.TimelineListFragment_StatusText);
	        fullHolder.actionText= (TextView) cellView.findViewById(R.id.ShareTextControl_LikeTextView);
	    	fullHolder.icon1 = (ImageView)cellView.findViewById(R.id.ShareControl_LikeImageView);
	    	fullHolder.icon2 = (ImageView)cellView.findViewById(R.id.ShareControl_CommentImageView);
	    	fullHolder.icon3 = (ImageView)cellView.findViewById(R.id.ShareControl_MoreImageView);
	        
	        fullHolder.actionsContainer = (LinearLayout) cellView.findViewById(R.id.TimelineListFragment_PhotosViewContainer);
	        fullHolder.row = cellView.findViewById(R.id.ShareControl_TextContainer);
	        fullHolder.divider = cellView.findViewById(R.id.TimelineListFragment_ContainerView);
	        fullHolder.footer = cellView.findViewById(R.id.TimelineListFragment_BottomControlContainer);
	        fullHolder.detailText = (TextView) cellView.findViewById(R.id.TimelineListFragment_ReadMoreText);
	        
	        // Touch highlighting on the three action icons is wired once per inflate, not on every
	        // bind.
	        TabIcons.bindHighlightOnTouch(context, fullHolder.icon1, R.drawable.ic_16_like);
	        TabIcons.bindHighlightOnTouch(context, fullHolder.icon2, R.drawable.ic_16_comment);
	        TabIcons.bindHighlightOnTouch(context, fullHolder.icon3, R.drawable.ic_16_more);
	        
			cellView.setTag(fullHolder);
		}
		
		//Binding tags
		fullHolder.thumbnail.setTag(Integer.valueOf(position));
		// Each tappable child carries the position so one listener can resolve which post was
		// touched.
		fullHolder.title.setTag(Integer.valueOf(position));
		fullHolder.statusText.setTag(Integer.valueOf(position));
		fullHolder.icon1.setTag(Integer.valueOf(position));
		fullHolder.icon2.setTag(Integer.valueOf(position));
		fullHolder.icon3.setTag(Integer.valueOf(position));
		
		// The like/comment text row is hidden whenever the formatter returns an empty string.
		String countText = StatsFormatter.formatLikesAndComments(context, postEntry);
		if (!TextUtils.isEmpty(countText)) {
			fullHolder.actionText.setText(countText);
			fullHolder.row.setVisibility(View.VISIBLE);
		} else {
			fullHolder.row.setVisibility(View.GONE);
		}
		
		TabIcons.bindToggledTouch(context, fullHolder.icon1, R.drawable.ic_16_like, postEntry.flagged, false);
		
		// Images
		String imageUrl = postEntry.imageUrl;
		// The image comes from postEntry.imageUrl first, then the author's avatar, and finally the
		// default circle drawable when neither exists.
		if (TextUtils.isEmpty(imageUrl)) {
			if (postEntry.user != null) {
				imageUrl = postEntry.user.avatarUrl;
			} else {
				imageUrl = null;
			}
		}
		
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(fullHolder.thumbnail, imageUrl,R.drawable.circle_default_drawable);
		} else {
			fullHolder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_default_drawable));
		}
        
		// Text fields
		String linkMessage = postEntry.link;
		
		String title;
		// The author name is used only when createdBy, user and its first name are all present;
		// otherwise the link text becomes the title.
		if (TextUtils.isEmpty(postEntry.toObjectType) || postEntry.user == null || postEntry.user.firstName == null) {
			title = linkMessage;
		} else {
			title = postEntry.user.firstName;
		}
		
		fullHolder.title.setText(title);
		
		if (postEntry.created != null) {
			int offset = java.util.TimeZone.getDefault().getRawOffset();
			CharSequence dateString = DateUtils.getRelativeTimeSpanString(
					postEntry.created.getTime(),
					System.currentTimeMillis() - offset,
					0L);
			
			fullHolder.subtitle.setText(dateString);
		} else {
			fullHolder.subtitle.setText("");
		}
		
		// The read-more text is hidden on every bind; nothing in this method turns it back on.
		fullHolder.detailText.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(postEntry.title)) {

			fullHolder.statusText.setVisibility(View.VISIBLE);
			// As in the comment binders, the converted title is stored back into postEntry before
			// HTML parsing. Links use linkifyHandler, which createPostView passes as null.
			postEntry.title = TextWrapUtils.newlinesToBr(postEntry.title);
			fullHolder.statusText.setText(Html.fromHtml(postEntry.title));
			int color = context.getResources().getColor(R.color.color1);
			LinkifyUtils.addLinks(fullHolder.statusText, 1, color, linkifyHandler);
		} else {
			fullHolder.statusText.setVisibility(View.GONE);
		}
		
		//Clear actionContainer
		fullHolder.actionsContainer.removeAllViews();
		// Removing earlier children is needed because a recycled cell would otherwise keep the
		// previous post's attachments. Visibility is reset because createPostView may have hidden
		// the container.
		fullHolder.actionsContainer.setVisibility(View.VISIBLE);
		
		return cellView;
	}
	
	
	/**
	 * Builds a shared-post preview. It binds the post in share mode with no recycled cell, appends
	 * it to parentView, and then fills the attachment container with the first attachment present,
	 * in this order: photos, music video, song, album, news, event. When there is none, the
	 * container is hidden.
	 */
	public static View createPostView(Context context,
			ViewGroup parentView,
			PostEntry model,
			View.OnClickListener clickListener) {
		MemberRowViews attachView = null;
		View view = bindTimelinePostView(context, 0, null, parentView, model, null, 0, true);
		parentView.addView(view);
		
		// The cast holds because bindTimelinePostView tags every freshly inflated cell with a
		// MemberFullHolder.
		MemberFullHolder fullHolder = (MemberFullHolder) view.getTag();
		
		if (!CollectionUtils.isEmpty(model.photos)) {
			ListItemViews.addPhotoGrid(context, fullHolder.actionsContainer, 0, model.photos, null);
		} else if (model.musicVideo != null) {
			attachView = ListItemViews.createMusicVideoItem(context, fullHolder.actionsContainer, 0, model.musicVideo, null, false);
		} else if (model.song != null) {
			attachView = ListItemViews.createSongItem(context, fullHolder.actionsContainer, 0, model.song, null);
		} else if (model.album != null) {
			// Album attachments use the non-post thumbnail size and the TotalSongs plural for the
			// count line.
			attachView = ListItemViews.createAlbumItem(context, fullHolder.actionsContainer, 0, model.album, R.plurals.SongInAlbumListFragment_TotalSongs, null, false);
		} else if (model.news != null) {
			// The news and event results are not kept, so the hiding step below does not touch
			// them.
			ListItemViews.createNewsItem(context, fullHolder.actionsContainer, 0, model.news, null);
		} else if (model.event != null) {
			ListItemViews.createEventItem(context, fullHolder.actionsContainer, 0, model.event, null);
		} else {
			fullHolder.actionsContainer.setVisibility(View.GONE);
		}
		
		// Hide the attachment's share controls and the post footer
		if (attachView != null) {
			// Only createAlbumItem assigns actionBar, divider and footer; the song and music video
			// rows leave them unset, hence the null checks.
			if (attachView.actionBar != null) {
				attachView.actionBar.setVisibility(View.GONE);
			}
			if (attachView.divider != null) {
				attachView.divider.setVisibility(View.GONE);
			}
			if (attachView.footer != null) {
				attachView.footer.setVisibility(View.GONE);
			}
		}
		// The post's own bottom controls are hidden in this preview regardless of the attachment.
		if (fullHolder.footer != null) {
			fullHolder.footer.setVisibility(View.GONE);
		}
		if (clickListener != null) {
			view.setOnClickListener(clickListener);
		}
		return view;
	}
	
	/**
	 * Inflates a grid layout sized to the photo count, appends it to parent, and loads up to five
	 * photos into its image views. Each image view is tagged with an int pair of index and photo
	 * position, so a shared listener can tell which post and which photo was tapped. Callers pass
	 * a non-empty list; createPostView checks this before calling.
	 */
	public static void addPhotoGrid(Context context,
			ViewGroup parent, int index,
			List<PhotoEntry> photos,
			View.OnClickListener clickListener) {
		int layoutRes = getPhotoGridLayout(photos.size());
		LayoutInflater inflater = LayoutInflater.from(context);
		
		View gridView = inflater.inflate(layoutRes, parent, false);
		parent.addView(gridView);
		
		int count = photos.size();
		if (count == 1) {
			// A single photo binds only the first image view, tagged with photo position 0.
			ImageView iv = (ImageView)parent.findViewById(R.id.PhotoItem_ImageView1);
			iv.setTag(new int[]{index, 0});
			iv.setOnClickListener(clickListener);
			
			String url = photos.get(0).url;
			
			if (!TextUtils.isEmpty(url)) {
				ImageLoaderRegistry.getInstance().loadWithOptions(iv, url, true, null);
			}
		} else {
			final int[] BLIND_COLLECTION = new int[] {
				R.id.PhotoItem_ImageView1,
				R.id.PhotoItem_ImageView2,
				R.id.PhotoItem_ImageView3,
				R.id.PhotoItem_ImageView4,
				R.id.PhotoItem_ImageView5
			};
			
			// For example, 7 photos bind the five views, tagged with photo positions 0 to 4, and
			// photos six and seven are not shown. With 3 photos only the first three ids are
			// bound, matching the three-view layout.
			for (int i=0; i< Math.min(BLIND_COLLECTION.length, count); i++) {
				if (i < BLIND_COLLECTION.length) {
					ImageView iv = (ImageView)parent.findViewById(BLIND_COLLECTION[i]);
					iv.setTag(new int[]{index, i});
					iv.setOnClickListener(clickListener);
					
					String url = photos.get(i).url;
					
					if (!TextUtils.isEmpty(url)) {
						ImageLoaderRegistry.getInstance().loadWithOptions(iv, url, true, null);
					}
				}
			}
		}
	}
	
	/**
	 * Maps a photo count to its grid layout, so 1 gives photo_grid_view_1 and 3 gives
	 * photo_grid_view_3. A count of 0 returns -1, which is not a layout id.
	 */
	private static int getPhotoGridLayout(final int count) {
		if (count == 0) {
			return -1;
		}
		final int[] GRID_LAYOUTS = new int[] {
			R.layout.photo_grid_view_1,
			R.layout.photo_grid_view_2,
			R.layout.photo_grid_view_3,
			R.layout.photo_grid_view_4,
			R.layout.photo_grid_view_5
		};
		// Five or more photos share the last layout
		return GRID_LAYOUTS[Math.min(count, GRID_LAYOUTS.length) - 1];
	}
	
	/**
	 * Compares the given id with the session user's id ignoring case, so "AbC" matches "abc". It
	 * returns false when either id is null or empty, rather than treating two missing ids as
	 * equal.
	 */
	public static boolean isCurrentUser(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			String currentUserId = UserSession.getInstance().getUserId();
			if (!TextUtils.isEmpty(currentUserId)) {
				return currentUserId.equalsIgnoreCase(userId);
			}
		}
		return false;
	}

}
