/*
 * Binds the views of a DingDan_JKD layout to that activity's fields and sends clicks on four of
 * them to the activity's onClick. The constructor finds each view by ID under a given root, casts
 * it to the field's type and stores it on the target. unbind later reverses that work. Calls
 * belong on the UI thread: construct first, then call unbind at most once. After that the target
 * holds no bound view.
 */
package com.example.user.ddkd.dingdanType;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.user.ddkd.R;

public class DingDan_JKD_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null marks the binding as cleared, which is how unbind rejects a second
   * call.
   */
  private DingDan_JKD target;

  /**
   * Kept only so unbind can remove this view's click listener. The same holds for the three view
   * fields below.
   */
  private View tvHeadFanghuiView;

  private View remindItemView;

  private View goPayView;

  private View qrCodeView;

  @UiThread
  public DingDan_JKD_ViewBinding(DingDan_JKD target) {
    // Uses the window's decor view as the search root. The activity's content must already be set,
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DingDan_JKD_ViewBinding(final DingDan_JKD target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the ID is missing from the layout,
    // and its message names the field and method in this description.
    view = Utils.findRequiredView(source, R.id.tv_head_fanghui, "field 'tv_head_fanghui' and method 'onClick'");
    target.tv_head_fanghui = Utils.castView(view, R.id.tv_head_fanghui, "field 'tv_head_fanghui'", TextView.class);
    tvHeadFanghuiView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one step.
    target.sender_address = Utils.findRequiredViewAsType(source, R.id.sender_address, "field 'sender_address'", TextView.class);
    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
    target.receiver_address = Utils.findRequiredViewAsType(source, R.id.receiver_address, "field 'receiver_address'", TextView.class);
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    target.usersex = Utils.findRequiredViewAsType(source, R.id.usersex, "field 'usersex'", ImageView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.tv_dingdang_id = Utils.findRequiredViewAsType(source, R.id.tv_dingdang_id, "field 'tv_dingdang_id'", TextView.class);
    target.get_type = Utils.findRequiredViewAsType(source, R.id.get_type, "field 'get_type'", TextView.class);
    target.get_time = Utils.findRequiredViewAsType(source, R.id.get_time, "field 'get_time'", TextView.class);
    target.underTime = Utils.findRequiredViewAsType(source, R.id.underTime, "field 'underTime'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    target.expressPrice = Utils.findRequiredViewAsType(source, R.id.expressPrice, "field 'expressPrice'", TextView.class);
    target.wnsTips = Utils.findRequiredViewAsType(source, R.id.wnsTips, "field 'wnsTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remind_item, "field 'remind_item' and method 'onClick'");
    target.remind_item = Utils.castView(view, R.id.remind_item, "field 'remind_item'", LinearLayout.class);
    remindItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.packageprice = Utils.findRequiredViewAsType(source, R.id.packageprice, "field 'packageprice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goPay, "field 'goPay' and method 'onClick'");
    target.goPay = Utils.castView(view, R.id.goPay, "field 'goPay'", TextView.class);
    goPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.idCardNo = Utils.findRequiredViewAsType(source, R.id.idCardNo, "field 'idCardNo'", TextView.class);
    target.expressNo = Utils.findRequiredViewAsType(source, R.id.expressNo, "field 'expressNo'", TextView.class);
    // The layout ID is vcode while the field is qrCode. Renaming either one means updating this
    // ID, not looking for a qrCode ID.
    view = Utils.findRequiredView(source, R.id.vcode, "field 'qrCode' and method 'onClick'");
    target.qrCode = Utils.castView(view, R.id.vcode, "field 'qrCode'", ImageView.class);
    qrCodeView = view;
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
    DingDan_JKD target = this.target;
    // A second unbind fails fast instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before the fields are nulled.
    this.target = null;

    target.tv_head_fanghui = null;
    target.sender_address = null;
    target.sender = null;
    target.receiver_address = null;
    target.receiver = null;
    target.usersex = null;
    target.company = null;
    target.tv_dingdang_id = null;
    target.get_type = null;
    target.get_time = null;
    target.underTime = null;
    target.weight = null;
    target.expressPrice = null;
    target.wnsTips = null;
    target.remind_item = null;
    target.packageprice = null;
    target.goPay = null;
    target.idCardNo = null;
    target.expressNo = null;
    target.qrCode = null;

    // Detaching the listeners stops these views from holding callbacks that still point at the old
    // target.
    tvHeadFanghuiView.setOnClickListener(null);
    tvHeadFanghuiView = null;
    remindItemView.setOnClickListener(null);
    remindItemView = null;
    goPayView.setOnClickListener(null);
    goPayView = null;
    qrCodeView.setOnClickListener(null);
    qrCodeView = null;
  }
}
