/*
 * Hosts the game screen by stacking a SurfaceView, a web view and an ad banner in one FrameLayout.
 * When the surface appears, a MainPaint is created once and reused, and a new CustomViewThread is
 * started. That thread redraws while MainPaint's TSet or RepaintSet is nonzero, and each draw runs
 * under a lock on mainPaint. Touch events take the same lock before being passed to MainPaint. The
 * activity lifecycle pauses the game and its sound, resumes them, and frees images and stops sound
 * on destroy.
 */
package net.braveto.mysteryfree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity {

	/**
	 * Target frame period in milliseconds for the draw loop; UITextView and UIWebView also wait
	 * this long before changing visibility.
	 */
	static final int THREAD_SLEEP = 88;

	CustomView customView;
	AdView adView;
	UIWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("app", "MainActivity : onCreate()!");

		FrameLayout frame = new FrameLayout(this);
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		customView = new CustomView(this);
		webView = new UIWebView(this);
		// Later children draw over earlier ones, so the banner sits above the web view, which sits
		// above the game surface.
		frame.addView(customView);
		frame.addView(webView);
		frame.addView(adView);
		setContentView(frame);
		adView.loadAd(new AdRequest());
	}

	@Override
	protected void onStop() {
		// mainPaint stays null until the first surfaceCreated, so lifecycle callbacks that arrive
		// earlier skip all game calls.
		if (customView.mainPaint != null) {
			// 게임 진행 중(상태 3)이면 일시정지
			if (customView.mainPaint.S_GameState == MainPaint.GAME) {
				customView.mainPaint.clickPauseButton();
			}
			customView.mainPaint.pauseSound();
		}
		super.onStop();
	}

	@Override
	protected void onStart() {
		if (customView.mainPaint != null) {
			customView.mainPaint.resumeSound();
			customView.mainPaint.repaint();
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		if (customView.mainPaint != null) {
			customView.mainPaint.FreeImage();		// 리소스 반납
			customView.mainPaint.stopSound();
		}
		System.gc();
		Runtime.getRuntime().gc();

		super.onDestroy();
	}

	private class CustomView extends SurfaceView implements
			SurfaceHolder.Callback {

		private MainPaint mainPaint = null;
		private CustomViewThread CVThread;

		Context context;

		public CustomView(Context context) {
			super(context);

			this.context = context;

			getHolder().addCallback(this);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (canvas == null)
				return;

			// onDraw runs on the draw thread and onTouchEvent on the UI thread; locking the same
			// mainPaint keeps input handling and painting from interleaving.
			synchronized (mainPaint) {
				mainPaint.paint(canvas);

				// RepaintSet counts forced frames still owed; each draw consumes one, and the loop
				// keeps drawing while it or TSet is nonzero.
				if (mainPaint.RepaintSet > 0)
					mainPaint.RepaintSet--;

				// Frame counter stays in 0..9999: after 9999 it becomes 10000 and is reset to 0.
				mainPaint.e_Frame++;
				if (mainPaint.e_Frame > 9999)
					mainPaint.e_Frame = 0;
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			synchronized (mainPaint) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mainPaint.onScalingTouchDown(event.getX(), event.getY());
					break;

				case MotionEvent.ACTION_UP:
					mainPaint.onScalingTouchUp(event.getX(), event.getY());
					break;

				case MotionEvent.ACTION_MOVE:
					mainPaint.onScalingTouchMove(event.getX(), event.getY());
					break;
				}
			}

			return true;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d("app", "CustomView : surfaceCreated()!");

			CVThread = new CustomViewThread(getHolder(), this);

			// MainPaint is kept when the surface is destroyed and recreated, so game state
			// survives; only the thread is new each time, since a finished Thread cannot be
			// restarted.
			if (null == mainPaint) {
				mainPaint = new MainPaint(context, adView, webView);
			}

			CVThread.setRunning(true);
			CVThread.start();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("app", "CustomView : surfaceDestroyed()!");

			// Stops the loop, then waits until run() returns; an interrupt is only logged and the
			// join is retried, so the surface is not released while the thread may still draw on
			// it.
			boolean retry = true;
			CVThread.setRunning(false);

			while (retry) {
				try {
					CVThread.join();
					retry = false;
				} catch (InterruptedException e) {
					Log.d("app", "CustomView : surfaceDestroyed() error!");
				}
			}
		}
	}

	private class CustomViewThread extends Thread {

		private SurfaceHolder surfaceholder;
		private CustomView customview;

		/**
		 * volatile so that setRunning(false) from the UI thread is seen by the loop on the draw
		 * thread.
		 */
		private volatile boolean running = false;

		public CustomViewThread(SurfaceHolder surfaceholder, CustomView customview) {
			this.surfaceholder = surfaceholder;
			this.customview = customview;
		}

		public void setRunning(boolean run) {
			running = run;
		}

		@Override
		public void run() {

			// When TSet and RepaintSet are both zero, the loop skips drawing and rechecks them at
			// once.
			while (running) {
				if (customview.mainPaint.TSet != 0
						|| customview.mainPaint.RepaintSet != 0) {

					Canvas c = null;
					try {
						// lockCanvas can return null; onDraw then returns early and finally skips
						// the unlock.
						c = surfaceholder.lockCanvas(null);

						synchronized (surfaceholder) {
							long startTime = System.currentTimeMillis();
							customview.onDraw(c);
							long endTime = System.currentTimeMillis();
							long elapsedTime = endTime - startTime;
							// Pads each frame to THREAD_SLEEP: a 30 ms draw sleeps 58 ms, while an
							// 85 ms draw gives 3, which is raised to 10 ms.
							long sleepTime = THREAD_SLEEP - elapsedTime;
							
							// 대기 시간은 최소 10ms 보장
							if (sleepTime < 10) {
								sleepTime = 10;
							}

							sleep(sleepTime);
						}
					} catch (Exception e) {
						Log.d("app", "CustomViewThread : run() error!");
					} finally {
						// Posting in finally releases the canvas even when drawing or sleeping
						// threw.
						if (c != null) {
							surfaceholder.unlockCanvasAndPost(c);
						}
					}
				}
			}
		}
	}
}
