/*
 * Stacks three full-size editors in one FrameLayout: the effect progress view, the typeface
 * selector and the eraser type selector. Exactly one of them is shown at a time, chosen by
 * DisplayEffectType. The other public methods forward types, values and listeners to the matching
 * child, so callers never reach the children directly.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class EffectValueEditLayout extends FrameLayout {
	private EffectProgressView mProgressView;
	private TypefaceSelectorView mTypefaceSelectorView;
	private EraserTypeSelectorView mEraserTypeSelectorView;
	/**
	 * Starts as Picture, so the progress view is the one shown after construction.
	 */
	private DisplayEffectType mDisplayEffectType = DisplayEffectType.Picture;

	public enum DisplayEffectType {
		Picture,
		Text,
		Eraser;
	}

	public EffectValueEditLayout(Context context) {
		this(context, null);
	}

	public EffectValueEditLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EffectValueEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// One LayoutParams instance is reused for all three children, and each fills the frame.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mProgressView = new EffectProgressView(context);
		addView(mProgressView, lp);
		mTypefaceSelectorView = new TypefaceSelectorView(context);
		addView(mTypefaceSelectorView, lp);
		mEraserTypeSelectorView = new EraserTypeSelectorView(context);
		addView(mEraserTypeSelectorView, lp);
		setDisplayEffectType(mDisplayEffectType);
	}

	public void setProgressType(EffectProgressView.EffectType effectType) {
		mProgressView.setType(effectType);
	}

	/**
	 * The map is passed on unchanged, so the progress view writes its later changes into the
	 * caller's map.
	 */
	public void setProgressValueMap(Map<EffectProgressView.EffectType, Integer> valueMap){
		mProgressView.setValueMap(valueMap);
	}

	public void setDisplayEffectType(DisplayEffectType type) {
		mDisplayEffectType = type;
		// Each case sets all three visibilities, and GONE means the hidden editors are neither
		// drawn nor touched.
		switch (type) {
			case Picture:
				mProgressView.setVisibility(VISIBLE);
				mTypefaceSelectorView.setVisibility(GONE);
				mEraserTypeSelectorView.setVisibility(GONE);
				break;
			case Text:
				mProgressView.setVisibility(GONE);
				mTypefaceSelectorView.setVisibility(VISIBLE);
				mEraserTypeSelectorView.setVisibility(GONE);
				break;
			case Eraser:
				mProgressView.setVisibility(GONE);
				mTypefaceSelectorView.setVisibility(GONE);
				mEraserTypeSelectorView.setVisibility(VISIBLE);
				break;
		}
	}

	public void setEffectProgressChangeListener(EffectProgressView.EffectProgressChangeListener listener) {
		mProgressView.setEffectProgressChangeListener(listener);
	}

	public void setTypefaceSelectorListener(TypefaceSelectorView.TypefaceSelectorListener listener){
		mTypefaceSelectorView.setTypefaceSelectorListener(listener);
	}

	public void setEraserTypeSelectorListener(EraserTypeSelectorView.EraserTypeSelectorListener listener){
		mEraserTypeSelectorView.setEraserTypeSelectorListener(listener);
	}
}
