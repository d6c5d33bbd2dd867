// Stand-in for junpu image-preview (com.junpu.imagepreview): a full-screen pager over the given image URLs; a tap closes it.
package com.junpu.imagepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import java.util.Arrays;

public class ImagePreviewActivity extends Activity {
    public static final String EXTRA_URLS = "image_preview_urls";
    public static final String EXTRA_POSITION = "image_preview_position";

    public static void start(Context context, String[] urls) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_URLS, urls);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] urls = getIntent().getStringArrayExtra(EXTRA_URLS);
        HackyViewPager pager = new HackyViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(this, urls != null ? Arrays.asList(urls) : null);
        adapter.setOnImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pager.setAdapter(adapter);
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(pager);
    }
}
