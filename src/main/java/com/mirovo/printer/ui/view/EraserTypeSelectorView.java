/*
 * Shows a horizontal row of a plain eraser icon and two tappable image buttons, square and circle,
 * of which exactly one shows its checked bitmap. A tap swaps both buttons' bitmaps to mark the
 * tapped one, then forwards the EraserType stored in that button's tag to the listener, if one is
 * set. The constructor selects square by simulating a click before any listener can exist, so that
 * default is never reported.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirovo.printer.R;
import com.mirovo.printer.utils.BitmapUtils;
import com.mirovo.printer.utils.SizeUtils;

public class EraserTypeSelectorView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "EraserTypeSelectorView";
    public enum EraserType {
        Square,  //0
        Circle,  //1
    }

    private ImageView mBoxIconBtn;
    private ImageView mCircleIconBtn;
    private Bitmap mBmpBox;
    private Bitmap mBmpBoxChecked;
    private Bitmap mBmpCircle;
    private Bitmap mBmpCircleChecked;

    private EraserTypeSelectorListener mListener;

    public EraserTypeSelectorView(Context context) {
        this(context, null);
    }

    public EraserTypeSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserTypeSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        // The four button bitmaps are decoded once here and reused on every tap, which only
        // changes which bitmap each button shows.
        mBmpBox = BitmapUtils.geBitmapFromDrawableId(getContext(), R.drawable.ic_baseline_box_blank_24);
        mBmpBoxChecked = BitmapUtils.geBitmapFromDrawableId(getContext(), R.drawable.ic_baseline_box_checked_24);
        mBmpCircle = BitmapUtils.geBitmapFromDrawableId(getContext(), R.drawable.ic_outline_circle_1_24);
        mBmpCircleChecked = BitmapUtils.geBitmapFromDrawableId(getContext(), R.drawable.ic_baseline_circle_checked_24);

        // Decorative icon with no click listener, 50 dp wide with 10 dp of margin on each side.
        ImageView iconEraser = new ImageView(context);
        iconEraser.setImageBitmap(
                BitmapUtils.geBitmapFromDrawableId(context, R.drawable.icon_eraser_normal));
        iconEraser.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams paramsIcon = new FrameLayout.LayoutParams(
                SizeUtils.dip2px(context, 50), FrameLayout.LayoutParams.MATCH_PARENT);
        paramsIcon.leftMargin = paramsIcon.rightMargin = SizeUtils.dip2px(context, 10);
        addView(iconEraser, paramsIcon);

        //square
        mBoxIconBtn = new ImageView(context);
        // The tag is the value onClick forwards; onCallBack casts it to EraserType, so a tag of
        // any other type would throw a ClassCastException there.
        mBoxIconBtn.setTag(EraserType.Square);
        mBoxIconBtn.setOnClickListener(this);
        mBoxIconBtn.setImageBitmap(mBmpBoxChecked);
        FrameLayout.LayoutParams paramsBoxIcon = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mBoxIconBtn, paramsBoxIcon);

        //circle
        mCircleIconBtn = new ImageView(context);
        mCircleIconBtn.setTag(EraserType.Circle);
        mCircleIconBtn.setOnClickListener(this);
        mCircleIconBtn.setImageBitmap(mBmpCircle);
        FrameLayout.LayoutParams paramsCircleIcon = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        paramsCircleIcon.leftMargin = SizeUtils.dip2px(context, 20);
        addView(mCircleIconBtn, paramsCircleIcon);

        // Runs onClick as if square were tapped, making it the selected type; mListener is still
        // null at this point, so no callback fires.
        mBoxIconBtn.callOnClick();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the square button counts as the circle button, since only these two
        // buttons use this listener.
        if (v == mBoxIconBtn) {
            mBoxIconBtn.setImageBitmap(mBmpBoxChecked);
            mCircleIconBtn.setImageBitmap(mBmpCircle);
        } else {
            mBoxIconBtn.setImageBitmap(mBmpBox);
            mCircleIconBtn.setImageBitmap(mBmpCircleChecked);
        }
        // Fires even when the already selected button is tapped again, so a listener can receive
        // the same type twice in a row.
        onCallBack(v.getTag());
    }

    private void onCallBack(Object arg) {
        if (mListener != null) {
            mListener.onEraserTypeChange((EraserType) arg);
        }
    }

    /**
     * Setting the listener does not fire it; callers learn the type only from the next tap.
     */
    public void setEraserTypeSelectorListener(EraserTypeSelectorListener listener) {
        mListener = listener;
    }

    public interface EraserTypeSelectorListener {
        void onEraserTypeChange(EraserType type);
    }

}
