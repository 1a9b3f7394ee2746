/*
 * Measures the visible window once at construction and derives the factors between a 720x1230 base
 * layout and the real screen. It also computes the display density and the ad banner's pixel
 * height, and decides whether the banner fits the ad area scaled to this screen. Callers read the
 * results through getters only; nothing changes after the constructor runs. The context passed in
 * must be an Activity, because the constructor casts it to read the window.
 */
package net.braveto.mysteryfree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

public class SystemInfo {

	// 원서비스 기준 단말 비율
	final static int BASE_RESOURCE_SCREEN_X = 720;
	final static int BASE_RESOURCE_SCREEN_Y = 1230;

	// 애드몹 스마트 배너 높이 기준(dp)
	final static int AD_HEIGHT_IN_DP = 50;

	// 광고에서 판단하는 기준 영역 높이(기준 해상도)
	final static int BASE_AD_AREA_MAX_HEIGHT = 145;

	private int screenWidth;
	private int screenHeight;

	private int statusBarHeight;

	private float scaledX;
	private float scaledY;

	private float scalingX;
	private float scalingY;

	private float density;
	private int screenDensity;

	private int adHeight;
	private int adBottomMargin;

	private boolean isAdPublishable;

	public SystemInfo(Context context) {
		Rect rect = new Rect();
		Window window = ((Activity) context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		// The visible display frame starts below the status bar, so its top edge equals the status
		// bar height.
		statusBarHeight = rect.top;

		screenWidth = rect.right - rect.left;
		screenHeight = rect.bottom - rect.top;

		// scaled* maps base coordinates to screen pixels and scaling* maps back; a 1080-pixel-wide
		// frame gives scaledX 1.5 and scalingX about 0.667.
		scaledX = (float) screenWidth / BASE_RESOURCE_SCREEN_X;
		scaledY = (float) screenHeight / BASE_RESOURCE_SCREEN_Y;

		scalingX = (float) BASE_RESOURCE_SCREEN_X / screenWidth;
		scalingY = (float) BASE_RESOURCE_SCREEN_Y / screenHeight;

		density = context.getResources().getDisplayMetrics().density;
		// DENSITY_DEFAULT is 160, so density 2.0 gives 320 dpi.
		screenDensity = (int) (DisplayMetrics.DENSITY_DEFAULT * density);

		// Banner height in pixels; 50 dp at density 2.0 is 100 px.
		adHeight = (int) (AD_HEIGHT_IN_DP * density);

		// 광고 높이가 단말 기준 광고 영역 최대 높이를 넘으면 미노출
		if (adHeight > (int) (scaledY * BASE_AD_AREA_MAX_HEIGHT)) {
			isAdPublishable = false;
		} else {
			isAdPublishable = true;
		}

		// 광고 높이가 영역을 넘는 만큼 음수 하단 여백으로 보정
		adBottomMargin = 0;
		// Example: a visible height of 615 gives scaledY 0.5 and an area of 72 px, so a 100 px
		// banner is not publishable and the margin is 72 - 100 = -28; a height of 1845 gives 217
		// px, the banner fits, and the margin stays 0.
		if (adHeight > (int) (scaledY * BASE_AD_AREA_MAX_HEIGHT))
			adBottomMargin = (int) (scaledY * BASE_AD_AREA_MAX_HEIGHT)
					- adHeight;

	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public float getScaledX() {
		return scaledX;
	}

	public float getScaledY() {
		return scaledY;
	}

	public float getScalingX() {
		return scalingX;
	}

	public float getScalingY() {
		return scalingY;
	}

	public float getDensity() {
		return density;
	}

	public int getScreenDensity() {
		return screenDensity;
	}

	public int getAdHeight() {
		return adHeight;
	}

	public boolean isAdPublishable() {
		return isAdPublishable;
	}
	
	public int getAdBottomMargin() {
		return adBottomMargin;
	}	
}
