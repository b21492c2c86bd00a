/*
 * Holds the picture being edited and produces the bitmap that is shown and erased on screen.
 * setSourcePicture stores the source with the layout size and calls reset. reset copies the
 * source, centres it with a translation matrix and applies the default luminance, contrast and
 * saturation. setImageEffect rebuilds the effect bitmap from the source, and setPicFilterMode
 * turns that into the draw bitmap for the chosen mode. Each mode change also picks the eraser,
 * background and target colours, makes a new erase canvas and recomputes the content and bounding
 * rectangles. reset and setImageEffect return at once while no source picture is set.
 */
package com.mirovo.printer.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;

import com.mirovo.printer.ui.view.EraserTypeSelectorView;
import com.mirovo.printer.utils.ImageProcessUtils;

public class PictureEditStateManager
{

	/**
	 * Overwritten by setPicFilterMode: black for Outline and white for every other mode.
	 */
	private int mBackgroundColor = Color.WHITE;

	private Uri mSourceUri = null;
	private Bitmap mSourcePicture = null;
	private Bitmap mEffectBitmap = null;
	private Bitmap mDrawBitmap = null;
	private Matrix mPicMatrix = new Matrix();
	private PicFilterMode mPicFilterMode = PicFilterMode.Binary;

	private boolean mEraser = false;
	private int mEraserColor = Color.WHITE;
	private Paint mEraserPaint = new Paint();
	private Path mEraserPath = new Path();
	/**
	 * Replaced by setPicFilterMode with a canvas on the latest draw bitmap, so strokes drawn
	 * through it change that bitmap. A canvas obtained earlier still points at the bitmap that was
	 * replaced.
	 */
	private Canvas mEraseCanvas = null;

	/**
	 * Given in bitmap coordinates by findBoundingRect on the target colour. mBoundingRect is this
	 * rectangle mapped through mPicMatrix into layout coordinates, and it is remapped whenever
	 * either of them changes here.
	 */
	private RectF mContentRect = new RectF();//Content rect of bitmap
	private Paint mBoundRectPaint = new Paint();
	private RectF mBoundingRect = new RectF();//Bounding rect of bitmap
	private boolean mDrawBoundingRect = false;
	private int mTargetColor = Color.BLACK;

	//Default values
	private static final int DefaultLum = 127;
	private static final int DefaultSaturation = 127;
	private static final int DefaultContrast = 127;

	//Layout size used to center the picture
	private int mLayoutW = 0;
	private int mLayoutH = 0;


	public PictureEditStateManager()
	{
		mEraserPaint.setStyle(Paint.Style.STROKE);
		mEraserPaint.setAntiAlias(true);
		mEraserPaint.setDither(true);
		mEraserPaint.setStrokeCap(Paint.Cap.SQUARE);
		mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
		// The eraser stroke is 30 pixels wide. Its colour is set per filter mode and its cap by
		// setEraserType.
		mEraserPaint.setStrokeWidth(30);
		mBoundRectPaint.setColor(Color.BLUE);
		mBoundRectPaint.setAntiAlias(true);
		mBoundRectPaint.setDither(true);
		mBoundRectPaint.setStyle(Paint.Style.STROKE);
		mBoundRectPaint.setStrokeWidth(3);
	}

	public int getBackgroundColor()
	{
		return mBackgroundColor;
	}

	public void setBackgroundColor(int color)
	{
		this.mBackgroundColor = color;
	}

	public void setSourceUri(Uri pathName)
	{
		mSourceUri = pathName;
	}

	public Uri getSourceUri()
	{
		return mSourceUri;
	}

	public void setSourcePicture(Bitmap pic, int w, int h)
	{
		mSourcePicture = pic;
		mLayoutW = w;
		mLayoutH = h;
		// reset reads the layout size stored just above, so the size must be given together with
		// the picture.
		reset();
	}

	public Bitmap getSourcePicture()
	{
		return mSourcePicture;
	}

	public void reset()
	{
		if (mSourcePicture == null) return;
		mEffectBitmap = Bitmap.createBitmap(mSourcePicture);
		mEraserPath.reset();
		//Set the picture to center
		mPicMatrix.reset();
		// Takes half the spare space on each side by shifting right one bit, so a layout of 1080
		// and a picture of 600 give dx 240. A picture larger than the layout gives a negative
		// shift, and an odd difference rounds down, so -5 gives -3.
		int dx = (mLayoutW - mSourcePicture.getWidth()) >> 1;
		int dy = (mLayoutH - mSourcePicture.getHeight()) >> 1;
		mPicMatrix.postTranslate(dx, dy);
		// Sets every effect back to 127 and reapplies the current filter mode, so the chosen mode
		// survives a reset.
		setImageEffect(DefaultLum, DefaultContrast, DefaultSaturation);
	}

	public void setImageEffect(int lum, int cts, int sts)
	{
		if (mSourcePicture == null) return;
		// Effects always start from the original source, so repeated calls do not pile up. The
		// utility takes its arguments in the order contrast, saturation, luminance, unlike this
		// method.
		mEffectBitmap = ImageProcessUtils.handleImageEffect(mSourcePicture, cts, sts, lum);
		//Update
		setPicFilterMode(mPicFilterMode);
	}

	public Bitmap getDrawBitmap()
	{
		return mDrawBitmap;
	}

	public Matrix getPicMatrix()
	{
		return mPicMatrix;
	}

	public void setPicMatrix(Matrix mPicMatrix)
	{
		// Copies the values into the held matrix rather than keeping the caller's object, then
		// remaps the content rectangle so that the bounding rectangle follows moves and scales.
		this.mPicMatrix.set(mPicMatrix);
		this.mPicMatrix.mapRect(mBoundingRect, mContentRect);

	}

	public void setPicFilterMode(PicFilterMode mode)
	{
		mPicFilterMode = mode;
		// Each mode is built from the effect bitmap, not from the previous draw bitmap, so
		// switching modes never stacks filters. The eraser is white for Gray and Binary and black
		// for Outline, Relief and Seal.
		switch (mode)
		{
			case Gray:
				mDrawBitmap = ImageProcessUtils.toGray(mEffectBitmap);
				mEraserColor = Color.WHITE;
				break;
			case Binary:
				mDrawBitmap = ImageProcessUtils.toBinary(mEffectBitmap);
				mEraserColor = Color.WHITE;
				break;
			case Outline:
				mDrawBitmap = ImageProcessUtils.toOutline(mEffectBitmap);
				mEraserColor = Color.BLACK;
				break;
			case Relief:
			case Seal:
				mDrawBitmap = ImageProcessUtils.toRelief(mEffectBitmap);
				mEraserColor = Color.BLACK;
				break;
		}

		// Seal takes the relief result and mirrors it with flip. The flip is applied after the
		// switch, so Relief itself stays unflipped.
		if (mPicFilterMode == PicFilterMode.Seal)
		{
			mDrawBitmap = ImageProcessUtils.flip(mDrawBitmap);
		}

		// Only Outline gets a black background; Relief and Seal keep white here even though their
		// eraser is black.
		mBackgroundColor = mPicFilterMode == PicFilterMode.Outline ? Color.BLACK : Color.WHITE;
		mEraserPaint.setColor(mEraserColor);
		// The target is the opposite of the eraser colour. In Binary mode findBoundingRect
		// therefore looks for black content, and in Outline mode for white content.
		mTargetColor = mEraserColor != Color.WHITE ? Color.WHITE : Color.BLACK;
		// With no draw bitmap, the canvas and both rectangles keep their previous values.
		if (mDrawBitmap == null) return;
		mEraseCanvas = new Canvas(mDrawBitmap);
		mContentRect = ImageProcessUtils.findBoundingRect(mDrawBitmap, mTargetColor);
		// mapRect writes into the existing mBoundingRect, so a caller already holding that object
		// sees the update.
		mPicMatrix.mapRect(mBoundingRect, mContentRect);
	}

	public boolean isEraser()
	{
		return mEraser;
	}

	public void setEraser(boolean mEraser)
	{
		this.mEraser = mEraser;
	}

	public int getEraserColor()
	{
		return mEraserColor;
	}

	public void setEraserColor(int mEraserColor)
	{
		this.mEraserColor = mEraserColor;
	}

	public void setEraserType(EraserTypeSelectorView.EraserType type)
	{
		// Any type other than Square gives round caps.
		if (type == EraserTypeSelectorView.EraserType.Square)
			mEraserPaint.setStrokeCap(Paint.Cap.SQUARE);
		else
			mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public Paint getEraserPaint()
	{
		return mEraserPaint;
	}

	public void setEraserPaint(Paint mEraserPaint)
	{
		this.mEraserPaint = mEraserPaint;
	}

	public Path getEraserPath()
	{
		return mEraserPath;
	}

	public void setEraserPath(Path mEraserPath)
	{
		this.mEraserPath = mEraserPath;
	}

	public Canvas getEraseCanvas()
	{
		return mEraseCanvas;
	}

	public void setEraseCanvas(Canvas mEraseCanvas)
	{
		this.mEraseCanvas = mEraseCanvas;
	}

	public RectF getContentRect()
	{
		return mContentRect;
	}

	public void setContentRect(RectF mContentRect)
	{
		this.mContentRect = mContentRect;
	}

	public Paint getBoundRectPaint()
	{
		return mBoundRectPaint;
	}

	public void setBoundRectPaint(Paint mBoundRectPaint)
	{
		this.mBoundRectPaint = mBoundRectPaint;
	}

	public RectF getBoundingRect()
	{
		return mBoundingRect;
	}

	public void setBoundingRect(RectF mBoundingRect)
	{
		this.mBoundingRect = mBoundingRect;
	}

	public boolean isDrawBoundingRect()
	{
		return mDrawBoundingRect;
	}

	public void setDrawBoundingRect(boolean mDrawBoundingRect)
	{
		this.mDrawBoundingRect = mDrawBoundingRect;
	}

	public int getTargetColor()
	{
		return mTargetColor;
	}

	public void setTargetColor(int color)
	{
		this.mTargetColor = color;
	}

	/**
	 * Seal uses the same relief filter as Relief and adds a mirror flip.
	 */
	public enum PicFilterMode
	{
		Binary,
		Gray,
		Outline,
		Relief,
		Seal
	}

}
