/*
 * Answers yes/no questions about media: MIME-type prefix tests, path existence, and whether an
 * existing file has a known image, video or audio extension. MediaKind exposes the same functions
 * under a nested object.
 */
package com.mineza.xiaoyue.local.util

import com.mineza.xiaoyue.local.model.Folder
import java.io.File
import java.util.Locale

/**
 * 媒体文件检查：类型判断、文件是否存在、是否为支持的媒体文件
 */
object MediaFileChecker {

    /**
     * Lowercase extensions without the dot, used only by isSupported.
     */
    private val IMAGE = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    private val VIDEO = setOf("mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "rm", "ts", "m4v", "webm", "mpg", "mpeg")
    private val AUDIO = setOf("mp3", "aac", "m4a", "wav", "flac", "ogg", "amr", "wma", "ape")

    /** 类型以 "image/" 开头，如 "image/jpeg" */
    fun isImage(type: String?): Boolean = type?.startsWith("image/") == true

    fun isVideo(type: String?): Boolean = type?.startsWith("video/") == true

    fun isMusic(type: String?): Boolean = type?.startsWith("audio/") == true

    /**
     * A null or empty path returns false without touching the file system.
     */
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    fun fileExists(path: String?): Boolean = exists(path)

    /** 文件存在且扩展名为支持的图片、视频或音频 */
    fun isSupported(path: String?): Boolean {
        if (!exists(path)) return false
        // For example, "/sdcard/a.MP4" yields "mp4" and passes, while "/sdcard/README" has no dot,
        // so no set matches.
        val ext = path!!.substringAfterLast('.', "").toLowerCase(Locale.ROOT)
        return ext in IMAGE || ext in VIDEO || ext in AUDIO
    }

    /** 按目录路径查找已建的文件夹 */
    fun findFolder(folders: List<Folder>, path: String): Folder? = folders.firstOrNull { it.path == path }

    object MediaKind {
        fun isImage(type: String?): Boolean = MediaFileChecker.isImage(type)
        fun isVideo(type: String?): Boolean = MediaFileChecker.isVideo(type)
        fun isMusic(type: String?): Boolean = MediaFileChecker.isMusic(type)
        fun isSupported(path: String?): Boolean = MediaFileChecker.isSupported(path)
        fun findFolder(folders: List<Folder>, path: String): Folder? = MediaFileChecker.findFolder(folders, path)
    }
}
