/*
 * Connects PrivacyFragment to its inflated view: the constructor looks up policy_content in the
 * source view and stores it in the fragment's field, and unbind later drops that reference.
 */
package com.mirovo.printer.ui.privacy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class PrivacyFragment_ViewBinding implements Unbinder {
  private PrivacyFragment target;

  public PrivacyFragment_ViewBinding(PrivacyFragment target, View source) {
    this.target = target;

    target.policyContent = Utils.findRequiredViewAsType(source, R.id.policy_content, "field 'policyContent'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivacyFragment target = this.target;
    // A second unbind call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.policyContent = null;
  }
}
