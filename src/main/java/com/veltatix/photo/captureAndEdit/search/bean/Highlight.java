package com.veltatix.photo.captureAndEdit.search.bean;

import java.util.List;

/**
 * The search terms that matched a result's title.
 */
public class Highlight {
    private List<String> title;

    public Highlight(List<String> title) {
        this.title = title;
    }

    public List<String> getTitle() {
        return title;
    }
}
