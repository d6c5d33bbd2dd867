package com.mineza.xiaoyue.player.music.model;

import com.mineza.xiaoyue.local.model.LocalMusic;

/**
 * 描述: 播放列表中的一首音乐；与 local.model.LocalMusic 字段相同（由 Gson 转换而来）。
 */
public class Music extends LocalMusic {
}
