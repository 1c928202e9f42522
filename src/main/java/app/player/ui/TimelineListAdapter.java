/*
 * Adapts a list of posts to a list view that always begins with three fixed rows: a profile
 * header, a row of artist option buttons and a post-status input. Every post therefore sits three
 * positions below its index in the data. Each fixed row is either inflated with content or
 * replaced by a hidden placeholder, depending on viewType, showOptions and hasPostStatusInput. The
 * header rows read their data from the shared headerPost, which refreshHeader can take from the
 * first loaded post. Every tap becomes a call on the GroupActionListener and does nothing when no
 * listener is set.
 */
package app.player.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.util.linkify.OnLinkClickListener;

public class TimelineListAdapter extends HeaderArrayAdapter<PostEntry> {

    /**
     * Only the value 1 shows the profile and option rows; any other value leaves them as hidden
     * placeholders.
     */
    public int viewType = 1;
    /**
     * The option buttons also need viewType 1 before they are shown.
     */
    public boolean showOptions = false;
    public GroupActionListener listener;
    /**
     * Set by refreshHeader so its work runs only once for the life of the adapter.
     */
    public boolean headerReady = false;
    /**
     * Starts as an empty post rather than null, so the header rows can read its fields before any
     * data arrives; its id stays null until refreshHeader or a caller fills it.
     */
    public PostEntry headerPost = new PostEntry();

    public TimelineListAdapter(Context context) {
        super(context);
    }

    protected boolean hasPostStatusInput() {
        return false;
    }

    protected boolean isMainStatusClickable() {
        return true;
    }

    /**
     * Looks at the header post first, then scans the loaded posts, comparing ids without regard to
     * case, and skips any item that is not a PostEntry. Returns null when nothing matches or no
     * post is loaded; since getCount adds 3, the test getCount() > 3 means at least one post
     * exists.
     */
    public PostEntry findPostById(String id) {
        PostEntry result = null;
        if (headerPost != null && headerPost.id != null && headerPost.id.equalsIgnoreCase(id)) {
            result = headerPost;
        } else if (getCount() > 3) {
            for (Object obj : getAllItems()) {
                if (!(obj instanceof PostEntry)) {
                    continue;
                }
                final PostEntry postEntry = (PostEntry) obj;
                if (postEntry.id != null && postEntry.id.equalsIgnoreCase(id)) {
                    result = postEntry;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Maps a list position to its post: positions 0 to 2 and positions past the end give null, and
     * position 3 gives the first post.
     */
    public PostEntry getPostAt(int position) {
        PostEntry result = null;
        if (getCount() > 3 && position < getCount() && position >= 3) {
            result = getItem(position - 3);
        }
        return result;
    }

    /**
     * Runs only once, and only after at least one post is loaded, so a call on an empty list
     * leaves headerReady false and a later call tries again. When no header post was set, the
     * first post becomes the header, and the notify then rebinds the header rows.
     */
    public void refreshHeader() {
        if (!headerReady && getCount() > 3) {
            if (headerPost.id == null) {
                headerPost = getItem(0);
            }
            this.notifyDataSetChanged();
            headerReady = true;
        }
    }

    @Override
    protected boolean hasEmptyHeader() {
        return true;
    }

    @Override
    public int getCount() {
        // The three fixed rows are always counted, so an empty list still has 3 rows and 5 posts
        // give a count of 8.
        return super.getCount() + 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // The fixed rows cannot be selected or clicked as list items.
        return position < 3 ? false : super.isEnabled(position);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Rows 0 to 2 are the fixed rows; the profile and option rows ignore convertView and are
        // inflated again on every call.
        if (position == 0) {
            return createProfileView(parent);
        } else if (position == 1) {
            return createOptionsView(parent);
        } else if (position == 2) {
            return createPostStatusView(convertView, parent);
        } else {
            return createPostView(position, convertView, parent);
        }
    }

    @Override
    protected String getHeaderTitle() {
        return null;
    }

    protected View createPostStatusView(View convertView, ViewGroup parent) {
        View view;
        // When the input is off, a hidden placeholder fills the slot so the row count and every
        // position stay the same.
        if (hasPostStatusInput()) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.timeline_list_post_status_item, parent, false);

            ImageView userAvatarImageView = (ImageView) view.findViewById(R.id
                    .userAvatarImageView);
            userAvatarImageView.setOnClickListener(artistClickListener);
            // Tapping the row outside the avatar asks the listener to refresh.
            view.setOnClickListener(headerClickListener);
            final String imageUrl = headerPost.imageUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(userAvatarImageView, imageUrl, R.drawable.circle_default_drawable);
            }
        } else {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.timeline_list_post_status_empty_item, parent, false);
            view.setVisibility(View.GONE);
        }
        return view;
    }

    protected View createProfileView(ViewGroup parent) {
        View view;
        // Any header mode other than 1 gets the hidden placeholder.
        if (this.viewType != 1) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.timeline_list_post_status_empty_item, parent, false);
            view.setVisibility(View.GONE);
        } else {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.timeline_list_view_user_profile_item, parent, false);
            final ProfileViewHolder holder = new ProfileViewHolder();

            holder.coverImage = (ImageView) view.findViewById(R.id.TimelineListFragment_CoverImageView);
            holder.avatarImage = (ImageView) view.findViewById(R.id.TimelineListFragment_UserAvatarImageView);
            holder.nameText = (TextView) view.findViewById(R.id.TimelineListFragment_UserDisplayNameText);
            holder.statusText = (TextView) view.findViewById(R.id.TimelineListFragment_MainStatusText);

            // Name and avatar taps are wired only together with the status tap, so a layout
            // without the status view, or a subclass returning false, leaves all three without
            // handlers.
            if (isMainStatusClickable() && holder.statusText != null) {
                holder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPostClicked(headerPost);
                        }
                    }
                });
                holder.nameText.setOnClickListener(artistClickListener);
                holder.avatarImage.setOnClickListener(artistClickListener);
            }
            if (holder.coverImage != null) {
                holder.coverImage.setOnClickListener(coverClickListener);
            }

            view.setTag(holder);
            // The holder is tagged on the view before binding, because bindProfileView finds its
            // views only through that tag.
            bindProfileView(view);
        }
        return view;
    }

    protected View createOptionsView(ViewGroup parent) {

        View view;
        // Each of the four buttons gets an icon tinted with the same color and the same listener,
        // which receives the tapped view so the caller can tell the buttons apart.
        if (showOptions && this.viewType == 1) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.timeline_list_artist_option_item, parent, false);
            final Button optionAlbum = (Button) view.findViewById(R.id.optionAlbum);
            final Button optionSong = (Button) view.findViewById(R.id.optionSong);
            final Button optionMV = (Button) view.findViewById(R.id.optionMV);
            final Button optionMore = (Button) view.findViewById(R.id.optionMore);

            optionAlbum.setCompoundDrawablesWithIntrinsicBounds(null, TabIcons.tintedIcon(getContext(), R.drawable.ic_25_album, R.color
                    .TimelineListFragment_OptionControlTextColor), null, null);
            optionSong.setCompoundDrawablesWithIntrinsicBounds(null, TabIcons.tintedIcon(getContext(), R.drawable.ic_25_song, R.color
                    .TimelineListFragment_OptionControlTextColor), null, null);
            optionMV.setCompoundDrawablesWithIntrinsicBounds(null, TabIcons.tintedIcon(getContext(), R.drawable.ic_25_musicvideo, R.color
                    .TimelineListFragment_OptionControlTextColor), null, null);
            optionMore.setCompoundDrawablesWithIntrinsicBounds(null, TabIcons.tintedIcon(getContext(), R.drawable.ic_25_more_1, R.color
                    .TimelineListFragment_OptionControlTextColor), null, null);

            optionAlbum.setOnClickListener(optionClickListener);
            optionSong.setOnClickListener(optionClickListener);
            optionMV.setOnClickListener(optionClickListener);
            optionMore.setOnClickListener(optionClickListener);
        } else {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.timeline_list_post_status_empty_item, parent, false);
            view.setVisibility(View.GONE);
        }

        return view;
    }

    protected View createPostView(final int position, View convertView, ViewGroup parent) {
        // The row position is shifted down by 3 to reach the post's index, so row 3 shows post 0.
        PostEntry post = getItem(position - 3);
        View view = ListItemViews.bindTimelinePostView(getContext(), position, convertView, parent, post, linkifyListener, 5, false);
        MemberFullHolder holder = (MemberFullHolder) view.getTag();
        holder.thumbnail.setOnClickListener(userClickListener);
        holder.title.setOnClickListener(userClickListener);

        holder.icon1.setOnClickListener(likeClickListener);
        holder.icon2.setOnClickListener(replyClickListener);
        holder.icon3.setOnClickListener(optionsClickListener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPostClicked(post);
                }
            }
        });

        final PostEntry postData = post;
        final MemberRowViews memberRowViews;
        // Only one attachment is shown, chosen in this order: photos, music video, song, album,
        // news, event, repost. A post with both photos and a song shows only the photos, and a
        // post with none hides the container.
        if (!CollectionUtils.isEmpty(postData.photos)) {
            ListItemViews.addPhotoGrid(getContext(), holder.actionsContainer, position, postData.photos, mediaClickListener);
            memberRowViews = null;
        } else if (postData.musicVideo != null) {
            memberRowViews = ListItemViews.createMusicVideoItem(getContext(), holder.actionsContainer, position, postData.musicVideo,
                    songsClickListener, false);
        } else if (postData.song != null) {
            memberRowViews = ListItemViews.createSongItem(getContext(), holder.actionsContainer, position, postData.song,
                    songClickListener);
        } else if (postData.album != null) {
            memberRowViews = ListItemViews.createAlbumItem(getContext(), holder.actionsContainer, position, postData.album,
                    R.plurals.SongInAlbumListFragment_TotalSongs, albumClickListener, false);
        } else if (postData.news != null) {
            ListItemViews.createNewsItem(getContext(), holder.actionsContainer, position, postData.news,
                    commentClickListener);
            memberRowViews = null;
        } else if (postData.event != null) {
            ListItemViews.createEventItem(getContext(), holder.actionsContainer, position, postData.event, null);
            memberRowViews = null;
        } else if (postData.repost != null) {
            ListItemViews.createPostView(getContext(), holder.actionsContainer, postData.repost,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onPostClicked(postData.repost);
                            }
                        }
                    });
            memberRowViews = null;
        } else {
            memberRowViews = null;
            holder.actionsContainer.setVisibility(View.GONE);
        }

        // Rows returned for a music video, song or album have their action bar, divider and footer
        // hidden, so only the media item itself shows inside the post.
        if (memberRowViews != null) {
            if (memberRowViews.actionBar != null) {
                memberRowViews.actionBar.setVisibility(View.GONE);
            }
            if (memberRowViews.divider != null) {
                memberRowViews.divider.setVisibility(View.GONE);
            }
            if (memberRowViews.footer != null) {
                memberRowViews.footer.setVisibility(View.GONE);
            }
        }
        return view;
    }

    void bindProfileView(View rootView) {
        if (rootView == null) {
            return;
        }
        ProfileViewHolder viewHolder = null;
        Object tag;
        // Only a view tagged with a ProfileViewHolder, as createProfileView does, is bound; any
        // other view is left as it is.
        if ((tag = rootView.getTag()) != null && tag instanceof ProfileViewHolder) {
            viewHolder = (ProfileViewHolder) tag;
        }

        if (viewHolder == null) {
            return;
        }

        final PostEntry entry = headerPost;
        String url = entry.imageUrl;
        if (!TextUtils.isEmpty(url) && viewHolder.avatarImage != null) {
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(viewHolder.avatarImage, url, R.drawable.circle_default_drawable);
        }

        url = entry.coverUrl;
        if (!TextUtils.isEmpty(url) && viewHolder.coverImage != null) {
            ImageLoaderRegistry.getInstance().loadUrl(viewHolder.coverImage, url);
        }

        if (viewHolder.nameText != null) {
            // The display name is taken from the post's link field.
            viewHolder.nameText.setText(entry.link);
        }

        if (viewHolder.statusText != null) {
            if (!TextUtils.isEmpty(entry.title)) {
                // Rewrites headerPost.title in place, so each rebind converts newlines again on
                // text that was already converted.
                entry.title = TextWrapUtils.newlinesToBr(entry.title);
                viewHolder.statusText.setText(Html.fromHtml(entry.title));
                viewHolder.statusText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.statusText.setVisibility(View.GONE);
            }
        }
    }

    // actions

    protected final OnClickListener mediaClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds two numbers, the row position and the photo's index within the post,
            // so a tap opens that photo among all of the post's photos; a tag of any other shape
            // is ignored.
            int[] data = (int[]) view.getTag();
            if (data != null && data.length == 2) {
                final int position = data[0];
                final int pos = data[1];
                final PostEntry entry = getItem(position - 3);
                if (listener != null) {
                    listener.onPhotoClicked(pos, entry.photos);
                }
            }
        }
    };

    protected final OnClickListener commentClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is read as the row's list position, so 3 is subtracted to reach the post,
            // and a missing or non-Integer tag ends the tap. The other per-post listeners below
            // follow the same steps.
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }

            int position = (Integer) tag;
            final PostEntry postData = getItem(position - 3);
            if (listener != null) {
                listener.onNewsClicked(postData.news);
            }
        }
    };

    protected final OnClickListener songClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }

            int position = (Integer) tag;
            final PostEntry postData = getItem(position - 3);
            if (listener != null) {
                listener.onSongClicked(postData.song);
            }
        }
    };

    protected final OnClickListener albumClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }

            int position = (Integer) tag;
            final PostEntry postData = getItem(position - 3);
            if (listener != null) {
                listener.onAlbumClicked(postData.album);
            }
        }
    };

    protected final OnClickListener songsClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }

            int position = (Integer) tag;
            final PostEntry postData = getItem(position - 3);
            if (listener != null) {
                listener.onMusicVideoClicked(postData.musicVideo);
            }
        }
    };

    protected final OnClickListener userClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }

            int position = (Integer) tag;
            final PostEntry postData = getItem(position - 3);
            // Taps on a post without a user id are ignored.
            if (listener != null && postData.userId != null) {
                listener.onUserClicked(postData.userId, postData.link);
            }
        }
    };

    protected final OnClickListener likeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }

            int position = (Integer) tag;
            final PostEntry postData = getItem(position - 3);
            if (listener != null) {
                // The first icon is the like toggle.
                listener.onPostLikeClicked(postData);
            }
        }
    };

    protected final OnClickListener replyClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }

            int position = (Integer) tag;
            final PostEntry postData = getItem(position - 3);
            if (listener != null) {
                listener.onReplyClicked(postData);
            }
        }
    };

    protected final OnClickListener optionsClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }

            int position = (Integer) tag;
            final PostEntry postData = getItem(position - 3);
            if (listener != null) {
                listener.onOptionsClicked(postData);
            }
        }
    };

    protected final OnClickListener headerClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onRefresh();
            }
        }
    };

    protected final OnClickListener coverClickListener = new OnClickListener() {
        @Override
        public void onClick(View dialog) {
            if (listener != null) {
                listener.onCoverClicked();
            }
        }
    };

    protected final OnClickListener artistClickListener = new OnClickListener() {
        @Override
        public void onClick(View dialog) {
            // Opens the header post's user only when that user id is non-empty, passing along the
            // link that the header also shows as the name.
            if (listener != null && !TextUtils.isEmpty(headerPost.userId)) {
                listener.onUserClicked(headerPost.userId, headerPost.link);
            }
        }
    };

    protected final OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onViewClicked(view);
            }
        }
    };

    /**
     * Links found in post text reach the listener as their url strings.
     */
    protected final OnLinkClickListener linkifyListener = new OnLinkClickListener() {
        @Override
        public void onLinkClick(String url) {
            if (listener != null) {
                listener.onLinkClicked(url);
            }
        }
    };

    //view holder
    static class ProfileViewHolder {
        /**
         * Filled once in createProfileView; any view may be null when the layout lacks it, and
         * bindProfileView checks each one before use.
         */
        ImageView coverImage;
        ImageView avatarImage;
        TextView nameText;
        TextView statusText;
    }

}
