/*
 * Adds music tags and integer album and music ids to LocalFile. Equality is still inherited, so
 * only path and id decide it and the new fields are ignored; a Music never equals a LocalMusic.
 */
package com.mineza.xiaoyue.local.model;

/**
 * 本地音乐；字段名与 player.music.model.Music 相同（经 Gson 转换）
 */
public class LocalMusic extends LocalFile {
    private String title;
    private String artist;
    private String album;
    /**
     * Both ids default to 0 until they are set.
     */
    private int albumId;
    private int musicId;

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
}
