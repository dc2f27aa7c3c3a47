package com.example.libasset.asset.bean;

import java.util.List;

/**
 * One page of a list answer: the page number asked for and its elements.
 */
public class PageList<T> {
    private int pageNum;
    private List<T> elements;

    public int getPageNum() {
        return pageNum;
    }

    public List<T> getElements() {
        return elements;
    }
}
