package com.fenlero.driver.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers for the screens that show long lists a page at a time.
 */
public class UtilArray {

    /**
     * Returns a copy of page number {@code page} (counted from 1) of {@code size} items: page 2 of
     * size 50 holds items 50 to 99. The last page may be shorter, and a page past the end is empty.
     */
    public static <T> List<T> getPage(List<T> list, int page, int size) {
        List<T> pageList = new ArrayList<>();
        if (list == null || page < 1 || size < 1) {
            return pageList;
        }
        int from = (page - 1) * size;
        if (from >= list.size()) {
            return pageList;
        }
        int to = Math.min(from + size, list.size());
        pageList.addAll(list.subList(from, to));
        return pageList;
    }
}
