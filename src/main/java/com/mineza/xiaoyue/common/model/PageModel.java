/*
 * Page wrapper whose list starts empty; isEmpty also treats a list field reassigned to null as
 * empty.
 */
package com.mineza.xiaoyue.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据：{"list":[...]}
 */
public class PageModel<T> {
    public List<T> list = new ArrayList<>();

    public List<T> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }
}
