/*
 * Pairs one tag with the emotions found under it; both are kept as passed, and there are no
 * setters to change them.
 */
package com.ixlanor.emook.service;

import com.ixlanor.emook.data.vo.Emotion;

import java.util.List;

/**
 * One search hit: a tag and the emotions found under it.
 */
public class Result {

    private String tag;
    private List<Emotion> emotions;

    public Result(String tag, List<Emotion> emotions) {
        this.tag = tag;
        this.emotions = emotions;
    }

    public String getTag() {
        return tag;
    }

    public List<Emotion> getEmotions() {
        return emotions;
    }
}
