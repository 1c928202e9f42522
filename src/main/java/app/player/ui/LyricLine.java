/*
 * One timed lyric line, holding its start and end in LyricParser's milliseconds, its text, its
 * position after sorting, and the wrapped rows LyricLayoutTask produces. TimeComparator orders
 * lines by start time.
 */
package app.player.ui;

import java.util.Comparator;
import java.util.List;

public class LyricLine {

   /**
    * Set to -1 until assigned; LyricParser gives the last sorted line the song's end.
    */
   private long   startTime  = -1;
   private long   endTime    = -1;
   private String text       = "";
   private int    index      = -1;
   public int wordOffsets[];
   public long wordTimes[];
   public int wordCount;
   public boolean hasTiming;
   public boolean isBackground;

   public List<String> words = null;

   final Object lock = new Object();

   public LyricLine(String text, long startTime, long endTime) {
      this.text = text;
      this.startTime = startTime;
      this.endTime = endTime;
   }

   /**
    * Creates a line known only by its start time; LyricParser later sets the text, and sortLines
    * sets the end in place of -1.
    */
   public LyricLine(long startTime) {
      this("", startTime, -1);
   }

   public String getText() {
      return text;
   }

   public long getStartTime() {
      return startTime;
   }

   public long getEndTime() {
      return endTime;
   }

   public void setText(String text) {
      this.text = text;
   }

   public void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   @Override
   public String toString() {
      // Prints, for example, {index:0|12500(Hello)64999}.
      return "{index:" + index + "|" + startTime + "(" + text + ")" + endTime + "}";
   }

   public void setWords(List<String> words) {
      this.words = words;
   }

   public List<String> getWords() {
      return words;
   }

   public int getIndex() {
      return index;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public static class TimeComparator implements Comparator {

      @Override
      public int compare(Object lhs, Object rhs) {
         return compareStartTimes((LyricLine) lhs, (LyricLine) rhs);
      }

      /**
       * Orders lines ascending by start: 12500 against 65000 gives a negative result, so the
       * 12.5-second line sorts first.
       */
      public int compareStartTimes(LyricLine lhs, LyricLine rhs) {
         return (int) (lhs.getStartTime() - rhs.getStartTime());
      }

   }
}
