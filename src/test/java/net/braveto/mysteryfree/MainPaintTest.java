/*
 * Plays the game through the real activity and surface, using Start to launch it and send touches,
 * and then checks MainPaint's fields directly. tap takes points in the base and stretches y to the
 * 720x1280 test screen. swipe drags one cell from the middle of the board.
 */
package net.braveto.mysteryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import android.view.SurfaceView;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainPaintTest {

	ActivityController<MainActivity> game;
	SurfaceView view;
	MainPaint main;

	@Before
	public void setUp() throws Exception {
		game = Start.launch();
		view = Start.view(game.get());
		main = Start.mainPaint(game.get());
	}

	// A tap at a point of the 720x1230 base, on the 720x1280 screen.
	void tap(float x, float y) {
		// x needs no change because base and screen are both 720 wide; START's y of 470 becomes
		// about 489.
		Start.touch(view, x, y * 1280 / 1230, x, y * 1280 / 1230);
	}

	// A swipe of one cell for each of U, R, D, L.
	void swipe(String ways) {
		for (char way : ways.toCharArray()) {
			int dir = "URDL".indexOf(way);
			// An 80-pixel drag is past the half-cell threshold.
			Start.touch(view, 360, 600, 360 + MainPaint.DX[dir] * 80, 600 + MainPaint.DY[dir] * 80);
		}
	}

	void assertPlayerAt(int x, int y) {
		assertEquals(x, main.player.index_x);
		assertEquals(y, main.player.index_y);
	}

	@Test
	public void startThenSwipesMoveThePlayerAndPushABox() {
		tap(360, 470);
		assertEquals(MainPaint.GAME, main.S_GameState);
		assertTrue(main.TSet != 0);
		swipe("D");
		assertPlayerAt(2, 2);
		swipe("R");
		assertPlayerAt(3, 2);
		// The player starts at (2,1) and down reaches (2,2). Right then pushes the box from (3,2)
		// to (4,2).
		assertEquals(4, main.boxes[0].index_x);
		// A wall beyond the box: both stay.
		swipe("R");
		assertPlayerAt(3, 2);
		assertEquals(4, main.boxes[0].index_x);
	}

	@Test
	public void keysInTurnOpenTheDoorThatClearsTheStage() {
		tap(360, 470);
		// Key 2 at (1,1) is out of turn, so the player stays.
		swipe("L");
		assertPlayerAt(2, 1);
		// R takes key 1 at (3,1). Two lefts then take key 2, the last, which starts the door
		// above.
		swipe("RLL");
		assertPlayerAt(1, 1);
		assertEquals(3, main.player.nextKey);
		assertTrue(main.door.cnt > 0);
		swipe("U");
		assertEquals(MainPaint.CLEAR, main.S_GameState);
		assertEquals(0, main.TSet);
		// Any tap on the clear screen starts the next stage.
		tap(360, 600);
		assertEquals(MainPaint.GAME, main.S_GameState);
		assertEquals(MainPaint.STAGE[1], main.map);
	}

	@Test
	public void stopPausesTheGameAndNoAndYesDoWhatTheySay() {
		tap(360, 470);
		game.pause().stop();
		assertEquals(MainPaint.PAUSE, main.S_GameState);
		assertEquals(0, main.TSet);
		game.start().resume();
		// NO spans x 390 to 589 and y 620 to 719.
		tap(490, 670);
		assertEquals(MainPaint.GAME, main.S_GameState);
		// The pause button in the top bar; YES follows.
		tap(650, 50);
		assertEquals(MainPaint.PAUSE, main.S_GameState);
		tap(230, 670);
		assertEquals(MainPaint.TITLE, main.S_GameState);
	}

	@Test
	public void settingsAndAPausedGameAreReadBack() {
		// The SOUND tap plays before sound turns off, so the MUSIC tap after it is silent.
		tap(360, 610);
		assertTrue(shadowOf(main.sound).wasResourcePlayed(R.raw.sound01));
		shadowOf(main.sound).clearPlayed();
		tap(360, 750);
		assertFalse(shadowOf(main.sound).wasResourcePlayed(R.raw.sound01));
		tap(360, 470);
		swipe("D");
		tap(650, 50);
		// A new MainPaint reads back the file that the pause button just wrote.
		main = new MainPaint(game.get(), game.get().adView, game.get().webView);
		assertEquals(0, main.stage.sound);
		assertEquals(0, main.stage.music);
		assertEquals(MainPaint.PAUSE, main.S_GameState);
		assertPlayerAt(2, 2);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void aTouchMapsThroughTheScaling() {
		// At mdpi the screen is 360x640 pixels, so this point scales to about (360, 471) in the
		// base, on START.
		Start.touch(view, 180, 245, 180, 245);
		assertEquals(MainPaint.GAME, main.S_GameState);
	}

	@Test
	public void destroyFreesImagesAndStopsSound() throws Exception {
		// The render loop spins idle long enough to be compiled, and still sees the surface go.
		main.RepaintSet = 0;
		Thread.sleep(500);
		ShadowSurfaceView.FakeSurfaceHolder holder = Start.holder(game);
		// The surface's destroyed callback runs on another thread and must return within five
		// seconds.
		Thread gone = new Thread(() -> holder.getCallbacks().iterator().next().surfaceDestroyed(holder));
		gone.start();
		gone.join(5000);
		assertFalse(gone.isAlive());
		Start.close(game);
		assertTrue(main.image[0].img.isRecycled());
		assertEquals(0, (int) ReflectionHelpers.getField(main.sound, "mState"));
	}

	@Test
	public void communityShowsThePageAndATapOnTheBarHidesIt() {
		// COMMUNITY; any touch after it closes the page, here one on the bar.
		tap(360, 890);
		assertEquals(View.VISIBLE, game.get().webView.getVisibility());
		assertEquals("http://cafe.example/community", shadowOf(game.get().webView).getLastLoadedUrl());
		tap(360, 50);
		assertEquals(View.INVISIBLE, game.get().webView.getVisibility());
	}
}
