/*
 * Callbacks through which SpeechRecognizerHelper reports volume, collected text and the end of a
 * session.
 */
package com.mineza.xiaoyue.speech

interface SpeechListener {
    /** 当前说话音量，从1开始。*/
    fun onVolumeChanged(volume: Int)

    /** 返回结果。 */
    fun onResult(result: String?)
    /** 返回最后结果或出错时执行。*/
    fun onEnd()
}
