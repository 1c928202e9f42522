/*
 * Shows a header with the configured app name and product icon, loaded with a transparent
 * placeholder, then calls setupContent, an empty hook that subclasses override to add their own
 * content.
 */
package app.player.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import orion.lib.core.BaseActivity;

/**
 * Base activity that shows an avatar header
 */
public abstract class AvatarActivity extends BaseActivity {

    @Override
    public boolean hasBackNavigation() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate must leave both avatar views findable; a missing id makes findViewById
        // return null and the setText call below throw.
        setupAvatar();
        setupContent();
    }

    private void setupAvatar() {
        ImageView avatarView = (ImageView) findViewById(R.id.AvatarImageView);
        TextView titleView = (TextView) findViewById(R.id.AvatarTitleView);

        titleView.setText(AppConfig.getInstance().getName());

        String avatarUrl = AppConfig.getInstance().getProductIconUrl();

        ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(avatarView, avatarUrl, android.R.color.transparent);
    }

    protected void setupContent() { }
}
