/*
 * A radio button with no indicator or background and centred text, whose checked state sets the
 * text colour and the colour of a 10-pixel strip drawn along its bottom edge. The strip is blue
 * with blue text when checked, and white with black text when unchecked.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.mirovo.printer.R;

public class MaterialButton extends AppCompatRadioButton {
    private static final String TAG = "MaterialButton";

    /**
     * Bottom strip in view coordinates. It stays empty until the first size change, so nothing
     * visible is drawn before layout.
     */
    private Rect mHintRect=new Rect();
    private Paint mPaint;


    public MaterialButton(Context context){
        this(context,null);
    }

    public MaterialButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,R.attr.radioButtonStyle);
    }

    public MaterialButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setButtonDrawable(null);
        setBackgroundDrawable(null);
        setGravity(Gravity.CENTER);
        // setChecked, called by the superclass constructor, has usually set the paint already.
        if (mPaint == null) {
            mPaint  = new Paint();
            mPaint.setColor(Color.WHITE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strip spans the full width and the bottom 10 pixels, e.g. h=48 gives a rectangle
        // from y=38 to y=48.
        mHintRect.set(0,h-10,w,h);
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        int textColor=0,
                backgroundColor=0;
        if (isChecked){
            textColor = Color.BLUE;
            backgroundColor = Color.BLUE;
        }else{
            textColor = Color.BLACK;
            backgroundColor = Color.WHITE;
        }
        // This can run from the superclass constructor before this class's constructor body, so
        // the paint may not exist yet.
        if (mPaint==null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
        setTextColor(textColor);
        mPaint.setColor(backgroundColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text, so the strip paints over anything in the bottom 10 pixels.
        canvas.drawRect(mHintRect,mPaint);
    }
}
