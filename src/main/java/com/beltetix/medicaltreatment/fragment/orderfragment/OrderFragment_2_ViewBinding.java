/*
 * Finds the views with ids rc and sv in the inflated layout and stores them in OrderFragment_2's
 * rc and springView fields. unbind nulls those fields again.
 */
package com.beltetix.medicaltreatment.fragment.orderfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.beltetix.medicaltreatment.R;

public class OrderFragment_2_ViewBinding implements Unbinder {
  private OrderFragment_2 target;

  @UiThread
  public OrderFragment_2_ViewBinding(OrderFragment_2 target, View source) {
    this.target = target;

    target.rc = Utils.findRequiredViewAsType(source, R.id.rc, "field 'rc'", RecyclerView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.sv, "field 'springView'", SpringView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment_2 target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rc = null;
    target.springView = null;
  }
}
