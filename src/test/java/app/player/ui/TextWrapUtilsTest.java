/*
 * Checks that addPrefix and removePrefix each apply the "_" prefix at most once, and that a null
 * id stays null.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextWrapUtilsTest {

	@Test
	public void serverIdsCarryOnePrefixThatReadsStrip() {
		assertEquals("_42", TextWrapUtils.addPrefix("42"));
		// An id that already has the prefix is returned as it is, not as "__42".
		assertEquals("_42", TextWrapUtils.addPrefix("_42"));
		assertEquals("42", TextWrapUtils.removePrefix("_42"));
		assertEquals("42", TextWrapUtils.removePrefix("42"));
		assertNull(TextWrapUtils.addPrefix(null));
	}
}
