package com.veltatix.photo.captureAndEdit.search.bean;

/**
 * One audio search result. pubState 2 means taken off the shelf and -1 deleted.
 */
public class SearchAudioInfo extends BaseInfo {
    private long audioId;
    private String title;
    private String iconUrl;
    private String musicUrl;
    private String musicSinger;
    private long useCount;
    private int pubState;
    private Highlight highlight;

    public long getAudioId() {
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
