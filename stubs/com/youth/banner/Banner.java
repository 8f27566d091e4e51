// Stand-in for the Banner 1.4 carousel widget: a ViewPager of images shown through the app's image
// loader, stepping on by itself every delay time; a click reports the 1-based position of the image.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerClickListener listener;
    private int delayTime = 2000;
    private boolean playing;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1) {
                // The stub goes from the last image straight back to page 0. The real Banner
                // instead loops endlessly by padding its pages with a copy at each end.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the pager is added here, so no indicator dots or titles are drawn. The real Banner
        // shows circle indicators by default.
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setDelayTime(int delay) {
        delayTime = delay;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener l) {
        listener = l;
        return this;
    }

    public Banner start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position + 1);
                        }
                    }
                });
                container.addView(iv);
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), images.get(position), iv);
                }
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(step);
        playing = true;
        if (images.size() > 1) {
            handler.postDelayed(step, delayTime);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            startAutoPlay();
        }
    }
}
