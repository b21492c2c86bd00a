/*
 * Wires the connect button of a ConnectionBrokenFragment view to its onViewClicked through a
 * debouncing click listener, and undoes that wiring on unbind. The constructor looks the button up
 * as a required view and keeps it so unbind can detach the listener later.
 */
package com.mirovo.printer.ui.bluetooth;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class ConnectionBrokenFragment_ViewBinding implements Unbinder {
  private ConnectionBrokenFragment target;

  private View connectView;

  public ConnectionBrokenFragment_ViewBinding(final ConnectionBrokenFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_connect, "method 'onViewClicked'");
    connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target marks the bindings as cleared, so a second unbind fails here with
    // IllegalStateException rather than reaching the already nulled button field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    connectView.setOnClickListener(null);
    connectView = null;
  }
}
