package com.example.user.ddkd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the layout and ViewPager are loaded; vList is never filled and the image fields are never
 * assigned.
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
    }

    /**
     * This adapter reports zero pages and matches no view, and it is never set on myViewPager.
     */
    private class MyAnimPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return false;
        }
    }
}
