package com.mineza.xiaoyue.contacts

/**
 * 备注修改成功事件
 */
class RemarkChangedEvent(val uid: String?, val remark: String?)
