/*
 * Fills five view fields of a CreditActivity by looking up resource ids in a source view, and
 * later sets those fields back to null. The one-argument constructor searches the activity's whole
 * window, and unbind runs once per binding, throwing if it is called again.
 */
package com.example.user.ddkd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.user.ddkd.myView.DegreeView;

public class CreditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, where it is nulled and so also marks the binding as
   * already cleared.
   */
  private CreditActivity target;

  @UiThread
  public CreditActivity_ViewBinding(CreditActivity target) {
    // The decor view covers the whole window, so the activity's layout must already be set for the
    // lookups below to find their ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditActivity_ViewBinding(CreditActivity target, View source) {
    this.target = target;

    // Each lookup casts the found view to the field's type, and the quoted text names the field in
    // the error if the view is missing.
    target.add = Utils.findRequiredViewAsType(source, R.id.addscore, "field 'add'", TextView.class);
    target.degreeView_two = Utils.findRequiredViewAsType(source, R.id.dialview_two, "field 'degreeView_two'", DegreeView.class);
    target.degree_title = Utils.findRequiredViewAsType(source, R.id.degree_title, "field 'degree_title'", LinearLayout.class);
    target.head_return = Utils.findRequiredViewAsType(source, R.id.head_return, "field 'head_return'", ImageView.class);
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes a second unbind hit the check above
    // and throw.
    this.target = null;

    target.add = null;
    target.degreeView_two = null;
    target.degree_title = null;
    target.head_return = null;
    target.headTitle = null;
  }
}
