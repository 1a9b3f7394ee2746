package com.google.ads;

// Stand-in for the ad service's banner size; only the smart banner is named.

public final class AdSize {

	/**
	 * Here SMART_BANNER carries no size; the library's sizes to the screen width.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
