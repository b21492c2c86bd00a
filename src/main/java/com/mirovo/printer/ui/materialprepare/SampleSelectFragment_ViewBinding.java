/*
 * Butter Knife binding that looks up the RecyclerView by id in the constructor and assigns it to
 * the fragment, throwing if the view is missing or of another type. unbind clears that field.
 */
package com.mirovo.printer.ui.materialprepare;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirovo.printer.R;

public class SampleSelectFragment_ViewBinding implements Unbinder {
  private SampleSelectFragment target;

  @UiThread
  public SampleSelectFragment_ViewBinding(SampleSelectFragment target, View source) {
    this.target = target;

    target.mSamplesRecyclerView = Utils.findRequiredViewAsType(source, R.id.sample_recycle_view, "field 'mSamplesRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SampleSelectFragment target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSamplesRecyclerView = null;
  }
}
