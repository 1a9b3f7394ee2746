/*
 * Editable base view styled with a transparent background and 14 sp dark gray text only.
 */
package net.braveto.mysteryfree;

import android.content.Context;
import android.graphics.Color;

class TextView extends UITextView {

	public TextView(Context context) {
		super(context);
		setBackgroundColor(0);
		setTextSize(14);
		setTextColor(Color.DKGRAY);
	}
}
