/*
 * launch waits for the splash to finish, builds MainActivity from the intent it sent, and calls
 * each surfaceCreated by hand. close does the reverse before ending the activity. The other tests
 * share these helpers: view and mainPaint reach private fields by reflection, touch sends a down,
 * a move and an up, and shot draws the view into a 720x1280 bitmap.
 */
package net.braveto.mysteryfree;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Starts the app with Robolectric as the device: the splash, then the game surface, fed the
 * touches of -Dtouches ("x,y" taps, "x1,y1>x2,y2" swipes, in screen pixels), drawing the screen
 * after each into target/screen.png. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> game = launch();
		SurfaceView view = view(game.get());
		Bitmap screen = shot(view);
		// Touches are separated by whitespace; an empty property yields one empty string, which is
		// skipped.
		for (String touch : System.getProperty("touches", "").trim().split("\\s+")) {
			if (touch.isEmpty())
				continue;
			String[] p = touch.split("[,>]");
			// A tap splits into two numbers, so last is 0 and it starts and ends at one point. A
			// swipe gives four numbers, so last is 2 and the end point comes from the second pair.
			int last = p.length - 2;
			touch(view, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[last]),
					Float.parseFloat(p[last + 1]));
			screen = shot(view);
		}
		screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
		close(game);
	}

	static ActivityController<MainActivity> launch() throws Exception {
		MysteryFree splash = Robolectric.buildActivity(MysteryFree.class).setup().get();
		// Polls until the splash finishes before reading the intent it started.
		while (!splash.isFinishing())
			Thread.sleep(20);
		Intent intent = shadowOf(splash).getNextStartedActivity();
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, intent)
				.setup();
		for (SurfaceHolder.Callback callback : holder(game).getCallbacks())
			callback.surfaceCreated(holder(game));
		return game;
	}

	static void close(ActivityController<MainActivity> game) throws Exception {
		for (SurfaceHolder.Callback callback : holder(game).getCallbacks())
			callback.surfaceDestroyed(holder(game));
		game.pause().stop().destroy();
	}

	// Robolectric's holder fires no surface callbacks of its own.
	static ShadowSurfaceView.FakeSurfaceHolder holder(ActivityController<MainActivity> game)
			throws Exception {
		return shadowOf(view(game.get())).getFakeSurfaceHolder();
	}

	static Object field(Object object, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's exact class, not inherited
		// ones.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	static SurfaceView view(MainActivity activity) throws Exception {
		return (SurfaceView) field(activity, "customView");
	}

	static MainPaint mainPaint(MainActivity activity) throws Exception {
		return (MainPaint) field(view(activity), "mainPaint");
	}

	static void touch(View view, float x1, float y1, float x2, float y2) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// The move to the end point comes before the up, because MainPaint sets touchOn and the
		// YES or NO answer from move events, not from the up.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	static Bitmap shot(View view) {
		// Matches the test screen's 720x1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
