/*
 * Runs continuous Mandarin dictation through the cloud recognizer of the speech SDK and reports
 * progress to one SpeechListener. The companion init() creates the SDK utility and sets
 * storageDir. The constructor reads storageDir to build the audio save path, so init() must run
 * first for a custom directory to apply. start() clears earlier text and begins listening. Each
 * engine result is parsed and stored in resultMap, and deliverResult() joins the stored pieces in
 * arrival order for the listener. The engine restarts listening after every end of speech.
 */
package com.mineza.xiaoyue.speech

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Toast
import com.veltetia.util.Debug
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility

class SpeechRecognizerHelper(context: Context) {

    companion object {
        /**
         * A null storageDir makes each recognizer created afterwards save audio under the external
         * storage root.
         */
        fun init(context: Context, storageDir: String? = null) {
            SpeechUtility.createUtility(context.applicationContext, "appid=YOUR_APP_ID,force_login=true")
            SpeechConstants.storageDir = storageDir
        }
    }

    private val context: Context = context
    private var recognizer: SpeechRecognizer? = null
    /**
     * Keys are "1", "2", … in insertion order, and mutableMapOf keeps that order, so joined text
     * follows arrival order.
     */
    private val resultMap = mutableMapOf<String, String>()

    private var listener: SpeechListener? = null

    init {
        initRecognizer(context.applicationContext)
    }

    private fun initRecognizer(context: Context) {
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面
        recognizer = SpeechRecognizer.createRecognizer(context, SpeechInitListener)

        recognizer?.setParameter("params", null)
        // 引擎类型 cloud：在线
        recognizer?.setParameter("engine_type", "cloud")
        // 设置返回结果格式
        recognizer?.setParameter("result_type", "json")
        recognizer?.setParameter("language", SpeechConstants.languageZh)
        recognizer?.setParameter("accent", SpeechConstants.accentMandarin)
        // 设置引擎语音前端点检测：静音超时时间（ms），即用户多长时间不说话则当做超时处理
        recognizer?.setParameter("vad_bos", SpeechConstants.vadBos)
        recognizer?.setParameter("vad_eos", SpeechConstants.vadEos)
        //设置结果是否带标点
        recognizer?.setParameter("asr_ptt", SpeechConstants.asrPtt)
        //设置音频编码格式
        recognizer?.setParameter("audio_format", SpeechConstants.audioFormat)
        //保存路径
        val audioPath = (SpeechConstants.storageDir
                ?: Environment.getExternalStorageDirectory()
                .absolutePath) + SpeechConstants.audioPathSuffix
        // For example, a storageDir of /data/x gives /data/x/audio/iat.wav. The file is
        // overwritten by each recognizer session.
        recognizer?.setParameter("asr_audio_path", audioPath)

    }

    fun start() {
        // Clears the previous session so its text is not delivered again and numbering restarts at
        // "1".
        resultMap.clear()
        val ret = recognizer?.startListening(recognizerListener)
        // A null ret means no recognizer exists, and a nonzero ret is an SDK error code. Both are
        // only logged, and the listener is not told.
        if (ret == null || ret != 0) {
            Debug.error("听写失败，错误码：$ret")
        }
    }

    /**
     * Appends each stored piece in map order. An empty map still delivers an empty string.
     */
    fun deliverResult() {
        val printer = StringBuilder()
        for (key in resultMap.keys) {
            printer.append(resultMap[key])
        }
        Log.e("结果", "==printResult==$printer")
        listener?.onResult(printer.toString())
    }

    fun stop() {
        recognizer?.stopListening()
    }

    fun cancel() {
        recognizer?.cancel()
    }

    /**
     * Cancels any active session before freeing the recognizer. Other methods become no-op calls
     * on a released object.
     */
    fun destroy() {
        recognizer?.cancel()
        recognizer?.destroy()
    }

    fun pause() {
        stop()
    }

    fun setListener(listener: SpeechListener) {
        this.listener = listener
    }

    /**
     * One object serves all instances and only logs the init result; a failure does not stop later
     * calls.
     */
    private object SpeechInitListener : InitListener {
        override fun onInit(error: Int) {
            Debug.d("SpeechRecognizer init() code = $error")
            if (error != 0) Debug.error("初始化失败，错误码：$error")
        }
    }

    private val recognizerListener = object : RecognizerListener {

        override fun onBeginOfSpeech() {
            Debug.d("开始说话")
        }

        // Restarting reuses this listener and leaves resultMap untouched, so text from later
        // utterances keeps adding up. The return code is not checked here, unlike in start().
        override fun onEndOfSpeech() {
            Debug.d("结束说话")
            //重新开启监听
            recognizer?.startListening(this)
        }

        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            Debug.d(results.resultString)
            // A null parse result stores nothing. Otherwise the key is size + 1, so with two
            // pieces stored the next one goes under "3".
            ResultParser.parse(results.resultString)?.also { voice ->
                resultMap["${resultMap.size + 1}"] = voice
            }
            // onEnd() carries no text; the listener has to call deliverResult() to get it.
            if (isLast) {
                listener?.onEnd()
            }

        }

        override fun onError(error: SpeechError?) {
            Debug.error(error?.getPlainDescription(true))
            // The same too-short message is shown for every error code, and onEnd() then closes
            // the session for the listener.
            Toast.makeText(context, "录音时间太短，无法识别", Toast.LENGTH_SHORT).show()
            listener?.onEnd()
        }

        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
            // Adds one so the listener's scale starts at 1; an engine volume of 0 is reported as
            // 1.
            listener?.onVolumeChanged(volume + 1)
            Debug.d("当前正在说话，音量大小：$volume")
            Debug.d("返回音频数据：${data?.size}")
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {

        }
    }

}
