/*
 * Serializable bean for one local media file, holding the display fields along with the id and uri
 * used for casting. Identity is path plus id: equals compares both as strings, and hashCode hashes
 * the path alone, so instances can serve as set elements and map keys.
 */
package com.mineza.xiaoyue.local.model;

import java.io.Serializable;

/**
 * 本地媒体文件；id 为投屏用的 DIDL id，uri 为本机文件服务上的路径（"/" 开头）
 */
public class LocalFile implements Serializable {
    private String name;
    private String type;
    private String path;
    private long size;
    /** 毫秒 */
    private long duration;
    private String thumb;
    private String id;
    private String uri;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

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

    /** The same file (path and id), also after passing through an Intent. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a LocalMusic never equals a LocalFile with the same path
        // and id.
        if (o == null || getClass() != o.getClass()) return false;
        LocalFile that = (LocalFile) o;
        // String.valueOf lets null fields compare without a separate null check, so two null paths
        // match.
        return String.valueOf(path).equals(String.valueOf(that.path)) && String.valueOf(id).equals(String.valueOf(that.id));
    }

    @Override
    public int hashCode() {
        // Hashing the path only stays consistent with equals: the same path with different ids
        // hashes alike, yet the objects remain unequal.
        return String.valueOf(path).hashCode();
    }

    @Override
    public String toString() {
        return "LocalFile(" + name + ", " + type + ", " + path + ")";
    }
}
