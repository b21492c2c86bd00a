/*
 * Shows the help center web page with a loading bar. initData creates the view model and stores
 * the URL from string resources. initView configures the WebView and its clients, then observes
 * the URL and loads it whenever a value arrives. The Chrome client shows the bar while loading and
 * hides it once progress reaches 100.
 */
package com.mirovo.printer.ui.helpcenter;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.mirovo.printer.R;
import com.mirovo.printer.ui.BaseMvpFragment;

public class HelpCenterFragment extends BaseMvpFragment {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.webViewProgressBar)
    ProgressBar webViewProgressBar;

    private HelpCenterViewModel helpCenterViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_helpcenter, container, false);
    }

    @Override
    public void initData() {
        // initView observes this view model, so initData has to run before initView.
        helpCenterViewModel = ViewModelProviders.of(this).get(HelpCenterViewModel.class);
        helpCenterViewModel.setUrl(getString(R.string.help_center_url));
    }

    @Override
    public void initView(View view) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage let the page's scripts run. Wide viewport together with
        // overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Do not load pages with certificate errors
                handler.cancel();
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value of 100 or more hides the bar. Lower values show it at that value.
                if(newProgress>=100) {
                    webViewProgressBar.setVisibility(View.GONE);
                }
                else {
                    webViewProgressBar.setVisibility(View.VISIBLE);
                    webViewProgressBar.setProgress(newProgress);
                }
            }
        });

        // Observing only after the settings and clients are in place means the first load already
        // uses them. The URL set in initData is delivered once the view lifecycle becomes active.
        helpCenterViewModel.getUrl().observe(getViewLifecycleOwner(), url -> {
            webView.loadUrl(url);
        });

    }
}
