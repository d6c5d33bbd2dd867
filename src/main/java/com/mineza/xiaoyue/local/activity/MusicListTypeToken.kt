package com.mineza.xiaoyue.local.activity

import com.mineza.xiaoyue.player.music.model.Music
import com.google.gson.reflect.TypeToken

/**
 * description: 用于Gson转换音乐列表的类型。
 */
class MusicListTypeToken : TypeToken<List<Music>>()
