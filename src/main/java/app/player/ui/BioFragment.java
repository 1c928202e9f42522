/*
 * Shows one artist's biography as a list of label and value rows. The artist id comes from the
 * "toObjectId" argument with its prefix stripped. loadPage asks the bios API for one record
 * matching that artistId, and bioCallback turns the record into BioItem rows for onDataLoaded.
 * Rows do nothing when tapped.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.ui.common.EntryListFragment;

public class BioFragment extends EntryListFragment {
    private PostApi loader = new BiosRequestFactory(AppConfig2.getInstance().getHttpClient()).getApi();

    private String objectId = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The id is set before super.onActivityCreated so it is already in place if that call
        // starts a load.
        if (getArguments() != null) {
            objectId = getArguments().getString("toObjectId");
            objectId = TextWrapUtils.removePrefix(objectId);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_Biography);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter != null) {
            return adapter;
        }

        adapter = new BioListAdapter(baseActivity);
        return adapter;
    }

    @Override
    protected void loadPage(int page) {
        if (!loading) {
            loading = true;

            // The condition JSON pairs the stripped id with the "artistId" key; at most one record
            // is requested, from offset 0.
            final JSONObject conditions = JsonUtils.singleEntryJson(objectId, "artistId");
            loader.findAllWithString(0, 1, null, conditions, null, bioCallback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private final ListCallback<BioEntry> bioCallback = new ListCallback<BioEntry>() {
        @Override
        public void onSuccess(List<BioEntry> modelList) {
            // Rows keep a fixed order, and each gets a type from 1 to 7; the adapter shows type 7,
            // the biography text, with its own layout.
            ArrayList<BioItem> bios = new ArrayList<BioItem>();
            // An empty result still calls onDataLoaded with an empty list, so loading ends.
            if (!CollectionUtils.isEmpty(modelList)) {
                // Only the first record is used, even if more come back.
                BioEntry bioEntry = modelList.get(0);

                // Empty or null text fields are skipped, so a record with only a name and sex
                // yields two rows.
                if (!TextUtils.isEmpty(bioEntry.name)) {
                    bios.add(new BioItem(1, getResources().getString(R.string.BioFragment_Name), bioEntry.name));
                }
                if (!TextUtils.isEmpty(bioEntry.alias)) {
                    bios.add(new BioItem(2, getResources().getString(R.string.BioFragment_Alias), bioEntry.alias));
                }
                // Gender always produces a row: sex 2 gives the female label, and any other value,
                // including 0, gives the male label.
                String genderString = (bioEntry.sex == 2) ? getResources().getString(
                        R.string.BioFragment_GenderFemale) : getResources().getString(R.string.BioFragment_GenderMale);
                bios.add(new BioItem(3, getResources().getString(R.string.BioFragment_Gender), genderString));
                if (!TextUtils.isEmpty(bioEntry.genreName)) {
                    bios.add(new BioItem(4, getResources().getString(R.string.BioFragment_Genre), bioEntry.genreName));
                }
                if (!TextUtils.isEmpty(bioEntry.nationalName)) {
                    bios.add(new BioItem(5, getResources().getString(R.string.BioFragment_National), bioEntry.nationalName));
                }
                if (!TextUtils.isEmpty(bioEntry.birthday)) {
                    bios.add(new BioItem(6, getResources().getString(R.string.BioFragment_Birthday), bioEntry.birthday));
                }
                if (!TextUtils.isEmpty(bioEntry.biography)) {
                    bios.add(new BioItem(7, getResources().getString(R.string.BioFragment_Biography), bioEntry.biography));
                }
            }

            onDataLoaded(bios);
        }

        @Override
        public void onError(Throwable e) {
            onLoadError(e);
        }
    };
}
