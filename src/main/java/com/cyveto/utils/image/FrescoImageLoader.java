/*
 * Loads images into a SimpleDraweeView through the Fresco pipeline with decode-time resizing, and
 * supplies scheme prefixes for building the URIs it accepts. loadImage builds an ImageRequest
 * carrying the target size, wraps it in a controller that replaces the view's current one, and
 * attaches it to the view. The prefix helpers return strings that callers complete with a
 * resource, file path, provider authority or asset path.
 */
package com.cyveto.utils.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco图片加载工具
 */
public class FrescoImageLoader {
    /**
     *  加载图片
     * @param simpleDraweeView SimpleDraweeView
     * @param imageUri 图片Uri
     * @param width 固定宽度
     * @param height 固定高度
     */
    public static void loadImage(SimpleDraweeView simpleDraweeView, Uri imageUri, int width,
            int height) {
        // A null view or URI makes the call a no-op, leaving any previous image in place.
        if (simpleDraweeView == null || imageUri == null) {
            return;
        }
        // Asks the pipeline to decode near width by height instead of at full size, lowering
        // memory use for large images.
        ResizeOptions resizeOptions = new ResizeOptions(width, height);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(resizeOptions).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri).setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .setAutoPlayAnimations(true).build();
        simpleDraweeView.setController(controller);
    }

    /**
     * 获取应用资源的protocol前缀
     * @param context ApplicationContext
     * @return 例如 res://包名/
     */
    public static String getResourceUriPrefix(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        return String.format("res://%s/", packageName);
    }

    /**
     * 获取文件的protocol前缀
     * @return file://
     */
    public static String getFileUriPrefix() {
        return "file://";
    }

    /**
     * 获取ContentProvider的protocol前缀
     * @return content://
     */
    public static String getContentUriPrefix() {
        return "content://";
    }

    /**
     * 获取assets的protocol前缀
     * @return asset://
     */
    public static String getAssetUriPrefix() {
        return "asset://";
    }
}
