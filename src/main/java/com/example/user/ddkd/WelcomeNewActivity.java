/*
 * Every page is inflated once in onCreate and kept in vList. The adapter only attaches and
 * detaches those same views, so changing pages never inflates new ones. Only the last page's enter
 * button is shown and wired up.
 */
package com.example.user.ddkd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * First-launch guide: one page per text of R.array.welcome_pages; the last page leads on to login.
 * The image fields are never assigned.
 */
public class WelcomeNewActivity extends BaseActivity {

    private List<View> vList;
    private Context context;
    private ViewPager myViewPager;
    private ImageView image1,image1_1,image1_2,image1_3,image1_4,image1_5;
    private ImageView image2,image2_1,image2_2,image2_3;
    private ImageView image3,image3_1,image3_2,image3_3;
    private ImageView image4,image4_1,image4_2,image4_3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_new1);
        vList = new ArrayList<View>();
        myViewPager = (ViewPager) findViewById(R.id.myViewPager);
        for (String text : getResources().getStringArray(R.array.welcome_pages)) {
            View page = View.inflate(this, R.layout.layout_welcome_page, null);
            ((TextView) page.findViewById(R.id.welcome_text)).setText(text);
            vList.add(page);
        }
        // This needs at least one string in the array. With an empty array, size() - 1 is -1 and
        // get throws.
        View enter = vList.get(vList.size() - 1).findViewById(R.id.welcome_enter);
        enter.setVisibility(View.VISIBLE);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeNewActivity.this, LoginActivity.class));
                AppManager.getInstance().finishActivity(WelcomeNewActivity.this);
            }
        });
        myViewPager.setAdapter(new MyAnimPagerAdapter());
    }

    private class MyAnimPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return vList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, because instantiateItem returns the view itself, so an
            // identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent. Removing it in destroyItem lets it be added again
            // when the page comes back.
            container.addView(vList.get(position));
            return vList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
