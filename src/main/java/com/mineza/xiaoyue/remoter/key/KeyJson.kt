/*
 * Builds the JSON text messages for the TV by joining strings, with no JSON library. Each builder
 * stamps the current time in milliseconds as a quoted string under timeStamp. Key messages carry
 * the numeric action code and write the key pair under both info and data. String values go in as
 * they are, so callers must escape quotes and backslashes first, as KeyRemoter's getBigearMessage
 * does.
 */
package com.mineza.xiaoyue.remoter.key

object KeyJson {

    private const val ACTION_REMOTER = 601

    private const val ACTION_VOICE = 300

    /**
     * keyCode and keyEvent are written as bare numbers, so any Int gives valid JSON.
     */
    fun keyJson(keyCode: Int, keyEvent: Int) = with(StringBuilder()) {
        append("{")
        append("\"code\":$ACTION_REMOTER")
        append(", \"appName\":\"control\"")
        append(", \"timeStamp\":\"${System.currentTimeMillis()}\"")
        append(", \"info\":{\"keycode\":$keyCode, \"keyevent\":$keyEvent}")
        append(", \"data\":{\"keycode\":$keyCode, \"keyevent\":$keyEvent}")
        append("}")
        toString()
    }

    fun voiceJson(content: String?) = with(StringBuilder()) {
        append("{")
        append("\"appName\":\"voice\"")
        append(", \"timeStamp\":\"${System.currentTimeMillis()}\"")
        append(", \"version\":1")
        // A null content becomes the text null inside the quotes, not a JSON null.
        append(", \"data\":{\"msg\":\"$content\"}")
        append("}")
        toString()
    }

    fun tvInfoJson() = with(StringBuilder()) {
        append("{")
        append("\"appName\":\"tv_info\"")
        append(", \"timeStamp\":\"${System.currentTimeMillis()}\"")
        append("}")
        toString()
    }

    fun voiceStartJson() = with(StringBuilder()) {
        append("{")
        append("\"appName\":\"voice_start\"")
        append(", \"timeStamp\":\"${System.currentTimeMillis()}\"")
        append(", \"version\":1")
        append("}")
        toString()
    }

    fun voiceEndJson(content: String?) = with(StringBuilder()) {
        append("{")
        append("\"appName\":\"voice_end\"")
        append(", \"timeStamp\":\"${System.currentTimeMillis()}\"")
        append(", \"version\":1")
        append(", \"data\":{\"msg\":\"$content\"}")
        append("}")
        toString()
    }
}
