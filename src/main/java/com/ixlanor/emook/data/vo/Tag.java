/*
 * Row of the Tag table; searchTags matches on name and pinyin, as the launch test finds 开心 and 开学
 * for "kai".
 */
package com.ixlanor.emook.data.vo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A tag with its pinyin for search. groupName is set only for hot tags.
 */
@Table(name = "Tag")
public class Tag {

    /**
     * For a tag the user types, InputTagsFragment builds this id as -Math.abs of the name's
     * hashCode.
     */
    @Id(column = "id")
    @Column(column = "id")
    private int id;

    @Column(column = "name")
    private String name;

    @Column(column = "groupName")
    private String groupName;

    @Column(column = "pinyin")
    private String pinyin;

    /**
     * Path of an emotion image; a typed tag takes the content of the emotion it was added on, and
     * the launch sync keeps no tag without one.
     */
    @Column(column = "cover")
    private String cover;

    /**
     * A boolean here, unlike Emo, whose is_deleted column holds an int.
     */
    @Column(column = "is_deleted")
    private boolean isDeleted;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
