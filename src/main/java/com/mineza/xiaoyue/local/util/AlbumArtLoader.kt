/*
 * Loads a song's cover as a Bitmap from the MediaStore content provider: getArtwork tries the
 * album art URI for albumId first and then the song's own albumart URI, and decode turns each URI
 * into a Bitmap or null.
 */
package com.mineza.xiaoyue.local.util

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.veltetia.util.Debug

/**
 * 读取歌曲封面（媒体库的专辑图或歌曲内嵌图）
 */
object AlbumArtLoader {

    private val ALBUM_ART_URI: Uri = Uri.parse("content://media/external/audio/albumart")

    /**
     * @param allowDefault 没有专辑图时改读歌曲自身的封面
     * @param small 按一半尺寸解码
     * @return 没有封面时为 null
     */
    fun getArtwork(context: Context, musicId: Int, albumId: Int, allowDefault: Boolean, small: Boolean): Bitmap? {
        // An inSampleSize of 2 halves both width and height.
        val options = BitmapFactory.Options().apply { inSampleSize = if (small) 2 else 1 }
        if (albumId > 0) {
            decode(context, ContentUris.withAppendedId(ALBUM_ART_URI, albumId.toLong()), options)?.let { return it }
        }
        // For example, albumId 0 and musicId 5 go straight to media/5/albumart, while albumId 7
        // with no art and allowDefault false returns null.
        if ((albumId <= 0 || allowDefault) && musicId > 0) {
            return decode(context, Uri.parse("content://media/external/audio/media/$musicId/albumart"), options)
        }
        return null
    }

    private fun decode(context: Context, uri: Uri, options: BitmapFactory.Options): Bitmap? {
        return try {
            context.contentResolver.openFileDescriptor(uri, "r")?.use {
                BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
            }
        } catch (e: Exception) {
            Debug.out("AlbumArtLoader: $uri ---> $e")
            null
        }
    }
}
