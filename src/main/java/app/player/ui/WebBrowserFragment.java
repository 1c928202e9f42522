/*
 * Shows one web page in a WebView, taking the URL and an optional title from the "url" and "title"
 * arguments. A WebViewClient shows the progress bar when a page starts loading and hides it when
 * loading finishes. Pressing back stops and pauses the WebView before the base class handles the
 * key.
 */
package app.player.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.musyapp.R;

import orion.lib.core.BaseFragment;

public class WebBrowserFragment extends BaseFragment {
    private WebView webView;
    private View progressBar;
    private String url;
    private String title;

    @Override
    public String getTitle() {
        // Without a "title" argument, the News tab string is used.
        return title != null ? title : getString(R.string.MainTabFragment_News);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.browser_fragment, container, false);
        webView = (WebView) fragmentView.findViewById(R.id.webView);
        progressBar = fragmentView.findViewById(R.id.progressBar);

        final WebSettings webSettings = webView.getSettings();
        // Pages loaded here may run JavaScript.
        webSettings.setJavaScriptEnabled(true);

        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        };

        webView.setWebViewClient(webViewClient);

        progressBar = fragmentView.findViewById(R.id.progressBar);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
        }

        // With no URL, nothing loads and the bar is hidden, so it is not left showing over an
        // empty view.
        if (url != null) {
            progressBar.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // Only the back key clears the page; the base class still gets every key and decides the
        // return value.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            clearWebView();
        }
        return super.handleKeyUp(keyCode, event);
    }

    private void clearWebView() {
        // Does nothing if no WebView has been created yet.
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("");
            webView.onPause();
        }
    }
}
