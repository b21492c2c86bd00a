/*
 * Assigns HelpCenterFragment's WebView and progress bar from the root view by id and required
 * type, and nulls them again on unbind.
 */
package com.mirovo.printer.ui.helpcenter;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class HelpCenterFragment_ViewBinding implements Unbinder {
  private HelpCenterFragment target;

  public HelpCenterFragment_ViewBinding(HelpCenterFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.webViewProgressBar = Utils.findRequiredViewAsType(source, R.id.webViewProgressBar, "field 'webViewProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HelpCenterFragment target = this.target;
    // target is nulled by the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.webViewProgressBar = null;
  }
}
