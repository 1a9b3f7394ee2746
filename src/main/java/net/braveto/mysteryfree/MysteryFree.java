/*
 * Shows the launch layout, then on every start spawns a background thread that waits 500 ms, opens
 * MainActivity and finishes this activity so Back does not return to it.
 */
package net.braveto.mysteryfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MysteryFree extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystery_free);
	}

	@Override
	protected void onStart() {
		super.onStart();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					Intent intent = new Intent(MysteryFree.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					Log.d("app", "MysteryFree : run() error!");
				}
			}
		}).start();
	}
}
