/*
 * Row of the EmoGroup table holding a group's id and its Type, stored as an ordinal number.
 */
package com.ixlanor.emook.data.vo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A group of emoticons and its type, stored as a Type ordinal.
 */
@Table(name = "EmoGroup")
public class EmoGroup {

    /**
     * Stored by ordinal, ICON as 0 and GIF as 1, so reordering these constants changes what saved
     * rows mean.
     */
    public enum Type {
        ICON,
        GIF
    }

    @Id(column = "id")
    @Column(column = "id")
    private int id;

    @Column(column = "type")
    private int type;

    public int getType() {
        return type;
    }
}
