/*
 * Binds a ReadyConnectFragment to its inflated view. It fills the tvVersion field and routes
 * debounced clicks on the connect-engrave-machine button to onViewClicked. unbind reverses both
 * steps, clearing the field and removing the listener, and throws if it is called twice.
 */
package com.mirovo.printer.ui.bluetooth;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class ReadyConnectFragment_ViewBinding implements Unbinder {
  private ReadyConnectFragment target;

  private View connectEngraveMachineView;

  public ReadyConnectFragment_ViewBinding(final ReadyConnectFragment target, View source) {
    this.target = target;

    View view;
    // The layout must hold tv_version as a TextView; the quoted text names the field in the
    // failure message when the lookup fails.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_connect_engrave_machine, "method 'onViewClicked'");
    connectEngraveMachineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the field be nulled first, which marks the bindings as cleared, while
    // the fragment's tvVersion can still be reached through the copy.
    ReadyConnectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;

    // The button reference is kept only so this listener can be detached; once it is nulled, this
    // object holds no views.
    connectEngraveMachineView.setOnClickListener(null);
    connectEngraveMachineView = null;
  }
}
