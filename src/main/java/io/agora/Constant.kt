package io.agora

/**
 * AgoraEngineManager passes AGORA_APP_ID to RtcEngine.create.
 */
object Constant {
    /**
     * Agora App Id.
     */
    const val AGORA_APP_ID = "YOUR_AGORA_APP_ID"

    const val AGORA_VIDEO_PROFILE = 48
}
