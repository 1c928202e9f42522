/*
 * Draws one line of text twice: first in the text color across the whole view, then in the
 * highlight color clipped to the leftmost highlightWidth pixels. Raising that width over time
 * therefore sweeps the highlight across the text. Size, color and highlight color come from the
 * HighlightTextView styleable. setText asks for a new measure and draw because the wrapped size
 * depends on the text, while setHighlightWidth only redraws. The public fields can be assigned
 * directly, but an assignment does not redraw on its own.
 */
package orion.app.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.musyapp.R;

public class HighlightTextView extends View {
    private TextPaint paint;
    private Rect clipRect;
    private String text;
    public float textSize;
    public int textColor;
    public int highlightColor;
    private int highlightWidth;

    public HighlightTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.density = getResources().getDisplayMetrics().density;
        paint.setColor(textColor);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HighlightTextView);
        // Attribute indexes 0, 1 and 2 follow the order of the
        // R.styleable.HighlightTextView array; the default size 16 is in pixels, not dp.
        this.textSize = typedArray.getDimension(0, 16);
        this.textColor = typedArray.getInt(1, Color.WHITE);
        this.highlightColor = typedArray.getInt(2, Color.BLACK);
        typedArray.recycle();

        clipRect = new Rect(0, 0, highlightWidth, getBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(text)) {
            // draw base layer
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Style.FILL);
            paint.setTypeface(Typeface.DEFAULT);

            canvas.drawPaint(paint);

            paint.setColor(textColor);
            paint.setTextSize(textSize);

            int yPadding = getPaddingTop();
            int xPadding = getPaddingLeft();

            // The baseline sits textSize below the top padding, so a 16 px size with 4 px top
            // padding draws the text at y 20.
            canvas.drawText(text, xPadding, textSize + yPadding, paint);

            // draw highlight layer
            paint.setColor(highlightColor);

            clipRect.left = 0;
            clipRect.top = 0;
            clipRect.right = highlightWidth;
            clipRect.bottom = getBottom();
            // The clip starts at x 0, not at the left padding, so the width includes the padding.
            // With 10 px padding and a width of 50, only the first 40 px of text change color.
            canvas.clipRect(clipRect);
            canvas.drawText(text, xPadding, yPadding + textSize, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (!TextUtils.isEmpty(text)) {
            // Applies the same color, size and typeface that onDraw uses, so measureText and the
            // font metrics match what is drawn.
            preparePaint();
            // The layout params are read directly, so the view must have params whenever it has
            // text.
            ViewGroup.LayoutParams params = getLayoutParams();
            int height;
            int width;

            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = Math.round(paint.measureText(text) + getPaddingLeft() + getPaddingRight());
            } else {
                // Other cases take the size of the measure spec, without its mode bits.
                width = MeasureSpec.getSize(widthMeasureSpec);
            }

            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The wrapped height is textSize plus the descent below the baseline plus vertical
                // padding. A 16 px size with a 4 px descent and 2 px padding top and bottom gives
                // 24.
                height = Math.round(textSize + paint.getFontMetricsInt().descent) + getPaddingTop() + getPaddingBottom();
            } else {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }

            setMeasuredDimension(width, height);
        } else {
            // With no text, the default View sizing applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void preparePaint() {
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Style.FILL);
        paint.setTypeface(Typeface.DEFAULT);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setHighlightWidth(int highlightWidth) {
        this.highlightWidth = highlightWidth;
        // The highlight width does not change the measured size, so only a redraw is requested.
        invalidate();
    }
}
