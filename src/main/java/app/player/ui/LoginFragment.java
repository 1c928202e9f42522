/*
 * Shows the sign-in choices and reports the result to the host activity when that activity
 * implements Callback. A provider button starts an external sign-in screen by its action. That
 * screen's result arrives in onActivityResult, and UserSession then signs in with what it
 * returned. Guests skip sign-in entirely, and a session already signed in is reported as soon as
 * the view is built.
 */
package app.player.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.musyapp.R;

import orion.lib.services.user.model.UserEntry;

/**
 * The sign-in page: Facebook or Google sign-in (the provider's sign-in screen returns its token,
 * which UserSession exchanges for the app's access token), or going on as a guest. The host
 * activity hears of the outcome, or of a session already signed in, through Callback.
 */
public class LoginFragment extends Fragment {

    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_TOKEN = "token";
    public static final String ACTION_PROVIDER_SIGN_IN = "com.musyapp.action.PROVIDER_SIGN_IN";
    /**
     * Request code that onActivityResult matches to tell this sign-in apart from other results.
     */
    private static final int REQUEST_PROVIDER_SIGN_IN = 7001;

    public interface Callback {
        void onGuestSelected();

        void onSignedIn();
    }

    private TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        messageView = (TextView) view.findViewById(R.id.LoginFragment_Message);
        view.findViewById(R.id.LoginFragment_Facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProviderSignIn("facebook");
            }
        });
        view.findViewById(R.id.LoginFragment_Google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProviderSignIn("google");
            }
        });
        view.findViewById(R.id.LoginFragment_Guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each report first checks the host's type, so a host that does not implement
                // Callback simply gets no report.
                if (getActivity() instanceof Callback) {
                    ((Callback) getActivity()).onGuestSelected();
                }
            }
        });
        // Because this check runs on every view creation, a user already signed in passes straight
        // through, and the host may be told before this view is even returned.
        if (UserSession.getInstance().isLoggedIn() && getActivity() instanceof Callback) {
            ((Callback) getActivity()).onSignedIn();
        }
        return view;
    }

    private void startProviderSignIn(String provider) {
        Intent intent = new Intent(ACTION_PROVIDER_SIGN_IN);
        intent.putExtra(EXTRA_PROVIDER, provider);
        try {
            // If no activity handles the action, the ActivityNotFoundException is caught and the
            // failure message is shown instead of crashing.
            getActivity().startActivityForResult(intent, REQUEST_PROVIDER_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            Logger.error("No sign-in for " + provider + ": " + e);
            showMessage(R.string.Login_Failed);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled screen or missing data are ignored, leaving the page as
        // it was.
        if (requestCode != REQUEST_PROVIDER_SIGN_IN || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        UserEntry user = new UserEntry();
        user.location = data.getStringExtra(EXTRA_PROVIDER);
        user.avatarUrl = data.getStringExtra(EXTRA_TOKEN);
        UserSession.getInstance().loginWithProvider(user, new UserSession.LoginCallback() {
            @Override
            public void onSuccess() {
                // The reply is asynchronous, so the fragment may be detached by now; getActivity
                // then returns null, the instanceof test fails, and nothing is reported.
                if (getActivity() instanceof Callback) {
                    ((Callback) getActivity()).onSignedIn();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error("Provider sign-in failed: " + e);
                showMessage(R.string.Login_Failed);
            }
        });
    }

    private void showMessage(int resId) {
        // messageView is null until onCreateView runs, so a message shown before then is dropped.
        if (messageView != null) {
            messageView.setText(resId);
            messageView.setVisibility(View.VISIBLE);
        }
    }
}
