/*
 * Fills a CommentEntry from a response map: base Post fields, the message, the ids of whatever the
 * comment is attached to, owner details from a nested owner map and, recursively, its replies.
 */
package app.player.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.likecomment.model.ReplyEntry;
import orion.lib.services.user.model.UserEntry;

public class CommentMapper {

	public static void fillCommentEntry(Map map, CommentEntry entry) {

		PostMapper.fillPost(map, entry);

		// fillPost sets the id first; the prefix is removed afterwards, the same way LikeApi
		// strips ids before matching them to posts.
		entry.id = TextWrapUtils.removePrefix(entry.id);

		entry.message = MapUtils.getString(map, "message");

		entry.userId = MapUtils.getString(map, "userId");
		entry.postId = MapUtils.getString(map, "postId");
		entry.photoId = MapUtils.getString(map, "photoId");
		entry.photoAlbumId = MapUtils.getString(map, "photoAlbumId");

		entry.videoId = MapUtils.getString(map, "videoId");
		entry.voiceId = MapUtils.getString(map, "voiceId");
		entry.eventId = MapUtils.getString(map, "eventId");

		entry.albumId = MapUtils.getString(map, "albumId");
		entry.songId = MapUtils.getString(map, "songId");
		entry.musicVideoId = MapUtils.getString(map, "musicVideoId");

		Map ownerMap = MapUtils.getMap(map, "owner");

		if (ownerMap != null) {
			UserEntry owner = new UserEntry();
			UserMapper.fillUser(ownerMap, owner);

			entry.ownerName = owner.firstName;
			entry.ownerAvatarUrl = owner.lastName;
		}

		List<Map> replyMaps = MapUtils.getList(map, "replies");
		if (replyMaps != null) {
			ArrayList<ReplyEntry> replies = new ArrayList<ReplyEntry>();
			for (Map replyMap : replyMaps) {
			    ReplyEntry reply = new ReplyEntry();
				// Each reply goes through this same method, so replies nested under a reply are
				// parsed too and their ids are also unprefixed; the replies field is replaced only
				// when the replies key yields a list.
				fillCommentEntry(replyMap, reply);
				replies.add(reply);
			}

			entry.replies = replies;

		}

	}
}
