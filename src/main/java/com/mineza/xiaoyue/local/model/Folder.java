/*
 * Serializable bean for one media folder: its name, type, directory path, cover and the files
 * found in it.
 */
package com.mineza.xiaoyue.local.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件夹；type 为 "image/*"、"video/*" 或 "audio/"
 */
public class Folder implements Serializable {
    private String name;
    private String type;
    private String path;
    private String cover;
    /**
     * Starts as an empty list, so getList is non-null until setList is given null; getList returns
     * this list itself, not a copy.
     */
    private List<LocalFile> list = new ArrayList<>();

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<LocalFile> getList() {
        return list;
    }

    public void setList(List<LocalFile> list) {
        this.list = list;
    }
}
