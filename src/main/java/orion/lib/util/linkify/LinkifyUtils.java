/*
 * Runs Linkify on a copy of a TextView's text and swaps each URLSpan it found for one that paints
 * the given color and sends taps to the listener when one is given.
 */
package orion.lib.util.linkify;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * Linkify with a link color and an optional click listener; without a listener a link opens as a
 * plain URLSpan does.
 */
public class LinkifyUtils {

    public static void addLinks(TextView textView, int mask, final int color, final OnLinkClickListener listener) {
        Spannable text = new SpannableString(textView.getText());
        // When Linkify finds nothing, the view keeps its text and movement method unchanged.
        if (!Linkify.addLinks(text, mask)) {
            return;
        }
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The replacement spans the same start and end, so each link keeps its exact range.
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClick(getURL());
                    } else {
                        super.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the default link style first; the color set after it wins.
                    super.updateDrawState(ds);
                    ds.setColor(color);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod, taps on the spans never reach onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
