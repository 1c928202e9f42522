/*
 * Builds a video grid cell as a FrameLayout: a 16:9 center-cropped thumbnail on top, with a title
 * fixed at two lines beside a more button below it. onMeasure derives the height from the width,
 * and onLayout places each child from dimension resources. The constructor creates the children
 * once, guarded by a null check on thumbnailView.
 */
package orion.app.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.musyapp.R;

import app.player.ui.TabIcons;
import app.player.ui.ViewIds;

public class MvItemView extends FrameLayout {
    public ImageView thumbnailView;
    public TextView titleView;
    public ImageView moreButton;

    public MvItemView(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the 16:9 image height plus the title band, and the height spec is ignored.
        // Integer division truncates: a 320 px width with a 60 px band gives 180 + 60 = 240, and a
        // 100 px width gives an image 56 px tall.
        setMeasuredDimension(widthSize, (widthSize * 9 / 16 + getResources().getDimensionPixelOffset(R.dimen.GridItem_MVTitleTextViewHeight)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int margin = (int) getResources().getDimensionPixelOffset(R.dimen.Commons_ShortViewMargin);
        int titleHeight = (int) getResources().getDimensionPixelOffset(R.dimen.GridItem_MVTitleTextViewHeight);
        // Unlike the album cell, the button width is counted whether or not the button is visible,
        // so the title always leaves room for it.
        int moreButtonWidth = (int) getResources().getDimension(R.dimen.Commons_MoreButtonWidth);

        if (null != thumbnailView) {
            // Uses the same width * 9 / 16 expression as onMeasure, so the image ends exactly
            // where the title band starts.
            thumbnailView.layout(0, 0, getWidth(), getWidth() * 9 / 16);
        }

        if (null != moreButton) {
            moreButton.layout(getWidth() - moreButtonWidth + margin, getHeight() - moreButtonWidth, getWidth(), getHeight());
        }

        if (null != titleView) {
            // The title runs from one margin below the band's top down to the bottom of the cell,
            // and stops at the button's left edge.
            titleView.layout(0, getHeight() - titleHeight + margin, getWidth() - moreButtonWidth + margin, getHeight());
        }
    }

    private void initViews(Context context) {
        if (null == thumbnailView) {
            thumbnailView = new ImageView(context);
            thumbnailView.setScaleType(ScaleType.CENTER_CROP);
            thumbnailView.setId(ViewIds.generateViewId());
            thumbnailView.setBackgroundResource(R.drawable.bg_thumbnail_border);

            int border = (int) getResources().getDimension(R.dimen.ImageView_BorderPadding);
            thumbnailView.setPadding(border, border, border, border);

            LayoutParams thumbnailViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(thumbnailView, thumbnailViewLayoutParams);

            moreButton = new ImageView(context);
            moreButton.setScaleType(ScaleType.CENTER);
            moreButton.setId(ViewIds.generateViewId());
            TabIcons.bindHighlightOnTouch(context, moreButton, R.drawable.ic_16_more);

            LayoutParams moreButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(moreButton, moreButtonLayoutParams);

            titleView = new TextView(context);
            titleView.setTextColor(getResources().getColor(R.color.GridItem_AlbumTitleTextColor));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_TitleTextSize));
            titleView.setMaxLines(2);
            // setLines(2) fixes the height at two lines even for short titles, so the text blocks
            // of all cells line up. Text longer than two lines ends in an ellipsis.
            titleView.setLines(2);
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setId(ViewIds.generateViewId());
            LayoutParams subTitleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            subTitleLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            addView(titleView, subTitleLayoutParams);
        }
    }
}
