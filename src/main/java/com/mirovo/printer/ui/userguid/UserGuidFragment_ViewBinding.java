/*
 * Binds UserGuidFragment's webView and webViewProgressBar fields to views found by id in the
 * inflated layout, and clears both on unbind.
 */
package com.mirovo.printer.ui.userguid;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class UserGuidFragment_ViewBinding implements Unbinder {
  private UserGuidFragment target;

  public UserGuidFragment_ViewBinding(UserGuidFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, so a layout
    // missing either view breaks at binding time rather than later.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.webViewProgressBar = Utils.findRequiredViewAsType(source, R.id.webViewProgressBar, "field 'webViewProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UserGuidFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.webViewProgressBar = null;
  }
}
