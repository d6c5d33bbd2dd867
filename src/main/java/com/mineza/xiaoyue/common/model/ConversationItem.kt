package com.mineza.xiaoyue.common.model

// 本地实体类
data class ConversationItem(

        /**
         * 消息会话ID
         *
         */
        var conversationId: String,

        /**
         * 更新时间
         *
         */
        var updateTime: Long = 0,

        /**
         * 当前的用户ID
         *
         */
        var uid: String? = null,

        /**
         * 最后一条更新文本信息
         *
         */
        var text: String? = null,

        /**
         * 未读数
         *
         */
        var unreadCount: Int= 0

)
