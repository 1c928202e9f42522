/*
 * Runs onInstall for each given extension in order and keeps them in a static list for the life of
 * the process. Installing the same extension twice runs it twice.
 */
package app.player.ui;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs the app's process-wide extensions at start-up.
 */
public class ExtensionLoader {

    private static final List<DefaultExtension> extensions = new ArrayList<DefaultExtension>();

    public static synchronized void install(Application app, DefaultExtension... toInstall) {
        for (DefaultExtension extension : toInstall) {
            extension.onInstall(app);
            extensions.add(extension);
        }
    }
}
