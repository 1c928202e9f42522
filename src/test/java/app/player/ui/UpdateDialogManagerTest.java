package app.player.ui;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.musyapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three prompts of AccessLogStatus: download required and update required cannot be cancelled,
 * should update can; each replaces the one on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogManagerTest {

    @After
    public void tearDown() throws Exception {
        // Runs after the test whether it passes or fails, so the backend state it opened is closed
        // before the next test.
        Backend.closeApp();
    }

    @Test
    public void eachStatusPromptReplacesTheLastAndOnlyShouldUpdateCanBeCancelled() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UpdateDialogManager manager = UpdateDialogManager.getInstance();

        manager.showDownloadRequiredBox(activity);
        // The manager shows each prompt on its own; this picks up the dialog shown last.
        Dialog download = ShadowDialog.getLatestDialog();
        assertMessage(activity, download, R.string.LocalizedRequiredDownloadNewAppMessage);
        // shadowOf exposes the cancelable flag, which the Dialog API offers no getter for.
        assertFalse(shadowOf(download).isCancelable());

        manager.showUpdateRequiredBox(activity);
        Dialog update = ShadowDialog.getLatestDialog();
        // Showing the next prompt must dismiss the one before, so the dialog kept from the last
        // step is no longer showing.
        assertFalse(download.isShowing());
        assertMessage(activity, update, R.string.LocalizedForcedRequiredUpdateMessage);
        assertFalse(shadowOf(update).isCancelable());

        manager.showShouldUpdateBox(activity);
        Dialog should = ShadowDialog.getLatestDialog();
        assertFalse(update.isShowing());
        assertMessage(activity, should, R.string.LocalizedRequiredUpdateMessage);
        assertTrue(shadowOf(should).isCancelable());
        // The only prompt that can be cancelled has its cancel text on the positive button. The
        // cast to AlertDialog is needed because getButton is not on Dialog.
        assertEquals(activity.getString(R.string.LocalizedUpdateCancelButton),
                ((AlertDialog) should).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Requires the dialog to be showing, and compares its android.R.id.message text with the
     * string resource, resolved through the activity.
     */
    private static void assertMessage(AppCompatActivity activity, Dialog dialog, int messageId) {
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(messageId),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
