/*
 * Embedded browser with absolute placement and show/hide toggling that work the same way as in
 * UITextView. Its client loads every followed link inside this same view instead of passing it to
 * another app.
 */
package net.braveto.mysteryfree;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class UIWebView extends WebView {

	int x, y, width, height;

	public UIWebView(Context context) {
		super(context);
		setWebViewClient(new Callback());
	}

	private class Callback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true marks the navigation as handled, so it
			// stays in this view.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Loads one fixed community page.
	 */
	public void goUrl(int s) {
		loadUrl("http://cafe.example/community");

	}

	public void setPosition(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		FrameLayout.LayoutParams inParams = new FrameLayout.LayoutParams(width,
				height);
		inParams.leftMargin = x;
		inParams.topMargin = y;
		inParams.gravity = 0;
		setLayoutParams(inParams);
	}

	public void setHidden(boolean set) {
		if (set) {
			// Changes visibility only when it really differs: it waits THREAD_SLEEP ms on the
			// calling thread, then toggles and applies the stored rectangle again.
			if (getVisibility() != View.INVISIBLE) {
				
				try {
					Thread.sleep(MainActivity.THREAD_SLEEP);
				} catch (Exception e) {
					Log.d("app", "setHidden(true) : Thread.sleep() error!");
				}
				setVisibility(View.INVISIBLE);
				setPosition(x, y, width, height);
			}
		} else {
			if (getVisibility() != View.VISIBLE) {
				try {
					Thread.sleep(MainActivity.THREAD_SLEEP);
				} catch (Exception e) {
					Log.d("app", "setHidden(false) : Thread.sleep() error!");
				}
				setVisibility(View.VISIBLE);
				setPosition(x, y, width, height);
			}
		}
	}
}
