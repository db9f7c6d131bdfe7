/*
 * Builds a drop-down menu of four text rows in code, with no layout file. Each row carries a pair
 * of numbers from CHOICES at the same index; tapping it closes the menu and passes the pair to the
 * context, which must implement ChooseItemList. A tap outside the menu also closes it.
 */
package com.example.user.ddkd.myView.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 余额页的记录筛选菜单：选中一项后回调 isChoose(function, value) 并关闭。
 * function 1 为余额记录（value 1:拿快递 2:万能捎 3:寄快递），function 2 为提现记录。
 */
public class MyPopupWindow extends PopupWindow {
    private static final String[] ITEMS = {"拿快递记录", "万能捎记录", "寄快递记录", "提现记录"};
    /**
     * Parallel to ITEMS: row i sends CHOICES[i][0] as function and CHOICES[i][1] as value, so both
     * arrays must keep the same length and order.
     */
    private static final int[][] CHOICES = {{1, 1}, {1, 2}, {1, 3}, {2, 0}};

    public interface ChooseItemList {
        void isChoose(int function, int value);
    }

    public MyPopupWindow(Context context) {
        super(context);
        // The cast runs at construction, so a context that does not implement ChooseItemList
        // throws ClassCastException before the menu can be shown.
        final ChooseItemList chooseItemList = (ChooseItemList) context;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels; on a density-3 screen this is 36 px, and rows get twice that on the
        // left and right.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < ITEMS.length; i++) {
            final int[] choice = CHOICES[i];
            TextView item = new TextView(context);
            item.setText(ITEMS[i]);
            item.setTextColor(Color.DKGRAY);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the callback, so whatever the callback opens is not
                    // covered by it.
                    dismiss();
                    chooseItemList.isChoose(choice[0], choice[1]);
                }
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set together with outside-touchable and focusable, which together let a
        // tap outside close the window.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void showWindows(View anchor, int height) {
        // Drops the menu just below the anchor's bottom-left corner.
        showAsDropDown(anchor);
    }
}
