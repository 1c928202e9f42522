/*
 * The same music video timeline under the news title, with header mode 0.
 */
package app.player.ui;

import com.musyapp.R;

public class NewsTimelineFragment extends MusicVideoTimelineFragment {

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_News);
    }

    @Override
    protected int resolveHeaderMode() {

        return 0;
    }
}
