/*
 * Feeds a comment list in which, once a post is assigned, row 0 shows that post as a header and
 * every later row shows a stored comment shifted down by one. The hosting fragment sets the public
 * post and listener fields. Each tap on the header, its media attachment or a comment's like and
 * reply controls is routed to that listener. getCount adds one for the header, getView picks the
 * header or comment builder by position, and createCommentView reads getItem(position - 1) to undo
 * the shift.
 */
package app.player.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.util.linkify.OnLinkClickListener;

class CommentListAdapter3 extends ArrayAdapter<CommentEntry> {

    /*
    * Public variables
    * */
    public PostEntry post;
    /**
     * Set by the owning fragment in createAdapter. Every forwarding listener in this class checks
     * it for null first, so taps made before it is set are dropped.
     */
    public GroupActionListener listener;

    /*
    * Callback methods from view holder
    * */
    private final View.OnClickListener attachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The photo grid views carry an int[] tag. Only a two-element tag is accepted, and its
            // second element is passed on as the index of the tapped photo within post.photos; a
            // tag {x, 3} reports photo 3.
            final int[] tag = (int[]) v.getTag();
            if (tag != null && tag.length == 2) {
                final int position = (int) tag[1];
                if (listener != null) {
                    listener.onPhotoClicked(position, post.photos);
                }
            }
        }
    };
    /**
     * Attached to the news card in the header; forwards post.news.
     */
    private final View.OnClickListener linkedObjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onNewsClicked(post.news);
            }
        }
    };
    /**
     * Attached to the shared-post card in the header, so the repost entry is what gets opened, not
     * this post.
     */
    private final View.OnClickListener mediaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPostClicked(post.repost);
            }
        }
    };
    /**
     * Attached to the song row in the header; forwards post.song.
     */
    private final View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onSongClicked(post.song);
            }
        }
    };
    /**
     * Attached to the music video row in the header; forwards post.musicVideo.
     */
    private final View.OnClickListener albumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMusicVideoClicked(post.musicVideo);
            }
        }
    };
    /**
     * Attached to the album row in the header; forwards post.album.
     */
    private final View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAlbumClicked(post.album);
            }
        }
    };
    private final View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPostLikeClicked(post);
            }
        }
    };
    /**
     * Passed to bindTimelinePostView for the header; any link content it reports is forwarded
     * unchanged.
     */
    private final OnLinkClickListener linkClickListener = new OnLinkClickListener() {
        @Override
        public void onLinkClick(String content) {
            if (listener != null) {
                listener.onLinkClicked(content);
            }
        }
    };
    private final View.OnClickListener optionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onOptionsClicked(post);
            }
        }
    };
    private final View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onReplyClicked(post);
            }
        }
    };
    /**
     * Attached to both the header thumbnail and title, reporting post.rootObjectId and post.link
     * as the profile to open.
     */
    private final View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onUserClicked(post.rootObjectId, post.link);
            }
        }
    };
    /**
     * Set on the whole header row, which isEnabled keeps out of the list's own item clicks.
     */
    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRefresh();
            }
        }
    };


    public CommentListAdapter3(Context context) {
        // Resource id 0 is passed because getView builds every row itself through ListItemViews,
        // so ArrayAdapter never inflates a layout of its own.
        super(context, 0);
    }

    /**
     * Scans only the stored comments, comparing ids case-insensitively. It returns the first
     * match, or null when nothing matches or the list is empty.
     */
    public CommentEntry findCommentByObjectId(String commentId) {
        CommentEntry result = null;
        // Only the stored comments, without the header item
        for (int i = 0; i < super.getCount(); i++) {
            final CommentEntry entry = getItem(i);
            if (entry != null && (entry instanceof CommentEntry) && entry.id.equalsIgnoreCase(commentId)) {
                result = entry;
                break;
            }
        }
        return result;
    }

    /**
     * Example: with a post and 3 comments this returns 4; with no post it returns the raw comment
     * count.
     */
    @Override
    public int getCount() {
        // Include the header item
        return post != null ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public boolean isEnabled(int position) {
        // Disable clicking on the header item
        return position == 0 ? false : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        // Position 0 is the header only while post is set; every other position is built as a
        // comment row.
        if (position == 0 && post != null) {
            result = createPostHeaderView(position, convertView, parent);
        } else {
            result = createCommentView(position, convertView, parent);
        }

        return result;
    }

    /**
     * Creates a new post view for the list view
     */
    private View createPostHeaderView(final int position, final View convertView, final ViewGroup parent) {

        // Group display is turned off when binding the post as a header.
        final boolean enableGroup = false;
        final View result = ListItemViews.bindTimelinePostView(getContext(), position, convertView, parent, post, linkClickListener, 0, enableGroup);

        final MemberFullHolder holder = (MemberFullHolder) result.getTag();
        // With no comments getCount is 1, so the header gets a standalone background. Otherwise it
        // gets a top-rounded one that joins the comment rows, whose last row takes the
        // bottom-rounded background.
        if (getCount() <= 1) {
            holder.divider.setBackgroundResource(R.drawable.bg_timeline_item);
        } else {
            holder.divider.setBackgroundResource(R.drawable.bg_timeline_corner_top_item);
        }
        // Like, reply and options forward the whole post. In the fragment, reply only opens the
        // keyboard on the comment box.
        holder.icon1.setOnClickListener(likeClickListener);
        holder.icon2.setOnClickListener(replyClickListener);
        holder.icon3.setOnClickListener(optionsClickListener);
        holder.thumbnail.setOnClickListener(userClickListener);
        holder.title.setOnClickListener(userClickListener);

        result.setOnClickListener(headerClickListener);

        /*
         * Shows media item if available
         * */

        final MemberRowViews memberRowView;
        // Only one attachment is shown, chosen in this order: photos, music video, song, album,
        // news, event, repost. A post with both photos and a song shows only the photo grid; a
        // post with none hides the container.
        if (!CollectionUtils.isEmpty(post.photos)) {
            memberRowView = null;
            ListItemViews.addPhotoGrid(getContext(), holder.actionsContainer, position, post.photos, attachmentClickListener);
        } else if (post.musicVideo != null) {
            memberRowView = ListItemViews.createMusicVideoItem(getContext(), holder.actionsContainer, position, post.musicVideo, albumClickListener, false);
        } else if (post.song != null) {
            memberRowView = ListItemViews.createSongItem(getContext(), holder.actionsContainer, position, post.song, photoClickListener);
        } else if (post.album != null) {
            memberRowView = ListItemViews.createAlbumItem(getContext(), holder.actionsContainer, position, post.album, R.plurals.SongInAlbumListFragment_TotalSongs, videoClickListener, false);
        } else if (post.news != null) {
            memberRowView = null;
            ListItemViews.createNewsItem(getContext(), holder.actionsContainer, position, post.news, linkedObjectClickListener);
        } else if (post.event != null) {
            memberRowView = null;
            // The event card gets no click listener, so taps on it are not forwarded.
            ListItemViews.createEventItem(getContext(), holder.actionsContainer, position, post.event, null);
        } else if (post.repost != null) {
            //Show shared post
            memberRowView = null;
            ListItemViews.createPostView(getContext(), holder.actionsContainer, post.repost, mediaClickListener);
        } else {
            memberRowView = null;
            holder.actionsContainer.setVisibility(View.GONE);
        }

        /**
         * Hide the actions view container
         */
        if (memberRowView != null) {
            // Only the music video, song and album builders return row views. Their action bar,
            // divider and footer are hidden so the item appears inside the header without its own
            // controls.
            if (memberRowView.actionBar != null) {
                memberRowView.actionBar.setVisibility(View.GONE);
            }
            if (memberRowView.divider != null) {
                memberRowView.divider.setVisibility(View.GONE);
            }
            if (memberRowView.footer != null) {
                memberRowView.footer.setVisibility(View.GONE);
            }
        }

        return result;
    }

    /**
     * Creates a new comment view for the list view
     */
    private View createCommentView(final int position, final View convertView, final ViewGroup parent) {

        // Undoes the header shift: position 1 reads comment 0.
        final CommentEntry comment = getItem(position - 1);
        final View view = ListItemViews.bindCommentView(getContext(), position, convertView, parent, comment);

        if (view != null) {
            final Object tag = view.getTag();
            if (tag != null && tag instanceof CommentViewHolder) {

                final CommentViewHolder holder = (CommentViewHolder) tag;
                // The last list row gets the bottom-rounded background and the others a square
                // one. Example: a header and 2 comments give getCount 3, so position 2 is rounded.
                if (position == getCount() - 1) {
                    holder.commentContainer.setBackgroundResource(R.drawable.bg_listview_corner_bottom_selector);
                } else {
                    holder.commentContainer.setBackgroundResource(R.drawable.bg_listview_corner_none_selector);
                }

                // getDimension returns pixels as a float, truncated here for setPadding.
                // Background and padding are set on every bind because convertView may carry
                // another row's values.
                final int padding = (int) getContext().getResources().getDimension(R.dimen.Commons_ViewMargin);
                holder.commentContainer.setPadding(padding, padding, padding, padding);
            }
        }

        final Object tag = view.getTag();
        // New listeners are created on each bind and capture this row's comment, so a recycled
        // view reports the comment it now shows.
        if (tag instanceof CommentViewHolder) {

            final CommentViewHolder holder = (CommentViewHolder) tag;
            holder.likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentLikeClicked(comment);
                    }
                }
            });
            holder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The replies screen opens with the keyboard only when the comment has no
                        // replies yet.
                        final boolean showKeyboard = comment.commentsCount == 0;
                        listener.onRepliesClicked(comment, showKeyboard);
                    }
                }
            });
            holder.viewPreviousReplies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Viewing earlier replies never opens the keyboard.
                        final boolean showKeyboard = false;
                        listener.onRepliesClicked(comment, showKeyboard);
                    }
                }
            });
            holder.writeReplyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Tapping the write-reply area always opens the keyboard on the replies
                        // screen.
                        final boolean showKeyboard = true;
                        listener.onRepliesClicked(comment, showKeyboard);
                    }
                }
            });
        }

        return view;
    }
}
