// Stand-in for Banner, which no registry serves: a ViewPager of loader-filled images that
// auto-plays and reports clicks.
package com.youth.banner;

import android.content.Context;
import android.os.*;
import android.support.v4.view.*;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import java.util.*;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final Handler h = new Handler(Looper.getMainLooper());
    private ImageLoader loader;
    private List<?> images = new ArrayList<>();
    private OnBannerListener listener;
    /**
     * Only stored; this stub draws no indicator or title for any style or gravity, unlike the
     * library.
     */
    private int style, gravity;
    private final Runnable next =
            new Runnable() {
                public void run() {
                    PagerAdapter a = pager.getAdapter();
                    int n = a == null ? 0 : a.getCount();
                    if (n > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % n);
                    h.postDelayed(this, 3000);
                }
            };

    public Banner(Context c) {
        this(c, null);
    }

    public Banner(Context c, AttributeSet a) {
        super(c, a);
        pager = new ViewPager(c);
        addView(pager);
    }

    public Banner setImageLoader(ImageLoader l) {
        loader = l;
        return this;
    }

    public Banner setBannerStyle(int s) {
        style = s;
        return this;
    }

    public Banner setImages(List<?> l) {
        images = l == null ? new ArrayList<>() : l;
        return this;
    }

    public Banner setIndicatorGravity(int g) {
        gravity = g;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener l) {
        listener = l;
        return this;
    }

    /**
     * Does not begin auto-play, while the library's start() begins it by default; here only
     * startAutoPlay schedules the page turns.
     */
    public Banner start() {
        Context c = getContext();
        List<View> vs = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            int p = i;
            ImageView v = loader == null ? new ImageView(c) : loader.createImageView(c);
            if (loader != null) loader.displayImage(c, images.get(i), v);
            v.setOnClickListener(
                    x -> {
                        if (listener != null) listener.OnBannerClick(p);
                    });
            vs.add(v);
        }
        pager.setAdapter(
                new PagerAdapter() {
                    public int getCount() {
                        return vs.size();
                    }

                    public boolean isViewFromObject(View v, Object o) {
                        return v == o;
                    }

                    public Object instantiateItem(ViewGroup g, int i) {
                        g.addView(vs.get(i));
                        return vs.get(i);
                    }

                    public void destroyItem(ViewGroup g, int i, Object o) {
                        g.removeView((View) o);
                    }
                });
        return this;
    }

    public void startAutoPlay() {
        h.removeCallbacks(next);
        h.postDelayed(next, 3000);
    }

    public void stopAutoPlay() {
        h.removeCallbacks(next);
    }
}
