package com.mineza.xiaoyue.local.model

/**
 * 缩略图：媒体 id 与缩略图路径
 */
data class Thumb(val id: Int, val path: String?)
