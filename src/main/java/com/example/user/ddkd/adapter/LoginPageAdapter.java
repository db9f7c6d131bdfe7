/*
 * Pages a fixed list of views supplied by the caller: each page adds that list entry to the
 * container and later removes it, using the view itself as the page key. DepthPageTransformer
 * animates the change between pages.
 */
package com.example.user.ddkd.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 登录页的两页（密码登录 / 短信登录）。
 */
public class LoginPageAdapter extends PagerAdapter {
    private List<View> viewList;

    public LoginPageAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check is enough to match a page
        // to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view is reused, not recreated; destroyItem removes it first, so it has no parent
        // when it is added again.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 翻页动画：左移的页正常滑出，右侧进入的页淡入并从 0.75 放大到 1。
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View page, float position) {
            // Pages more than one width away from the centre are fully hidden.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else if (position <= 0) {
                page.setAlpha(1);
                page.setTranslationX(0);
                page.setScaleX(1);
                page.setScaleY(1);
            } else {
                // At position 0.5 a page has alpha 0.5, is shifted back by half its width so it
                // stays in place, and has scale 0.75 + 0.25 × 0.5 = 0.875; at position 1 it is
                // invisible at 0.75.
                page.setAlpha(1 - position);
                page.setTranslationX(page.getWidth() * -position);
                float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }
    }
}
