/*
 * Paged artist picker whose tap, instead of opening a timeline, adds the artist under
 * "artistEntry" to this fragment's arguments bundle and pushes ShareToTimelineFragment2 with that
 * bundle.
 */
package app.player.ui;

import android.os.Bundle;

import com.musyapp.R;

import orion.lib.core.BaseFragment;
import orion.lib.services.artist.ArtistEntry;

public class SelectArtistForResultFragment extends ArtistListFragment {
    @Override
    public String getDefaultTitle() {
        return getString(R.string.MainTabFragment_Select_Artists);
    }

    @Override
    protected boolean shouldBindAdapterOwner() {
        return false;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void openArtistTimeline(ArtistEntry artist) {
        // Any arguments this fragment received travel on to the next screen alongside the artist.
        Bundle bundle = getArguments();
        bundle.putParcelable("artistEntry", artist);

        BaseFragment newFragment = new ShareToTimelineFragment2();
        newFragment.setArguments(bundle);
        pushFragmentToStack(newFragment, false);
    }
}
