/*
 * Runs LyricParser over in-memory LRC text: the parse helper wraps a string in a reader, loads it
 * and returns the resulting lines.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;

public class LyricParserTest {

	private static List<LyricLine> parse(String lrc) throws Exception {
		LyricParser parser = new LyricParser(new BufferedReader(new StringReader(lrc)));
		parser.load();
		return parser.getLines();
	}

	@Test
	public void timedLinesAreSortedAndEachEndsBeforeTheNext() throws Exception {
		// The [ti:] tag and the untagged line yield nothing, while the two timestamps on chorus
		// yield two entries, giving three.
		List<LyricLine> lines = parse("[ti:Song]\n[00:05.00]second\n[00:01.50][01:00]chorus\nno tag here\n");

		assertEquals(3, lines.size());
		assertEquals(1500, lines.get(0).getStartTime());
		assertEquals("chorus", lines.get(0).getText());
		// Each end time is one less than the next start: 5000 − 1 = 4999, and 60000 − 1 = 59999.
		assertEquals(4999, lines.get(0).getEndTime());
		assertEquals("second", lines.get(1).getText());
		assertEquals(59999, lines.get(1).getEndTime());
		assertEquals(60000, lines.get(2).getStartTime());
		assertEquals("chorus", lines.get(2).getText());
		assertEquals(2, lines.get(2).getIndex());
		// The last line has no successor, so it never ends.
		assertEquals(Long.MAX_VALUE, lines.get(2).getEndTime());
	}

	@Test(expected = Exception.class)
	public void timeWithBadSecondsIsRefused() throws Exception {
		// A seconds part that is not a number must make parseTime throw.
		LyricParser.parseTime(new String[] {"1", "x"});
	}
}
