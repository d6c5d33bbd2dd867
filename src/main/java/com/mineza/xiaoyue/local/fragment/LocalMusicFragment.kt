/*
 * Builds the music folder list from one MediaStore audio query, newest modified first. Each track
 * whose file exists becomes a LocalMusic with its artist and name filled in when missing. It also
 * gets a generated id that serves as its uri and as its MediaCache key. Tracks are grouped under a
 * Folder for their parent directory, and the result goes to showFolders, which shows an empty
 * message when nothing was found.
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
import com.mineza.xiaoyue.local.model.LocalMusic
import org.fourthline.cling.support.model.item.AudioItem
import java.io.File

class LocalMusicFragment : BaseLocalFragment() {

    /**
     * This is the only loader this fragment runs; the base class starts it under LOADER_ID.
     */
    override fun createLoaderCallbacks() = musicLoaderCallbacks

    /**
     * 通过LoaderManager的异步方式加载sdcard上所有的音乐
     */
    private val musicLoaderCallbacks = object : LoaderManager.LoaderCallbacks<Cursor> {

        // 0 : id int
        // 1 : path
        // 2 : name
        // 3 : size
        // 4 : time
        // 5 : date modified
        // 6 : title
        // 7 : artist
        // 8 : album
        // 9 : album id
        // 10 : type
        private val columns = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.MIME_TYPE)

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            // Sorting by DATE_MODIFIED newest first means the folder holding the most recently
            // changed track is listed first.
            val sort = columns[5] + " DESC"
            return CursorLoader(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, sort)
        }

        override fun onLoadFinished(loader: Loader<Cursor>?, cursor: Cursor?) {
            val folders = ArrayList<Folder>()
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val id = cursor.getInt(cursor.getColumnIndexOrThrow(columns[0]))
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]))
                    var name = cursor.getString(cursor.getColumnIndexOrThrow(columns[2]))
                    val size = cursor.getLong(cursor.getColumnIndexOrThrow(columns[3]))
                    // MediaStore stores this duration in milliseconds, and it is copied unchanged
                    // into music.duration.
                    val time = cursor.getLong(cursor.getColumnIndexOrThrow(columns[4]))

                    val title = cursor.getString(cursor.getColumnIndexOrThrow(columns[6]))
                    var artist = cursor.getString(cursor.getColumnIndexOrThrow(columns[7]))
                    val album = cursor.getString(cursor.getColumnIndexOrThrow(columns[8]))
                    val album_id = cursor.getInt(cursor.getColumnIndexOrThrow(columns[9]))
                    val type = cursor.getString(cursor.getColumnIndexOrThrow(columns[10]))
                    Debug.out("path: $path, type: $type, name: $name, artist: $artist")

                    // A row whose file no longer exists is skipped entirely, adding neither a
                    // cache entry nor a folder item.
                    if (MediaFileChecker.exists(path)) {
                        // 处理歌手信息，如果没有则为未知歌手
                        if (artist.isNullOrEmpty() || artist == "<unknown>") artist = "未知歌手"

                        // 如果name是null，则使用文件名称来替代
                        if (name.isNullOrEmpty()) {
                            // For example, /sdcard/Music/song.mp3 with an empty display name gets
                            // the name song.mp3.
                            name = File(path).name
                        }

                        val music = LocalMusic()
                        music.name = name
                        music.type = type
                        music.path = path
                        music.size = size
                        music.duration = time
                        music.title = title
                        music.artist = artist
                        music.album = album
                        music.albumId = album_id
                        music.musicId = id

                        music.id = DlnaHttpServer.generateId(AudioItem::class.java, id.toString())
                        // Unlike images, the uri and cache key are the id alone, with no file name
                        // appended.
                        music.uri = "/" + music.id

                        MediaCache.instance.put(music.id, music.path)// 添加缓存

                        // 创建目录
                        var folder: Folder?
                        val file = File(path)
                        val dir = file.parentFile
                        // A track with no existing parent directory is left out of every folder,
                        // but its cache entry above is kept.
                        if (dir != null && dir.exists()) {
                            val folderPath = dir.absolutePath
                            folder = MediaFileChecker.findFolder(folders, folderPath)
                            if (folder == null) {
                                folder = Folder()
                                // Unlike image folders, no cover is set here and the type string
                                // is audio/.
                                folder.type = "audio/"
                                folder.name = dir.name
                                folder.path = folderPath
                                // 目录内容
                                folder.list = ArrayList()
                                folders.add(folder)
                            }
                            // 添加到目录内容
                            folder.list.add(music)
                        }

                    }

                } while (cursor.moveToNext())
            }
            showFolders(folders, "暂无音乐")
        }

        override fun onLoaderReset(loader: Loader<Cursor>?) {

        }
    }
}
