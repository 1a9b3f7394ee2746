/*
 * Declares plain Serializable records for game state, each with a fixed serialVersionUID of 1 so
 * the serialized class version does not change between builds. Most records pair a grid position
 * (index_x, index_y) with int counters and flags. StageData holds the stage number with sound,
 * music and flag settings. The outer class only holds a bitmap and an x, y position.
 */
package net.braveto.mysteryfree;

import android.graphics.Bitmap;

import java.io.Serializable;

public class DataManager {

	Bitmap img;
	int x, y;
	
	static class My_Object implements Serializable {
		private static final long serialVersionUID = 1L;
		
		int index_x, index_y;
		int frame, door, door_cnt, step, dir, delay, life, nextKey;
	}

	static class DoorAni_Object implements Serializable {
		private static final long serialVersionUID = 1L;
		
		int index_x, index_y;
		int cnt, destroyed;
	}

	static class KeyAni_Object implements Serializable {
		private static final long serialVersionUID = 1L;
		
		int index_x, index_y;
		int cnt, destroyed;
	}
	

	static class Box_Object implements Serializable {
		private static final long serialVersionUID = 1L;
		
		int index_x, index_y;
		int step, dead_cnt, dir, destroyed, id, door, door_cnt, en_snd;
	}

	static class YesNo_Object implements Serializable {
		private static final long serialVersionUID = 1L;
		
		int yes;
	}

	static class StageData implements Serializable {
		private static final long serialVersionUID = 1L;
		
		int stagenumber;
		int sound, music, flag;
	}

}
