// Stand-in for com.youth.banner (not served by any registry): an image carousel without ViewPager.
// start() makes one ImageView per image (filled by the ImageLoader) and shows them one at a time,
// advancing every 3 s, with a dot indicator at the bottom (gravity 5 left, 6 centre, 7 right as
// BannerConfig numbers them); a tap reports the shown index.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /**
     * Slides advance every 3 s here, whereas the library's default interval (BannerConfig.TIME) is
     * 2000 ms.
     */
    private static final long DELAY_MS = 3000;
    private final Handler handler = new Handler();
    private final List<ImageView> views = new ArrayList<>();
    private final TextView indicator;
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private int current;
    /**
     * Autoplay here stops only on detach. The library's Banner also pauses autoplay while a finger
     * is down and resumes it on release; this stub has no such touch handling.
     */
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % views.size());
            handler.postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new TextView(context);
        indicator.setTextColor(0xffffffff);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public Banner setIndicatorGravity(int type) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM
                | (type == 5 ? Gravity.LEFT : type == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        indicator.requestLayout();
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner start() {
        for (ImageView view : views) {
            removeView(view);
        }
        views.clear();
        for (Object path : images) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(getContext(), path, view);
            views.add(view);
            addView(view, views.size() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
        schedule();
        return this;
    }

    public void setOnBannerListener(final OnBannerListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!views.isEmpty()) {
                    listener.OnBannerClick(current);
                }
            }
        });
    }

    private void show(int index) {
        current = index;
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(i == index ? VISIBLE : GONE);
            dots.append(i == index ? '●' : '○');
        }
        indicator.setText(dots);
    }

    private void schedule() {
        handler.removeCallbacks(advance);
        if (views.size() > 1) {
            handler.postDelayed(advance, DELAY_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(advance);
    }
}
