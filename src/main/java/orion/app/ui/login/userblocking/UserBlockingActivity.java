/*
 * Only shows the user_blocking_activity layout; there is no logic here beyond setting the content
 * view.
 */
package orion.app.ui.login.userblocking;

import android.app.Activity;
import android.os.Bundle;

import com.musyapp.R;

/**
 * Shown in place of the app when the server reports the user as blocked.
 */
public class UserBlockingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_blocking_activity);
    }
}
