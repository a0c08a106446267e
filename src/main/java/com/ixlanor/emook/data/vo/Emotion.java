/*
 * In-memory form of an emotion that search results carry, with a typed EmotionType where the
 * stored Emo keeps an int.
 */
package com.ixlanor.emook.data.vo;

import java.util.List;

/**
 * An emotion in memory: a Unicode emoji (id and content are its hex code) or an image (content is
 * its path), with the words it is tagged with.
 */
public class Emotion {

    private String id;
    private String content;
    private String description;
    private EmotionType type;
    private List<String> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public EmotionType getType() {
        return type;
    }

    public void setType(EmotionType type) {
        this.type = type;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
