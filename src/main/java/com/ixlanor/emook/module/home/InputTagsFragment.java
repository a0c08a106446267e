/*
 * Handles the tag page of one emotion: emoContent, emoId and emotionType come in through the
 * setters, addTags lists tags, and bindClickListener4Submit wires the submit button. Both need the
 * fragment's view, because they look it up with getView(). On submit, the typed name is matched to
 * a stored tag or saved as a new one. For a GIF it is also linked to the emo in the EmoTag table,
 * and then it is appended to the tags shown.
 */
package com.ixlanor.emook.module.home;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanor.emook.app.R;
import com.ixlanor.emook.data.store.EmoTagDao;
import com.ixlanor.emook.data.store.TagDao;
import com.ixlanor.emook.data.vo.EmoTag;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.data.vo.Tag;
import com.ixlanor.emook.utils.HanziToPinyin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base of the tag pages: shows an emotion's tags and stores a tag the user adds to it.
 */
public abstract class InputTagsFragment extends BaseFragment {

    protected String emoContent;
    protected int emoId;
    protected EmotionType emotionType;

    public void setEmoContent(String emoContent) {
        this.emoContent = emoContent;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }

    public void setEmotionType(EmotionType emotionType) {
        this.emotionType = emotionType;
    }

    /**
     * Appends rather than replaces, with two spaces after each tag, so repeated calls build up one
     * line of tags in tagsView.
     */
    protected void addTags(List<String> tags) {
        TextView tagsView = (TextView) getView().findViewById(R.id.tagsView);
        for (String tag : tags) {
            tagsView.append(tag + "  ");
        }
    }

    /**
     * A typed tag is stored (the tag with that name when there is one) and, for a GIF, linked to
     * it, so a tag search then finds the GIF. An empty field adds nothing.
     */
    protected void bindClickListener4Submit() {
        final EditText tagEditText = (EditText) getView().findViewById(R.id.tagEditText);
        getView().findViewById(R.id.tagSubmitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so " 开心 " and "开心" reuse the same tag, and a field holding only
                // spaces adds nothing.
                String name = tagEditText.getText().toString().trim();
                if (name.length() == 0) {
                    return;
                }
                Tag tag = findTag(name);
                if (tag == null) {
                    // Only a name with no exact match gets a new tag; its pinyin is stored so that
                    // searchTags can find it by pinyin later.
                    tag = new Tag();
                    // Tags made here get negative ids, apart from the server's.
                    tag.setId(-Math.abs(name.hashCode()));
                    tag.setName(name);
                    tag.setPinyin(HanziToPinyin.getInstance().convert(name, true));
                    tag.setCover(emoContent);
                    TagDao.getInstance().saveTag(tag);
                }
                if (emotionType == EmotionType.GIF) {
                    EmoTag emoTag = new EmoTag();
                    // Joins the two ids with "-", e.g. emo 12 with tag -5 gives "12--5"; for a
                    // server tag it reads like "12-11" in the launch test.
                    emoTag.setId(emoId + "-" + tag.getId());
                    emoTag.setEmoId(emoId);
                    emoTag.setTagId(tag.getId());
                    EmoTagDao.getInstance().saveEmoTag(Arrays.asList(emoTag));
                }
                // Shown with a leading "#", and the field is cleared for the next tag; an icon
                // emotion gets this line but no stored link.
                addTags(Collections.singletonList("#" + name));
                tagEditText.setText("");
            }
        });
    }

    private Tag findTag(String name) {
        // searchTags can return other tags as well, as "kai" finds both 开心 and 开学, so only an
        // exact name match counts; a null list or no match gives null and a new tag.
        List<Tag> tags = TagDao.getInstance().searchTags(name);
        if (tags != null) {
            for (Tag tag : tags) {
                if (name.equals(tag.getName())) {
                    return tag;
                }
            }
        }
        return null;
    }
}
