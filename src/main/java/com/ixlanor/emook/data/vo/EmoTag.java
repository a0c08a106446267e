/*
 * Maps one row of the EmoTag table, used through xUtils DbUtils annotations, linking an emotion id
 * to a tag id under a string primary key.
 */
package com.ixlanor.emook.data.vo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The unique index created with the table on (emoId, tagId) keeps the database from holding two
 * rows for the same emotion and tag pair.
 */
@Table(name = "EmoTag", execAfterTableCreated = "CREATE UNIQUE INDEX index_emotag_id ON EmoTag(emoId,tagId)")
public class EmoTag {

    @Id(column = "id")
    @Column(column = "id")
    private String id;

    @Column(column = "emoId")
    private int emoId;

    @Column(column = "tagId")
    private int tagId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEmoId() {
        return emoId;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }


    @Override
    public String toString() {
        return "EmoTag{" +
                "id='" + id + '\'' +
                ", emoId=" + emoId +
                ", tagId=" + tagId +
                '}';
    }
}
