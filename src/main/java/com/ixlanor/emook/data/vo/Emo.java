/*
 * Maps one row of the Emo table through xUtils column annotations, with id as the primary key; the
 * DAOs fill it and read it back through these getters and setters.
 */
package com.ixlanor.emook.data.vo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One emoticon as synced from the server. The id is the server's id, type is an EmotionType
 * ordinal and content the image path on the server, e.g. "/emo/3.gif".
 */
@Table(name = "Emo")
public class Emo {

    /**
     * The server's id is reused as the row key, so an emo is looked up by the number the server
     * sends, as getEmoByID(10) does in the launch tests.
     */
    @Id(column = "id")
    @Column(column = "id")
    private int id;

    @Column(column = "content")
    private String content;

    @Column(column = "groupName")
    private String groupName;

    @Column(column = "type")
    private int type;

    /**
     * 1 marks an emo the server has deleted; an emo that was already stored stays as a row with
     * this flag set.
     */
    @Column(column = "is_deleted")
    private int isDeleted;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }
}
