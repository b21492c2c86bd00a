/*
 * Connects the engrave action fragment to its layout. The constructor finds each required view in
 * source, stores it in a field of the fragment, and sends clicks on seven views to the fragment's
 * single onViewClicked(View), which must tell them apart by the view it receives. Those seven
 * views are also kept in this object's own fields so that unbind can detach their listeners. Build
 * it on the UI thread after the layout is inflated, and call unbind once, when the fragment's
 * views go away, because a second call throws.
 */
package com.mirovo.printer.ui.action;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirovo.printer.R;
import com.mirovo.printer.ui.view.circle_menu.DLRoundMenuView;

public class EngraveActionFragment_ViewBinding implements Unbinder {
  private EngraveActionFragment target;

  /**
   * Each of these View fields holds one clickable view only so that unbind can remove its
   * listener. The fragment never sees them.
   */
  private View view2131296384;

  private View view2131296670;

  private View view2131296378;

  private View view2131296394;

  private View view2131296382;

  private View view2131296388;

  private View view2131296381;

  @UiThread
  public EngraveActionFragment_ViewBinding(final EngraveActionFragment target, View source) {
    this.target = target;

    // view is reused for each clickable lookup. The view is found as a plain View, cast into the
    // fragment field where one exists, saved here, and given a listener.
    View view;
    // findRequiredView throws IllegalStateException with this description when the id is missing.
    // A layout without any of these ids therefore fails here, not later with a null pointer.
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
    target.rlBack = Utils.castView(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    view2131296670 = view;
    // Every listener forwards the clicked view to the same onViewClicked(View). The debouncing
    // base drops a click that follows another before the main thread runs again, so a double tap
    // fires the action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The views from here on have no click handler. They are found and typed in one call and are
    // not remembered here.
    target.imagePreviewArea = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'imagePreviewArea'", FrameLayout.class);
    target.clPreviewContainer = Utils.findRequiredViewAsType(source, R.id.cl_preview_direction, "field 'clPreviewContainer'", ConstraintLayout.class);
    target.tvPreviewCount = Utils.findRequiredViewAsType(source, R.id.tv_preview_count, "field 'tvPreviewCount'", TextView.class);
    target.tvPreviewText = Utils.findRequiredViewAsType(source, R.id.tv_preview_text, "field 'tvPreviewText'", TextView.class);
    target.tvRemainTime = Utils.findRequiredViewAsType(source, R.id.tv_remain_time, "field 'tvRemainTime'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvPause = Utils.findRequiredViewAsType(source, R.id.tv_pause, "field 'tvPause'", TextView.class);
    target.tvEngraveFinish = Utils.findRequiredViewAsType(source, R.id.tv_engrave_finish, "field 'tvEngraveFinish'", TextView.class);
    target.tvRepeat = Utils.findRequiredViewAsType(source, R.id.tv_repeat, "field 'tvRepeat'", TextView.class);
    // cl_preview is both a field and a click target, so it follows the same steps as rl_back.
    view = Utils.findRequiredView(source, R.id.cl_preview, "field 'clPreview' and method 'onViewClicked'");
    target.clPreview = Utils.castView(view, R.id.cl_preview, "field 'clPreview'", ConstraintLayout.class);
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clStopPause = Utils.findRequiredViewAsType(source, R.id.cl_stop_pause, "field 'clStopPause'", ConstraintLayout.class);
    target.clEngravingProcess = Utils.findRequiredViewAsType(source, R.id.cl_engraving_process, "field 'clEngravingProcess'", ConstraintLayout.class);
    target.clStart = Utils.findRequiredViewAsType(source, R.id.cl_start, "field 'clStart'", ConstraintLayout.class);
    target.clEngraveFinish = Utils.findRequiredViewAsType(source, R.id.cl_engrave_finish, "field 'clEngraveFinish'", ConstraintLayout.class);
    target.dlRmv = Utils.findRequiredViewAsType(source, R.id.dl_rmv, "field 'dlRmv'", DLRoundMenuView.class);
    target.clStop = Utils.findRequiredViewAsType(source, R.id.cl_stop, "field 'clStop'", ConstraintLayout.class);
    target.pbTimeRemain = Utils.findRequiredViewAsType(source, R.id.pb_time_remain, "field 'pbTimeRemain'", ProgressBar.class);
    // The last five clickable views have no fragment field. Only the fields here keep them
    // reachable for unbind.
    view = Utils.findRequiredView(source, R.id.cl_engraving_config, "method 'onViewClicked'");
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_start_engrave, "method 'onViewClicked'");
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_pause, "method 'onViewClicked'");
    view2131296382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_repeat, "method 'onViewClicked'");
    view2131296388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_next, "method 'onViewClicked'");
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target field is cleared before the fragment's references are nulled. A second unbind
    // then throws instead of touching a fragment that was already cleared.
    EngraveActionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view references lets the old view hierarchy be collected while the
    // fragment itself lives on.
    target.rlBack = null;
    target.imagePreviewArea = null;
    target.clPreviewContainer = null;
    target.tvPreviewCount = null;
    target.tvPreviewText = null;
    target.tvRemainTime = null;
    target.tvStart = null;
    target.tvPause = null;
    target.tvEngraveFinish = null;
    target.tvRepeat = null;
    target.clPreview = null;
    target.clStopPause = null;
    target.clEngravingProcess = null;
    target.clStart = null;
    target.clEngraveFinish = null;
    target.dlRmv = null;
    target.clStop = null;
    target.pbTimeRemain = null;

    // Each anonymous listener holds the fragment, so listeners are removed before the fields are
    // nulled. Otherwise the views would keep the fragment reachable.
    view2131296670.setOnClickListener(null);
    view2131296670 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
  }
}
