/*
 * Binds AppUpgradeFragment to its layout. The constructor stores the version_info TextView in the
 * fragment and forwards clicks on btn_upgrade_app to onViewClicked(), which takes no view because
 * only one button is handled. unbind clears the field, removes the listener, and throws if called
 * a second time.
 */
package com.mirovo.printer.ui.appupgrade;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class AppUpgradeFragment_ViewBinding implements Unbinder {
  private AppUpgradeFragment target;

  private View view2131296355;

  @UiThread
  public AppUpgradeFragment_ViewBinding(final AppUpgradeFragment target, View source) {
    this.target = target;

    View view;
    target.versionInfo = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'versionInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upgrade_app, "method 'onViewClicked'");
    // The button is kept only so unbind can remove its listener, which holds the fragment.
    view2131296355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUpgradeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionInfo = null;

    view2131296355.setOnClickListener(null);
    view2131296355 = null;
  }
}
