/*
 * Checks the pieces around the game: the splash screen's hand-off to MainActivity, SystemInfo's
 * scales and ad sizing on a given screen, and the text fields' placement, visibility and number
 * reading.
 */
package net.braveto.mysteryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MysteryFreeTest {

	@Test
	public void splashShowsItsLayoutThenOpensTheGame() throws Exception {
		MysteryFree splash = Robolectric.buildActivity(MysteryFree.class).setup().get();
		assertNotNull(((ImageView) splash.findViewById(R.id.imageView1)).getDrawable());
		// Gives the splash time to finish and start the game.
		Thread.sleep(1000);
		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void systemInfoScalesToTheBaseAndFitsTheAd() {
		SystemInfo info = new SystemInfo(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals(720, info.getScreenWidth());
		// An xhdpi 360x640 dp screen is 720x1280 pixels against the 1230-high base. Drawing
		// therefore scales by 1280/1230 and touches by its inverse.
		assertEquals(1280f / 1230f, info.getScaledY(), 1e-4);
		assertEquals(1230f / 1280f, info.getScalingY(), 1e-4);
		// xhdpi reports 320 dpi.
		assertEquals(320, info.getScreenDensity());
		assertEquals(100, info.getAdHeight());
		assertTrue(info.isAdPublishable());
		assertEquals(0, info.getAdBottomMargin());
	}

	@Test
	@Config(qualifiers = "w320dp-h400dp-xhdpi")
	public void systemInfoHidesAnAdTallerThanItsArea() {
		SystemInfo info = new SystemInfo(Robolectric.buildActivity(Activity.class).setup().get());
		assertFalse(info.isAdPublishable());
		// A 320x400 dp xhdpi screen is 800 pixels high. (int) (800 / 1230 * 145) is 94, so the
		// expected margin is -6.
		assertEquals((int) (800f / 1230f * 145) - 100, info.getAdBottomMargin());
	}

	@Test
	public void textViewsArePlacedHiddenAndRead() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		TextField field = new TextField(activity);
		frame.addView(field);
		field.setPosition(10, 20, 300, 60);
		field.setHidden(true);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) field.getLayoutParams();
		assertEquals(View.INVISIBLE, field.getVisibility());
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		field.setText("42");
		// intValue reads the text as a whole number.
		assertEquals(42, field.intValue());
		assertTrue(field.hasText());
		field.setText("4x");
		// Text that isn't a number gives 0.
		assertEquals(0, field.intValue());
		field.setText("");
		assertFalse(field.hasText());
		// A plain field shows Done on the keyboard, and a search field shows Search.
		assertEquals(EditorInfo.IME_ACTION_DONE, field.getImeOptions());
		assertEquals(EditorInfo.IME_ACTION_SEARCH, new SearchField(activity).getImeOptions());
	}
}
