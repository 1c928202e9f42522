/*
 * Builds a comment as a nested map, with a reply that has its own reply and an owner profile, and
 * fills a CommentEntry from it with CommentMapper.fillCommentEntry. The test checks the mapped
 * fields and the reply tree, then writes the entry to a Parcel and reads it back to check that the
 * nested replies survive that round trip.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.likecomment.model.ReplyEntry;

@RunWith(RobolectricTestRunner.class)
public class CommentMapperTest {

	/**
	 * Builds the smallest comment map the mapper reads, with only "id" and "message"; callers add
	 * "replies" or "owner" when a case needs them.
	 */
	private static Map<String, Object> comment(String id, String message) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("message", message);
		return map;
	}

	@Test
	public void commentWithNestedRepliesAndOwner() {
		Map<String, Object> reply = comment("_2", "reply");
		reply.put("replies", Arrays.asList(comment("_3", "deep")));
		Map<String, Object> root = comment("_1", "hello");
		root.put("replies", Arrays.asList(reply));
		Map<String, Object> profile = new HashMap<String, Object>();
		profile.put("fullname", "Ann Lee");
		profile.put("avatar", "a.png");
		Map<String, Object> owner = new HashMap<String, Object>();
		owner.put("profile", profile);
		root.put("owner", owner);

		CommentEntry entry = new CommentEntry();
		CommentMapper.fillCommentEntry(root, entry);

		// The map holds "_1" but the entry holds "1", so the mapping drops the leading underscore
		// from ids.
		assertEquals("1", entry.id);
		assertEquals("hello", entry.message);
		assertEquals("Ann Lee", entry.ownerName);
		assertEquals(1, entry.replies.size());
		assertEquals("2", entry.replies.get(0).id);
		assertEquals("deep", entry.replies.get(0).replies.get(0).message);
		// The deepest map was built with no "replies" key, so its entry keeps a null list rather
		// than an empty one.
		assertNull(entry.replies.get(0).replies.get(0).replies);

		Parcel parcel = Parcel.obtain();
		entry.writeToParcel(parcel, 0);
		// The read has to start from the beginning of the parcel; without this reset CREATOR would
		// read past the written data.
		parcel.setDataPosition(0);
		CommentEntry back = CommentEntry.CREATOR.createFromParcel(parcel);
		ReplyEntry latestReply = back.replies.get(0);
		assertEquals("reply", latestReply.message);
		assertEquals("deep", latestReply.replies.get(0).message);
	}
}
