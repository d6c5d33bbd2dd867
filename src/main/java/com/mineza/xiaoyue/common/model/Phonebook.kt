package com.mineza.xiaoyue.common.model

/**
 * 通讯录条目（上传匹配好友用）
 */
data class Phonebook(val name: String?, val number: String)
