/*
 * Checks the text that StatsFormatter builds from like, comment and view counts. The counts are
 * given either as separate numbers or as a Post's fields. Zero likes and zero comments are left
 * out, while views always show. Counts of one take the singular word.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsFormatterTest {

	@Test
	public void zeroLikesAndCommentsAreLeftOutButViewsStay() {
		// Arguments go in likes, comments, views order, as the second assertion shows: zero likes
		// drop out, two comments and zero views stay.
		assertEquals("2 comments, 0 views", StatsFormatter.formatCounts(RuntimeEnvironment.getApplication(), 0, 2, 0));
		assertEquals("1 like, 1 comment, 1 view", StatsFormatter.formatCounts(RuntimeEnvironment.getApplication(), 1, 1, 1));
	}

	@Test
	public void likesAndCommentsJoinWithACommaOnlyWhenBothShow() {
		Post post = new Post();
		post.likesCount = 3;
		// Only likesCount is set, so commentsCount keeps its default zero and no comma is added.
		assertEquals("3 likes", StatsFormatter.formatLikesAndComments(RuntimeEnvironment.getApplication(), post));
		post.commentsCount = 1;
		assertEquals("3 likes, 1 comment", StatsFormatter.formatLikesAndComments(RuntimeEnvironment.getApplication(), post));
	}
}
