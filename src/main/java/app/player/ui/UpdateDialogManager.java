/*
 * Shows one of three app-store prompts (mandatory download, mandatory update and optional update)
 * and sends the user to a server page whose URL is built from account and device identifiers. A
 * lazily created singleton holds all three dialogs, and showing one first dismisses the others, so
 * these methods keep at most one on screen. Asking for a dialog that is already showing does
 * nothing. Each store button builds the query URL and starts a view intent, and a failure to
 * launch is logged instead of thrown.
 */
package app.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.musyapp.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UpdateDialogManager {

    private static UpdateDialogManager instance;
    private Dialog downloadRequiredDialog;
    private Dialog updateRequiredDialog;
    private Dialog shouldUpdateDialog;

    /**
     * Creates the instance on the first call, without locking.
     */
    public static UpdateDialogManager getInstance() {
        if (instance == null) {
            instance = new UpdateDialogManager();
        }
        return instance;
    }

    /**
     * Dismisses whichever dialogs are showing but keeps the references, so the isShowing checks in
     * the show methods still work.
     */
    public void dismissDialogs() {
        if (downloadRequiredDialog != null && downloadRequiredDialog.isShowing()) {
            downloadRequiredDialog.dismiss();
        }
        
        if (updateRequiredDialog != null && updateRequiredDialog.isShowing()) {
            updateRequiredDialog.dismiss();   
        }
        
        if (shouldUpdateDialog != null && shouldUpdateDialog.isShowing()) {
            shouldUpdateDialog.dismiss();   
        }
    }

    public void showDownloadRequiredBox(final Context context) {
        Logger.info("showDownloadRequiredBox");
        // Returning early keeps a repeated request from stacking a second copy of the same dialog.
        if (downloadRequiredDialog != null && downloadRequiredDialog.isShowing()) {
            return;
        }

        dismissDialogs();

        String title = context.getResources().getString(R.string.Commons_Download);
        String message = context.getResources().getString(R.string.LocalizedRequiredDownloadNewAppMessage);
        DialogFactory.DialogBuilder builder = new DialogFactory.DialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore(context, true);
            }
        });

        Dialog dialog = builder.create();
        // Cannot be closed with back or an outside touch; its only button opens the store.
        dialog.setCancelable(false);

        downloadRequiredDialog = dialog;
        downloadRequiredDialog.show();
    }

    public void showUpdateRequiredBox(final Context context) {
        Logger.info("showUpdateRequiredBox");
        if (updateRequiredDialog != null && updateRequiredDialog.isShowing()) {
            return;
        }

        dismissDialogs();

        String title = context.getResources().getString(R.string.Commons_Update);
        String message = context.getResources().getString(R.string.LocalizedForcedRequiredUpdateMessage);
        DialogFactory.DialogBuilder builder = new DialogFactory.DialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore(context, false);
            }
        });

        Dialog dialog = builder.create();
        dialog.setCancelable(false);

        updateRequiredDialog = dialog;
        updateRequiredDialog.show();
    }

    public void showShouldUpdateBox(final Context context) {
        Logger.info("showShouldUpdateBox");
        if (shouldUpdateDialog != null && shouldUpdateDialog.isShowing()) {
            return;
        }

        dismissDialogs();

        String title = context.getResources().getString(R.string.Commons_Update);
        String message = context.getResources().getString(R.string.LocalizedRequiredUpdateMessage);
        String cancelTitle = context.getResources().getString(R.string.LocalizedUpdateCancelButton);
        DialogFactory.DialogBuilder builder = new DialogFactory.DialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The roles are swapped compared with the other dialogs: the positive button carries the
        // cancel label and only dismisses, while the negative button carries the update label and
        // opens the store.
        builder.setPositiveButton(cancelTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore(context, false);
            }
        });

        Dialog dialog = builder.create();
        // Unlike the two mandatory prompts, this one can be closed with back or an outside touch.
        dialog.setCancelable(true);

        shouldUpdateDialog = dialog;
        shouldUpdateDialog.show();
    }

    private void openStore(final Context context, final boolean forceDownload) {
        String url = buildStoreUrl(forceDownload);
        try {
            // Any exception while starting the activity, for example no app that can handle the
            // URL, is logged and swallowed.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception exception) {
            Logger.error("Cannot open url:" + url);
        }
    }

    private String buildStoreUrl(boolean forceDownload) {
        String apiBaseUrl = AppConfig.getInstance().getApiBaseUrl();

        String userId = UserSession.getInstance().getUserId();
        String os = "android";
        String appId = AppConfig.getInstance().getAppId();
        String appType = AppConfig.getInstance().getFlavor();
        String notToken = AppConfig.getInstance().getDeviceToken();
        // When the device token is empty, the vendor id is sent under the same token key instead.
        if (TextUtils.isEmpty(notToken)) {
            notToken = AppConfig.getInstance().getVendorId();
        }

        // A HashMap gives no fixed order, so the query parameters follow its iteration order.
        Map<String, String> params = new HashMap<>();
        MapUtils.putIfNotNull(params, "uid", userId);
        MapUtils.putIfNotNull(params, "os", os);
        MapUtils.putIfNotNull(params, "aid", appId);
        MapUtils.putIfNotNull(params, "type", appType);
        MapUtils.putIfNotNull(params, "token", notToken);

        // Produces the API base URL, the ar path, then the encoded query string.
        String urlFormat = "%s/ar?%s";
        String url = String.format(urlFormat, apiBaseUrl, encodeParams(params));
        Logger.info("Update/Download URL page: " + url);
        return url;
    }

    private String encodeParams(final Map<String, String> params) {
        List<NameValuePair> qparams = new LinkedList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            qparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // URLEncodedUtils joins the pairs with & and form-encodes keys and values as UTF-8, so a
        // space becomes a plus sign.
        return URLEncodedUtils.format(qparams, "utf-8");
    }
}
