/*
 * Converts file names to and from the path form used in local server URLs.
 */
package com.mineza.xiaoyue.local.dlna

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * 文件名在本机文件服务 URL 中的编码
 */
object DlnaNames {

    /** URL 安全的文件名，空格写成 %20 */
    fun encodeName(name: String): String = URLEncoder.encode(name, "UTF-8").replace("+", "%20")

    /**
     * Also decodes "+" to a space.
     */
    fun decodeName(name: String): String = URLDecoder.decode(name, "UTF-8")
}
