/*
 * A RelativeLayout that consumes every touch event reaching its own onTouchEvent, so taps on it do
 * not fall through to views beneath it.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BlockedEventLayout extends RelativeLayout {
	public BlockedEventLayout(Context context) {
		super(context);
	}

	public BlockedEventLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlockedEventLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BlockedEventLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the gesture; children are still offered events first because
		// interception is not overridden.
		return true;
	}
}
