/*
 * Connects OrderFragment_1's views. The constructor finds R.id.rc as a RecyclerView and R.id.sv as
 * a SpringView in the given root view and stores them in the fragment; unbind sets both back to
 * null. A second unbind throws IllegalStateException, because the first call clears target.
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

public class OrderFragment_1_ViewBinding implements Unbinder {
  private OrderFragment_1 target;

  @UiThread
  public OrderFragment_1_ViewBinding(OrderFragment_1 target, View source) {
    this.target = target;

    target.rc = Utils.findRequiredViewAsType(source, R.id.rc, "field 'rc'", RecyclerView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.sv, "field 'springView'", SpringView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment_1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rc = null;
    target.springView = null;
  }
}
