/*
 * initViews reads the intent extras and builds an anonymous PagerAdapter over the URL list. Each
 * page is a new ImageView that Glide fills, using the chosen placeholder; it is added to the
 * container on instantiate and removed on destroy. The pager then moves to the start position.
 */
package com.quatalio.emulator.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quatalio.emulator.BaseActivity;
import com.quatalio.emulator.R;

import java.util.List;

/**
 * Picture gallery: pages through the extra "urls", opened at "position"; "horizontal" "1" uses the
 * landscape placeholder. A tap on a picture closes it.
 */
public class GameIconDescActivity extends BaseActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_icon_desc;
    }

    @Override
    public void initViews() {
        // Required extra: getCount reads its size, so the list must be present.
        final List<String> urls = getIntent().getStringArrayListExtra("urls");
        // Any value other than "1", including a missing extra, picks the default placeholder.
        final int placeholder = "1".equals(getIntent().getStringExtra("horizontal")) ? R.drawable.horizontal
                : R.drawable.show_defualt;
        ViewPager pager = (ViewPager) findViewById(R.id.vp_pics);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the view itself, so an identity check is the whole match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(GameIconDescActivity.this);
                Glide.with(GameIconDescActivity.this).load(urls.get(position)).placeholder(placeholder).into(image);
                image.setOnClickListener(v -> back());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The position defaults to 0, and ViewPager clamps a value outside the list to its nearest
        // end.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
