/*
 * Backs an album detail list that mixes AlbumEntry header rows with the SongEntry rows that follow
 * each header. Two view types keep headers and songs recycled separately, each with its own tagged
 * holder, and every button forwards its album or song to the optional AlbumActionListener. The
 * helper methods all read the same flat list: getSongsInAlbum walks from the album at or before a
 * position to the next album, and the other helpers scan every item. Subclasses can override
 * showActions to drop the like, comment and share controls.
 */
package app.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.song.model.SongEntry;

public class AlbumDetailAdapter extends ArrayAdapter<Post> {
    /**
     * May be null or set at any time; the click handlers read it when clicked, so with no listener
     * a click does nothing.
     */
    public AlbumActionListener listener;

    interface AlbumActionListener {
        public void onAlbumComment(AlbumEntry model);
        public void onAlbumLike(AlbumEntry model);
        public void onAlbumMore(AlbumEntry model);
        public void onSongMore(SongEntry model);
    }

    public AlbumDetailAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Scans in list order, skipping non-songs, and returns the first song whose id matches
     * ignoring case, or null. songId must not be null, since equalsIgnoreCase is called on it.
     */
    public SongEntry findSongById(String songId) {
        for(int i = 0; i < getCount(); i++) {
            Post entry = getItem(i);
            if(!(entry instanceof SongEntry)) {
                continue;
            }

            if(songId.equalsIgnoreCase(entry.id)) {
                return (SongEntry) entry;
            }
        }

        return null;
    }

    /**
     * Counts only album headers, scanning every item.
     */
    public int countAlbums() {
        int count = 0;

        for(int i = 0; i < getCount(); i++) {
            Post entry = getItem(i);
            if(entry instanceof AlbumEntry) {
                count += 1;
            }
        }

        return count;
    }

    /**
     * Returns the songs of the album section that contains position. With A0, S1, S2, A3, S4, S5,
     * position 1 finds A3 after it, so the range is 0 to 3 and the result is S1, S2; position 4
     * starts at A3 and runs to the end, giving S4, S5.
     */
    public List<SongEntry> getSongsInAlbum(int position) {
        // Without a following album the range runs to the last item
        int startPosition = 0, nextAlbumPosition = getCount() - 1;

        // An album after position ends the search. An album at or before it moves the start there,
        // except at index 0, where the start already is.
        for(int i = 0; i < getCount(); i++) {
            if(getItem(i) instanceof AlbumEntry) {
                if(i > position) {
                    nextAlbumPosition = i;
                    break;
                } else if(i != 0) {
                    startPosition = i;
                }
            }
        }

        List<SongEntry> songs = new ArrayList<SongEntry>();

        if(nextAlbumPosition < getCount()) {
            // Leading non-song items, such as the starting album, are skipped, and the first
            // non-song after at least one song ends the section. With an empty adapter the end
            // index is -1, so the list stays empty.
            for(int i = startPosition; i <= nextAlbumPosition; i++) {
                Post entry = getItem(i);

                if(entry instanceof SongEntry) {
                    songs.add((SongEntry) entry);
                } else {
                    if(songs.size() > 0) {
                        return songs;
                    }
                }
            }
        }

        return songs;
    }

    @Override
    public int getViewTypeCount() {
        // Must match what getItemViewType returns, 0 for albums and 1 for everything else, so
        // ListView hands each builder only views of its own kind and the holder casts hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Post entry = getItem(position);
        if(entry instanceof AlbumEntry) {
            return 0;
        }

        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any item that is not an AlbumEntry is drawn as a song, so the list may hold only
        // AlbumEntry and SongEntry items, or the cast in getSongView fails.
        int viewTypeIndex = getItemViewType(position);
        if(viewTypeIndex == 0) {
            return getAlbumView(position, convertView, parent);

        } else {
            return getSongView(position, convertView, parent);
        }
    }

    private View getAlbumView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;

        if(convertView != null && convertView.getTag() != null) {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        if(convertView == null || holder == null) {
            holder = new AlbumViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.album_detail_view, parent, false);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.AlbumDetailItem_ThumbnailImageView);
            holder.title = (TextView) convertView.findViewById(R.id.AlbumDetailItem_AlbumTitle);
            holder.artist= (TextView) convertView.findViewById(R.id.AlbumDetailItem_AlbumArtistTitle);
            holder.totalSongs = (TextView) convertView.findViewById(R.id.AlbumDetailItem_TotalSongTitle);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.AlbumDetailItem_MoreImageView);
            TabIcons.bindHighlightOnTouch(getContext(), holder.moreButton, R.drawable.ic_16_more);

            holder.likeText = (TextView) convertView.findViewById(R.id.ShareTextControl_LikeTextView);
            holder.textContainer = convertView.findViewById(R.id.ShareControl_TextContainer);
            holder.likeButton = (ImageView) convertView.findViewById(R.id.ShareControl_LikeImageView);
            holder.commentButton = (ImageView) convertView.findViewById(R.id.ShareControl_CommentImageView);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.ShareControl_MoreImageView);

            View shareContainer = convertView.findViewById(R.id.AlbumDetailItem_BottomControlContainer);
            // showActions is read here once, when the row is built, to show or hide the control
            // bar and to set up its touch highlights.
            if(showActions()) {
                shareContainer.setVisibility(View.VISIBLE);
                TabIcons.bindHighlightOnTouch(getContext(), holder.likeButton, R.drawable.ic_16_like);
                TabIcons.bindHighlightOnTouch(getContext(), holder.commentButton, R.drawable.ic_16_comment);
                TabIcons.bindHighlightOnTouch(getContext(), holder.shareButton, R.drawable.ic_16_more);
            } else {
                shareContainer.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        }

        final AlbumEntry album = (AlbumEntry) getItem(position);

        holder.title.setText(album.title);
        if(!TextUtils.isEmpty(album.artistName)) {
            holder.artist.setText(album.artistName);
            holder.artist.setVisibility(View.VISIBLE);
        } else {
            holder.artist.setVisibility(View.GONE);
        }

        // When the album reports no songs, every item but one is counted instead, which fits a
        // list holding one album and its songs: one album and 12 songs gives 12.
        int songsCount = album.getSongCount();
        if(songsCount == 0) {
            songsCount = getCount() - 1;
        }

        // songsCount serves both as the plural selector and as the format argument.
        holder.totalSongs.setText(getContext().getResources()
                .getQuantityString(R.plurals.SongInAlbumListFragment_TotalSongs, songsCount, songsCount));

        String thumbnailUrl = album.coverUrl;
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoader registry = ImageLoaderRegistry.getInstance();
            registry.loadUrlWithPlaceholder(holder.thumbnail, thumbnailUrl, R.drawable.circle_default_drawable);
        } else {
            holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
        }

        // The more button shows only when id2 is positive; the share button below calls
        // onAlbumMore either way.
        if(album.id2 > 0) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onAlbumMore(album);
                    }
                }
            });
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }

        if(showActions()) {
            String statText = StatsFormatter.formatCounts(getContext(),
                    album.likesCount, album.commentsCount, album.viewsCount);
            if(!TextUtils.isEmpty(statText)) {
                holder.likeText.setText(statText);
                holder.textContainer.setVisibility(View.VISIBLE);
            } else {
                holder.textContainer.setVisibility(View.GONE);
            }

            // The like icon is drawn in its toggled state when the album is flagged.
            TabIcons.bindToggledTouch(getContext(), holder.likeButton, R.drawable.ic_16_like,
                    album.flagged, false);

            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onAlbumLike(album);
                    }
                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onAlbumComment(album);
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onAlbumMore(album);
                    }
                }
            });
        }

        return convertView;
    }

    static class AlbumViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView artist;
        public TextView totalSongs;
        public ImageView moreButton;

        public TextView likeText;
        public ImageView likeButton;
        public ImageView commentButton;
        public ImageView shareButton;
        public View textContainer;
    }

    /**
     * Returns true here; a subclass that returns false hides the control bar and skips binding
     * counts and action clicks.
     */
    protected boolean showActions() {
        return true;
    }

    private View getSongView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder = null;

        if(convertView != null && convertView.getTag() != null) {
            holder = (SongViewHolder) convertView.getTag();
        }

        if(convertView == null || holder == null) {
            holder = new SongViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.song_in_album_list_view_item, parent, false);

            holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
            holder.title = (TextView) convertView.findViewById(R.id.SongInAlbumListFragment_Title);
            holder.duration = (TextView) convertView.findViewById(R.id.SongInAlbumListFragment_DurationText);
            TabIcons.bindHighlightOnTouch(getContext(), holder.moreButton, R.drawable.ic_16_more);

            convertView.setTag(holder);
        }

        // The click listener captures this position's song and is replaced on every bind, so a
        // recycled row never acts on its old item.
        final SongEntry song = (SongEntry) getItem(position);

        // A catalogue song has an empty title: SongMapper puts its title in artist.
        holder.title.setText(TextUtils.isEmpty(song.title) ? song.artist : song.title);
        holder.duration.setText(TimeFormat.formatDuration(song.durationSeconds));
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onSongMore(song);
                }
            }
        });

        return convertView;
    }

    static class SongViewHolder {
        public TextView title;
        public TextView duration;
        public ImageView moreButton;
    }
}
