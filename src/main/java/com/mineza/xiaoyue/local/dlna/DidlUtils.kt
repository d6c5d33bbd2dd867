/*
 * Converts between Cling DIDL-Lite XML and media items, and builds the resource entry for a local
 * file that is served over HTTP. toDidlString wraps a single item in a DIDLContent and serializes
 * it. parseItem does the reverse and keeps only the first item. buildRes splits a MIME string into
 * type and subtype and attaches the file's URL-encoded path as the import URI. Failures are
 * logged, and the methods return "" or null instead of throwing.
 */
package com.mineza.xiaoyue.local.dlna

import com.veltetia.util.Debug
import org.fourthline.cling.support.contentdirectory.DIDLParser
import org.fourthline.cling.support.model.DIDLContent
import org.fourthline.cling.support.model.Res
import org.fourthline.cling.support.model.item.Item
import org.seamless.util.MimeType
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLEncoder

object DidlUtils {

    /**
     * Returns "" rather than null when generation throws, so callers always get a string to send
     * as metadata.
     */
    fun toDidlString(item: Item?): String? {
        val didlContent = DIDLContent()
        didlContent.addItem(item)

        val parser = org.fourthline.cling.support.contentdirectory.DIDLParser()
        var didl = "";
        try {
            didl = parser.generate(didlContent)
        } catch (ex: Exception) {
            Debug.printStackTrace(ex)
        }

        return didl
    }

    fun buildRes(mime: String?, path: String?, url: String?, size: Long): Res? {
        var type = mime
        var subType: String? = mime
        if (type != null) {
            // Example: "video/mp4" gives type "video" and subtype "mp4". A MIME without a slash,
            // such as "video", stays unsplit in both parts, and a null MIME leaves both null.
            if (type.contains("/")) {
                type = type.substring(0, type.indexOf('/'))
                subType = subType!!.substring(subType.indexOf('/') + 1)
            }
        }

        val res = Res(MimeType(type, subType), size, url)
        try {
            // The path is URL-encoded with UTF-8 before it becomes a URI, so spaces and non-ASCII
            // characters in file paths are escaped.
            res.setImportUri(URI.create(URLEncoder.encode(path, "UTF-8")))
        } catch (e: UnsupportedEncodingException) {
            Debug.printStackTrace(e);
        }
        return res
    }

    /**
     * One parser is shared by every parseItem call.
     */
    private val parser = org.fourthline.cling.support.contentdirectory.DIDLParser()
    fun parseItem(text: String?): Item? {
        if (text == null) {
            return null
        }
        if (text.isNullOrEmpty()) {
            return null;
        }
        try {
            val content = parser.parse(text)
            val items = content.items
            // Only the first item is returned and any further items are ignored. Content with no
            // items, or a parse error, yields null.
            if (items != null && !items.isEmpty()) {
                return items.get(0)
            }
        } catch (e: Exception) {
            Debug.printStackTrace(e)
        }
        return null
    }
}
