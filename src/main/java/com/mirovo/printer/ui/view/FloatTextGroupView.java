/*
 * Hosts FloatText children and, as their click listener, decides which one is selected: a tap on a
 * text's body makes it Ready, a second tap makes it Focus, and a touch on empty space drops every
 * text back to Normal. While editable, the group keeps at least one text, adding one at its center
 * on the first draw with no children and after the last one is deleted; new texts take the group's
 * flip, color and typeface. Turning editing off removes empty texts and stops touches from
 * reaching the rest. A Scroller shifts the content vertically to keep the selected text above the
 * keyboard.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.mirovo.printer.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FloatTextGroupView本质上是FrameLayout,里面可以添加多个子FloatText
 */
public class FloatTextGroupView extends FrameLayout implements FloatText.OnFloatEditClickListener {
    private static final String TAG = "FloatTextGroupView";

    private Scroller mScroller;

    /**
     * False makes onInterceptTouchEvent take every touch, so children can't be tapped, moved or
     * edited.
     */
    private boolean mEditable = true;
    private boolean mFlip = false;
    private int mTextColor = Color.BLACK;
    private Typeface mTypeface = null;
    /**
     * Last tapped text, or the one created on first draw; typeface changes apply only to it.
     */
    private FloatText mSelectedText = null;


    public FloatTextGroupView(Context context) {
        this(context, null);
    }

    public FloatTextGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTextGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mEditable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached for touches no child consumed, i.e. outside every text since FloatText consumes
        // all of its touches, or for all touches when not editable; returning false ends the
        // gesture here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            resetTextState();
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //处于编辑状态,并且没有FloatText 那么先默认显示一个FloatText
        if (mEditable && getChildCount() == 0) {
            addText();
            mSelectedText = (FloatText) getChildAt(0);
        }
    }

    @Override
    public void onContentClick(FloatText floatText) {
        if (!mEditable) {
            return;
        }
        // Read before resetTextState, which sets every child to Normal: Normal becomes Ready,
        // while Ready or Focus becomes Focus.
        FloatText.StateType type = floatText.getStateType();
        resetTextState();
        mSelectedText = floatText;
        //add touch item to top
        bringChildToFront(floatText);

        if (type == FloatText.StateType.Normal) {
            floatText.setStateType(FloatText.StateType.Ready);
        } else {
            floatText.setStateType(FloatText.StateType.Focus);
        }
    }

    @Override
    public void OnDeleteClick(FloatText floatText) {
        deleteText(floatText);
    }

    @Override
    public void OnAddClick(FloatText floatText) {
        // Adds a new centered text no matter which text's icon was tapped.
        addText();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, the content follows its current Y; invalidate keeps
        // computeScroll being called on each frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
        }
        invalidate();
    }

    private void addText() {
        FloatText v = FloatText.create(getContext(), this);
        // X and Y are the group's center; the text's first layout then shifts it by half its own
        // size so it ends up centered there.
        v.setX(v.getX() + (getWidth() >> 1));
        v.setY(v.getY() + (getHeight() >> 1));
        v.setFlip(mFlip);
        v.setTextColor(mTextColor);
        v.setTypeface(mTypeface);
        addView(v);
        requestLayout();
    }

    private void deleteText(View child) {
        removeView(child);
        if (child == mSelectedText) mSelectedText = null;
        // If that was the last text, a blank replacement is added, so the group never stays empty
        // this way.
        if (getChildCount() == 0) {
            addText();
        }
    }

    private void resetTextState() {
        for (int i = 0; i < getChildCount(); i++) {
            FloatText floatText = (FloatText) getChildAt(i);
            floatText.setStateType(FloatText.StateType.Normal);
        }
        invalidate();
    }

    public void setEditable(boolean editable) {
        mEditable = editable;

        if (!mEditable) {

            // Collects first and removes afterwards, since removing inside the index loop would
            // shift later children; slots for kept texts stay null.
            View[] needDel = new View[getChildCount()];
            for (int i = 0; i < needDel.length; i++) {
                FloatText floatText = (FloatText) getChildAt(i);
                if (floatText.isEmpty()) {
                    needDel[i] = floatText;
                } else {
                    floatText.setStateType(FloatText.StateType.Normal);
                }
            }

            for (View v : needDel) {
                if (v != null) {
                    removeView(v);
                }
            }

        }
        requestLayout();
    }

    public void setFlip(boolean flip) {
        mFlip = flip;

        // Updates existing texts; addText applies mFlip to texts added later.
        for (int i = 0; i < getChildCount(); i++) {
            FloatText floatText = (FloatText) getChildAt(i);
            floatText.setFlip(mFlip);
        }
    }

    public boolean getFlip() {
        return mFlip;
    }

    public void setTextColor(int color) {
        mTextColor = color;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatText) {
                FloatText floatText = (FloatText) child;
                floatText.setTextColor(color);
            }
        }
    }

    /**
     * Only the selected text changes now; mTypeface also applies to texts added later.
     */
    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
        if (mSelectedText != null) {
            mSelectedText.setTypeface(typeface);
        }
    }

    /**
     * Detaches every FloatText and returns them in child order, leaving the group empty; while
     * editable, the next draw then adds a new blank text.
     */
    public List<FloatText> getFloatTextList() {
        List<FloatText> list = new ArrayList<>();
        List<View> needDel = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatText) {
                FloatText floatText = (FloatText) child;
                list.add(floatText);
                needDel.add(child);
            }
        }
        for (View v : needDel) {
            removeView(v);
        }
        return list;
    }

    public void setFloatTextList(List<FloatText> list) {
        if (list == null) {
            return;
        }
        for (FloatText v : list) {
            // Rebinds each text's listener to this group so its taps are handled here.
            v.setOnFloatEditClickListener(this);
            addView(v);
        }
    }

    /**
     * Removes every FloatText without returning them.
     */
    public void clearView() {
        List<View> needDel = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatText) {
                needDel.add(child);
            }
        }
        for (View v : needDel) {
            removeView(v);
        }
    }

    /**
     * Height above 0 means the keyboard is up; 0 or less scrolls the content back to the top. With
     * nothing selected and the keyboard up, nothing moves.
     */
    public void setOnKeyboardChange(float height) {
        if (height > 0) {

            if (mSelectedText == null) {
                return;
            }

            float parentY = getY();
            float locationY = mSelectedText.getY();
            float screenHeight = SizeUtils.getScreenHeight(getContext());
            // Free space below the selected text after 200 px of headroom; a negative value is
            // scrolled away, e.g. 2000 - 100 - 1200 - 150 - 800 - 200 = -450 scrolls 450 px.
            float targetLength = screenHeight - parentY - locationY - mSelectedText.getHeight() - height - 200;
            if (targetLength < 0) {
                mScroller.startScroll(0, getScrollY(), 0, (int) (-(targetLength)));
            }
        } else {
            mScroller.startScroll(0, getScrollY(), 0, -getScrollY());
        }
    }
}
