// Stand-in for junpu image-preview (com.junpu.imagepreview): pages showing images (local paths, file:// or http URLs) through Fresco.
package com.junpu.imagepreview;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> paths;
    private View.OnClickListener onImageClickListener;

    public ImagePreviewAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths != null ? paths : new ArrayList<String>();
    }

    void setOnImageClickListener(View.OnClickListener listener) {
        onImageClickListener = listener;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView view = new SimpleDraweeView(context);
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        String path = paths.get(position);
        view.setImageURI(path != null && path.startsWith("/") ? Uri.fromFile(new java.io.File(path)) : Uri.parse(String.valueOf(path)));
        if (onImageClickListener != null) view.setOnClickListener(onImageClickListener);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
