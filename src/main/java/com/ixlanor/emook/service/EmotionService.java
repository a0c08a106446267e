/*
 * Gives the app one shared entry point for emotion lookup. Most of it reads tags and emos through
 * TagDao and EmoDao, and the search service built in init handles translation and prefix cover.
 * searchByText turns a query into a list of Results, each a tag with at most one cover emotion.
 * convertToGroup then turns these into labelled results with separate ICON and GIF groups. init
 * must be called before search or translate, because mSearchService stays null until then.
 */
package com.ixlanor.emook.service;

import com.ixlanor.emook.data.store.EmoDao;
import com.ixlanor.emook.data.store.EmotionLoader;
import com.ixlanor.emook.data.store.TagDao;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.data.vo.Emotion;
import com.ixlanor.emook.data.vo.EmotionGroup;
import com.ixlanor.emook.data.vo.EmotionSearchResult;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.data.vo.Tag;
import com.lidroid.xutils.db.table.DbModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmotionService {

    /**
     * Static, so every holder of the singleton shares whatever the last init built.
     */
    private static EmotionSearchService mSearchService;

    private static class Holder {
        private static EmotionService INSTANCE = new EmotionService();
    }

    public static EmotionService getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        mSearchService = new EmotionSearchService();
        mSearchService.init(EmotionLoader.getInstance().getEmotions());
    }

    /**
     * Three cases apply. "#" lists the hot tags of every group. "123", in any case, merges the tag
     * searches for each digit 0 to 9. Any other text runs a tag search. Grouping happens only
     * after init. Before it, an empty list is returned.
     */
    public List<EmotionSearchResult> searchByText(String searchText) {

        List<EmotionSearchResult> emoSearchResult;
        if ("#".equals(searchText)) {
            List<Result> resultList = new ArrayList<Result>();
            emoSearchResult = new ArrayList<EmotionSearchResult>();
            List<DbModel> models = TagDao.getInstance().getGroupNames();
            // When the group query returns null, the branch is skipped and the empty list from
            // above is returned.
            if(models != null) {
                for (DbModel model : models) {
                    String groupName = model.getString("groupName");
                    List<Tag> tags = TagDao.getInstance().getHotTagsByGroupName(groupName);
                    if (tags == null) {
                        // A group without hot tags is skipped; later groups are still listed.
                        continue;
                    }
                    for (Tag tag : tags) {
                        List<Emotion> list;
                        Emo emoCover = EmoDao.getInstance().getFirstEmoByTagID(tag.getId());
                        if (emoCover != null) {
                            list = convertEmoToEmotion(Arrays.asList(emoCover));
                        } else {
                            // Unlike searchEmotions, this keeps a tag with no cover emo, so it
                            // appears as a label with no groups.
                            list = null;
                        }
                        resultList.add(new Result(tag.getName(), list));
                    }
                }
                if (mSearchService != null) {
                    emoSearchResult = convertToGroup(resultList);
                }
                return emoSearchResult;
            }
        } else if("123".equalsIgnoreCase(searchText)){
            emoSearchResult = new ArrayList<EmotionSearchResult>();
            List<Result> result = new ArrayList<Result>();
            for (int i = 0; i <= 9; i ++) {
                result.addAll(searchEmotions(String.valueOf(i)));
            }
            if (mSearchService != null) {
                emoSearchResult = convertToGroup(result);
            }
        } else {
            emoSearchResult = new ArrayList<EmotionSearchResult>();
            if (mSearchService != null) {
                emoSearchResult = convertToGroup(searchEmotions(searchText));
            }
        }

        return emoSearchResult;
    }

    /**
     * Skips deleted tags and tags with no first emo, so every Result returned holds exactly one
     * emotion.
     */
    private List<Result> searchEmotions(String keywords) {
        List<Result> resultList = new ArrayList<Result>();
        List<Tag> tagList = TagDao.getInstance().searchTags(keywords);
        if (tagList != null) {
            for (Tag tag : tagList) {
                List<Emotion> list;
                if (tag.isDeleted()) {
                    continue;
                }
                Emo emoCover = EmoDao.getInstance().getFirstEmoByTagID(tag.getId());
                if (emoCover != null) {
                    list = convertEmoToEmotion(Arrays.asList(emoCover));
                } else {
                    list = null;
                }
                if (list != null && !list.isEmpty()) {
                    resultList.add(new Result(tag.getName(), list));
                }
            }
        }

        return resultList;
    }

    /**
     * The stored numeric type is used as an ordinal into EmotionType.values(), so it must lie
     * within that enum's range.
     */
    public List<Emotion> convertEmoToEmotion(List<Emo> emoList) {
        List<Emotion> emotionList = new ArrayList<Emotion>();
        for (Emo emo : emoList) {
            Emotion emotion = new Emotion();
            emotion.setId(String.valueOf(emo.getId()));
            emotion.setContent(emo.getContent());
            emotion.setType(EmotionType.values()[emo.getType()]);
            emotionList.add(emotion);
        }
        return emotionList;
    }

    public List<Result> search(String query) {
        return mSearchService.cover(query);
    }

    private List<EmotionSearchResult> convertToGroup(List<Result> results) {
        List<EmotionSearchResult> emoSearchResult = new ArrayList<EmotionSearchResult>();
        if (results != null && results.size() > 0) {
            for (Result result : results) {
                if (result == null) {
                    continue;
                }
                Map<EmotionType, List<Emotion>> emoMap = categoryEmotions(result.getEmotions());
                EmotionSearchResult esr = new EmotionSearchResult();
                esr.setLabel(result.getTag());
                // categoryEmotions puts both ICON and GIF keys into every non-null map it returns,
                // so these get calls return lists. A null map means the Result had no emotions.
                if (emoMap != null && emoMap.get(EmotionType.ICON).size() > 0) {

                    esr.setIconEmotionGroup(new EmotionGroup(EmotionType.ICON,
                            result.getTag(), emoMap.get(EmotionType.ICON)));

                }
                if (emoMap != null && emoMap.get(EmotionType.GIF).size() > 0) {
                    esr.setGifEmotionGroup(new EmotionGroup(EmotionType.GIF,
                            result.getTag(), emoMap.get(EmotionType.GIF)));
                }
                emoSearchResult.add(esr);
            }
        }
        return emoSearchResult;
    }

    /**
     * Splits emotions into ICON and GIF lists in input order. Any other type is dropped, and null
     * input returns null.
     */
    private Map<EmotionType, List<Emotion>> categoryEmotions(List<Emotion> emoList) {
        if (emoList == null) {
            return null;
        }
        List<Emotion> emoGif = new ArrayList<Emotion>();
        List<Emotion> emoIcon = new ArrayList<Emotion>();
        Map<EmotionType, List<Emotion>> emoMap = new LinkedHashMap<EmotionType, List<Emotion>>();
        for (Emotion emo : emoList) {
            if (emo.getType() == EmotionType.ICON) {
                emoIcon.add(emo);
            }
            if (emo.getType() == EmotionType.GIF) {
                emoGif.add(emo);
            }
        }
        emoMap.put(EmotionType.ICON, emoIcon);
        emoMap.put(EmotionType.GIF, emoGif);
        return emoMap;
    }

    public Emotion getEmotionByID(String id) {
        return null;
    }

    public List<EmotionGroup> getTopEmotions() {
        return EmotionLoader.getInstance().getTopEmotionGroup();
    }

    public String translate(String text) {
        return translate(text, true);
    }

    public String translate(String text, boolean keepOriginalText) {
        return mSearchService.translate(text, keepOriginalText);
    }

}
