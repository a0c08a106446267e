/*
 * Holds a named list of Emotion items with an EmotionType label. It keeps its own copy of the list
 * and can turn the items into Emo records.
 */
package com.ixlanor.emook.data.vo;

import java.util.ArrayList;
import java.util.List;

public class EmotionGroup {

    private EmotionType emotionType;
    private String groupName;
    private List<Emotion> emotions;

    public EmotionGroup(EmotionType emotionType, String groupName, List<Emotion> emotions) {
        this.emotionType = emotionType;
        this.groupName = groupName;
        // The list is copied into a fresh ArrayList, so later changes to the caller's list do not
        // reach this group. A null argument throws NullPointerException from addAll.
        this.emotions = new ArrayList<Emotion>();
        this.emotions.addAll(emotions);
    }


    public EmotionType getEmotionType() {
        return emotionType;
    }

    public void setEmotionType(EmotionType emotionType) {
        this.emotionType = emotionType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Emotion> getEmotions() {
        return emotions;
    }

    /**
     * Builds a new Emo for each Emotion. The id is parsed with Integer.valueOf, so a non-numeric
     * id throws NumberFormatException. The type is stored as its ordinal, so GIF becomes 2.
     */
    public List<Emo> getEmos() {
        List<Emo> emos = new ArrayList<Emo>();
        for (Emotion e : emotions) {
            Emo emo = new Emo();
            emo.setId(Integer.valueOf(e.getId()));
            emo.setContent(e.getContent());
            emo.setType(e.getType().ordinal());
            emos.add(emo);
        }
        return emos;
    }

    /**
     * The contents are replaced in place, so a list obtained earlier from getEmotions is the same
     * object and sees the new items.
     */
    public void setEmotions(List<Emotion> emotions) {
        this.emotions.clear();
        this.emotions.addAll(emotions);
    }
}
