/*
 * Paged artist picker with no row actions bound; tapping an artist pushes CreateGroupStep1Fragment
 * built from that artist instead of its timeline.
 */
package app.player.ui;

import com.musyapp.R;

import orion.lib.services.artist.ArtistEntry;

public class SelectArtistListFragment extends ArtistListFragment {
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
        pushFragment(CreateGroupStep1Fragment.newInstance(artist));
    }
}
