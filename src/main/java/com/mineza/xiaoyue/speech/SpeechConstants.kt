/*
 * Holds the fixed parameter strings that SpeechRecognizerHelper passes to the recognizer, plus the
 * storage directory, which is set at runtime by its init().
 */
package com.mineza.xiaoyue.speech

object SpeechConstants {

    const val vadBos = "3000"
    const val vadEos = "3000"
    const val asrPtt = "0"

    const val languageEn = "en_us"
    const val languageZh = "zh_cn"

    //普通话
    const val accentMandarin = "mandarin"
    //粤语
    const val accentCantonese = "cantonese"

    /** 音频格式 */
    const val audioFormat = "wav"

    /**
     * Appended to storageDir, or to the external storage root when storageDir is null.
     */
    const val audioPathSuffix = "/audio/iat.wav"

    /** 音频存储地址。 */
    @JvmField
    var storageDir: String? = null
}
