/*
 * Builds the entries for the chat screen's function panel. Each id in a fixed, ordered list is
 * paired with a title string resource and an icon drawable resource, and getFunctionsForType
 * filters that full list by conversation type. The order of allFunctionIds sets the panel order. A
 * new function needs its id added to the list and to both maps, or its title or icon falls back to
 * 0.
 */
package com.mineza.xiaoyue.contacts

import com.mineza.xiaoyue.common.model.FunctionBean

/**
 * 聊天页功能列表数据提供器
 * 集中管理功能列表，支持不同会话类型显示不同功能
 */
object FunctionListProvider {

    // 功能ID常量
    const val FUNCTION_PHOTO = 1 // 发送图片
    const val FUNCTION_VIDEO = 2 // 发送视频
    const val FUNCTION_FACETIME = 3 // 发起视频
    const val FUNCTION_LOCAL_DLNA = 4 // 发起DLNA
    const val FUNCTION_REMOTE_CONTROL = 5 // 发起远程
    const val FUNCTION_MONITORING = 6 // 设备监控
    const val FUNCTION_MESSAGE_BOARD = 7 // 留言板

    // 所有功能ID列表
    private val allFunctionIds = listOf(
        FUNCTION_PHOTO, FUNCTION_VIDEO, FUNCTION_FACETIME,
        FUNCTION_LOCAL_DLNA, FUNCTION_REMOTE_CONTROL, FUNCTION_MONITORING, FUNCTION_MESSAGE_BOARD
    )

    // 功能名称映射
    private val functionTitles = mapOf(
        FUNCTION_PHOTO to R.string.photo,
        FUNCTION_VIDEO to R.string.video,
        FUNCTION_FACETIME to R.string.facetime,
        FUNCTION_LOCAL_DLNA to R.string.local_dlna,
        FUNCTION_REMOTE_CONTROL to R.string.remote_control,
        FUNCTION_MONITORING to R.string.monitoring,
        FUNCTION_MESSAGE_BOARD to R.string.message_board
    )

    // 功能图标映射
    private val functionIcons = mapOf(
        FUNCTION_PHOTO to R.drawable.ic_chat_image,
        FUNCTION_VIDEO to R.drawable.ic_chat_video,
        FUNCTION_FACETIME to R.drawable.ic_chat_facetime,
        FUNCTION_LOCAL_DLNA to R.drawable.ic_chat_dlna,
        FUNCTION_REMOTE_CONTROL to R.drawable.ic_chat_remote_control,
        FUNCTION_MONITORING to R.drawable.ic_chat_monitoring,
        FUNCTION_MESSAGE_BOARD to R.drawable.ic_chat_message_board
    )

    /**
     * 获取所有功能列表
     * @return 完整功能列表
     */
    private fun getAllFunctions(): List<FunctionBean> {
        // The index from mapIndexed is unused. A missing map entry yields 0, which is Android's
        // null resource id.
        return allFunctionIds.mapIndexed { index, id ->
            FunctionBean(
                id,
                functionTitles[id] ?: 0,
                functionIcons[id] ?: 0
            )
        }
    }

    /**
     * 根据会话类型获取功能列表
     * @param type 会话类型
     * @return 该会话类型对应的功能列表
     */
    fun getFunctionsForType(type: Int): List<FunctionBean> {
        // New FunctionBean objects are created on every call.
        val allFunctions = getAllFunctions()

        return when (type) {
            // Types 2 and 3 keep FACETIME, LOCAL_DLNA and REMOTE_CONTROL in list order; for
            // example, type 2 yields ids [3, 4, 5].
            2, 3 -> {
                // 显示"发起视频"、"发起DLNA"和"发起远程"
                allFunctions.filter {
                    it.id != FUNCTION_PHOTO && it.id != FUNCTION_VIDEO
                                && it.id != FUNCTION_MONITORING && it.id != FUNCTION_MESSAGE_BOARD
                }
            }

            else -> {
                // 显示"发送图片"、"发送视频"和"发起视频"
                allFunctions.filter {
                    // Any other type, including unknown values, yields ids [1, 2, 3]. Both
                    // branches filter by exclusion, so an id later added to allFunctionIds shows
                    // for every type unless it is excluded here too.
                    it.id != FUNCTION_LOCAL_DLNA && it.id != FUNCTION_REMOTE_CONTROL
                                && it.id != FUNCTION_MONITORING && it.id != FUNCTION_MESSAGE_BOARD
                }
            }


        }
    }
}
