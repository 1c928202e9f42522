/*
 * Feeds lyric lines into a ListView, one row per line, and each row shows up to four stacked text
 * views for the line's text entries. The fragment calls scrollToLine with the playback position.
 * That clears old highlights, scrolls the line to mid-list and, in KARAOKE mode, sweeps a
 * highlight across each text view in turn by chaining one ValueAnimator per view through
 * animateLine. Per-line timing state (wordCount, wordTimes, wordOffsets, hasTiming, isBackground)
 * lives on the LyricLine objects and is shared by the animator callbacks, pauseAnimation and
 * resumeAnimation. pauseAnimation saves the current view's width and remaining time, and
 * resumeAnimation continues the sweep from there.
 */
package app.player.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import orion.app.ui.common.HighlightTextView;

public class LyricAdapter extends BaseAdapter {

    Context context;
    /**
     * Used only to retry the highlight after scrolling, and it runs on the looper of the thread
     * that created the adapter.
     */
    Handler handler = new Handler();
    LyricParser lyricSet;
    /**
     * Backing list for the rows; when it is null the adapter reports zero rows.
     */
    ArrayList<LyricLine> lines;
    /**
     * Adapter position of the highlighted line. It is -1 after setLyricSet or on entering LYRIC
     * mode, and getView compares it with each bound position.
     */
    int highlightIndex;
    /**
     * Told when the highlighted line's row is rebound, so the highlight can be restarted from the
     * current playback position.
     */
    LyricLineListener listener;

    LyricMode mode = LyricMode.KARAOKE;

    public LyricAdapter(Context c) {
        this.context = c;
    }

    @Override
    public int getCount() {
        return (lines != null)? lines.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getLine(i);
    }

    public LyricLine getLine(int i) {
        // Returns null only when no lyrics are set; an index outside the list still throws from
        // ArrayList.get.
        return (lines != null)? lines.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineHolder holder;
        // Rows are built once and then recycled, and the LineHolder in the view tag keeps the four
        // text views and the running animator.
        if (convertView == null) {
            holder = new LineHolder();
            RelativeLayout layout = new RelativeLayout(context);
            convertView = layout;

            int pad = context.getResources().getDimensionPixelSize(R.dimen.MusicPlayer_ViewMargin);
            layout.setPadding(pad, 0, pad, 0);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);

            int marginTop = context.getResources().getDimensionPixelSize(
                R.dimen.MusicPlayerActivity_LyricTextMarginTop);

            int lastMarginBottom = context.getResources().getDimensionPixelSize(
                R.dimen.MusicPlayerActivity_LyricTextMarginBottom);

            int paddingLeft = context.getResources().getDimensionPixelSize(
                R.dimen.MusicPlayerActivity_LyricTextMarginTop);

            int paddingRight = context.getResources().getDimensionPixelSize(
                R.dimen.MusicPlayerActivity_LyricTextMarginTop);

            int textSize = context.getResources().getDimensionPixelOffset(
                R.dimen.MusicPlayerActivity_LyricTextSize);

            int color = context.getResources().getColor(R.color.MusicPlayerActivity_LyricTextColor);
            int highlightColor = context.getResources().getColor(
                R.color.MusicPlayerActivity_LyricSelectedTextColor);

            // Four views are stacked vertically by BELOW rules and each is centred; a row with
            // fewer text entries hides the rest.
            holder.lineViews = new HighlightTextView[4];
            int previousId = 0;
            int[] ids = new int[]{
                R.id.line1, R.id.line2, R.id.line3, R.id.line4};

            for (int i=0; i<ids.length; i++) {
                HighlightTextView textView = new HighlightTextView(context);
                textView.textSize = textSize;
                textView.textColor = color;
                textView.highlightColor = highlightColor;
                textView.setId(ids[i]);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

                // Only the first view gets the bottom margin.
                if (i == 0) {
                    lp.setMargins(0, marginTop, 0, lastMarginBottom);
                }
                else {
                    lp.setMargins(0, marginTop, 0, 0);
                }

                textView.setPadding(paddingLeft, 0, paddingRight, 0);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                textView.setLayoutParams(lp);

                // The rule is added after setLayoutParams but still takes effect, because the same
                // params object is passed to addView.
                if (previousId > 0) {
                    lp.addRule(RelativeLayout.BELOW, previousId);
                }
                previousId = textView.getId();
                layout.addView(textView, lp);

                holder.lineViews[i] = textView;
            }

            convertView.setTag(holder);
        }
        else {
            holder = (LineHolder)convertView.getTag();
        }

        // Rebinding resets the line's timing state and cancels any animator left on this recycled
        // row, so a view reused for another line does not keep sweeping.
        LyricLine line = lines.get(position);

        List<String> words = line.getWords();
        line.hasTiming = false;
        line.isBackground = false;
        line.wordCount = 0;
        holder.lineCount = words.size();
        // Listeners are removed before the cancel, so the cancelled animator's callbacks cannot
        // touch the line state that was just reset.
        holder.cancelAnimation();

        for (int i=0; i<holder.lineViews.length; i++) {
            HighlightTextView tv = holder.lineViews[i];
            tv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            if (i < words.size()) {
                String key = words.get(i);
                tv.setVisibility(View.VISIBLE);
                tv.setHighlightWidth(0);
                tv.setText(key);
            }
            else {
                tv.setVisibility(View.GONE);
            }
        }

        // When the highlighted line's row is rebound, for example after scrolling back into view,
        // the listener restarts its highlight; LYRIC mode never takes this path.
        if (mode != LyricMode.LYRIC && !line.hasTiming && highlightIndex == position && listener != null) {
            listener.onLineShown(position, convertView);
        }
        return convertView;
    }

    /**
     * offset is the playback position and is passed through to highlightLine, where a positive
     * value makes the duration run from that position to the line's end.
     */
    public void scrollToLine(LyricLine line, final int offset, ListView listView) {
        resetLineViews(listView);

        highlightIndex = line.getIndex();
        // Places the line's top half the list height from the top, which puts it roughly
        // mid-screen.
        listView.smoothScrollToPositionFromTop(highlightIndex, listView.getHeight() / 2);

        // The target row may not exist yet while the smooth scroll is under way, so there is one
        // retry after 200 ms. If the row is still off-screen nothing is highlighted here, though
        // getView's listener path can start it when the row is bound.
        View v = findLineView(line.getIndex(), listView);
        if (v != null) {
            highlightLine(line, offset, v);
        }
        else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View v = findLineView(line.getIndex(), listView);
                    if (v != null) {
                        highlightLine(line, offset, v);
                    }
                }
            }, 200);
        }
    }

    /**
     * Maps an adapter position to the child view that shows it, or null outside the visible range.
     * Example: first visible 10 with 6 children covers 10 to 15, so position 12 is child 2.
     */
    public View findLineView(int position, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (position >= firstListItemPosition && position <= lastListItemPosition) {
            return listView.getChildAt(position - firstListItemPosition);
        }
        return null;
    }

    /**
     * Stops and clears every visible row. Setting wordCount to -1 before clearHighlights matters,
     * because its cancel still fires onAnimationEnd and the negative count keeps that callback
     * from moving to the next view.
     */
    private void resetLineViews(ListView listView) {
        int firstVisible = listView.getFirstVisiblePosition();
        int size = listView.getChildCount();

        for (int i=0; i<size; i++) {
            View v = listView.getChildAt(i);
            if (v != null) {
                Object o = v.getTag();
                if (o != null && (o instanceof LineHolder)) {
                    LineHolder holder = (LineHolder) o;
                    LyricLine line = getLine(firstVisible + i);
                    if (line != null) {
                        line.wordCount = -1;
                        line.hasTiming = false;
                    }
                    holder.clearHighlights();
                }
            }
        }
    }

    /**
     * Splits the line's remaining time across its text entries in proportion to their word counts,
     * then starts the first entry's sweep. It does nothing while the line is already animating.
     */
    public void highlightLine(LyricLine line, int offset, View v) {
        if (line == null || line.words == null || line.words.size() == 0) {
            Logger.debug("No lyric sentences to play.");
            return;
        }

        Object o = v.getTag();
        if (o == null || !(o instanceof LineHolder)) {
            return;
        }

        LineHolder holder = (LineHolder)o;
        if (line.hasTiming) {
            Logger.debug("Ignore lyric sentence because it's in animating.");
            return;
        }

        long lineDuration;
        // A positive offset is the playback position, so only the time left until the line ends is
        // used; otherwise the line's full span is used.
        if (offset > 0) {
            lineDuration = line.getEndTime() - offset;
        }
        else {
            lineDuration = line.getEndTime() - line.getStartTime();
        }

        // Shortens the sweep so it finishes before the line ends. For example, 4000 ms becomes
        // 3500 ms and 800 ms becomes 750 ms; lines of 200 ms or less keep their length.
        if (lineDuration > 5000) {
            lineDuration -= 1000;
        }
        else if (lineDuration > 3000) {
            lineDuration -= 500;
        }
        else if (lineDuration > 1000) {
            lineDuration -= 200;
        }
        else if (lineDuration > 200) {
            lineDuration -= 50;
        }

        int totalWords = 0;
        int[] wordCount = new int[line.words.size()];
        int index = 0;

        // Words are counted by splitting each entry on single whitespace characters.
        for (String word : line.words) {
            String[] splitted = word.split("\\s");
            totalWords += splitted.length;
            wordCount[index] = splitted.length;
            index++;
        }
        // Example: 2200 ms over the entries "a b c" and "d" gives 4 words of 550 ms each, so the
        // entries get 1650 ms and 550 ms. Integer division drops any remainder.
        long wordDuration = lineDuration / totalWords;

        long[] wordTimes = new long[line.words.size()];
        int[] wordOffsets = new int[wordTimes.length];
        int i = 0;

        for (int wc : wordCount) {
            wordTimes[i] = wordDuration * wc;
            // A zero offset starts each sweep from the left edge; pauseAnimation overwrites the
            // offset of the current entry.
            wordOffsets[i] = 0;
            i++;
        }
        line.wordTimes = wordTimes;
        line.wordOffsets = wordOffsets;
        line.isBackground = false;
        // wordCount is the index of the entry now sweeping. Starting at 0 with isBackground false
        // lets the end callback chain on to the following entries.
        line.wordCount = 0;

        animateLine(line, wordTimes[0], 0, holder);
    }

    /**
     * Colors the text view at line.wordCount and, in KARAOKE mode, animates its highlight width
     * from offset pixels to the view's full width over time ms. Other modes only set the
     * background. It returns without effect when wordCount is outside the four views.
     */
    private void animateLine(final LyricLine line, long time, int offset, final LineHolder holder) {
        if (line == null || holder.lineViews == null
            || line.wordCount < 0 || line.wordCount >= holder.lineViews.length) {
            return;
        }

        final HighlightTextView lineView = holder.lineViews[line.wordCount];
        lineView.setBackgroundColor(context.getResources().getColor(
            R.color.MusicPlayerActivity_LyricSelectedBgColor));

        if (mode == LyricMode.KARAOKE) {
            line.hasTiming = true;
            ValueAnimator animator = ValueAnimator.ofInt(offset, lineView.getWidth());
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int width = (Integer) valueAnimator.getAnimatedValue();
                    lineView.setHighlightWidth(width);
                }
            });
            animator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Moves on to the next entry unless the animation was paused (isBackground) or
                    // the row was reset (negative wordCount). Both states are set before cancel,
                    // which also calls this method. After the last shown entry the line stops
                    // timing and the holder drops its animator.
                    synchronized (line) {
                        if (!line.isBackground && line.wordCount >= 0) {
                            line.wordCount++;
                            if (line.wordCount < holder.lineCount) {
                                // Also guards against the holder showing more entries than
                                // wordTimes holds.
                                if (line.wordCount < line.wordTimes.length) {
                                    animateLine(line, line.wordTimes[line.wordCount], 0, holder);
                                }
                            }
                            else {
                                line.hasTiming = false;
                                holder.animator = null;
                            }
                        }
                    }
                }
                
                @Override
                public void onAnimationCancel(Animator animator) {
                    // A pause keeps hasTiming set, so highlightLine will not restart the line over
                    // its saved state; any other cancel ends the timing.
                    synchronized (line) {
                        if (!line.isBackground) {
                            line.hasTiming = false;
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.setDuration(time);
            // The holder keeps the animator so that pause, rebind and reset can find and cancel
            // it.
            holder.animator = animator;
            animator.start();
        }
    }

    /**
     * Pauses the running sweep of the highlighted line. It records the animated width as the start
     * offset and the unplayed time as the new duration, then cancels with isBackground set so the
     * end callback does not advance. With 100 ms or less left, the sweep is allowed to finish.
     * Example: 1650 ms with 600 ms played saves 1050 ms.
     */
    public void pauseAnimation(ListView listView) {
        if (mode == LyricMode.LYRIC) {
            return;
        }

        View v = findLineView(highlightIndex, listView);
        if (v == null) {
            return;
        }

        Object o = v.getTag();
        if (o == null || !(o instanceof LineHolder)) {
            return;
        }

        LineHolder holder = (LineHolder)o;
        LyricLine line = lyricSet.getLines().get(highlightIndex);
        if (!line.hasTiming) {
            return;
        }

        boolean pauseAnimation = false;
        ValueAnimator animator = holder.animator;

        if (animator != null && animator.isRunning() && line.wordCount < line.wordOffsets.length) {
            int width = (Integer)animator.getAnimatedValue();
            long playTime = animator.getCurrentPlayTime();
            playTime = animator.getDuration() - playTime;
            if (playTime > 100) {
                line.wordOffsets[line.wordCount] = width;
                line.wordTimes[line.wordCount] = playTime;
                line.isBackground = true;
                pauseAnimation = true;
            }
        }

        if (pauseAnimation) {
            holder.stopAnimation();
        }
    }

    /**
     * Restarts the current entry's sweep of the highlighted line from the width and time saved by
     * pauseAnimation. Without a pause, these are the zero offset and full time set by
     * highlightLine.
     */
    public void resumeAnimation(ListView listView) {
        if (mode == LyricMode.LYRIC) {
            return;
        }

        View v = findLineView(highlightIndex, listView);
        if (v == null) {
            return;
        }

        Object o = v.getTag();
        if (o == null || !(o instanceof LineHolder)) {
            return;
        }

        LineHolder holder = (LineHolder)o;
        ArrayList<LyricLine> lines = lyricSet.getLines();
        if (lines == null || highlightIndex >= lines.size()) {
            return;
        }

        LyricLine line = lines.get(highlightIndex);
        if (line.wordOffsets == null) {
            return;
        }

        if (line.wordCount >= line.wordTimes.length || line.wordCount >= line.wordOffsets.length) {
            return;
        }

        // Cleared before animateLine so that the new animator's end callback can chain again.
        line.isBackground = false;
        animateLine(line, line.wordTimes[line.wordCount], line.wordOffsets[line.wordCount], holder);
    }

    /**
     * Cycles KARAOKE, then LINE, then LYRIC, then back to KARAOKE, and persists the choice.
     * Entering LYRIC clears the visible highlights, so the next mode highlights the playing line
     * again.
     */
    public void toggleMode(ListView listView) {
        if (mode == LyricMode.KARAOKE) {
            mode = LyricMode.LINE;
        }
        else if (mode == LyricMode.LINE) {
            mode = LyricMode.LYRIC;
        }
        else {
            mode = LyricMode.KARAOKE;
        }
        UserSettings.getInstance().setPlayingMode(mode);
        UserSettings.getInstance().saveSetting("modeMusicPlayingLyric", mode);

        if (mode == LyricMode.LYRIC) {
            resetLineViews(listView);
            highlightIndex = -1;
        }
    }

    public LyricMode getMode() {
        return mode;
    }

    public void setLyricSet(LyricParser lyricSet) {
        this.lyricSet = lyricSet;
        // No line of the new lyrics is highlighted yet, so the first one is highlighted too.
        highlightIndex = -1;

        if (this.lyricSet != null) {
            lines = this.lyricSet.getLines();
        }
        else {
            lines = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place instead of dropping it, so getCount becomes 0 while lines stays
     * non-null.
     */
    public void clear() {
        if (lines != null) {
            lines.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Per-row state kept in the row view's tag. lineCount is how many of the four views show text,
     * and it bounds how far the sweep chains.
     */
    class LineHolder {

        HighlightTextView[] lineViews;
        int lineCount;
        ValueAnimator animator;

        /**
         * Used on rebind; listeners are removed first, so the cancel fires no callbacks.
         */
        public void cancelAnimation() {
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
                animator = null;
            }
        }

        /**
         * Cancels with listeners attached, so the callbacks still run and callers set wordCount
         * first to stop the chain. It also blanks the highlight and background of all four views.
         */
        public void clearHighlights() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            if (lineViews != null) {
                for (HighlightTextView view : lineViews) {
                    view.setHighlightWidth(0);
                    view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            }
        }

        /**
         * Cancels with listeners attached; pauseAnimation relies on isBackground to keep those
         * callbacks from changing the line.
         */
        public void stopAnimation() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }

    interface LyricLineListener {
        public void onLineShown(int position, View v);
    }

}
