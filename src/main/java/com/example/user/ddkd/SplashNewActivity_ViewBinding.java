/*
 * Connects the splash layout to the activity. It fills nextview, countNum and splashImg from their
 * ids and sends clicks on nextview to OnClick through a DebouncingOnClickListener, which drops
 * rapid repeat clicks. unbind clears the fields and removes the listener.
 */
package com.example.user.ddkd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashNewActivity_ViewBinding implements Unbinder {
    private SplashNewActivity target;

    /**
     * Kept so that unbind can remove the click listener later.
     */
    private View view2131689628;

    @UiThread
    public SplashNewActivity_ViewBinding(SplashNewActivity target) {
        // This form searches the whole window's decor view for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashNewActivity_ViewBinding(final SplashNewActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing, and the message names both the field and the click method.
        view = Utils.findRequiredView(source, R.id.nextview, "field 'nextview' and method 'OnClick'");
        target.nextview = Utils.castView(view, R.id.nextview, "field 'nextview'", LinearLayout.class);
        view2131689628 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.countNum = Utils.findRequiredViewAsType(source, R.id.count, "field 'countNum'", TextView.class);
        target.splashImg = Utils.findRequiredViewAsType(source, R.id.splash2, "field 'splashImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashNewActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nextview = null;
        target.countNum = null;
        target.splashImg = null;

        view2131689628.setOnClickListener(null);
        view2131689628 = null;
    }
}
