/*
 * Four text fields for x, y, w and h, tagged X, Y, W and H, with one shared TextWatcher that
 * normalises whatever is typed and reports the values. The watcher turns empty text into 0 and
 * keeps at most two decimals. When there is no point it allows at most three digits, and it strips
 * leading zeros. It then parses the text and passes all four stored values, plus the index of the
 * focused field, to the listener. setSizeValue detaches the watcher while it fills the fields, so
 * values set in code are not reported back as edits.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirovo.printer.R;

import java.text.DecimalFormat;

public class SizeJudgeInputView extends LinearLayout {
    private static final String TAG = "SizeJudgeInputView";


    private EditText mInput_x, mInput_y, mInput_w, mInput_h;
    private SizeJudgeValueChangeListener mListener;
    /**
     * Last known values. Typing updates only the one belonging to the focused field, and
     * setSizeValue replaces all four.
     */
    private float x,y,w,h;
    private TextWatcher mTextWatcher;

    public SizeJudgeInputView(Context context) {
        this(context, null);
    }

    public SizeJudgeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeJudgeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_judge_size, this);
        initView();
        initEvent();
    }

    private void initView() {
        mInput_x = findViewById(R.id.size_judge_input_x);
        mInput_x.setTag("X");
        mInput_y = findViewById(R.id.size_judge_input_y);
        mInput_y.setTag("Y");
        mInput_w = findViewById(R.id.size_judge_input_w);
        mInput_w.setTag("W");
        mInput_h = findViewById(R.id.size_judge_input_h);
        mInput_h.setTag("H");

    }

    private void initEvent() {
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                float value;
                int tag = 0;
                try {
                    {//预处理动作
                        String s = editable.toString();
                        // A lone minus sign is left as an unfinished entry and not reported.
                        if (s.equals("-")) return;
                        if (s.equals("")) {
                            // Editing the Editable here runs this watcher again on the new text
                            // "0".
                            editable.insert(0,"0");
                        } else {
                            //只取两位小数串
                            if (s.indexOf(".") != -1 && s.length() - s.indexOf(".") > 3) {
                                // For "1.2345" the point is at 1 and 6-1=5>3, so deleting from
                                // index 4 leaves "1.23".
                                editable.delete(s.indexOf(".") + 3, s.length());
                            }
                            //如果没有小数点要做位数长度校验
                            else if (s.indexOf(".") == -1 && s.length() > 3) {
                                // For "12345" this leaves "123". The integer part is not limited
                                // when a point is present.
                                editable.delete(3, s.length());
                            }
                            // A delete above has re-run this watcher on the shorter text, so the
                            // zeros are counted in the text as it is now.
                            s = editable.toString();
                            //整数部分的结束位置
                            int end = s.indexOf(".") != -1 ? s.indexOf(".") : s.length();
                            int front = 0;
                            for (int i = 0; i < end; i++) {
                                if (s.charAt(i) != '0') {
                                    break;
                                }
                                front++;
                            }
                            //整数去零，全零时保留一个零
                            front = front == end && end > 0 ? end - 1 : front;
                            editable.delete(0, front);
                        }
                    }
                    // Text that still does not parse, such as "-.", is dropped by the catch
                    // without notifying.
                    value = Float.parseFloat(editable.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (mListener == null) {
                    return;
                }
                // The value is assigned to whichever field holds focus, which is found through the
                // layout's focused descendant rather than from the Editable.
                EditText editText = (EditText) findFocus();
                if (editText == null) return;
                // Keeps the caret at the end after the deletions above have changed the text
                // length.
                editText.setSelection(editable.toString().length());
                switch ((String) editText.getTag()) {
                    case "X":
                        x = value;
                        tag=0;
                        break;
                    case "Y":
                        y = value;
                        tag=1;
                        break;
                    case "W":
                        w = value;
                        tag=2;
                        break;
                    case "H":
                        h = value;
                        tag=3;
                        break;
                    default:
                        break;
                }
                // The index is 0 to 3 for X, Y, W and H. An unknown tag reports 0 and leaves all
                // four values unchanged.
                mListener.onSizeJudgeValueChange(x, y, w, h,tag);
            }
        };
        addTextWatcher();

    }

    private void addTextWatcher(){
        mInput_x.addTextChangedListener(mTextWatcher);
        mInput_y.addTextChangedListener(mTextWatcher);
        mInput_w.addTextChangedListener(mTextWatcher);
        mInput_h.addTextChangedListener(mTextWatcher);
    }

    private void removeTextWatcher(){
        mInput_x.removeTextChangedListener(mTextWatcher);
        mInput_y.removeTextChangedListener(mTextWatcher);
        mInput_w.removeTextChangedListener(mTextWatcher);
        mInput_h.removeTextChangedListener(mTextWatcher);
    }




    public void setOnValueChangeListener(SizeJudgeValueChangeListener listener) {
        this.mListener = listener;
    }

    public void setSizeValue(float x,float y,float w,float h){
        // Without this, each setText below would run the watcher and report every field to the
        // listener.
        removeTextWatcher();
        this.x=x;
        this.y=y;
        this.w=w;
        this.h=h;
        setText(mInput_x,x,12);
        setText(mInput_y,y,12);
        setText(mInput_w,w,6);
        setText(mInput_h,h,6);
        addTextWatcher();
    }

    private void setText(EditText v,float value,int length){
        // Up to two decimals with no trailing zeros, e.g. 3.456 becomes "3.46" and 2.0 becomes
        // "2".
        String s = new DecimalFormat("#.##").format(value);
        v.setText(s);
        // The caret goes to the end of the text but no further than the given cap, e.g. "123.45"
        // with cap 6 puts it at 6.
        v.setSelection(Math.min(s.length(),length));
    }

    public interface SizeJudgeValueChangeListener {
        void onSizeJudgeValueChange(float x, float y, float w, float h,int focusedIndex);
    }
}
