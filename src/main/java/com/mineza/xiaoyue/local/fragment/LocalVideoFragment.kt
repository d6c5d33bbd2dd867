/*
 * Builds the local video library from MediaStore and groups the videos into folders by their
 * parent directory. Loading runs as a chain. createLoaderCallbacks returns the thumbnail stage,
 * and once its result is in, that stage fills thumbs and restarts LOADER_ID with the video query.
 * The video stage matches each video to a stored thumbnail, registers its path in MediaCache,
 * files it under a Folder and hands the folders to showFolders. The thumbs and folders lists are
 * shared by the callback classes. The thumbnail stage must come first, because the video stage
 * only reads thumbs and never queries thumbnails itself.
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
import com.mineza.xiaoyue.local.model.Folder
import com.mineza.xiaoyue.local.model.LocalFile
import com.mineza.xiaoyue.local.model.Thumb

import java.io.File
import java.util.ArrayList

import org.fourthline.cling.support.model.item.VideoItem

/**
 * **描述:** 本地视频Fragment
 */
class LocalVideoFragment : BaseLocalFragment() {

    /**
     * Holds the thumbnails keyed by MediaStore video id. This list is never cleared here, and
     * contains (Thumb's equality) keeps duplicates out.
     */
    private val thumbs = ArrayList<Thumb>()
    /**
     * VideoLoaderCallbacks clears this list for each result. FileLoaderCallbacks adds to whatever
     * is already in it.
     */
    private val folders = ArrayList<Folder>()

    private val videoCallbacks = VideoLoaderCallbacks()
    private val thumbCallbacks = ThumbLoaderCallbacks()
    private val fileCallbacks = FileLoaderCallbacks()

    private inner class VideoLoaderCallbacks : LoaderManager.LoaderCallbacks<Cursor> {

        // The result loop reads columns by their index in this array, so the order matters. Index
        // 6 (TITLE) is also reused as the sort order.
        private val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME
        )

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            // No selection is given, so every external video row is returned, sorted by title.
            return CursorLoader(context,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, projection[6]
            )
        }

        override fun onLoadFinished(loader: Loader<Cursor>?, data: Cursor?) {
            // Each new cursor rebuilds the folder list from scratch, so a reload does not
            // duplicate folders or files.
            folders.clear()
            // A null or empty cursor skips the loop and still calls showFolders, with an empty
            // list.
            if (data != null && data.count > 0) {
                data.moveToFirst()
                do {
                    val id = data.getInt(data.getColumnIndexOrThrow(projection[0]))
                    val path = data.getString(data.getColumnIndexOrThrow(projection[1]))
                    val file_size = data.getLong(data.getColumnIndexOrThrow(projection[3]))
                    val duration = data.getLong(data.getColumnIndexOrThrow(projection[4]))
                    val mime_type = data.getString(data.getColumnIndexOrThrow(projection[5]))
                    data.getString(data.getColumnIndexOrThrow(projection[7]))

                    Debug.out("path: $path")
                    // Rows rejected by isSupported are skipped entirely: they are not cached and
                    // create no folder.
                    if (MediaFileChecker.MediaKind.isSupported(path)) {
                        val file = File(path)

                        // thumbnail
                        var thumbPath: String? = null
                        // Matches on the MediaStore id. For example, a thumbnail row with VIDEO_ID
                        // 42 supplies the thumb path for the video whose _ID is 42. Without a
                        // match, thumb stays null.
                        val oldThumb = thumbs.find { it.id == id }
                        if (oldThumb != null) {
                            thumbPath = oldThumb.path
                        }

                        // 添加文件
                        val videoFile = LocalFile().apply {
                            name = file.name
                            type = mime_type
                            this.path = path
                            size = file_size
                            this.duration = duration
                            this.thumb = thumbPath

                            // The id comes from DlnaHttpServer.generateId with the VideoItem class
                            // and the MediaStore id, and the uri is "/" followed by that id.
                            this.id = DlnaHttpServer.generateId(VideoItem::class.java, id.toString())
                            uri = "/${this.id}"
                        }
                        // 缓存路径
                        MediaCache.instance.put(videoFile.id, videoFile.path)

                        // 添加文件夹
                        val dir = File(path).parentFile
                        // A video whose parent directory is missing is still cached but appears in
                        // no folder.
                        if (dir != null && dir.exists()) {
                            val folderPath = dir.absolutePath

                            // An existing folder with the same absolute path is reused. For
                            // example, /sdcard/Movies/a.mp4 and /sdcard/Movies/b.mp4 both land in
                            // one Folder named Movies.
                            var mediaFolder = MediaFileChecker.MediaKind.findFolder(folders, folderPath)
                            if (mediaFolder == null) {
                                // The first video seen in a directory becomes its cover. With the
                                // title sort, that is the video whose title sorts first.
                                mediaFolder = Folder().apply {
                                    this.type = "video/*"
                                    this.name = dir.name
                                    this.path = folderPath
                                    this.cover = path
                                    this.list = ArrayList()
                                }
                                folders.add(mediaFolder)
                            }
                            // No duplicate check is made here, since folders was cleared for this
                            // result.
                            mediaFolder.list.add(videoFile)
                        }
                    }

                } while (data.moveToNext())
            }
            // Hands the folders and the empty-state text to the base class's showFolders.
            showFolders(folders, "暂无视频")
        }

        override fun onLoaderReset(loader: Loader<Cursor>?) {
        }
    }

    private inner class ThumbLoaderCallbacks : LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * These are the thumbnail table columns. No selection or sort is given, so every external
         * thumbnail row is read.
         */
        private val projection = arrayOf<String?>(
            MediaStore.Video.Thumbnails.VIDEO_ID,
            MediaStore.Video.Thumbnails.DATA
        )

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            return CursorLoader(
                context,
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                null,
                null,
                null
            )
        }

        /**
         * Fills thumbs and then restarts LOADER_ID with videoCallbacks, whether or not any rows
         * were found. restartLoader replaces any loader holding that id, so the video query starts
         * only after thumbs is filled.
         */
        override fun onLoadFinished(loader: Loader<Cursor>?, data: Cursor?) {
            if (data != null && data.count > 0) {
                data.moveToFirst()

                do {
                    val video_id = data.getInt(data.getColumnIndexOrThrow(projection[0]))
                    val image_path = data.getString(data.getColumnIndexOrThrow(projection[1]))
                    Debug.out("image_id : $video_id, path: $image_path")

                    val thumb = Thumb(video_id, image_path)
                    // A thumbnail is kept only when isSupported accepts its image path and no
                    // equal Thumb is already stored.
                    if (MediaFileChecker.MediaKind.isSupported(image_path) && !thumbs.contains(thumb)) {
                        thumbs.add(thumb)
                    }

                } while (data.moveToNext())
            }

            // 开始获取视频
            loaderManager.restartLoader(
                LOADER_ID, null,
                videoCallbacks
            )
        }

        override fun onLoaderReset(loader: Loader<Cursor>?) {
        }
    }

    private inner class FileLoaderCallbacks : LoaderManager.LoaderCallbacks<Cursor> {
        private val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.DISPLAY_NAME
        )

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            // Selects Files table rows whose path contains .rmvb anywhere in it, with no sort
            // order.
            return CursorLoader(
                context,
                MediaStore.Files.getContentUri("external"), projection,
                projection[1] + " like '%.rmvb%'",
                null,
                null
            )
        }

        /**
         * The folders are not cleared here, so these results merge into the folders the video
         * query built.
         */
        override fun onLoadFinished(loader: Loader<Cursor>?, data: Cursor?) {

            if (data != null && data.count > 0) {
                data.moveToFirst()

                do {
                    val video_id = data.getInt(data.getColumnIndexOrThrow(projection[0]))
                    val video_path = data.getString(data.getColumnIndexOrThrow(projection[1]))
                    val size = data.getLong(data.getColumnIndexOrThrow(projection[2]))
                    val mime_type = data.getString(data.getColumnIndexOrThrow(projection[3]))
                    val title = data.getString(data.getColumnIndexOrThrow(projection[5]))
                    Debug.out("files_id : $video_id, path: $video_path\nsize: $size, type: $mime_type, name: $title")

                    if (MediaFileChecker.MediaKind.isSupported(video_path)) {
                        val file = File(video_path)

                        // Unlike the video query, this sets no id, uri, duration or thumb on the
                        // file.
                        val videoFile = LocalFile().apply {
                            name = file.name
                            type = if (mime_type.isNullOrEmpty()) "video/*" else mime_type
                            path = video_path
                            this.size = size
                        }
                        // 缓存路径
                        MediaCache.instance.put(videoFile.id, videoFile.path)

                        // 添加文件夹
                        val dir = file.parentFile
                        if (dir != null && dir.exists()) {
                            val folderPath = dir.absolutePath

                            var mediaFolder = MediaFileChecker.MediaKind.findFolder(folders, folderPath)
                            if (mediaFolder == null) {
                                mediaFolder = Folder().apply {
                                    this.type = "video/*"
                                    this.name = dir.name
                                    this.path = folderPath
                                    this.cover = video_path
                                    this.list = ArrayList()
                                }
                                folders.add(mediaFolder)
                            }
                            // The contains check, which uses LocalFile's equality, keeps a file
                            // from being added to its folder twice.
                            if (!mediaFolder.list.contains(videoFile)) {
                                mediaFolder.list.add(videoFile)
                            }
                        }
                    }

                } while (data.moveToNext())
            }

            showFolders(folders, "暂无视频")
        }

        override fun onLoaderReset(loader: Loader<Cursor>?) {
        }
    }

    /**
     * Returns the thumbnail stage. The video stage is reached only through
     * ThumbLoaderCallbacks.onLoadFinished.
     */
    override fun createLoaderCallbacks(): LoaderManager.LoaderCallbacks<*> {
        return thumbCallbacks
    }
}
