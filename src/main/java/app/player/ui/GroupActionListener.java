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
 * Callbacks for group screen actions; onDone, onResult, onSuccess2 and onFailure all take a Post,
 * so order of calls is up to the caller.
 */
public interface GroupActionListener {
    void onEmpty();

    void onDone(Post entry);

    void onAlbumClicked(AlbumEntry entry);

    void onSongClicked(SongEntry entry);

    void onMusicVideoClicked(MusicVideoEntry entry);

    void onNewsClicked(NewsEntry entry);

    void onPostClicked(PostEntry entry);

    /**
     * The boolean flag is passed straight through with the liked comment.
     */
    void onCommentLiked(CommentEntry entry, boolean identical);

    /**
     * totalFound may exceed the entries list size when results are paged.
     */
    void onPhotosLoaded(int totalFound, List<PhotoEntry> entries);

    void onRefresh();

    void onViewClicked(View view);

    void onResult(Post post);

    void onSuccess2(Post post);

    void onFailure(Post post);

    void onMessage(String message);

    void onMessageWithTitle(String title, String message);
}
