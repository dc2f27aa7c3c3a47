/*
 * Holds one music item as parsed from the music list answer, with a nested producer that holds
 * only a name.
 */
package com.example.libasset.asset.bean;

/**
 * One online music item: avatar is the icon url, preview the audio url, length in seconds.
 */
public class NetMusicInfo {
    private String uuid;
    private String name;
    private String avatar;
    private String preview;
    /**
     * An int, so fractions of a second are not kept.
     */
    private int length;
    private String status;
    /**
     * Null when the answer carries no producer, so check it before calling getName.
     */
    private Producer producer;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPreview() {
        return preview;
    }

    public int getLength() {
        return length;
    }

    public String getStatus() {
        return status;
    }

    public Producer getProducer() {
        return producer;
    }

    /**
     * Static nested, so it can be created without an outer instance while parsing.
     */
    public static class Producer {
        private String name;

        public String getName() {
            return name;
        }
    }
}
