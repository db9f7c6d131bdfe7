/*
 * Binds DirectiveActivity's views. The constructor looks up problemView and six clickable views in
 * the given root, failing if any of them is missing. Every click goes through a debouncing
 * listener to the single target.onClick, which tells the views apart by id. Each clickable view is
 * kept in a field so unbind can detach its listener and drop the reference. A binding can be
 * unbound only once.
 */
package com.example.user.ddkd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds problemView and routes the six raw @OnClick ids to onClick. res/values/public.xml pins
 * head_return, robNotice, robTeach, punlish, answer and problemTitle to these numbers.
 */
public class DirectiveActivity_ViewBinding implements Unbinder {
  private DirectiveActivity target;

  private View view2131689849;

  private View view2131689860;

  private View view2131689861;

  private View view2131689862;

  private View view2131689863;

  private View view2131689864;

  @UiThread
  public DirectiveActivity_ViewBinding(DirectiveActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DirectiveActivity_ViewBinding(final DirectiveActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not a ListView; the quoted text names the field in that
    // error.
    target.problemView = Utils.findRequiredViewAsType(source, R.id.problemView, "field 'problemView'", ListView.class);
    // The id is a raw number rather than an R.id constant, so it must stay equal to the value
    // pinned in public.xml.
    view = Utils.findRequiredView(source, 2131689849, "method 'onClick'");
    view2131689849 = view;
    // The debouncing listener lets a quick double tap reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131689860, "method 'onClick'");
    view2131689860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131689861, "method 'onClick'");
    view2131689861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131689862, "method 'onClick'");
    view2131689862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131689863, "method 'onClick'");
    view2131689863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131689864, "method 'onClick'");
    view2131689864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectiveActivity target = this.target;
    // A second unbind throws, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.problemView = null;

    // Detaching each listener stops the views from holding the anonymous listeners, which
    // reference the activity.
    view2131689849.setOnClickListener(null);
    view2131689849 = null;
    view2131689860.setOnClickListener(null);
    view2131689860 = null;
    view2131689861.setOnClickListener(null);
    view2131689861 = null;
    view2131689862.setOnClickListener(null);
    view2131689862 = null;
    view2131689863.setOnClickListener(null);
    view2131689863 = null;
    view2131689864.setOnClickListener(null);
    view2131689864 = null;
  }
}
