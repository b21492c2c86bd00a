package com.mirovo.printer.ui.view.circle_menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirovo.printer.utils.Constants;

/**
 * A round four-way pad: a circle cut into four sectors, each with its arrow. A tap reports the
 * index of the sector it lands in, in the order Constants.UP, RIGHT, DOWN, LEFT.
 */
public class DLRoundMenuView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private OnMenuClickListener mClickListener;
    private OnMenuTouchListener mTouchListener;

    public DLRoundMenuView(Context context) {
        this(context, null);
    }

    public DLRoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mClickListener = listener;
    }

    public void setOnMenuTouchListener(OnMenuTouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * The sector of a point, or -1 outside the circle.
     */
    private int sectorAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        if (Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) / 2f) return -1;
        if (Math.abs(dy) >= Math.abs(dx)) return dy < 0 ? Constants.UP : Constants.DOWN;
        return dx > 0 ? Constants.RIGHT : Constants.LEFT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int sector = sectorAt(event.getX(), event.getY());
            if (sector >= 0 && mClickListener != null) {
                mClickListener.onMenuClick(sector);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFE8EAF6);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
        float d = r * 0.7071f;
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF435EFF);
        float a = r * 0.15f;
        for (int i = 0; i < 4; i++) {
            // Each arrow points outwards at 0.7 r, turned 90 degrees clockwise from the last.
            canvas.save();
            canvas.rotate(90 * i, cx, cy);
            mArrow.reset();
            mArrow.moveTo(cx, cy - r * 0.85f);
            mArrow.lineTo(cx - a, cy - r * 0.85f + a);
            mArrow.lineTo(cx + a, cy - r * 0.85f + a);
            mArrow.close();
            canvas.drawPath(mArrow, mPaint);
            canvas.restore();
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(int index);
    }

    public interface OnMenuTouchListener {
        void onTouch(MotionEvent event);
    }
}
