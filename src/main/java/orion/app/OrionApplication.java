/*
 * Supplies the app's name and title from resources and turns an exception into a user message. Any
 * IOException, subclasses included, reads as no internet connection; every other error gets the
 * common error text.
 */
package orion.app;

import com.musyapp.R;

import java.io.IOException;

import orion.lib.core.AppContext;

/**
 * The app's AppContext: app name, default title and the user-facing text for errors.
 */
public class OrionApplication extends AppContext {

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    public String getAppName() {
        return application.getString(R.string.app_name);
    }

    @Override
    public String getErrorMessage(Throwable ex) {
        if (ex instanceof IOException) {
            return application.getString(R.string.no_internet_connection);
        }
        return application.getString(R.string.Commons_Error_Msg);
    }
}
