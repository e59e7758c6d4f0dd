package com.galnotra.sdk.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.sdk.base.BaseActivity;

/**
 * <ul>
 * <li>Depict: SDK内置浏览器，打开 extra_url 指定的网页</li>
 * </ul>
 */
public class SDKBrowserActivity extends BaseActivity {

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("extra_url");
		// Nothing to show without a URL.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this browser, not in another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url);
	}

}
// End Class: SDKBrowserActivity
