/*
 * TextField variant that replaces the inherited Done keyboard action with Search.
 */
package net.braveto.mysteryfree;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

class SearchField extends TextField {

	public SearchField(Context context) {
		super(context);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}
}
