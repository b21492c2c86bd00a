package com.mirovo.printer.ui.materialedit;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirovo.printer.R;
import com.mirovo.printer.ui.view.EffectRadioButton;
import com.mirovo.printer.ui.view.EffectRadioGroup;
import com.mirovo.printer.ui.view.EffectValueEditLayout;
import com.mirovo.printer.ui.view.SizeJudgeInputView;

/**
 * Binds the edit page's views and routes back, arrow, reset and send to onClick.
 */
public class MaterialEditFragment_ViewBinding implements Unbinder {
  private MaterialEditFragment target;

  private View backView;
  private View arrowView;
  private View resetView;
  private View sendView;

  public MaterialEditFragment_ViewBinding(final MaterialEditFragment target, View source) {
    this.target = target;

    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", RelativeLayout.class);
    backView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.btn_arrow, "field 'mBtnArrow' and method 'onClick'");
    target.mBtnArrow = Utils.castView(view, R.id.btn_arrow, "field 'mBtnArrow'", RelativeLayout.class);
    arrowView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onClick'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", EffectRadioButton.class);
    resetView = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'onClick'");
    target.mBtnSend = Utils.castView(view, R.id.btn_send, "field 'mBtnSend'", Button.class);
    sendView = view;
    view.setOnClickListener(onClick);
    target.containerSendPicProcess = Utils.findRequiredViewAsType(source, R.id.container_send_pic_process, "field 'containerSendPicProcess'", ConstraintLayout.class);
    target.pbSendPicProcess = Utils.findRequiredViewAsType(source, R.id.pb_send_pic_process, "field 'pbSendPicProcess'", ProgressBar.class);
    target.tvSendPicProcessText = Utils.findRequiredViewAsType(source, R.id.tv_send_pic_process_text, "field 'tvSendPicProcessText'", TextView.class);
    target.mMaterialEditLayout = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'mMaterialEditLayout'", FrameLayout.class);
    target.mEffectLayout = Utils.findRequiredViewAsType(source, R.id.effect_layout, "field 'mEffectLayout'", FrameLayout.class);
    target.mEffectValueEditLayout = Utils.findRequiredViewAsType(source, R.id.effect_value_layout, "field 'mEffectValueEditLayout'", EffectValueEditLayout.class);
    target.mEffectRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_effect, "field 'mEffectRadioGroup'", EffectRadioGroup.class);
    target.filtersLayout = Utils.findRequiredViewAsType(source, R.id.filters_layout, "field 'filtersLayout'", ConstraintLayout.class);
    target.mFilterRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_filter, "field 'mFilterRadioGroup'", RadioGroup.class);
    target.mSizeJudgeInputView = Utils.findRequiredViewAsType(source, R.id.size_judge_input_view, "field 'mSizeJudgeInputView'", SizeJudgeInputView.class);
  }

  @Override
  public void unbind() {
    MaterialEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;
    target.mBtnArrow = null;
    target.mBtnReset = null;
    target.mBtnSend = null;
    target.containerSendPicProcess = null;
    target.pbSendPicProcess = null;
    target.tvSendPicProcessText = null;
    target.mMaterialEditLayout = null;
    target.mEffectLayout = null;
    target.mEffectValueEditLayout = null;
    target.mEffectRadioGroup = null;
    target.filtersLayout = null;
    target.mFilterRadioGroup = null;
    target.mSizeJudgeInputView = null;

    backView.setOnClickListener(null);
    backView = null;
    arrowView.setOnClickListener(null);
    arrowView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
