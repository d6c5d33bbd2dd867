/*
 * Turns a dictation JSON result into plain text, using only the first candidate of each word slot.
 */
package com.mineza.xiaoyue.speech

import com.veltetia.util.Debug
import org.json.JSONException
import org.json.JSONObject

/**
 * 解析听写结果 JSON：把 ws[].cw[0].w 依次拼起来。解析失败返回 null。
 */
object ResultParser {

    fun parse(json: String?): String? {
        if (json.isNullOrEmpty()) return null
        return try {
            val words = JSONObject(json).optJSONArray("ws") ?: return null
            val text = StringBuilder()
            for (i in 0 until words.length()) {
                // Slots without cw are skipped, and an empty cw adds nothing; for example,
                // {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab".
                val cw = words.getJSONObject(i).optJSONArray("cw") ?: continue
                if (cw.length() > 0) text.append(cw.getJSONObject(0).optString("w"))
            }
            text.toString()
        } catch (e: JSONException) {
            Debug.error(e.message)
            null
        }
    }
}
