/*
 * Copies ids from the local module's generated R into nested classes named like R's own, so code
 * can write LocalResources.layout.x wherever it would write R.layout.x.
 */
package com.mineza.xiaoyue.local;

/**
 * 本地媒体模块的资源 id（取自 com.mineza.xiaoyue.local.R）
 */
public final class LocalResources {

    /**
     * Layouts for the DLNA control screen, the four list item kinds and the two local fragments.
     */
    public static final class layout {
        public static final int activity_dlna_control = R.layout.activity_dlna_control;
        public static final int local_folder_item = R.layout.local_folder_item;
        public static final int local_image_item = R.layout.local_image_item;
        public static final int local_music_item = R.layout.local_music_item;
        public static final int local_video_item = R.layout.local_video_item;
        public static final int fragment_local_list = R.layout.fragment_local_list;
        public static final int fragment_local_image = R.layout.fragment_local_image;
    }

    /**
     * Five view ids, each equal to the R.id entry of the same name.
     */
    public static final class id {
        public static final int dlnaPlayerController = R.id.dlnaPlayerController;
        public static final int powerOff = R.id.powerOff;
        public static final int volumeUp = R.id.volumeUp;
        public static final int volumeDown = R.id.volumeDown;
        public static final int playPause = R.id.playPause;
    }

    public static final class mipmap {
        public static final int ic_image_no_localfile = R.mipmap.ic_image_no_localfile;
    }
}
