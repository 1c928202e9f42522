/*
 * Draws a row of dot images, one per page, inside an inflated LinearLayout, with the current
 * page's dot white and the rest grey. createView must run before setCount, since it sets the
 * context and container that setCount uses. setCount must run before setCurrentPage, which indexes
 * the dots list.
 */
package orion.app.ui.intro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

class DotPageIndicator implements PageIndicator {

  private LinearLayout container;
  private List<ImageView> dots;

  private Context context;

  private int count;

  @Override
  public View createView(Context context) {
    this.context = context;
    container = (LinearLayout) View.inflate(context, R.layout.default_indicator, null);
    return container;
  }

  @Override
  public void setCount(int count) {

    // New dots start grey, then setCurrentPage(0) turns the first one white; with a count of 0 no
    // dots are added.
    dots = new ArrayList<ImageView>();
    this.count = count;

    for (int i = 0; i < count; i++) {
      ImageView dotImg = new ImageView(context);
      dotImg.setImageDrawable(dotDrawable(R.drawable.indicator_dot_grey));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      container.addView(dotImg, params);
      dots.add(dotImg);
    }

    setCurrentPage(0);
  }

  @Override
  public void setCurrentPage(int position) {

    // Only the dot whose index equals position turns white, so a position outside 0 to count-1
    // leaves every dot grey.
    for (int i = 0; i < count; i++) {

      Drawable drawable = i == position ? dotDrawable(R.drawable.indicator_dot_white) :
                             dotDrawable(R.drawable.indicator_dot_grey);

      dots.get(i).setImageDrawable(drawable);
    }
  }

  private Drawable dotDrawable(int resId)
  {
    final Drawable drawable;
    // Context.getDrawable exists from API 21; older releases go through Resources.getDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      drawable = context.getDrawable(resId);
    } else {
      drawable = context.getResources().getDrawable(resId);
    }
    return drawable;
  }
}
