/*
 * Bundles what a search for one label returns: an icon group, a gif group and a group of tags.
 * Each part is set through its own setter and is null until set, so readers must allow for missing
 * parts.
 */
package com.ixlanor.emook.data.vo;

public class EmotionSearchResult {

    private String label;
    private EmotionGroup iconEmotionGroup;
    private EmotionGroup gifEmotionGroup;
    private TagsGroup tagsGroup;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public EmotionGroup getIconEmotionGroup() {
        return iconEmotionGroup;
    }

    public void setIconEmotionGroup(EmotionGroup iconEmotionGroup) {
        this.iconEmotionGroup = iconEmotionGroup;
    }

    public EmotionGroup getGifEmotionGroup() {
        return gifEmotionGroup;
    }

    public void setGifEmotionGroup(EmotionGroup gifEmotionGroup) {
        this.gifEmotionGroup = gifEmotionGroup;
    }


    public TagsGroup getTagsGroup() {
        return tagsGroup;
    }

    public void setTagsGroup(TagsGroup tagGroup) {
        this.tagsGroup = tagGroup;
    }

}
