/*
 * Binds the two view fields of OrderFragment_5 from an inflated view and clears them again. The
 * constructor looks up R.id.rc as a RecyclerView and R.id.sv as a SpringView; unbind nulls both
 * fields and drops the target.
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

public class OrderFragment_5_ViewBinding implements Unbinder {
  private OrderFragment_5 target;

  @UiThread
  public OrderFragment_5_ViewBinding(OrderFragment_5 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the field in the message.
    target.rc = Utils.findRequiredViewAsType(source, R.id.rc, "field 'rc'", RecyclerView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.sv, "field 'springView'", SpringView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment_5 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call reaches the throw above.
    this.target = null;

    target.rc = null;
    target.springView = null;
  }
}
