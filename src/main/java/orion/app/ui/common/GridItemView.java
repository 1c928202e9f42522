/*
 * Square grid cell that stacks a cropped thumbnail, a dimming strip and a one-line centred title.
 * It builds these children itself in the constructor and places them explicitly in onLayout rather
 * than through FrameLayout gravity. The strip and the title are both anchored to the bottom edge,
 * with heights from dimension resources, so they overlap the thumbnail.
 */
package orion.app.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import app.player.ui.ViewIds;

public class GridItemView extends FrameLayout {

    public ImageView thumbnail;

    public View dimView;

    public TextView titleView;


    public GridItemView(Context context) {
        super(context);
        this.initViews(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is set to the width offered by the parent, so a 300 px wide spec yields a 300 by
        // 300 cell; the children are not measured here.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredWidth);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After the normal FrameLayout pass, each child is placed again explicitly, replacing the
        // positions that pass gave.
        super.onLayout(changed, left, top, right, bottom);
        int titleHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_TitleTextViewHeight);
        int dimHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_DimViewHeight);

        if (thumbnail != null) {
            thumbnail.layout(0, 0, getWidth(), getHeight());
        }

        if (dimView != null) {
            // Bottom strip dimHeight pixels tall; for example, a 300 px cell with a 40 px strip
            // spans y 260 to 300.
            dimView.layout(0, getHeight() - dimHeight, getWidth(), getHeight());
        }

        if (titleView != null) {
            titleView.layout(0, getHeight() - titleHeight, getWidth(), getHeight());
        }
    }


    private void initViews(Context context) {
        // Guards against adding the children twice. The order of adding sets the drawing order:
        // thumbnail at the back, then the dim strip, then the title on top.
        if (thumbnail == null) {
            this.thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setId(ViewIds.generateViewId());
            thumbnail.setBackgroundResource(R.drawable.bg_thumbnail_border);
            int padding = (int) getResources().getDimension(R.dimen.ImageView_BorderPadding);
            thumbnail.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams params1 = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.addView(thumbnail, params1);

            this.dimView = new View(context);
            dimView.setBackgroundColor(getResources().getColor(R.color.GridItem_DimViewBgColor));
            FrameLayout.LayoutParams params2 = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            this.addView(dimView, params2);

            this.titleView = new TextView(context);
            titleView.setTextColor(getResources().getColor(R.color.GridItem_TitleTextColor));
            // getDimension already returns pixels, so the size is set in pixel units to avoid
            // scaling it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_TitleTextSize));
            titleView.setMaxLines(1);
            titleView.setGravity(Gravity.CENTER);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setId(ViewIds.generateViewId());
            FrameLayout.LayoutParams params3 = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params3.gravity = Gravity.CENTER;
            this.addView(titleView, params3);
        }
    }
}
