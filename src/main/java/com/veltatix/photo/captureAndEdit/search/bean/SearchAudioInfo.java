/*
 * One audio search result, exposed through getters only. The constructor sets the id, title, icon
 * and music URLs, singer and highlight; useCount and pubState have no setter in this class.
 */
package com.veltatix.photo.captureAndEdit.search.bean;

/**
 * One audio search result. pubState 2 means taken off the shelf and -1 deleted.
 */
public class SearchAudioInfo extends BaseInfo {
    private String audioId;
    private String title;
    private String iconUrl;
    private String musicUrl;
    private String musicSinger;
    private long useCount;
    private int pubState;
    /**
     * Whatever the constructor was given, possibly null; getHighlight returns it unchanged.
     */
    private Highlight highlight;

    public SearchAudioInfo(String audioId, String title, String iconUrl, String musicUrl, String musicSinger, Highlight highlight) {
        this.audioId = audioId;
        this.title = title;
        this.iconUrl = iconUrl;
        this.musicUrl = musicUrl;
        this.musicSinger = musicSinger;
        this.highlight = highlight;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getMusicSinger() {
        return musicSinger;
    }

    public long getUseCount() {
        return useCount;
    }

    public int getPubState() {
        return pubState;
    }

    public Highlight getHighlight() {
        return highlight;
    }
}
