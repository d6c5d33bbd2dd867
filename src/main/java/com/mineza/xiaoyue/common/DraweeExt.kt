/*
 * Loads images into Fresco SimpleDraweeViews, either by plain URI or through a request that
 * decodes the image down to a given width and height.
 */
package com.mineza.xiaoyue.common

import android.net.Uri

import com.cyveto.utils.image.FrescoImageLoader
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

fun SimpleDraweeView.setImageWithOffset(offset:Int){
    // The int is appended as text to the prefix string.
    setImageUrl(FrescoImageLoader.getResourceUriPrefix(context)+offset)
}

fun SimpleDraweeView.setImageUrl(url:String?){
    // Null becomes an empty string.
    setImageURI(url?:"")
}

fun SimpleDraweeView.setImageUrl(url:String,width:Int,height:Int){
    setImageUri(Uri.parse(url),width,height)
}

fun SimpleDraweeView.setImageUri(uri: Uri,width: Int,height: Int){
    val request = ImageRequestBuilder.newBuilderWithSource(uri)
            .setResizeOptions(ResizeOptions(width, height))
            .build()
    // setOldController lets Fresco reuse the controller being replaced.
    val controller = Fresco.newDraweeControllerBuilder()//配置控制器
            .setOldController(controller)
            .setImageRequest(request)
            .build()

    setController(controller)//设置控制器
}
