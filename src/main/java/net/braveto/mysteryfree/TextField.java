/*
 * Single-line input with a transparent background, 14 sp dark gray text and a Done keyboard
 * action.
 */
package net.braveto.mysteryfree;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;

class TextField extends UITextView {

	public TextField(Context context) {
		super(context);
		setBackgroundColor(0);
		setTextSize(14);
		setTextColor(Color.DKGRAY);
		setSingleLine();
		setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
}
