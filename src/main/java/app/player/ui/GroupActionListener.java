package app.player.ui;

import android.view.View;

import java.util.List;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;

/**
 * Callbacks for group screen actions; onOptionsClicked, onPostLikeClicked, onReplyClicked and
 * onCommentLikeClicked all take a Post, so order of calls is up to the caller.
 */
public interface GroupActionListener {
    void onCoverClicked();

    void onOptionsClicked(Post entry);

    void onAlbumClicked(AlbumEntry entry);

    void onSongClicked(SongEntry entry);

    void onMusicVideoClicked(MusicVideoEntry entry);

    void onNewsClicked(NewsEntry entry);

    void onPostClicked(PostEntry entry);

    /**
     * showKeyboard opens the comment's replies with the keyboard shown.
     */
    void onRepliesClicked(CommentEntry entry, boolean showKeyboard);

    /**
     * position is the tapped photo's index in entries.
     */
    void onPhotoClicked(int position, List<PhotoEntry> entries);

    void onRefresh();

    void onViewClicked(View view);

    void onPostLikeClicked(Post post);

    void onReplyClicked(Post post);

    void onCommentLikeClicked(Post post);

    void onLinkClicked(String message);

    void onUserClicked(String title, String message);
}
