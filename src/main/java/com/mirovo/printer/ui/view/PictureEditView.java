/*
 * A drawing surface for a bitmap held by a PictureEditStateManager and placed on screen through
 * that manager's matrix. A one-finger drag either pans the matrix or, in eraser mode, extends the
 * eraser path in bitmap coordinates. A two-finger pinch scales the matrix. When the finger lifts
 * in eraser mode, the content rectangle is recomputed from the draw bitmap. After every touch
 * event, the content rectangle is mapped through the matrix into the bounding rectangle, the
 * listener is notified and the view redraws. Every public setter first checks that a manager has
 * been set and does nothing if not.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.mirovo.printer.bean.PictureEditStateManager;
import com.mirovo.printer.utils.ImageProcessUtils;

/**
 * 画板
 *
 */
public class PictureEditView extends View {
    private static final String TAG = "PictureEditView";

    private PictureRectChangeListener mListener = null;
    private PictureEditStateManager mPictureEditStateManager;
    //判断多指触摸标记
    private boolean mMultiFinger = false;
    //两指按下时手指之间的距离
    private float mDownDist;
    //按下手指坐标
    private float mDownX, mDownY;
    //前一次手指坐标
    private float mLastX, mLastY;

    public PictureEditView(Context context) {
        this(context, null);
    }

    public PictureEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 触摸回调函数
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mPictureEditStateManager == null) {
            // The event is still consumed, so the gesture keeps coming here once a manager is
            // attached.
            return true;
        }
        float x = motionEvent.getX(), y = motionEvent.getY();
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //记录初始点坐标
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mLastY = y;
                //标记是否为多点触摸
                mMultiFinger = false;
                preScale = 1;
                // The path is kept in bitmap space by mapping the view point through the inverse
                // matrix, so later pans and zooms move it with the picture.
                getCoordinateInPic(x,y,mPositionInPic);
                mPictureEditStateManager.getEraserPath().moveTo(mPositionInPic.x,mPositionInPic.y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMultiFinger = true;
                //这里记录两指初始距离
                mDownDist = spacing(motionEvent);
                // The ratio is measured from this new distance, so none of it is applied yet.
                preScale = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                int finger = motionEvent.getPointerCount();
                Matrix matrix = mPictureEditStateManager.getPicMatrix();
                if (finger == 1) {
                    if (mMultiFinger) {
                        //多指按下之后升起一个手指触发了此事件，放弃后续所有动作
                        break;
                    }
                    // Measured from the down point, not the last point. After the finger has once
                    // left the 3-pixel box, every later move passes, e.g. dx=2, dy=3 is skipped
                    // only while still near the start.
                    float dx = Math.abs(x - mDownX), dy = Math.abs(y - mDownY);
                    // 校验改变步长的抖动
                    if (dx <= 3 && dy <= 3) {
                        break;
                    }
                    if (mPictureEditStateManager.isEraser()) {
                        getCoordinateInPic(x, y, mPositionInPic);
                        mPictureEditStateManager.getEraserPath().lineTo(mPositionInPic.x, mPositionInPic.y);
                    } else {
                        // Pans by the movement since the previous event, so the picture follows
                        // the finger exactly.
                        matrix.postTranslate(x - mLastX, y - mLastY);
                    }
                    //设置前一次手指的坐标
                    mLastX = x;
                    mLastY = y;
                } else if (finger == 2) {
                    float distNew = spacing(motionEvent);
                    // preScale holds the ratio already applied in this pinch, so dividing by it
                    // gives only the new part. With mDownDist=100, a move to 120 gives diff 1.2; a
                    // move to 150 then gives 1.5/1.2=1.25, for a total of 1.5.
                    float diff = (distNew / mDownDist) / preScale;
                    Bitmap bitmap = mPictureEditStateManager.getSourcePicture();
                    // The pivot is a fixed view-space point equal to half the source bitmap's
                    // size, e.g. (400,300) for an 800x600 bitmap, not the pinch midpoint. Three or
                    // more fingers change nothing.
                    matrix.postScale(diff, diff,
                            bitmap.getWidth()>>1,
                            bitmap.getHeight()>>1);
                    preScale = distNew / mDownDist;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPictureEditStateManager.isEraser()){
                    mPictureEditStateManager.setContentRect(ImageProcessUtils.findBoundingRect(mPictureEditStateManager.getDrawBitmap(),mPictureEditStateManager.getTargetColor()));
                }
                break;
        }
        // It also runs after the early breaks above, because those only leave the switch.
        notifyRectChange();
        invalidate();
        return true;
    }

    private float preScale;
    // 计算两指之间的距离
    private float spacing(MotionEvent event) {
        // Only pointers 0 and 1 are used, so a third finger does not affect the distance.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private PointF mPositionInPic = new PointF();
    private Matrix invertMatrix = new Matrix();
    private final float[] invertPts = new float[2];

    /**
     * Writes into the caller's PointF and reuses the inverse matrix and point array, so no objects
     * are allocated per touch event.
     */
    private void getCoordinateInPic(float xInView, float yInView, PointF xyInPic) {
        mPictureEditStateManager.getPicMatrix().invert(invertMatrix);
        invertPts[0] = xInView;
        invertPts[1] = yInView;
        invertMatrix.mapPoints(invertPts);
        xyInPic.set(invertPts[0], invertPts[1]);
    }

    public void setPictureEditStateManager(PictureEditStateManager picture) {
        this.mPictureEditStateManager = picture;
        invalidate();
    }

    public void reset() {
        if (mPictureEditStateManager == null) {
            return;
        }
        mPictureEditStateManager.reset();
        invalidate();
    }

    public void setEraserMode(boolean isEraser) {
        if (mPictureEditStateManager == null) {
            return;
        }
        mPictureEditStateManager.setEraser(isEraser);
        invalidate();
    }

    public void setImageEffect(int lum, int cts, int sts) {
        if (mPictureEditStateManager == null) {
            return;
        }
        mPictureEditStateManager.setImageEffect(lum, cts, sts);
        invalidate();
    }

    public void setFilterMode(PictureEditStateManager.PicFilterMode filterMode) {
        if (mPictureEditStateManager == null) {
            return;
        }
        mPictureEditStateManager.setPicFilterMode(filterMode);
        invalidate();
        notifyRectChange();
    }

    public void setOnPictureRectChangeListener(PictureRectChangeListener listener){
        this.mListener = listener;
    }

    public void setDrawBoundingRect(boolean isDraw){
        if (mPictureEditStateManager == null) {
            return;
        }
        mPictureEditStateManager.setDrawBoundingRect(isDraw);
        invalidate();
        notifyRectChange();
    }

    public void setPicMatrix(Matrix matrix){
        if (mPictureEditStateManager == null) {
            return;
        }
        mPictureEditStateManager.setPicMatrix(matrix);
        invalidate();
    }

    public RectF getContentRect(){
        if (mPictureEditStateManager == null) {
            // Without a manager, callers get a new empty rectangle rather than null.
            return new RectF();
        }
        return mPictureEditStateManager.getContentRect();
    }

    public int getTargetColor(){
        if (mPictureEditStateManager == null) {
            return Color.BLACK;
        }
        return mPictureEditStateManager.getTargetColor();
    }

    public void setEraserType(EraserTypeSelectorView.EraserType eraserType) {
        if (mPictureEditStateManager == null) {
            return;
        }
        mPictureEditStateManager.setEraserType(eraserType);
        invalidate();
    }

    private void notifyRectChange(){
        if (mPictureEditStateManager == null) {
            return;
        }
        // Writes the content rectangle, mapped through the picture matrix, into the bounding
        // rectangle. The listener therefore receives the content area in view coordinates.
        mPictureEditStateManager.getPicMatrix().mapRect(mPictureEditStateManager.getBoundingRect(),mPictureEditStateManager.getContentRect());
        if (mListener != null)
            mListener.onPictureRectChange(mPictureEditStateManager.getBoundingRect());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPictureEditStateManager == null) {
            return;
        }
        //画板背景
        canvas.drawColor(mPictureEditStateManager.getBackgroundColor());
        //画布无可绘制对象
        if (mPictureEditStateManager.getDrawBitmap() == null) {
            return;
        }
        //绘制图片主体
        canvas.drawBitmap(mPictureEditStateManager.getDrawBitmap(), mPictureEditStateManager.getPicMatrix(), null);
        //绘制擦除路径
        if (!mPictureEditStateManager.getEraserPath().isEmpty()) {
            // The path is drawn into the manager's erase canvas, not onto this view's canvas.
            // While it is non-empty, the whole path is drawn again on every frame.
            mPictureEditStateManager.getEraseCanvas().drawPath(mPictureEditStateManager.getEraserPath(),
                    mPictureEditStateManager.getEraserPaint());
        }
        //绘制外接边框
        if (mPictureEditStateManager.isDrawBoundingRect()) {
            // The rectangle is in view coordinates as last computed by notifyRectChange.
            canvas.drawRect(mPictureEditStateManager.getBoundingRect(),
                    mPictureEditStateManager.getBoundRectPaint());
        }
    }

    /**
     * 主体位置改变监听接口
     */
    public interface PictureRectChangeListener{
        void onPictureRectChange(RectF rectF);
    }

}
