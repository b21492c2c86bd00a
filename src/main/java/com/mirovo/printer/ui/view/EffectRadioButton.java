/*
 * A round button drawn on a canvas: a ring, and when checked either a coloured progress arc with
 * the number in the middle or a selected icon, with a title below. Attributes are read once in the
 * constructor, and onSizeChanged derives all geometry from the width. setChecked and setProgress
 * only store a value and invalidate to redraw.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mirovo.printer.R;
import com.mirovo.printer.utils.BitmapUtils;

public class EffectRadioButton extends View {
	private String mTitle;
	/**
	 * Source rectangle sized to the normal icon; empty when no normal icon is given.
	 */
	private Rect mIconRect;
	private Paint mDrawPaint;
	private Paint mTextPaint;
	private float mCircleRadius;
	private Bitmap mNormalIcon;
	private Bitmap mSelectedIcon;
	private RectF mIconDstRect;
	private RectF mArcRect;
	private float mCircleCenterX;
	private float mCircleCenterY;
	private boolean mChecked;
	private float mTextSize;
	private int mSelectedColor;
	private int mNormalColor;
	private int mProgress;
	private int mPadding;
	/**
	 * Sum of ascent, which is negative, and descent; used to centre text vertically on the circle.
	 */
	private float mTextHeight;

	public EffectRadioButton(Context context) {
		this(context, null);
	}

	public EffectRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EffectRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
		initPaint();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EffectRadioButton);
		boolean checked = ta.getBoolean(R.styleable.EffectRadioButton_erbChecked, false);
		mChecked = checked;
		String title = ta.getString(R.styleable.EffectRadioButton_erbTitle);
		if (title == null) {
			title = "";
		}
		mTitle = title;
		// Defaults to 50, the same midpoint the effect seekbar starts at.
		mProgress = ta.getInt(R.styleable.EffectRadioButton_erbProgress, 50);
		mNormalColor = ta.getColor(R.styleable.EffectRadioButton_erbNormalColor,
				context.getResources().getColor(R.color.color_666666));
		mSelectedColor = ta.getColor(R.styleable.EffectRadioButton_erbSelectedColor,
				context.getResources().getColor(R.color.color_435EFF));

		Drawable iconNormal = ta.getDrawable(R.styleable.EffectRadioButton_erbNormalIcon);
		if (iconNormal != null) {
			mNormalIcon = BitmapUtils.getBitmapFromDrawable(iconNormal);
			mIconRect = new Rect(0, 0, mNormalIcon.getWidth(), mNormalIcon.getHeight());
		} else {
			mIconRect = new Rect();
		}

		Drawable iconSelected = ta.getDrawable(R.styleable.EffectRadioButton_erbSelectedIcon);
		if (iconSelected != null) {
			mSelectedIcon = BitmapUtils.getBitmapFromDrawable(iconSelected);
		}
		// Read as a raw float in pixels, not a dimension, so no density scaling applies; the
		// default is 30.
		mTextSize = ta.getFloat(R.styleable.EffectRadioButton_erbTextSize, 30);
		ta.recycle();
	}


	private void initPaint() {
		mTextPaint = new Paint();
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setColor(mChecked ? mSelectedColor : mNormalColor);

		mDrawPaint = new Paint();
		mDrawPaint.setAntiAlias(true);
		mDrawPaint.setStyle(Paint.Style.STROKE);
		mDrawPaint.setStrokeWidth(3);

		// Example: ascent -28 and descent 7 give -21, so drawing at centerY + 10.5 puts the middle
		// of the glyphs on the circle centre.
		mTextHeight = (mTextPaint.ascent() + mTextPaint.descent());
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Geometry comes from the width only. Example w=200: padding 50, radius 50, centre
		// (100,100), icon drawn in 75..125 on both axes, title baseline at y=200.
		mPadding = w / 4;
		mCircleRadius = (getWidth() - mPadding * 2) / 2f;
		mCircleCenterX = mPadding + mCircleRadius;
		mCircleCenterY = mPadding + mCircleRadius;
		mArcRect = new RectF(mCircleCenterX - mCircleRadius, mCircleCenterY - mCircleRadius,
				mCircleCenterX + mCircleRadius, mCircleCenterY + mCircleRadius);
		float iconHalfSize = mCircleRadius / 2;
		mIconDstRect = new RectF(mCircleCenterX - iconHalfSize, mCircleCenterY - iconHalfSize,
				mCircleCenterX + iconHalfSize, mCircleCenterY + iconHalfSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mDrawPaint.setColor(mNormalColor);
		canvas.drawCircle(mCircleCenterX, mCircleCenterY, mCircleRadius, mDrawPaint);
		if (mChecked) {
			mDrawPaint.setColor(mSelectedColor);
			mTextPaint.setColor(mSelectedColor);
			if (mSelectedIcon == null) {
				String progress = String.valueOf(mProgress);
				// The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise in proportion to
				// progress, e.g. 25 gives 90 degrees; dividing by 100f keeps the fraction.
				canvas.drawArc(mArcRect, -90, 360 * mProgress / 100f, false, mDrawPaint);
				float progressWidth = mTextPaint.measureText(progress);
				canvas.drawText(progress, mCircleCenterX - progressWidth / 2f, mCircleCenterY - mTextHeight / 2f, mTextPaint);
			} else {
				canvas.drawBitmap(mSelectedIcon, mIconRect, mIconDstRect, null);
			}
		} else {
			mTextPaint.setColor(mNormalColor);
			if (mNormalIcon != null) canvas.drawBitmap(mNormalIcon, mIconRect, mIconDstRect, null);
		}
		float titleWidth = mTextPaint.measureText(mTitle);
		// The title is centred horizontally, and its baseline sits one padding below the bottom of
		// the circle.
		canvas.drawText(mTitle, mCircleCenterX - titleWidth / 2, mCircleCenterY + mCircleRadius + mPadding, mTextPaint);
	}


	public void setChecked(boolean checked) {
		mChecked = checked;
		// Only redraws; no listener is told here, because EffectRadioGroup does that.
		invalidate();
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}
}
