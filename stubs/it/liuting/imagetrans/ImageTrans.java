// Stand-in for the ImageTrans image viewer library: a full-screen dialog that shows one image of a list
// through the app's loader; swiping moves between images, a tap closes it.
package it.liuting.imagetrans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import it.liuting.imagetrans.listener.ImageLoad;
import it.liuting.imagetrans.listener.ImageTransAdapter;
import it.liuting.imagetrans.listener.SourceImageViewParam;

public class ImageTrans {
    private final Context context;
    private List<String> images = new ArrayList<>();
    private SourceImageViewParam sourceParam;
    private ImageLoad imageLoad;
    private ImageTransAdapter adapter;
    private int nowIndex;

    private ImageTrans(Context context) {
        this.context = context;
    }

    public static ImageTrans with(Context context) {
        return new ImageTrans(context);
    }

    public ImageTrans setImageList(List<String> list) {
        images = list;
        return this;
    }

    public ImageTrans setSourceImageViewParam(SourceImageViewParam param) {
        sourceParam = param;
        return this;
    }

    public ImageTrans setImageLoad(ImageLoad load) {
        imageLoad = load;
        return this;
    }

    public ImageTrans setNowIndex(int index) {
        nowIndex = index;
        return this;
    }

    public ImageTrans setAdapter(ImageTransAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public Dialog show() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Only the source view's current drawable is copied in as a placeholder; the
                // ImageTrans library also animates the image out of that view when it opens, while
                // this stub shows the pager at once and never calls getScaleType.
                View source = sourceParam == null ? null : sourceParam.getSourceView(position);
                if (source instanceof ImageView) {
                    iv.setImageDrawable(((ImageView) source).getDrawable());
                }
                container.addView(iv);
                if (imageLoad != null) {
                    imageLoad.loadImage(images.get(position), iv);
                }
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(nowIndex);
        root.addView(pager);
        View overlay = adapter == null ? null : adapter.onCreateView(context);
        if (overlay != null) {
            root.addView(overlay);
        }
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }
}
