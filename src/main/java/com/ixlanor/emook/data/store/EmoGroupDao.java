/*
 * Stores EmoGroup rows through its own DbUtils singleton, with debug logging on. saveGroups
 * inserts or updates a list of groups, and getTypeByGroupId reads the type of one group.
 */
package com.ixlanor.emook.data.store;

import com.ixlanor.emook.app.MainApplication;
import com.ixlanor.emook.data.vo.EmoGroup;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

@Deprecated public class EmoGroupDao {

  private static EmoGroupDao instance;

  private DbUtils db;

  private EmoGroupDao() {
    db = DbUtils.create(MainApplication.getInstance());
    db.configAllowTransaction(true);
    db.configDebug(true);
  }

  public static EmoGroupDao getInstance() {
    if (null == instance) {
      instance = new EmoGroupDao();
    }
    return instance;
  }

  public void saveGroups(List<EmoGroup> emoGroups) {
    try {
      db.saveOrUpdateAll(emoGroups);
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  public int getTypeByGroupId(int groupId) {
    // ICON's ordinal is the result when no group has this id or when the query fails.
    int type = EmoGroup.Type.ICON.ordinal();
    try {
      EmoGroup item = db.findFirst(Selector.from(EmoGroup.class).where("id", "=", groupId));
      if (item != null) {
        type = item.getType();
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
    return type;
  }
}
