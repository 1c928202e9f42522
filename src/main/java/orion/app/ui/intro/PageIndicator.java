/*
 * Contract for a pager indicator: create its view, set the page count, then mark the current page.
 */
package orion.app.ui.intro;

import android.content.Context;
import android.view.View;

public interface PageIndicator {

  View createView(Context context);
  void setCount(int count);
  void setCurrentPage(int position);

}
