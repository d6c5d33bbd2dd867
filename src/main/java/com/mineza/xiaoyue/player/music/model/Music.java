package com.mineza.xiaoyue.player.music.model;

import java.io.Serializable;

/**
 * 描述: 播放列表中的一首音乐；字段名与 local.model.LocalMusic 相同（由 Gson 转换而来）。
 */
public class Music implements Serializable {
    private String id;
    private String uri;
    private String name;
    private String type;
    private String path;
    private long size;
    /** 毫秒 */
    private long duration;
    private String title;
    private String artist;
    private String album;
    private int albumId;
    private int musicId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Music)) return false;
        Music other = (Music) o;
        return musicId == other.musicId && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return 31 * musicId + (path == null ? 0 : path.hashCode());
    }

    @Override
    public String toString() {
        return "Music{name=" + name + ", path=" + path + "}";
    }
}
