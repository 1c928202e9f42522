/*
 * Wraps each lyric line's text to a pixel width at a given text size and typeface, replacing the
 * text with a list of wrapped rows. doInBackground runs the layout and onPostExecute hands over to
 * deliverResult. The callback then reads the laid-out parser through getLyrics.
 */
package app.player.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class LyricLayoutTask extends CallbackTask {

   LyricParser lyrics;
   int maxWidth;
   int textSize;
   Typeface typeface;

   @Override
   protected Object doInBackground(Object[] params) {
      return layoutLyrics();
   }

   @Override
   protected void onPostExecute(Object result) {
      deliverResult((LyricParser) result);
   }

   public LyricLayoutTask(LyricParser lyrics, int maxWidth, int textSize, Typeface typeface, SimpleCallback<LyricLayoutTask> listener) {
      super(listener);
      this.lyrics = lyrics;
      this.maxWidth = maxWidth;
      this.textSize = textSize;
      this.typeface = typeface;
   }

   protected LyricParser layoutLyrics(Void... params) {
      if(lyrics != null) {
         ArrayList<LyricLine> lines = lyrics.getLines();
         // One Paint set to the size and typeface measures every line, so all rows wrap against
         // the same metrics.
         Paint paint = new Paint();
         paint.setTextSize(textSize);
         paint.setTypeface(typeface);
         // After this loop every line's text is null, so a second layout over the same parser
         // would hand null to wrapText.
         for (LyricLine line : lines) {
            List<String> wrappedLines = TextWrapUtils.wrapText(line.getText(), maxWidth, paint);
            line.setWords(wrappedLines);
            // the raw text is dropped once it has been wrapped into lines
            line.setText((String) null);
         }
      }
      return null;
   }

   public LyricParser getLyrics() {
      return lyrics;
   }

   @SuppressWarnings("unchecked")
   protected void deliverResult(LyricParser result) {
      if(callback == null) return;
      // The choice depends on the lyrics field, not the result argument: a non-null parser gives
      // onResult, and a null one gives onDataReceived.
      if(lyrics != null) {
         ((SimpleCallback<LyricLayoutTask>) callback).onResult(this);
      } else {
         ((SimpleCallback<LyricLayoutTask>) callback).onDataReceived(this);
      }
   }
}
