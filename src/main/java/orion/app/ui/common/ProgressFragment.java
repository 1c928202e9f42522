/*
 * Owns one spinner dialog that the user cannot cancel, created once the activity exists.
 * Subclasses call the show methods to set a loading or updating message and display the dialog,
 * and call hideProgress to close it.
 */
package orion.app.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.musyapp.R;

import orion.lib.core.BaseFragment;

public class ProgressFragment extends BaseFragment {
    protected ProgressDialog progressDialog;

    private void createProgressDialog() {
        // Any earlier dialog is dismissed before it is replaced, so a second activity creation
        // leaves no stray dialog on screen.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(baseActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Commons_Loading));
        progressDialog.setCancelable(false);
    }

    protected void showLoadingProgress() {
        // Does nothing until onActivityCreated has built the dialog.
        if (null != progressDialog) {
            progressDialog.setMessage(getString(R.string.Commons_Loading));
            showProgress();
        }
    }

    protected void showUpdatingProgress() {
        if (null != progressDialog) {
            progressDialog.setMessage(getString(R.string.Commons_Updating));
            showProgress();
        }
    }

    private void showProgress() {
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is showing when the fragment is destroyed.
        hideProgress();
    }
}
