/*
 * Builds a square photo grid cell: a bordered, center-cropped image that fills the cell, and a
 * small delete button pinned to the top-right corner that starts hidden. Every constructor runs
 * initViews, which creates each child once. onLayout then positions both children by hand from
 * dimension resources.
 */
package orion.app.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.musyapp.R;

import app.player.ui.TabIcons;
import app.player.ui.ViewIds;

public class GridViewPhotoItem extends FrameLayout {

    public ImageView thumbnailView;
    public ImageView deleteButton;

    public GridViewPhotoItem(Context context) {
        super(context);
        initViews(context);
    }

    public GridViewPhotoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GridViewPhotoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridViewPhotoItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (null != thumbnailView) {
            thumbnailView.layout(0, 0, getWidth(), getHeight());
        }

        if (null != deleteButton) {
            int deleteButtonSize = (int) getResources().getDimensionPixelOffset(R.dimen.DeleteButton_Width);
            int shortMargin = (int) getResources().getDimensionPixelOffset(R.dimen.Commons_ShortViewMargin);
            // The delete button is a square of DeleteButton_Width, inset by the short margin from
            // the top and right edges. A 200 px cell with a 32 px button and a 4 px margin puts it
            // at x 164 to 196 and y 4 to 36.
            deleteButton.layout(getWidth() - deleteButtonSize - shortMargin, shortMargin, getWidth() - shortMargin, deleteButtonSize + shortMargin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height copies the measured width and the height spec is ignored, so the cell stays
        // square at any column width.
        setMeasuredDimension(widthSize, widthSize);
    }

    private void initViews(Context context) {
        // Each child has its own null guard, so either child can be created on its own and no
        // repeat call duplicates one.
        if (null == thumbnailView) {
            thumbnailView = new ImageView(context);
            thumbnailView.setScaleType(ScaleType.CENTER_CROP);
            thumbnailView.setId(ViewIds.generateViewId());
            thumbnailView.setBackgroundResource(R.drawable.bg_thumbnail_border);

            int border = (int) getResources().getDimension(R.dimen.ImageView_BorderPadding);
            thumbnailView.setPadding(border, border, border, border);

            LayoutParams thumbnailViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The thumbnail is added first so it draws under the delete button.
            addView(thumbnailView, thumbnailViewLayoutParams);
        }

        if (null == deleteButton) {
            int padding = getResources().getDimensionPixelOffset(R.dimen.DeleteButton_Padding);
            deleteButton = new ImageView(context);
            deleteButton.setScaleType(ScaleType.CENTER_CROP);
            deleteButton.setId(ViewIds.generateViewId());
            deleteButton.setBackgroundResource(R.drawable.bg_delete_btn);
            deleteButton.setPadding(padding, padding, padding, padding);
            // The button starts GONE, so it shows only after a caller changes its visibility.
            deleteButton.setVisibility(GONE);
            TabIcons.bindHighlightOnTouchDark(context, deleteButton, R.drawable.ic_16_delete);

            LayoutParams deleteButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(deleteButton, deleteButtonLayoutParams);
        }
    }
}
