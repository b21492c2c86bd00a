/*
 * Wraps a single borderless, centered EditText in a view sized to the text plus one icon in each
 * direction, so a dashed frame and three corner icons (delete top-left, add top-right, rotate and
 * scale bottom-right) can straddle the text's edges. Touch handling works in raw screen
 * coordinates: a drag moves the view, a drag that starts on the bottom-right icon while Ready
 * scales the text size and rotates the view, and a tap that never moves more than 3 px reports a
 * delete, add or content click to the listener. Normal hides the frame, Ready shows it and keeps
 * touches away from the EditText, Focus hands touches and the keyboard to the EditText. Instances
 * come only from create.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mirovo.printer.R;
import com.mirovo.printer.utils.BitmapUtils;
import com.mirovo.printer.utils.KeyboardUtil;
import com.mirovo.printer.utils.MathUtils;

/**
 * FloatText本质上是ViewGroup,里面有一个基本的TextView,
 * FloatTextGroupView可添加FloatText进行展示。
 */
public class FloatText extends ViewGroup {
    private static final String TAG = "FloatText";

    /**
     * Normal draws no frame while Ready and Focus draw it; only Focus lets touches reach the
     * EditText, and only Ready reacts to icon taps and the rotate and scale drag.
     */
    public enum StateType {
        Normal,
        Ready,
        Focus
    }

    /**
     * Contain and Inside test their rectangle as is; Delete, Add and RotateAndScale test the icon
     * rectangle grown on every side by a touch slop.
     */
    public enum ContainType {
        Contain,
        Inside,
        Delete,
        Add,
        RotateAndScale
    }

    public interface OnFloatEditClickListener {
        void onContentClick(FloatText floatText);

        void OnDeleteClick(FloatText floatText);

        void OnAddClick(FloatText floatText);
    }

    private Bitmap rotateBm;
    private Bitmap deleteBm;
    private Bitmap addBm;
    private EditText mEditText;

    /**
     * Used twice: the EditText may be at most 2 * margin narrower than the space offered, and
     * margin * mScale is part of the slop added around icon hit areas.
     */
    private static final int margin = 10;
    /**
     * In sp, since setTextSize(float) takes scaled pixels; the shown size is always mScale times
     * this value.
     */
    private static final int DEFAULT_TEXT_SIZE = 25;

    private OnFloatEditClickListener mListener;

    private int iconWidth;
    private int iconHeight;

    private RectF mViewRect = new RectF();
    private RectF mBoundingRect = new RectF();

    private RectF mRotateBmRect = new RectF();
    private RectF mDeleteBmRect = new RectF();
    private RectF mAddBmRect = new RectF();

    /**
     * True until the first layout, which then shifts the view up and left by half its size so the
     * point it was placed at becomes its center.
     */
    private boolean mOnCreate = true;
    private Paint mPaint = new Paint();
    private StateType mStateType = StateType.Ready;

    //surported by gesture
    private boolean mIsMoving = false;
    private boolean mRotateAndScale = false;
    private PointF mDownRawPosition = new PointF(0, 0);
    private PointF mPreRawPosition = new PointF(0, 0);
    private PointF mCurRawPosition = new PointF(0, 0);
    private PointF mDownCenter = new PointF();
    /**
     * Distance from the estimated center to the down point; each move divides the current distance
     * by it to get the scale since the down.
     */
    private float mDownDistance = 1f;
    /**
     * Last cumulative scale of the gesture, so postScale gets only the step: down distance 100 and
     * moves to 150 then 200 give 1.5 / 1 = 1.5, then 2.0 / 1.5 ≈ 1.33, so mScale grows by 2.0
     * overall.
     */
    private float mPreScale = 1f;
    /**
     * Center-to-finger vector from the previous event; each rotation step is the angle between it
     * and the current vector.
     */
    private PointF mPreVector = new PointF();

    /**
     * Scale accumulated over every gesture; it drives the text size and the icon slop.
     */
    private float mScale = 1f;

    /**
     * Constructors are private, so create is the only way to build one and it always sets the
     * listener.
     */
    private FloatText(Context context) {
        this(context, null);
    }

    private FloatText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private FloatText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initPaint();
    }

    private void initPaint() {
        mPaint.setColor(Color.BLUE);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);//空心
        mPaint.setStrokeWidth(3);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
    }

    private void initView(Context context) {
        setFocusableInTouchMode(true);
        // 添加EditText
        mEditText = new EditText(context);
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setHint(context.getString(R.string.info_add_text));
        mEditText.setTextColor(Color.BLACK);
        mEditText.setBackground(null);
        mEditText.setTextSize(DEFAULT_TEXT_SIZE);
        mEditText.setFocusable(true);
        mEditText.setSingleLine(false);
        addView(mEditText);

        //图像初始化
        rotateBm = BitmapUtils.geBitmapFromDrawableId(context, R.drawable.icon_scaletext_scale);
        deleteBm = BitmapUtils.geBitmapFromDrawableId(context, R.drawable.icon_scaletext_remove);
        addBm = BitmapUtils.geBitmapFromDrawableId(context, R.drawable.icon_scaletext_add);

        // All three icons are drawn and hit-tested at the rotate icon's size.
        iconWidth = rotateBm.getWidth();
        iconHeight = rotateBm.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // First pass measures the EditText AT_MOST within the offered size less 2 * margin, which
        // also lays out its lines for getMaxLineTextSize below.
        int dWidth = MeasureSpec.getSize(widthMeasureSpec);
        int dHeight = MeasureSpec.getSize(heightMeasureSpec);

        //设置editText的宽和高
        int editSpecWidthMeasure = MeasureSpec.makeMeasureSpec(dWidth - margin * 2, MeasureSpec.AT_MOST);
        int editSpecHeight = MeasureSpec.makeMeasureSpec(dHeight, MeasureSpec.AT_MOST);
        mEditText.measure(editSpecWidthMeasure, editSpecHeight);

        //有输入则更新editText的最佳大小
        if (mEditText.getText().toString().length() > 0) {

            // With text present, the EditText is remeasured EXACTLY to its widest line plus
            // horizontal padding, and to line count times a per-line height plus vertical padding.
            int textWidth = (int) (getMaxLineTextSize() + mEditText.getPaddingLeft() + mEditText.getPaddingRight());
            int specWidthMeasure = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY);
            int specHeightMeasure;
            // From API 28 the per-line height is getFirstBaselineToTopHeight; before that it is
            // getLineHeight times (spacing multiplier + 0.15), e.g. 40 px, multiplier 1.0, 2 lines
            // and 10 px padding top and bottom give 40 * 1.15 * 2 + 20 = 112.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                specHeightMeasure = MeasureSpec.makeMeasureSpec(
                        mEditText.getFirstBaselineToTopHeight() * mEditText.getLineCount() + mEditText.getPaddingTop() + mEditText.getPaddingBottom(), MeasureSpec.EXACTLY);
            } else {
                //approximate line height
                specHeightMeasure = MeasureSpec.makeMeasureSpec(
                        (int) (mEditText.getLineHeight()
                                * (mEditText.getLineSpacingMultiplier() + 0.15f)
                                * mEditText.getLineCount()
                                + mEditText.getPaddingTop()
                                + mEditText.getPaddingBottom()), MeasureSpec.EXACTLY);
            }
            mEditText.measure(specWidthMeasure, specHeightMeasure);
        }

        //FloatView的宽高是EditText的宽高加上旋转图标宽高
        setMeasuredDimension(mEditText.getMeasuredWidth() + iconWidth,
                mEditText.getMeasuredHeight() + iconHeight);
    }

    /**
     * Returns the largest width getLineBounds reports over all lines, or 0 when there are none; it
     * depends on the EditText having just been measured.
     */
    private float getMaxLineTextSize() {
        Rect bounds = new Rect();
        float textWidth = 0;
        for (int i = 0; i < mEditText.getLineCount(); i++) {
            mEditText.getLineBounds(i, bounds);
            if (bounds.width() > textWidth) {
                textWidth = bounds.width();
            }
        }
        return textWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;

        //居中显示editText
        int ewidth = mEditText.getMeasuredWidth();
        int eheight = mEditText.getMeasuredHeight();
        // Centers the EditText; the view is one icon larger than it, which leaves half an icon on
        // each side, e.g. an icon of 48 gives left and top of 24.
        int left = (width - ewidth) >> 1;
        int top = (height - eheight) >> 1;
        mEditText.layout(left, top, ewidth + left, eheight + top);

        mViewRect.set(l, t, r, b);
        // The frame is the view inset by half an icon per side, so icons centered on its corners
        // stay within the view.
        mBoundingRect.set(l + (iconWidth >> 1), t + (iconHeight >> 1),
                l + width - (iconWidth >> 1), t + height - (iconHeight >> 1));

        // Icon rectangles are rebuilt on every layout so they follow size changes from postScale.
        mDeleteBmRect = calcBmpRect(mBoundingRect.left, mBoundingRect.top);
        mAddBmRect = calcBmpRect(mBoundingRect.right, mBoundingRect.top);
        mRotateBmRect = calcBmpRect(mBoundingRect.right, mBoundingRect.bottom);

        // Runs once; later layouts, such as those after each scale step, must not shift the view
        // again.
        if (mOnCreate) {
            postTranslate((int) (-width / 2.0f), (int) (-height / 2.0f));
            mOnCreate = false;
        }
    }

    /**
     * A square of the icon's size centered on (x, y); halves truncate, so at x = 100 with width 48
     * it spans 76 to 124, and an odd width comes out 1 px narrower.
     */
    private RectF calcBmpRect(float x, float y) {
        return new RectF(x - (iconWidth >> 1), y - (iconHeight >> 1),
                x + (iconWidth >> 1), y + (iconHeight >> 1));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the frame and icons sit on top of the text.
        if (mStateType != StateType.Normal) {
            canvas.drawRect(mBoundingRect, mPaint);
            //draw the delete, add and rotate icons
            Rect srcRect = new Rect(0, 0, iconWidth, iconHeight);
            canvas.drawBitmap(deleteBm, srcRect, mDeleteBmRect, null);
            canvas.drawBitmap(addBm, srcRect, mAddBmRect, null);
            canvas.drawBitmap(rotateBm, srcRect, mRotateBmRect, null);
        }
    }

    /**
     * Returns true for every event so the whole gesture, from down to up, stays with this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mIsMoving = false;
                mRotateAndScale = false;
                mDownRawPosition.set(rawX, rawY);
                mCurRawPosition.set(mDownRawPosition);

                int[] location = new int[2];
                getLocationOnScreen(location);
                // Signs of the touch relative to the view's top-left on screen; the center is
                // estimated half a view size from that corner toward the touch, e.g. location
                // (200, 300), size 100 x 80 and touch (290, 370) give (250, 340).
                int xFlag = rawX - location[0] >= 0 ? 1 : -1;
                int yFlag = rawY - location[1] >= 0 ? 1 : -1;

                mPreScale = 1;
                mDownCenter.set(location[0] + xFlag * (getWidth() >> 1),
                        location[1] + yFlag * (getHeight() >> 1));
                mDownDistance = MathUtils.calcDistance(mDownCenter, mDownRawPosition);
                mPreVector.set(mDownRawPosition.x - mDownCenter.x, mDownRawPosition.y - mDownCenter.y);//down point to center
                // Scale and rotate only if the down lands in the bottom-right icon's enlarged hit
                // area; otherwise any drag translates.
                mRotateAndScale = containPoint(x, y, ContainType.RotateAndScale);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                mPreRawPosition.set(mCurRawPosition);
                mCurRawPosition.set(rawX, rawY);

                float xOffset = Math.abs(rawX - mDownRawPosition.x);
                float yOffset = Math.abs(rawY - mDownRawPosition.y);
                // Within 3 px of the down point on both axes the gesture is still a tap; once past
                // that, mIsMoving stays true, so the up fires no click even if the finger comes
                // back.
                if (xOffset <= 3 && yOffset <= 3) {
                    //Interpreted as touch events
                } else {
                    mIsMoving = true;
                    // Outside Ready, a drag that starts on the icon translates instead.
                    if (mRotateAndScale && mStateType == StateType.Ready) {
                        float distance = MathUtils.calcDistance(mDownCenter, mCurRawPosition);
                        // The 0.01 keeps the division finite when the down point sits exactly on
                        // the estimated center.
                        float scale = distance / (mDownDistance + 0.01f);
                        postScale(scale / mPreScale);
                        mPreScale = scale;

                        PointF preVector = mPreVector;
                        PointF curVector = new PointF(rawX - mDownCenter.x, rawY - mDownCenter.y);
                        float angle = MathUtils.toAngle(MathUtils.calcInclinedAngle(preVector, curVector));
                        // A NaN angle skips this rotation step, but the reference vector is still
                        // updated below.
                        if (!Float.isNaN(angle)) {
                            int crossType = MathUtils.calcCross(preVector, curVector);
                            // The sign of calcCross picks the direction: non-negative turns by
                            // +angle, negative by -angle.
                            postRotate(angle * (crossType >= 0 ? 1 : -1));
                        }
                        mPreVector.set(curVector);
                    } else {
                        // Moves by the raw delta since the previous event, so the view's own
                        // movement under the finger doesn't feed back into the delta.
                        postTranslate(mCurRawPosition.x - mPreRawPosition.x, mCurRawPosition.y - mPreRawPosition.y);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                //为避免滑动之后依旧执行单击事件
                if (mIsMoving || mListener == null) {
                    break;
                }
                if (mStateType == StateType.Ready) {
                    // Order matters: icon hit areas extend into the frame, so a tap near a top
                    // corner counts as delete or add before it can count as content.
                    if (containPoint(x, y, ContainType.Delete)) {
                        mListener.OnDeleteClick(this);
                    } else if (containPoint(x, y, ContainType.Add)) {
                        mListener.OnAddClick(this);
                    } else if (containPoint(x, y, ContainType.Inside)) {
                        mListener.onContentClick(this);
                    }
                } else {
                    // Outside Ready the icons are ignored and only content taps count.
                    if (containPoint(x, y, ContainType.Inside)) {
                        mListener.onContentClick(this);
                    }
                }
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While Focus the EditText gets touches for caret and selection; in Normal and Ready this
        // view takes them all.
        return mStateType != StateType.Focus;
    }

    /**
     * Multiplies mScale by the step, resizes the text, and lays the view out at once at the scaled
     * size keeping its top-left, e.g. 200 x 100 with step 1.1 becomes 220 x 110, then asks for a
     * full measure.
     */
    private void postScale(float scale) {
        mScale *= scale;
        mEditText.setTextSize(mScale * DEFAULT_TEXT_SIZE);
        int l = this.getLeft();
        int t = this.getTop();
        int r = l + (int) (getWidth() * scale);
        int b = t + (int) (getHeight() * scale);
        layout(l, t, r, b);
        forceLayout();
        requestLayout();
    }

    private void postRotate(float rotate) {
        // Adds to the view's rotation property, which turns around its pivot.
        this.setRotation(this.getRotation() + rotate);
    }

    private void postTranslate(float dx, float dy) {
        this.setX(this.getX() + dx);
        this.setY(this.getY() + dy);
    }

    /**
     * Icon types grow their rectangle by iconWidth + margin * mScale on every side, iconWidth also
     * vertically: an icon of 48 and mScale 1.5 give 48 + 15 = 63 px extra each way. x and y are
     * the event's local coordinates.
     */
    private boolean containPoint(float x, float y, ContainType type) {
        boolean status = false;
        RectF rectF = new RectF();
        switch (type) {
            case Contain: {
                rectF.set(mViewRect);
                status = true;
                break;
            }
            case Inside: {
                rectF.set(mBoundingRect);
                status = true;
                break;
            }
            case Delete: {
                rectF.set(mDeleteBmRect);
                break;
            }
            case Add: {
                rectF.set(mAddBmRect);
                break;
            }
            case RotateAndScale: {
                rectF.set(mRotateBmRect);
                break;
            }
        }

        if (!status) {
            int delta = (int) (margin * mScale);
            rectF.set(rectF.left - iconWidth - delta,
                    rectF.top - iconWidth - delta,
                    rectF.right + iconWidth + delta,
                    rectF.bottom + iconWidth + delta);
        }
        return rectF.contains(x, y);

    }

    public static FloatText create(Context context, OnFloatEditClickListener listener) {
        FloatText text = new FloatText(context);
        text.mListener = listener;
        return text;
    }

    /**
     * True when no text has been typed; the hint doesn't count.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mEditText.getText());
    }

    public void setOnFloatEditClickListener(OnFloatEditClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Mirrors only the EditText horizontally; the frame and icons keep their places.
     */
    public void setFlip(boolean flip) {
        this.mEditText.setScaleX(flip ? -1.0f : 1.0f);
    }

    public void setTypeface(Typeface typeface) {
        this.mEditText.setTypeface(typeface);
    }

    /**
     * The hint gets the same color, so an empty text is shown in the chosen color too.
     */
    public void setTextColor(int textColor) {
        this.mEditText.setTextColor(textColor);
        this.mEditText.setHintTextColor(textColor);
    }


    /**
     * Focus moves the caret to the end of the text and shows the keyboard; any other state clears
     * focus and hides it. invalidate redraws the frame for the new state.
     */
    public void setStateType(StateType stateType) {
        this.mStateType = stateType;
        if (mStateType == StateType.Focus) {
            mEditText.requestFocus();
            mEditText.setSelection(mEditText.getText().toString().length());
            KeyboardUtil.show(getContext(), mEditText);
        } else {
            mEditText.clearFocus();
            KeyboardUtil.hide(getContext(), this);
        }
        invalidate();
    }

    public StateType getStateType() {
        return mStateType;
    }

}
