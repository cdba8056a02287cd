/*
 * WebView that draws its own thin horizontal progress bar and moves it with the scroll position so
 * it stays at the visible top. The chrome client installed in the constructor updates the bar
 * while a page loads. At 100 it hides the bar and dismisses hud if it is showing.
 */
package com.ixvenor.wzb.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.R;

/**
 * 使用webView显示html代码，并显示页面载入进度
 */

public class ProgressWebView extends WebView {

	private ProgressBar progressBar;
	private DialogHelper hud;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(this.getResources().getDrawable(
				R.drawable.barcolor));
		// The bar is 5 pixels high at position 0,0 in the WebView's absolute layout.
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				5, 0, 0));
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(5);
		addView(progressBar);
		setWebChromeClient(new ProgressChromeClient());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bar is offset by the scroll amount, so after scrolling down 300 pixels it sits at y
		// 300.
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressBar.setVisibility(GONE);
				if (hud != null && hud.isShowing()) {
					hud.dismiss();
				}

			} else {
				// A new load after a finished one makes the bar visible again.
				if (progressBar.getVisibility() == GONE)
					progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	class ProgressWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl keeps the navigation inside this view.
			view.loadUrl(url);
			return true;
		}
	}



}
