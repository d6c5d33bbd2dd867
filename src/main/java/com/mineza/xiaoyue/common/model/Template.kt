package com.mineza.xiaoyue.common.model

/**
 * 消息模板（bftv.message.template 的列表项）
 */
class Template
