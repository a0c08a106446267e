/*
 * Indexes emotions by their tags, and by each tag's converted pinyin form when that differs, then
 * answers prefix searches, longest-prefix lookups and inline text translation from that index.
 * buildIndex must run (through init) before any lookup, because it fills four structures that
 * share one numbering. Each distinct text gets a position in sorted order. texts, tag2resultList
 * and the trie ids all use that position, and indexSet maps a text back to it. search walks a
 * range of positions found through indexSet, while cover and translate get positions from the
 * trie.
 */
package com.ixlanor.emook.service;

import com.ixlanor.emook.data.vo.Emotion;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.thirdparty.DoubleArrayTrie;
import com.ixlanor.emook.utils.EmojiHelper;
import com.ixlanor.emook.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class EmotionSearchService {

    /**
     * Checked only after a whole position's map has been added, so a search can return more than
     * this many results.
     */
    public static int MAX_RESULTS = 50;

    private TreeSet<Index> indexSet;

    /**
     * Position i holds, for the i-th sorted text, a map from original tag to its Result. A pinyin
     * text maps back to the tag it came from.
     */
    private List<Map<String, Result>> tag2resultList;
    private List<String> texts;

    private DoubleArrayTrie trie;
    private HanziToPinyin pinyinConverter = HanziToPinyin.getInstance();

    public boolean init(List<Emotion> emotions) {
        return buildIndex(emotions);
    }

    private static void addResults(Map<String, Result> tag2result, List<Result> results) {
        for (Map.Entry<String, Result> entry : tag2result.entrySet()) {
            Result result = entry.getValue();
            results.add(result);
        }
    }

    /**
     * Returns the Results of every indexed text that is a prefix of the query, or null rather than
     * an empty list when none match. Because a prefix sorts before any longer string, trie ids
     * grow with match length, so reversing them puts the longest match first.
     */
    public List<Result> cover(String query) {
        List<Integer> ids = trie.commonPrefixSearch(query);
        ArrayList<Result> results = null;
        if (ids.size() == 0) {
            results = null;
        } else {
            // 匹配长的词汇优先推荐
            Collections.reverse(ids);

            results = new ArrayList<Result>();
            for (int id : ids) {
                addResults(tag2resultList.get(id), results);
            }
        }
        return results;
    }

    /**
     * Increments the last char of the keyword, so "ab" becomes "ac". Every string starting with
     * "ab" sorts below "ac", which makes this value the exclusive upper bound of the prefix range.
     */
    private Index genHigherTag(String keyword) {
        /**
         * 生成较大tag
         */
        char[] chs = keyword.toCharArray();
        int tailIndex = keyword.length() - 1;
        ++chs[tailIndex];
        String higherKey = new String(chs);
        return new Index(higherKey, -1);
    }

    public List<Result> search(String query) {
        return internalSearch(query);
    }

    private String normalize(String text) {
        return text.toLowerCase();
    }

    /**
     * The lowercased query selects a contiguous block of sorted texts. For example, with texts
     * "ha", "hah", "hb", the query "ha" gives ceiling "ha" at 0 and lower("hb") "hah" at 1, so
     * positions 0 to 1 are returned. The empty query returns before genHigherTag, which would
     * index char -1.
     */
    private List<Result> internalSearch(String query) {
        query = normalize(query);
        List<Result> results = new ArrayList<Result>();
        if (query.length() == 0) {
            return results;
        }

        // Index ordering compares text only, so the -1 index of these probe keys never affects the
        // lookup.
        Index index = new Index(query, -1);
        Index higher = genHigherTag(query);

        Index lower = indexSet.ceiling(index);
        Index upper = indexSet.lower(higher);

        if (lower == null || upper == null) {
            return results;
        }

        int lowerIndex = lower.getIndex();
        int higherIndex = upper.getIndex();

        // No text has the prefix but both bounds exist. With texts "a" and "c", the query "b" gets
        // ceiling "c" at 1 and lower("c") "a" at 0, so the range is empty.
        if (lowerIndex > higherIndex) {
            return results;
        }
        for (int i = lowerIndex; i <= higherIndex; ++i) {
            addResults(tag2resultList.get(i), results);
            if (results.size() >= MAX_RESULTS) {
                break;
            }
        }

        return results;
    }

    /**
     * Picks the first ICON emotion in result order. Any other type is ignored, and null comes back
     * when no ICON exists.
     */
    private Emotion getBestEmotion(List<Result> results) {
        for (Result result : results) {
            for (Emotion emotion : result.getEmotions()) {
                if (emotion.getType() == EmotionType.ICON) {
                    return emotion;
                }
            }
        }
        return null;
    }

    /**
     * Scans left to right and, at each position, looks up the longest indexed text starting there.
     * Only that longest match is tried. If it has an ICON, the match, when kept, is followed by
     * the emoji string and the scan skips past the match. Otherwise one character is copied. For
     * example, "x哈哈y" with "哈哈" indexed becomes "x哈哈" plus the emoji plus "y".
     */
    public String translate(String text, boolean keepOriginalText) {
        StringBuilder sb = new StringBuilder();
        int len = text.length();
        for (int i = 0; i < len; ++i) {
            String suffix = text.substring(i);
            List<Integer> ids = trie.commonPrefixSearch(suffix);
            if (ids.size() > 0) {
                int id = ids.get(ids.size() - 1);
                List<Result> results = new ArrayList<Result>();
                addResults(tag2resultList.get(id), results);
                Emotion emotion = getBestEmotion(results);
                if (emotion != null) {
                    String matchedText = texts.get(id);
                    // Adding the length minus one, plus the loop's own ++i, moves i to the first
                    // char after the match.
                    i += (matchedText.length() - 1);
                    if (keepOriginalText) {
                        sb.append(matchedText);
                    }
                    String emotionString = EmojiHelper.toEmojiString(emotion.getId());
                    sb.append(emotionString);
                } else {
                    sb.append(text.charAt(i));
                }
            } else {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    public String translate(String text) {
        return translate(text, true);
    }

    public List<Emotion> recommend(Emotion emotion) {
        return null;
    }

    // --- inner implementation

    private static void addTagEmotion(TreeMap<String, Map<String, List<Emotion>>> index2map, String index, String tag, Emotion emotion) {
        Map<String, List<Emotion>> map = index2map.get(index);
        if (map == null) {
            map = new TreeMap<String, List<Emotion>>();
            index2map.put(index, map);
        }
        List<Emotion> es = map.get(tag);
        if (es == null) {
            es = new ArrayList<Emotion>();
            map.put(tag, es);
        }
        es.add(emotion);
    }

    private List<String> unique(List<String> tags) {
        List<String> utags = new ArrayList<String>();
        Set<String> set = new HashSet<String>();
        for (String tag : tags) {
            if (!set.contains(tag)) {
                set.add(tag);
                utags.add(tag);
            }
        }
        return utags;
    }

    /**
     * Returns false for null or empty input. Otherwise it returns true only when trie.build
     * returns 0. Iterating the TreeMap gives texts in sorted order, which both the range search
     * and the prefix-ordering assumption in cover rely on.
     */
    private boolean buildIndex(List<Emotion> emotions) {
        if(emotions == null || emotions.size() == 0) {
            return false;
        }

        TreeMap<String, Map<String, List<Emotion>>> index2map = new TreeMap<String, Map<String, List<Emotion>>>();
        for (Emotion emotion : emotions) {
            // Dropping duplicate tags keeps one emotion from appearing twice in the same tag list.
            List<String> utags = unique(emotion.getTags());
            for (String tag : utags) {
                addTagEmotion(index2map, tag, tag, emotion);
                String tagPinyin = pinyinConverter.convert(tag, true);
                if (!tagPinyin.equals(tag)) {
                    addTagEmotion(index2map, tagPinyin, tag, emotion);
                }
            }
        }

        texts = new ArrayList<String>();
        tag2resultList = new ArrayList<Map<String, Result>>();
        indexSet = new TreeSet<Index>();
        for (Map.Entry<String, Map<String, List<Emotion>>> entry : index2map.entrySet()) {
            String text = entry.getKey();
            Map<String, List<Emotion>> map = entry.getValue();
            Map<String, Result> tag2result = new TreeMap<String, Result>();

            for (Map.Entry<String, List<Emotion>> tagEmotions : map.entrySet()) {
                String tag = tagEmotions.getKey();
                List<Emotion> es = tagEmotions.getValue();
                tag2result.put(tag, new Result(tag, es));
            }

            tag2resultList.add(tag2result);
            texts.add(text);

            // The position is the index just appended to tag2resultList, which keeps indexSet,
            // texts and the trie in step.
            Index index = new Index(text, tag2resultList.size() - 1);
            indexSet.add(index);
        }

        trie = new DoubleArrayTrie();
        int ret = trie.build(texts);
        return ret == 0;
    }

    private class Index implements Comparable<Index> {
        private String text;
        private int index;

        public Index(String text, int index) {
            this.text = text;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public int compareTo(Index another) {
            return text.compareTo(another.text);
        }

        @Override
        public String toString() {
            return String.format("text: %s, index: %d", text, index);
        }
    }

}
