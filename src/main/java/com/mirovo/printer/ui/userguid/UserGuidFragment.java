/*
 * Shows the user guide web page with a progress bar. initData gets the fragment-scoped view model
 * and stores the guide URL from a string resource. initView configures the WebView and observes
 * that URL, and loads the page once LiveData delivers the value.
 */
package com.mirovo.printer.ui.userguid;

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

public class UserGuidFragment extends BaseMvpFragment {
	@BindView(R.id.webView)
	WebView webView;
	@BindView(R.id.webViewProgressBar)
	ProgressBar webViewProgressBar;
	/**
	 * Created in initData; initView dereferences it, so initData must have run before initView.
	 */
	private UserGuidViewModel userGuidViewModel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_guid,container,false);
	}

	@Override
	public void initView(View view) {
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setBlockNetworkImage(false);
		webSetting.setUseWideViewPort(true);
		// Any certificate error cancels the request, so such a page does not load at all.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
					// At 100 the page is done and the bar is hidden; any lower value shows the bar
					// at that percentage, e.g. 40 sets it to 40.
					if (newProgress >= 100) {
						webViewProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
					} else {//开始加载
						webViewProgressBar.setVisibility(View.VISIBLE);//开启进度条
						webViewProgressBar.setProgress(newProgress);//设置进度值
					}
				}
		});
		// Tied to the view lifecycle, so the observer is removed when the view is destroyed;
		// LiveData hands it the stored URL as soon as it becomes active.
		userGuidViewModel.getUrl().observe(getViewLifecycleOwner(), url -> {
			webView.loadUrl(url);
		});
	}

	@Override
	public void initData() {
		super.initData();
		userGuidViewModel = ViewModelProviders.of(this).get(UserGuidViewModel.class);
		userGuidViewModel.setUrl(getString(R.string.user_guid_url));
	}
}
