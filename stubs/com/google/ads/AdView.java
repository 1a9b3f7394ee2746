package com.google.ads;

// Stand-in for the ad service's banner view: a plain grey bar that loads no ad.

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setBackgroundColor(Color.GRAY);
	}

	/**
	 * Empty in this stub, so no ad loads; the library requests and shows one.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
