/*
 * Runs a small push-box puzzle in which numbered keys must be taken in order before the door can
 * be walked through. The three onScalingTouch methods convert screen pixels to base pixels. They
 * then either press a button through click or read a swipe and call move. Both of those only
 * change fields, and repaint only sets RepaintSet, so paint draws whatever S_GameState says. TSet
 * gates the animation counters in paintGame, and stage.flag decides whether save and load carry a
 * paused game along with the settings.
 */
package net.braveto.mysteryfree;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import net.braveto.mysteryfree.DataManager.*;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdView;

/**
 * Plays the game in SystemInfo's 720x1230 base: title, stage in progress, pause dialog and stage
 * clear, with the settings and a paused game kept in one file.
 */
public class MainPaint {

	// 화면 상태
	static final int TITLE = 1, GAME = 3, PAUSE = 4, CLEAR = 5;

	/**
	 * Each name is opened from the assets as name plus .png. The constants below index both this
	 * array and image, so the two must keep the same order.
	 */
	static final String[] IMAGE = { "wall", "floor", "player", "box", "key", "door", "door_open",
			"button", "button_down", "button_off" };
	static final int WALL = 0, FLOOR = 1, PLAYER = 2, BOX = 3, KEY = 4, DOOR = 5, DOOR_OPEN = 6,
			BUTTON = 7, BUTTON_DOWN = 8, BUTTON_OFF = 9;

	// Effects: tap, move, push, key, door opening, stage clear.
	static final int[] SOUND = { R.raw.sound01, R.raw.sound02, R.raw.sound03, R.raw.sound04,
			R.raw.sound05, R.raw.sound06 };
	static final int SND_TAP = 0, SND_MOVE = 1, SND_PUSH = 2, SND_KEY = 3, SND_DOOR = 4, SND_CLEAR = 5;

	// Buttons: x, y, width, height and the screen that shows them.
	static final int[][] BUTTONS = { { 160, 420, 400, 100, TITLE }, { 160, 560, 400, 100, TITLE },
			{ 160, 700, 400, 100, TITLE }, { 160, 840, 400, 100, TITLE }, { 600, 10, 100, 80, GAME },
			{ 130, 620, 200, 100, PAUSE }, { 390, 620, 200, 100, PAUSE } };
	/**
	 * Parallel to BUTTONS row by row; the B_ constants are those row indices.
	 */
	static final String[] LABEL = { "START", "SOUND", "MUSIC", "COMMUNITY", "II", "YES", "NO" };
	static final int B_START = 0, B_SOUND = 1, B_MUSIC = 2, B_COMMUNITY = 3, B_PAUSE = 4, B_YES = 5,
			B_NO = 6;

	// '#' wall, '.' floor, P the player's start, B box, 1..9 keys in turn, D the door.
	static final String[][] STAGE = {
			{ "#D####", "#2P1.#", "#..B.#", "#....#", "######" },
			{ "#######", "#P..#.#", "#.B.B.#", "#1.#.2#", "#.....#", "###D###" },
			{ "########", "#3.....#", "#.B..BP#", "#.#..#.#", "#1...B2#", "#.....##", "###D####" } };

	// Up, right, down, left.
	static final int[] DX = { 0, 1, 0, -1 }, DY = { -1, 0, 1, 0 };

	/**
	 * Board geometry in base pixels: tiles are CELL square and the board starts at BOARD_Y, under
	 * the BAR-high top bar. STEP is how many animated frames a slide or a vanishing key lasts.
	 */
	static final int WIDTH = SystemInfo.BASE_RESOURCE_SCREEN_X, CELL = 80, BAR = 100, BOARD_Y = 140, STEP = 2;
	static final String FILE = "mystery.dat";

	/**
	 * S_GameState holds one screen constant. A non-zero TSet lets paintGame advance animations:
	 * startGame sets it to 1, and pause and clear set it to 0. The parity of e_Frame makes an
	 * opening door blink.
	 */
	int S_GameState, TSet, RepaintSet, e_Frame;

	Context context;
	UIWebView webView;
	SystemInfo info;
	DataManager[] image = new DataManager[IMAGE.length];
	MediaPlayer music;
	SoundPool sound;
	int[] soundId = new int[SOUND.length];
	Paint paint = new Paint();

	/**
	 * Holds stagenumber counted from 1, sound and music as 1 on or 0 off, and flag, which is 1
	 * while a paused game is to be saved and restored.
	 */
	StageData stage = new StageData();
	/**
	 * map keeps the stage's letters unchanged. The positions of the player, keys and boxes live
	 * only in the objects below, so move and isFloor test those objects as well as the characters.
	 */
	String[] map;
	My_Object player;
	/**
	 * keys[i] is the key numbered i + 1; a cnt of 0 means it is not yet taken.
	 */
	KeyAni_Object[] keys;
	DoorAni_Object door;
	Box_Object[] boxes;
	/**
	 * yes is 1 while YES is under the finger, 0 for NO and -1 for neither.
	 */
	YesNo_Object yesNo = new YesNo_Object();

	float downX, downY;
	// The button under the finger at touch down, and whether the finger is still on it.
	int touchButton = -1;
	boolean touchOn;

	public MainPaint(Context context, AdView adView, UIWebView webView) {
		this.context = context;
		this.webView = webView;
		info = new SystemInfo(context);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, info.getAdHeight(), Gravity.BOTTOM);
		params.bottomMargin = info.getAdBottomMargin();
		adView.setLayoutParams(params);
		if (!info.isAdPublishable())
			adView.setVisibility(View.INVISIBLE);

		// 커뮤니티 웹뷰는 상단 바 아래 영역
		int bar = (int) (BAR * info.getScaledY());
		// The bar height is scaled from base to screen pixels. At a vertical scale of 1280/1230,
		// 100 becomes (int) 104.06 = 104, so the web view starts just under the drawn bar.
		webView.setPosition(0, bar, info.getScreenWidth(), info.getScreenHeight() - bar);
		webView.setHidden(true);

		for (int i = 0; i < IMAGE.length; i++) {
			image[i] = new DataManager();
			try {
				image[i].img = BitmapFactory.decodeStream(context.getAssets().open(IMAGE[i] + ".png"));
			} catch (Exception e) {
				Log.d("app", "MainPaint : image load error!");
			}
		}

		sound = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < SOUND.length; i++)
			soundId[i] = sound.load(context, SOUND[i], 1);
		// MediaPlayer.create gives null when the player can't be made.
		music = MediaPlayer.create(context, R.raw.sound0);
		if (music != null)
			music.setLooping(true);

		// Defaults are set before load, so they stand when no file can be read; a readable file
		// replaces stage as a whole.
		S_GameState = TITLE;
		stage.stagenumber = 1;
		stage.sound = 1;
		stage.music = 1;
		load();
		// Runs after load, so a saved music setting of 0 keeps the music from starting.
		resumeSound();
		repaint();
	}

	/**
	 * Reads in the order save writes: the StageData, then, only when its flag is 1, the player,
	 * keys, door and boxes. map is not stored, so it is rebuilt from stagenumber, and the game
	 * reopens in PAUSE with neither answer highlighted. Any exception, such as a missing file, is
	 * logged and the method returns.
	 */
	void load() {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(
					context.getFilesDir(), FILE)));
			stage = (StageData) in.readObject();
			if (stage.flag == 1) {
				map = STAGE[stage.stagenumber - 1];
				player = (My_Object) in.readObject();
				keys = (KeyAni_Object[]) in.readObject();
				door = (DoorAni_Object) in.readObject();
				boxes = (Box_Object[]) in.readObject();
				yesNo.yes = -1;
				S_GameState = PAUSE;
			}
			in.close();
		} catch (Exception e) {
			Log.d("app", "MainPaint : load() error!");
		}
	}

	/**
	 * Writes the settings and, while stage.flag is 1, the paused game.
	 */
	void save() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(
					context.getFilesDir(), FILE)));
			out.writeObject(stage);
			if (stage.flag == 1) {
				out.writeObject(player);
				out.writeObject(keys);
				out.writeObject(door);
				out.writeObject(boxes);
			}
			out.close();
		} catch (Exception e) {
			Log.d("app", "MainPaint : save() error!");
		}
	}

	/**
	 * Builds a fresh game from the map's characters. In stage 1 this puts key 2 at (1,1), the
	 * player at (2,1), key 1 at (3,1), box 0 at (3,2) and the door at (1,0), and keys ends with
	 * two entries.
	 */
	void startGame() {
		map = STAGE[stage.stagenumber - 1];
		player = new My_Object();
		player.nextKey = 1;
		door = new DoorAni_Object();
		keys = new KeyAni_Object[9];
		ArrayList<Box_Object> list = new ArrayList<Box_Object>();
		int n = 0;
		for (int y = 0; y < map.length; y++) {
			for (int x = 0; x < map[y].length(); x++) {
				char c = map[y].charAt(x);
				if (c == 'P') {
					player.index_x = x;
					player.index_y = y;
				} else if (c == 'D') {
					door.index_x = x;
					door.index_y = y;
				} else if (c == 'B') {
					Box_Object box = new Box_Object();
					box.index_x = x;
					box.index_y = y;
					box.id = list.size();
					list.add(box);
				} else if (c >= '1' && c <= '9') {
					KeyAni_Object key = new KeyAni_Object();
					key.index_x = x;
					key.index_y = y;
					keys[c - '1'] = key;
					n = Math.max(n, c - '0');
				}
			}
		}
		// The array is cut to the highest digit found, so a stage must number its keys from 1 with
		// no gaps for every slot to hold a key.
		keys = Arrays.copyOf(keys, n);
		boxes = list.toArray(new Box_Object[0]);
		S_GameState = GAME;
		TSet = 1;
	}

	// A key not yet taken at x, y.
	KeyAni_Object keyAt(int x, int y) {
		// Taken keys keep their place but have a cnt above 0, so they no longer block.
		for (KeyAni_Object key : keys)
			if (key.index_x == x && key.index_y == y && key.cnt == 0)
				return key;
		return null;
	}

	Box_Object boxAt(int x, int y) {
		for (Box_Object box : boxes)
			if (box.index_x == x && box.index_y == y)
				return box;
		return null;
	}

	/**
	 * Tells whether a pushed box may enter x, y: it must not be a wall or the door, and must hold
	 * no untaken key and no box. Only the box push uses it, so one box never pushes another.
	 */
	boolean isFloor(int x, int y) {
		char c = map[y].charAt(x);
		return c != '#' && c != 'D' && keyAt(x, y) == null && boxAt(x, y) == null;
	}

	void move(int dir) {
		int x = player.index_x + DX[dir], y = player.index_y + DY[dir];
		player.dir = dir;
		char c = map[y].charAt(x);
		// The door blocks while any key is left: with two keys, it opens once nextKey reaches 3.
		if (c == '#' || c == 'D' && player.nextKey <= keys.length)
			return;
		if (c == 'D') {
			// 스테이지 클리어: 다음 스테이지를 저장
			stage.stagenumber = stage.stagenumber % STAGE.length + 1;
			save();
			S_GameState = CLEAR;
			TSet = 0;
			play(SND_CLEAR);
			return;
		}
		KeyAni_Object key = keyAt(x, y);
		Box_Object box = boxAt(x, y);
		if (key != null) {
			// A key out of turn stands like a wall.
			if (key != keys[player.nextKey - 1])
				return;
			key.cnt = 1;
			player.nextKey++;
			play(SND_KEY);
			// Taking the last key starts the door's opening animation through door.cnt.
			if (player.nextKey > keys.length) {
				door.cnt = 1;
				play(SND_DOOR);
			}
		} else if (box != null) {
			// The box and the player move only if the cell beyond the box is free.
			if (!isFloor(x + DX[dir], y + DY[dir]))
				return;
			box.index_x += DX[dir];
			box.index_y += DY[dir];
			box.dir = dir;
			box.step = STEP;
			play(SND_PUSH);
		} else {
			play(SND_MOVE);
		}
		player.index_x = x;
		player.index_y = y;
		player.step = STEP;
	}

	void play(int i) {
		if (stage.sound == 1)
			sound.play(soundId[i], 1, 1, 0, 0, 1);
	}

	/**
	 * Hit test in base pixels against the current screen's buttons; left and top edges count,
	 * right and bottom edges do not. START spans x 160 to 559 and y 420 to 519, so (360, 470)
	 * gives 0.
	 */
	int button(float x, float y) {
		for (int i = 0; i < BUTTONS.length; i++) {
			int[] b = BUTTONS[i];
			if (b[4] == S_GameState && x >= b[0] && x < b[0] + b[2] && y >= b[1] && y < b[1] + b[3])
				return i;
		}
		return -1;
	}

	void click(int b) {
		// The tap sound plays before the action, so turning SOUND off still clicks while turning
		// it on is silent.
		play(SND_TAP);
		if (b == B_START) {
			startGame();
		} else if (b == B_SOUND) {
			stage.sound ^= 1;
			save();
		} else if (b == B_MUSIC) {
			stage.music ^= 1;
			save();
			if (music != null && stage.music == 1)
				music.start();
			else if (music != null)
				music.pause();
		} else if (b == B_COMMUNITY) {
			webView.setHidden(false);
			webView.goUrl(0);
		} else if (b == B_PAUSE) {
			clickPauseButton();
		}
	}

	public void onScalingTouchDown(float x, float y) {
		downX = x * info.getScalingX();
		downY = y * info.getScalingY();
		touchButton = button(downX, downY);
		// The down point also runs the move handler, so touchOn and yesNo reflect the finger
		// before it moves.
		onScalingTouchMove(x, y);
	}

	public void onScalingTouchMove(float x, float y) {
		int b = button(x * info.getScalingX(), y * info.getScalingY());
		// Also true when neither point is on a button, since both are -1.
		touchOn = b == touchButton;
		// button returns YES or NO only on the pause screen, so on any other screen this is -1.
		yesNo.yes = b == B_YES ? 1 : b == B_NO ? 0 : -1;
		repaint();
	}

	public void onScalingTouchUp(float x, float y) {
		x *= info.getScalingX();
		y *= info.getScalingY();
		float dx = x - downX, dy = y - downY;
		// Priority: an open web view is closed by any touch, then comes the pause answer, then any
		// touch on the clear screen, then a button release, then a swipe.
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setHidden(true);
		} else if (S_GameState == PAUSE) {
			// YES goes to the title, NO back to the game.
			if (yesNo.yes >= 0) {
				S_GameState = yesNo.yes == 1 ? TITLE : GAME;
				TSet = 1 - yesNo.yes;
				stage.flag = 0;
				save();
			}
		} else if (S_GameState == CLEAR) {
			startGame();
		} else if (touchButton >= 0) {
			// A press counts only when released on the button it started on.
			if (button(x, y) == touchButton)
				click(touchButton);
		} else if (S_GameState == GAME && Math.max(Math.abs(dx), Math.abs(dy)) >= CELL / 2) {
			move(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 1 : 3) : (dy > 0 ? 2 : 0));
		}
		touchButton = -1;
		repaint();
	}

	public void clickPauseButton() {
		// Only a running game can be paused; setting flag to 1 makes save write the board too.
		if (S_GameState != GAME)
			return;
		S_GameState = PAUSE;
		TSet = 0;
		yesNo.yes = -1;
		stage.flag = 1;
		save();
		repaint();
	}

	// Two frames, one for each of the surface's buffers.
	public void repaint() {
		RepaintSet = 2;
	}

	/**
	 * Everything is drawn in base pixels under one scale, which restore undoes. The top bar is
	 * drawn after the board, so the board's labels and buttons sit on top.
	 */
	public void paint(Canvas c) {
		c.save();
		c.scale(info.getScaledX(), info.getScaledY());
		c.drawColor(Color.rgb(32, 32, 64));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(48);
		if (S_GameState == GAME || S_GameState == PAUSE)
			paintGame(c);
		paint.setColor(Color.rgb(64, 64, 128));
		c.drawRect(0, 0, WIDTH, BAR, paint);
		paint.setColor(Color.WHITE);
		if (S_GameState == TITLE) {
			c.drawText(context.getString(R.string.app_name), 360, 66, paint);
			c.drawText("STAGE " + stage.stagenumber, 360, 330, paint);
		} else if (S_GameState == CLEAR) {
			c.drawText("CLEAR", 360, 66, paint);
			c.drawText("NEXT: STAGE " + stage.stagenumber, 360, 500, paint);
		} else {
			// KEY shows the number to take next, or - once all keys are taken.
			c.drawText("STAGE " + stage.stagenumber + "   KEY "
					+ (player.nextKey > keys.length ? "-" : player.nextKey), 300, 66, paint);
		}
		if (S_GameState == PAUSE) {
			paint.setColor(Color.argb(160, 0, 0, 0));
			c.drawRect(0, BAR, WIDTH, SystemInfo.BASE_RESOURCE_SCREEN_Y, paint);
			paint.setColor(Color.WHITE);
			c.drawRect(110, 440, 610, 760, paint);
			paint.setColor(Color.BLACK);
			c.drawText("Quit?", 360, 550, paint);
		}
		paint.setColor(Color.BLACK);
		for (int i = 0; i < BUTTONS.length; i++) {
			int[] b = BUTTONS[i];
			if (b[4] != S_GameState)
				continue;
			// On the pause screen, YES looks pressed when yes is 1 and NO when yes is 0. On other
			// screens, a button looks pressed only while the finger stays on the one it went down
			// on.
			boolean down = S_GameState == PAUSE ? yesNo.yes == (i == B_YES ? 1 : 0)
					: i == touchButton && touchOn;
			boolean off = i == B_SOUND && stage.sound == 0 || i == B_MUSIC && stage.music == 0;
			c.drawBitmap(image[down ? BUTTON_DOWN : off ? BUTTON_OFF : BUTTON].img, null,
					new RectF(b[0], b[1], b[0] + b[2], b[1] + b[3]), null);
			c.drawText(LABEL[i], b[0] + b[2] / 2, b[1] + b[3] / 2 + 16, paint);
		}
		c.restore();
	}

	void paintGame(Canvas c) {
		// 게임 진행 중에만 애니메이션 진행
		if (TSet != 0) {
			if (player.step > 0)
				player.step--;
			for (Box_Object box : boxes)
				if (box.step > 0)
					box.step--;
			for (KeyAni_Object key : keys)
				if (key.cnt > 0 && key.destroyed == 0 && ++key.cnt > STEP)
					key.destroyed = 1;
			if (door.cnt > 0 && door.destroyed == 0 && ++door.cnt > STEP)
				door.destroyed = 1;
		}
		// Centres the board: in the 720-wide base, a 6-wide stage gives (720 - 480) / 2 = 120.
		int left = (WIDTH - map[0].length() * CELL) / 2;
		for (int y = 0; y < map.length; y++)
			for (int x = 0; x < map[y].length(); x++)
				cell(c, map[y].charAt(x) == '#' ? WALL : FLOOR, left, x, y, 0);
		// 열리는 중인 문은 프레임마다 깜박임
		cell(c, door.destroyed == 1 || door.cnt > 0 && e_Frame % 2 == 0 ? DOOR_OPEN : DOOR, left,
				door.index_x, door.index_y, 0);
		paint.setColor(Color.BLACK);
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].destroyed == 0)
				cell(c, KEY, left, keys[i].index_x, keys[i].index_y, keys[i].cnt * 10);
			if (keys[i].cnt == 0)
				c.drawText("" + (i + 1), left + keys[i].index_x * CELL + CELL / 2,
						BOARD_Y + keys[i].index_y * CELL + CELL / 2 + 16, paint);
		}
		// Boxes and then the player come last so they sit on top. A step left at 1 after
		// paintGame's decrement draws them inset by 8.
		for (Box_Object box : boxes)
			cell(c, BOX, left, box.index_x, box.index_y, box.step * 8);
		cell(c, PLAYER, left, player.index_x, player.index_y, player.step * 8);
	}

	/**
	 * Draws image i into board cell (x, y), shrunk by inset on every side toward the centre.
	 */
	void cell(Canvas c, int i, int left, int x, int y, int inset) {
		c.drawBitmap(image[i].img, null, new RectF(left + x * CELL + inset, BOARD_Y + y * CELL + inset,
				left + (x + 1) * CELL - inset, BOARD_Y + (y + 1) * CELL - inset), null);
	}

	public void pauseSound() {
		if (music != null && music.isPlaying())
			music.pause();
		sound.autoPause();
	}

	public void resumeSound() {
		if (music != null && stage.music == 1)
			music.start();
		sound.autoResume();
	}

	/**
	 * After both players are released, play and resumeSound must not be called.
	 */
	public void stopSound() {
		if (music != null)
			music.release();
		sound.release();
	}

	/**
	 * Recycled bitmaps can't be drawn, so paint must not run after this.
	 */
	public void FreeImage() {
		for (DataManager d : image)
			d.img.recycle();
	}
}
