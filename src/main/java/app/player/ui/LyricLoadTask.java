/*
 * Parses raw timed-lyric text into a LyricParser. parseText keeps the parser in a field and
 * returns null, and deliverResult chooses the callback method from that field. The callback then
 * reads the result through getParsed.
 */
package app.player.ui;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

public class LyricLoadTask extends CallbackTask {
   private LyricParser parsed;
   String text;

   @Override
   protected Object doInBackground(Object[] params) {
      return parseText();
   }

   @Override
   protected void onPostExecute(Object result) {
     deliverResult((LyricParser) result);
 }

   public LyricLoadTask(String text, SimpleCallback<LyricLoadTask> listener) {
      super(listener);
      this.text = text;
   }

   protected LyricParser parseText(Void... params) {
      // Null or empty text skips parsing and leaves parsed null.
      if(!TextUtils.isEmpty(text)) {
         try {
            // The in-memory string is read back line by line through a BufferedReader, so
            // LyricParser consumes it as it would a file.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(text.getBytes())));
            LyricParser parser = new LyricParser(bufferedReader);
            parser.load();
            // Set only after load succeeds; an IOException leaves parsed null.
            parsed = parser;
         } catch (MalformedURLException e) {
            Logger.log("MalformedURLException: " + e);
         } catch (IOException e) {
            Logger.log("IOException: " + e);
         }
      }
      return null;
   }

   public LyricParser getParsed() {
      return parsed;
   }

   @SuppressWarnings("unchecked")
   protected void deliverResult(LyricParser result) {
      if(callback == null) return;
      // A parsed result gives onResult, while empty text or a read error gives onDataReceived.
      if(parsed != null) {
         ((SimpleCallback<LyricLoadTask>) callback).onResult(this);
      } else {
         ((SimpleCallback<LyricLoadTask>) callback).onDataReceived(this);
      }
   }
}
