/*
 * Butter Knife binding for WhiteBoardFragment. The constructor finds the send button, the
 * container layout and the typeface selector by id, throwing if any is missing or of another type.
 * It attaches a debounced click listener that calls onViewClicked and keeps the button view for
 * later. unbind clears the three fields, removes that listener, and throws if it is called a
 * second time.
 */
package com.mirovo.printer.ui.materialprepare;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirovo.printer.R;
import com.mirovo.printer.ui.view.TypefaceSelectorView;

public class WhiteBoardFragment_ViewBinding implements Unbinder {
  private WhiteBoardFragment target;

  private View view7f090062;

  @UiThread
  public WhiteBoardFragment_ViewBinding(final WhiteBoardFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mSendBtn' and method 'onViewClicked'");
    target.mSendBtn = Utils.castView(view, R.id.btn_send, "field 'mSendBtn'", Button.class);
    // Kept so that unbind can detach the click listener even after the fragment's mSendBtn field
    // has been cleared.
    view7f090062 = view;
    // DebouncingOnClickListener forwards a click to doClick only when no other debounced click is
    // still being handled, so rapid repeated taps do not each call onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.edit_container_layout, "field 'mContainerLayout'", FrameLayout.class);
    target.mTypefaceSelectorView = Utils.findRequiredViewAsType(source, R.id.typeface_selector_view, "field 'mTypefaceSelectorView'", TypefaceSelectorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhiteBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSendBtn = null;
    target.mContainerLayout = null;
    target.mTypefaceSelectorView = null;

    // Removing the listener stops a later tap from calling onViewClicked on an unbound fragment.
    view7f090062.setOnClickListener(null);
    view7f090062 = null;
  }
}
