package com.mineza.xiaoyue.common.model

/**
 * 聊天功能菜单项：id、标题资源、图标资源
 */
data class FunctionBean(val id: Int, val title: Int, val icon: Int)
