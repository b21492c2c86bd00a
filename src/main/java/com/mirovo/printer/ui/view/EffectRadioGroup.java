/*
 * Makes its EffectRadioButton children act as a single-choice group. After inflation it registers
 * itself as their click listener. A click or check(id) marks one button checked, unchecks the rest
 * and tells the listener about the new selection. Progress values go to the checked button or to a
 * button chosen by id.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class EffectRadioGroup extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "EffectRadioGroup";
	private EffectRadioCheckedListener mListener;
	private EffectRadioButton mCheckedButton;
	/**
	 * Id the group treats as checked; 0 until check is called.
	 */
	private int mCheckedRadioId = 0;

	public EffectRadioGroup(Context context) {
		this(context, null);
	}

	public EffectRadioGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EffectRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			Log.d(TAG, view.getClass().getSimpleName());
			if (view instanceof EffectRadioButton) {
				EffectRadioButton button = (EffectRadioButton) view;
				button.setOnClickListener(this);
				// Picks the initially checked button; if several match, the last one in child
				// order wins.
				if (button.isChecked() || button.getId() == mCheckedRadioId) {
					mCheckedButton = button;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The cast holds because this listener is only registered on EffectRadioButton children.
		mCheckedButton = ((EffectRadioButton) v);
		mCheckedButton.setChecked(true);
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof EffectRadioButton && view != v) {
				EffectRadioButton button = (EffectRadioButton) view;
				button.setChecked(false);
			}
		}
		// Fires even when the button that is already checked is clicked again.
		if (mListener != null) {
			mListener.onEffectRadioCheckedChange(mCheckedButton);
		}
	}

	/**
	 * Notifies the listener for the matching button; with no match all buttons are unchecked and
	 * mCheckedButton keeps its old value.
	 */
	public void check(int radioId) {
		mCheckedRadioId = radioId;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof EffectRadioButton) {
				EffectRadioButton button = (EffectRadioButton) view;
				if (button.getId() == mCheckedRadioId) {
					mCheckedButton = button;
					mCheckedButton.setChecked(true);
					if (mListener != null) {
						mListener.onEffectRadioCheckedChange(mCheckedButton);
					}
				} else {
					button.setChecked(false);
				}
			}
		}
	}

	public void setCurrentProgress(int progress) {
		// Does nothing until a checked button has been found at inflation or set by a click or
		// check.
		if (mCheckedButton != null) {
			mCheckedButton.setProgress(progress);
		}
	}

	/**
	 * Sets progress on the button with this id without changing which button is checked.
	 */
	public void setPressed(int id, int progress) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof EffectRadioButton) {
				EffectRadioButton button = (EffectRadioButton) view;
				if(button.getId() == id){
					button.setProgress(progress);
				}
			}
		}

	}

	public void reset() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof EffectRadioButton) {
				EffectRadioButton button = (EffectRadioButton) view;
				// 50 matches the midpoint that EffectProgressView starts each effect at.
				button.setProgress(50);
			}
		}
	}

	public void setEffectRadioCheckedListener(EffectRadioCheckedListener listener) {
		mListener = listener;
	}

	public interface EffectRadioCheckedListener {
		void onEffectRadioCheckedChange(View view);
	}
}
