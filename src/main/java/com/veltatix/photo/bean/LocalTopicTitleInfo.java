/*
 * Both classes expose only getters, and their private field names match the JSON keys, so the
 * values arrive through reflection by a JSON parser.
 */
package com.veltatix.photo.bean;

import java.util.List;

/**
 * Root of a local topic file: {"topicList":[{"topicTitleName":"..."}]}.
 */
public class LocalTopicTitleInfo {
    private List<TopicTitle> topicList;

    public List<TopicTitle> getTopicList() {
        return topicList;
    }

    public static class TopicTitle {
        private String topicTitleName;

        public String getTopicTitleName() {
            return topicTitleName;
        }
    }
}
