/*
 * Shows one intro page whose layout resource id travels in the fragment's argument Bundle. Because
 * of this, the page can be rebuilt when the framework recreates the fragment through the empty
 * constructor.
 */
package orion.app.ui.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class IntroPageFragment extends Fragment {

  private int layoutResId;

  /**
   * Use this factory rather than the constructor, so that layoutResId is stored in the arguments
   * that onCreate reads back.
   */
  public static IntroPageFragment newInstance(int layoutResId) {

    IntroPageFragment fragment = new IntroPageFragment();
    Bundle args = new Bundle();
    args.putInt("layoutResId", layoutResId);
    fragment.setArguments(args);

    return fragment;
  }

  public IntroPageFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      if (getArguments().containsKey("layoutResId")) {
        layoutResId = getArguments().getInt("layoutResId");
      }
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(layoutResId, container, false);
  }

}
