/*
 * The constructor looks up the drawer's views once and makes this object the click listener of
 * nine rows. Each tap closes the drawer and opens the matching screen. UpdateData and UpdateImage
 * only read preferences and set views, so they run on the main thread and can be called again
 * whenever the cached values change. clear cancels a pending head image load and drops the
 * drawable.
 */
package com.example.user.ddkd.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.ddkd.BalanceActivity;
import com.example.user.ddkd.ChangePhoneActivity;
import com.example.user.ddkd.CreditActivity;
import com.example.user.ddkd.DirectiveActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.RecommendActivity;
import com.example.user.ddkd.SettingActivity;
import com.example.user.ddkd.announceType.Announce;
import com.example.user.ddkd.dingdanType.DingDanNewActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

/**
 * The main screen's left drawer: the cached profile, the unread message count, and the way to the
 * worker's own screens.
 */
public class UserInfoUtils implements View.OnClickListener {
    private DrawerLayout drawer;
    private Activity activity;
    private ImageView head;
    private TextView name, phone, school, level, credit, money, orders, msgNum;

    public UserInfoUtils(DrawerLayout drawer, Activity activity) {
        this.drawer = drawer;
        this.activity = activity;
        head = (ImageView) drawer.findViewById(R.id.drawer_head);
        name = (TextView) drawer.findViewById(R.id.drawer_name);
        phone = (TextView) drawer.findViewById(R.id.drawer_phone);
        school = (TextView) drawer.findViewById(R.id.drawer_school);
        level = (TextView) drawer.findViewById(R.id.drawer_level);
        credit = (TextView) drawer.findViewById(R.id.drawer_credit);
        money = (TextView) drawer.findViewById(R.id.drawer_money);
        orders = (TextView) drawer.findViewById(R.id.drawer_orders);
        msgNum = (TextView) drawer.findViewById(R.id.drawer_msg_num);
        // drawer_head and drawer_userinfo have no case in onClick, so both fall to the default and
        // open ChangePhoneActivity.
        int[] items = {R.id.drawer_head, R.id.drawer_userinfo, R.id.drawer_dingdan, R.id.drawer_wallet,
                R.id.drawer_credit_item, R.id.drawer_announce, R.id.drawer_directive,
                R.id.drawer_setting, R.id.drawer_recommend};
        for (int id : items) {
            // Each id here must exist in the drawer layout: findViewById returns null otherwise,
            // and this call would throw.
            drawer.findViewById(id).setOnClickListener(this);
        }
    }

    // Shows the profile cached by UpdateUserInfoUtils.
    public void UpdateData() {
        String realname = (String) SharedPreferencesUtils.getParam(activity, "realname", "");
        // Shows username when realname is empty.
        name.setText(TextUtils.isEmpty(realname) ? (String) SharedPreferencesUtils.getParam(activity, "username", "") : realname);
        phone.setText((String) SharedPreferencesUtils.getParam(activity, "phone", ""));
        school.setText((String) SharedPreferencesUtils.getParam(activity, "schoolName", ""));
        level.setText("Lv." + SharedPreferencesUtils.getParam(activity, "level", 1));
        credit.setText("信用分：" + SharedPreferencesUtils.getParam(activity, "credit", 0));
        // Always two decimals, e.g. 12.5 shows as 余额：12.50元 and 0 as 余额：0.00元.
        money.setText("余额：" + new DecimalFormat("0.00").format(SharedPreferencesUtils.getParam(activity, "money", 0.00f)) + "元");
        // Example: 3 today and 120 in total show as 今日接单：3单    累计：120单.
        orders.setText("今日接单：" + SharedPreferencesUtils.getParam(activity, "toDayOrders", 0)
                + "单    累计：" + SharedPreferencesUtils.getParam(activity, "totalOrders", 0) + "单");
    }

    // Loads the head image from pref imageuri; after a change (isChangeImage) it skips the memory cache once.
    public void UpdateImage() {
        String uri = (String) SharedPreferencesUtils.getParam(activity, "imageuri", "");
        // With no uri the default user_man image is set and no load starts.
        if (TextUtils.isEmpty(uri)) {
            head.setImageResource(R.drawable.user_man);
            return;
        }
        if (MyApplication.isChangeImage) {
            // NO_CACHE skips Picasso's memory-cache lookup, so the same uri loads the new picture
            // instead of the old cached bitmap; the flag is reset at once.
            Picasso.with(activity).load(uri).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.user_man).into(head);
            MyApplication.isChangeImage = false;
        } else {
            // error shows user_man when the load fails.
            Picasso.with(activity).load(uri).error(R.drawable.user_man).into(head);
        }
    }

    // Unread system messages on the "消息中心" row; 0 hides the badge.
    public void SetAnnoInfoMsg(int unreadCount) {
        if (unreadCount > 0) {
            // Counts above 99 are capped for display, e.g. 150 shows 99+ and 7 shows 7.
            msgNum.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            msgNum.setVisibility(View.VISIBLE);
        } else {
            // Zero and negative counts hide the badge; GONE also frees its space.
            msgNum.setVisibility(View.GONE);
        }
    }

    public void clear() {
        // Cancels first, so a load still in flight cannot set the image after it is cleared.
        Picasso.with(activity).cancelRequest(head);
        head.setImageDrawable(null);
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        switch (v.getId()) {
            case R.id.drawer_dingdan:
                target = DingDanNewActivity.class;
                break;
            case R.id.drawer_wallet:
                target = BalanceActivity.class;
                break;
            case R.id.drawer_credit_item:
                target = CreditActivity.class;
                break;
            case R.id.drawer_announce:
                target = Announce.class;
                break;
            case R.id.drawer_directive:
                target = DirectiveActivity.class;
                break;
            case R.id.drawer_setting:
                target = SettingActivity.class;
                break;
            case R.id.drawer_recommend:
                target = RecommendActivity.class;
                break;
            default:
                target = ChangePhoneActivity.class;
                break;
        }
        // Closes the drawer before leaving, so it is shut when the user comes back.
        drawer.closeDrawers();
        activity.startActivity(new Intent(activity, target));
    }
}
