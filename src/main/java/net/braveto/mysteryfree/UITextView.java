/*
 * Extends EditText with absolute placement inside a FrameLayout, show/hide toggling, integer
 * reading and soft keyboard control. setPosition stores the last rectangle so that setHidden can
 * apply it again after changing visibility. The keyboard methods get InputMethodManager from the
 * context given at construction.
 */
package net.braveto.mysteryfree;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class UITextView extends EditText {
	
	Context context;
	int x, y, width, height;
	
	public UITextView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Places the view by pixel margins from the parent's top-left corner; gravity 0 keeps the
	 * margins from being offset by alignment.
	 */
	public void setPosition(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width=width;
		this.height=height;
		
		FrameLayout.LayoutParams inParams = new FrameLayout.LayoutParams(
				width,
				height);
		inParams.leftMargin = x;
		inParams.topMargin = y;
		inParams.gravity = 0;
		setLayoutParams(inParams);
	}
	
	public void setHidden(boolean set)
	{
		if(set)
		{
			// Acts only when visibility really changes: it sleeps THREAD_SLEEP ms on the calling
			// thread, then switches visibility and applies the stored layout again. INVISIBLE
			// still keeps the view's layout space.
			if(getVisibility()!=View.INVISIBLE)
			{
				try{	Thread.sleep(MainActivity.THREAD_SLEEP);  }catch(Exception e){ Log.d("app", "setHidden(true) : Thread.sleep() error!"); }
				setVisibility(View.INVISIBLE);
				setPosition(x, y, width, height);
			}
		}
		else
		{
			if(getVisibility()!=View.VISIBLE)
			{
				try{	Thread.sleep(MainActivity.THREAD_SLEEP);  }catch(Exception e){ Log.d("app", "setHidden(false) : Thread.sleep() error!"); }
				setVisibility(View.VISIBLE);
				setPosition(x, y, width, height);
			}
		}
	}
	
	/**
	 * Empty, non-numeric or out-of-int-range text yields 0; "-12" gives -12, while "12a" and " 12"
	 * give 0 because parseInt does not trim.
	 */
	public int intValue() {
		String str=getText().toString();
		
		int ret=0;
		try {
			ret = Integer.parseInt(str);
		} catch (Exception e) {
			ret = 0;
		}

		return ret;
	}
	
	boolean isEditing() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive(this) is true only while this view is the input method's current target.
		if (imm.isActive(this)) {
			return true;
		} else {
			return false;
		}
	}

	boolean hasText() {
		String str = getText().toString();

		if (str.length() != 0) {
			return true;
		} else {
			return false;
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		return;
	}

	public void showKeyboard() {
		// Focus is requested first so the keyboard attaches to this view; SHOW_FORCED keeps it
		// open until it is hidden explicitly.
		requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
	}

}
