package stubs.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.player.ui.LoginFragment;

/**
 * Stand-in for a sign-in provider's screen (Facebook, Google), an outside service that can't be had
 * here. It answers the app's com.musyapp.action.PROVIDER_SIGN_IN (LoginFragment) as the provider's
 * screen would: the user names an account and continues, and the screen returns the provider (the
 * "provider" extra it was started with) and a provider token for that account, which the backend
 * replacement exchanges for its user and access token; Cancel (or back) returns RESULT_CANCELED.
 * The token is the account, encoded, so one account always comes back as the same backend user.
 */
public class ProviderSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String provider = getIntent().getStringExtra(LoginFragment.EXTRA_PROVIDER);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText("Sign in with " + provider);
        final EditText account = new EditText(this);
        account.setId(android.R.id.edit);
        account.setHint("Email or phone");
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Continue");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any text is accepted, even empty, with no password or check, unlike a real
                // provider, which verifies the account before issuing a token.
                String token = Base64.encodeToString(account.getText().toString().getBytes(),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                setResult(RESULT_OK, new Intent().putExtra(LoginFragment.EXTRA_PROVIDER, provider)
                        .putExtra(LoginFragment.EXTRA_TOKEN, token));
                finish();
            }
        });
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(title);
        layout.addView(account);
        layout.addView(signIn);
        layout.addView(cancel);
        setContentView(layout);
    }
}
