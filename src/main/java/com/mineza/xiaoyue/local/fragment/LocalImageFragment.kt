/*
 * Builds the image folder list from two chained MediaStore queries. The first collects the
 * thumbnail files that exist, keyed by image id. The second reads every image, newest modified
 * first, and groups those whose files exist by parent directory. Each image becomes a LocalFile
 * carrying its thumbnail path and a generated id and uri, and its path goes into MediaCache under
 * a key built from that id. The thumbnail pass must finish first because the image pass looks
 * thumbs up by id; it hands off by restarting the shared loader id with the image callbacks.
 */
package com.mineza.xiaoyue.local.fragment

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import com.veltetia.util.Debug
import com.mineza.xiaoyue.local.MediaCache
import com.mineza.xiaoyue.local.util.MediaFileChecker
import com.mineza.xiaoyue.local.dlna.DlnaHttpServer
import com.mineza.xiaoyue.local.dlna.DlnaNames
import com.mineza.xiaoyue.local.model.Folder
import com.mineza.xiaoyue.local.model.LocalFile
import com.mineza.xiaoyue.local.model.Thumb
import org.fourthline.cling.support.model.item.ImageItem
import java.io.File

class LocalImageFragment : BaseLocalFragment() {

    // 图片的缩略图
    private val thumbs = ArrayList<Thumb>()

    /**
     * The base class starts only the thumbnail callbacks; the image callbacks run after them.
     */
    override fun createLoaderCallbacks() = thumbLoaderCallbacks

    /**
     * The thumbs list is filled here and read by the image pass below; it is only appended to,
     * never cleared.
     */
    private val thumbLoaderCallbacks = object : LoaderManager.LoaderCallbacks<Cursor> {
        private val columns = arrayOf(
                // 缩略图id
                MediaStore.Images.Thumbnails.IMAGE_ID
                // 缩略图地址
                , MediaStore.Images.Thumbnails.DATA
        )

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            return CursorLoader(context, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null)
        }

        override fun onLoadFinished(loader: Loader<Cursor>?, cursor: Cursor?) {
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val image_id = cursor.getInt(cursor.getColumnIndexOrThrow(columns[0]))
                    val path_thumb = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]))

                    Debug.out("image_id : $image_id, path: $path_thumb")
                    val thumb = Thumb(image_id, path_thumb)
                    // A thumbnail whose file is gone is dropped, and one equal to an entry already
                    // kept, by Thumb's own equality, is not added twice.
                    if (MediaFileChecker.exists(path_thumb) && !thumbs.contains(thumb)) {
                        thumbs.add(thumb)
                    }
                } while (cursor.moveToNext())
            }

            // This runs even when the cursor is empty, so the image pass and its empty message
            // still happen. Restarting the same id swaps out the thumbnail loader.
            loaderManager.restartLoader(LOADER_ID, null, folderLoaderCallbacks)
        }

        override fun onLoaderReset(loader: Loader<Cursor>?) {

        }
    }

    /**
     * 通过LoaderManager的异步方式加载sdcard上所有的图片
     */
    private val folderLoaderCallbacks = object : LoaderManager.LoaderCallbacks<Cursor> {
        private val columns = arrayOf(
                MediaStore.Images.Media._ID
                // 原始图像地址
                , MediaStore.Images.Media.DATA
                // 原始图像名称
                , MediaStore.Images.Media.TITLE
                // 大小
                , MediaStore.Images.Media.SIZE
                // 媒体格式
                , MediaStore.Images.Media.MIME_TYPE
                // 上次编辑时间
                , MediaStore.Images.Media.DATE_MODIFIED
                , MediaStore.Images.Media.DISPLAY_NAME)

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            // Sorting by DATE_MODIFIED descending puts the newest images first, and that order
            // decides folder order and covers.
            val sortOrder = columns[5] + " DESC"
            return CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, sortOrder)
        }

        override fun onLoadFinished(loader: Loader<Cursor>?, cursor: Cursor?) {
            val folders = ArrayList<Folder>()
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val image_id = cursor.getInt(cursor.getColumnIndexOrThrow(columns[0]))
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]))
                    val size = cursor.getLong(cursor.getColumnIndexOrThrow(columns[3]))
                    val type = cursor.getString(cursor.getColumnIndexOrThrow(columns[4]))
                    val name = cursor.getString(cursor.getColumnIndexOrThrow(columns[6]))
                    Debug.out("path: $path, type: $type, name: $name")

                    if (MediaFileChecker.exists(path)) {
                        val file = File(path)
                        // 查找当前图片的缩略图
                        val thumb = thumbs.firstOrNull { it.id == image_id }
                        val small_thumb = thumb?.path
                        // 创建Item
                        val localFile = LocalFile()
                        localFile.name = name
                        localFile.type = type
                        localFile.path = path
                        localFile.size = size
                        localFile.thumb = small_thumb// 设置缩略图
                        localFile.id = DlnaHttpServer.generateId(ImageItem::class.java, image_id.toString())
                        // The uri embeds the encoded file name, while the cache key below uses the
                        // raw name joined to the id by a hyphen.
                        localFile.uri = "/" + localFile.id + "-" + DlnaNames.encodeName(file.name)
                        MediaCache.instance.put(localFile.id + "-" + file.name, localFile.path)// 添加缓存

                        // 创建目录
                        var folder: Folder?
                        val dir = file.parentFile
                        // An image with no existing parent directory is left out of every folder,
                        // though its cache entry has already been added.
                        if (dir != null && dir.exists()) {
                            val folderPath = dir.absolutePath
                            // Folders are keyed by absolute directory path, so /sdcard/DCIM/a.jpg
                            // and /sdcard/DCIM/b.jpg share one folder named DCIM.
                            folder = MediaFileChecker.findFolder(folders, folderPath)
                            if (folder == null) {
                                folder = Folder()
                                folder.type = "image/*"
                                folder.name = dir.name
                                folder.path = folderPath
                                // Because of the sort order, the cover is the newest image seen in
                                // that directory.
                                folder.cover = path
                                // 目录内容
                                folder.list = ArrayList()
                                folders.add(folder)
                            }
                            // 添加到目录内容
                            folder.list.add(localFile)
                        }
                    }
                } while (cursor.moveToNext())
            }

            showFolders(folders, "暂无图片")
        }

        override fun onLoaderReset(loader: Loader<Cursor>?) {

        }
    }
}
