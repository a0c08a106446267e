package com.ixlanor.emook.data.vo;

/**
 * The tags part of an EmotionSearchResult. Nothing fills it yet.
 */
public class TagsGroup {
}
