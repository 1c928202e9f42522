/*
 * Reads bracket-tagged lyric text such as "[00:12.50]Hello" into LyricLine objects, and stores
 * tags that are not times, such as "[ti:Title]", as key-value pairs. load must run before
 * getLines. It parses each trimmed line, then sorts all lines by start and sets each line's index
 * and end time.
 */
package app.player.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class LyricParser {

   private ArrayList<LyricLine> lines;
   private Hashtable<String, String>    tags;

   private BufferedReader reader;
   private Pattern        timePattern;

   public LyricParser(BufferedReader reader) {
      this.reader = reader;
      lines = new ArrayList<LyricLine>(25);
      tags = new Hashtable<String, String>(0);
      timePattern = Pattern.compile("[0-9]+");
   }

   /**
    * A tag needs at least three characters, a leading "[" and a "]" at index 2 or later; anything
    * else throws, which parseLine treats as the end of the tags.
    */
   private int findTagEnd(String line) throws Exception {
      if((line.length() < 3) || !"[".equals(line.substring(0, 1))) throw new Exception(line);
      int tagEnd = line.indexOf("]");
      if(tagEnd < 2) throw new Exception(line);
      return tagEnd;
   }

   private String[] splitTag(String tag) throws Exception {
      int tagEnd = findTagEnd(tag);
      // Splits at the first colon only, so "[00:12.50]" gives "00" and "12.50"; a tag with no
      // colon throws.
      String[] pair = tag.substring(1, tagEnd).split("\\:", 2);
      if(pair.length < 2) throw new Exception(tag);
      String[] splitTag = new String[2];
      // An all-digit key is a time and yields its milliseconds plus the text after "]"; any other
      // key yields the key and the value inside the brackets.
      if(isNumeric(pair[0])) {
         long time = parseTime(pair);
         splitTag[0] = time + "";
         splitTag[1] = tag.substring(tagEnd + 1);
      } else {
         splitTag = pair;
      }
      return splitTag;
   }

   public ArrayList<LyricLine> getLines() {
      return lines;
   }

   private boolean isNumeric(String s) {
      return timePattern.matcher(s).matches();
   }

   /**
    * End times only make sense after sorting; the last line lasts to the song's end, which the
    * player gives once the song plays (LyricFragment.highlightPosition).
    */
   private void sortLines() {
      Collections.sort(lines, new LyricLine.TimeComparator());
      int size = lines.size();
      for (int i = 0; i < size; i++) {
         lines.get(i).setIndex(i);
         // Each line ends one millisecond before the next starts: starts of 12500 and 65000 give
         // the first an end of 64999, and the last line gets Long.MAX_VALUE.
         long endTime = (i < size - 1)? lines.get(i + 1).getStartTime() - 1 : Long.MAX_VALUE;
         lines.get(i).setEndTime(endTime);
      }
   }

   public void load() throws IOException {
      String rawLine;
      while ((rawLine = reader.readLine()) != null) {
         String line = rawLine.trim();
         parseLine(line);
      }
      sortLines();
   }

   private void parseLine(String line) {
      // Several time tags can share one text: "[00:12.50][01:05.00]Hello" yields lines at 12500
      // and 65000, both with the text "Hello".
      ArrayList<LyricLine> newLines = new ArrayList<LyricLine>(2);
      String lastValue = line;
      try {
         while (true) {
            String[] pair = splitTag(lastValue);
            String tag = pair[0];
            lastValue = pair[1];
            if(isNumeric(tag)) {
               long time = Long.parseLong(tag);
               newLines.add(new LyricLine(time));
            } else {
               tags.put(tag, lastValue);
               break;
            }
         }
      } catch (Exception e) {
      }
      // When the tag loop stops, lastValue holds the rest of the line, which becomes every new
      // line's text; a line without a valid leading time tag adds nothing.
      for (LyricLine ll : newLines) {
         ll.setText(lastValue);
      }
      lines.addAll(newLines);
   }

   public static long parseTime(String[] pairs) throws Exception {
      double seconds;
      try {
         seconds = Double.parseDouble(pairs[1]);
      } catch (NumberFormatException e) {
         throw new Exception(pairs[1]);
      }
      int minutes = Integer.parseInt(pairs[0]);
      // Converts minutes and decimal seconds to rounded milliseconds, so "01" and "05.00" give (60
      // + 5) × 1000 = 65000.
      double time = (minutes * 60 + seconds) * 1000;
      return Math.round(time);
   }


}
