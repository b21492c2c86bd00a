/*
 * One icon and one 0 to 100 seekbar edit three picture effects in turn. mValueMap holds a value
 * for each EffectType. setType picks which entry the seekbar shows and edits, and each seekbar
 * change writes that entry and passes the whole map to the listener. setValueMap swaps in an
 * external map and refreshes the seekbar from it.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.res.ResourcesCompat;

import com.mirovo.printer.R;
import com.mirovo.printer.utils.BitmapUtils;
import com.mirovo.printer.utils.SizeUtils;

import java.util.HashMap;
import java.util.Map;

public class EffectProgressView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
	private SeekBar mSeekBar;
	private ImageView mIcon;
	/**
	 * The type whose value the seekbar currently edits; starts as Luminance.
	 */
	private EffectType mEffectType;
	/**
	 * Can be replaced by the caller's own map through setValueMap, after which seekbar moves write
	 * straight into that map.
	 */
	private Map<EffectType, Integer> mValueMap;
	private EffectProgressChangeListener mListener;

	public enum EffectType {
		Luminance,
		Saturation,
		Contrast;
	}

	public EffectProgressView(Context context) {
		this(context, null);
	}

	public EffectProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EffectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mValueMap = new HashMap<>();
		mEffectType = EffectType.Luminance;

		mIcon = new ImageView(context);
		mIcon.setImageBitmap(BitmapUtils.geBitmapFromDrawableId(context, R.drawable.icon_pic_edit_luminance));
		mIcon.setScaleType(ImageView.ScaleType.CENTER);
		int iconWidth = SizeUtils.dip2px(context, 50);
		LayoutParams iconLp = new LayoutParams(iconWidth, LayoutParams.MATCH_PARENT);
		iconLp.gravity = Gravity.CENTER;
		addView(mIcon, iconLp);

		mSeekBar = new SeekBar(context);
		// Progress is set before the listener is attached, so this initial 50 fires no callback.
		mSeekBar.setMax(100);
		mSeekBar.setProgress(50);
		mSeekBar.setProgressDrawable(getDrawable(context, R.drawable.pic_deit_seekbar_blue_bg));
		mSeekBar.setThumb(getDrawable(context, R.drawable.bg_circle_blue_bg));
		mSeekBar.setOnSeekBarChangeListener(this);
		LayoutParams seekLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		seekLp.gravity = Gravity.CENTER;
		// Children follow LinearLayout's default horizontal order: icon first, then seekbar.
		addView(mSeekBar, seekLp);

		mValueMap.put(EffectType.Luminance, 50);
		mValueMap.put(EffectType.Saturation, 50);
		mValueMap.put(EffectType.Contrast, 50);
		setType(mEffectType);
	}

	private Drawable getDrawable(Context context, int id) {
		return ResourcesCompat.getDrawable(context.getResources(), id, context.getTheme());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Also runs when setType moves the seekbar to a different stored value; it then rewrites
		// that same value and notifies the listener. Example: Saturation 70 is stored and the
		// seekbar is at 50, so setType(Saturation) calls setProgress(70), which arrives here with
		// 70.
		mValueMap.put(mEffectType, progress);
		if (mListener != null) {
			mListener.onEffectProgressChange(mValueMap);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void setEffectProgressChangeListener(EffectProgressChangeListener listener) {
		mListener = listener;
	}

	public void setType(EffectType type) {
		mEffectType = type;
		switch (type) {
			case Luminance:
				mIcon.setImageBitmap(BitmapUtils.geBitmapFromDrawableId(getContext(), R.drawable.icon_pic_edit_luminance));
				break;
			case Saturation:
				mIcon.setImageBitmap(BitmapUtils.geBitmapFromDrawableId(getContext(), R.drawable.icon_pic_edit_saturation));

				break;
			case Contrast:
				mIcon.setImageBitmap(BitmapUtils.geBitmapFromDrawableId(getContext(), R.drawable.icon_pic_edit_contrast));
				break;
		}
		// If the map has no entry for this type, the seekbar keeps its current position.
		Integer value = mValueMap.get(mEffectType);
		if (value != null){
			mSeekBar.setProgress(value);
		}
	}

	public void setValueMap(Map<EffectType,Integer> valueMap){
		// The map is kept by reference, not copied.
		mValueMap = valueMap;
		setType(mEffectType);
	}

	public interface EffectProgressChangeListener {
		void onEffectProgressChange(Map<EffectType, Integer> valueMap);
	}
}
