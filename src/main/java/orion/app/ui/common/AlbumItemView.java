/*
 * Builds an album grid cell as a FrameLayout that holds a square cover image with a one-line
 * title, a one-line subtitle and a more button beneath it. The constructor creates and adds the
 * four children once. onMeasure derives the cell height from its width, and onLayout places every
 * child by hand from dimension resources rather than from the children's own measured sizes.
 * Callers fill the public child views directly.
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

public class AlbumItemView extends FrameLayout {
    public ImageView thumbnailView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView moreButton;

    public AlbumItemView(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: height is the width plus both text band heights, so a 300 px
        // width with 40 and 30 px bands measures 300 by 370.
        setMeasuredDimension(widthSize, widthSize + getResources().getDimensionPixelOffset(R.dimen.GridItem_AlbumTitleTextViewHeight) + getResources().getDimensionPixelOffset(R.dimen.GridItem_AlbumSubTitleTextViewHeight));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int margin = (int) getResources().getDimensionPixelOffset(R.dimen.Commons_ShortViewMargin);
        int titleHeight = (int) getResources().getDimensionPixelOffset(R.dimen.GridItem_AlbumTitleTextViewHeight);
        int subTitleHeight = (int) getResources().getDimensionPixelOffset(R.dimen.GridItem_AlbumSubTitleTextViewHeight);
        // A GONE more button counts as zero width, so the title and subtitle rows widen to the
        // full cell width plus the margin.
        int moreButtonWidth = moreButton.getVisibility() == GONE ? 0 : (int) getResources().getDimension(R.dimen.Commons_MoreButtonWidth);

        if (null != thumbnailView) {
            // The cover is a width-by-width square at the top, which matches the width term in
            // onMeasure.
            thumbnailView.layout(0, 0, getWidth(), getWidth());
        }

        if (null != moreButton) {
            // The button is a square of the more-button width at the bottom-right, shifted right
            // by the margin. In a 300 by 370 cell with a 48 px button and a 4 px margin it spans x
            // 256 to 300 and y 322 to 370.
            moreButton.layout(getWidth() - moreButtonWidth + margin, getHeight() - moreButtonWidth, getWidth(), getHeight());
        }

        if (null != titleView) {
            // The title band sits directly above the subtitle band, pushed down by the margin, and
            // ends where the button begins. With 40 and 30 px bands in a 370 px cell it covers y
            // 304 to 340.
            titleView.layout(0, getHeight() - titleHeight - subTitleHeight + margin, getWidth() - moreButtonWidth + margin, getHeight() - subTitleHeight);
        }

        if (null != subtitleView) {
            subtitleView.layout(0, getHeight() - subTitleHeight, getWidth() - moreButtonWidth + margin, getHeight());
        }
    }

    /**
     * The null check on thumbnailView means a repeat call adds nothing. Children are added in
     * drawing order, so the cover lies beneath the text and the button.
     */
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
            // getDimension already returns pixels, so the size is set in pixel units to avoid
            // scaling it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_TitleTextSize));
            titleView.setMaxLines(1);
            titleView.setGravity(Gravity.START);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setId(ViewIds.generateViewId());
            LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleLayoutParams.gravity = Gravity.START;
            addView(titleView, titleLayoutParams);

            subtitleView = new TextView(context);
            subtitleView.setTextColor(getResources().getColor(R.color.GridItem_AlbumSubTitleTextColor));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_SubTitleTextSize));
            subtitleView.setMaxLines(1);
            subtitleView.setGravity(Gravity.START);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setId(ViewIds.generateViewId());
            LayoutParams subTitleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            subTitleLayoutParams.gravity = Gravity.START;
            addView(subtitleView, subTitleLayoutParams);
        }
    }
}
