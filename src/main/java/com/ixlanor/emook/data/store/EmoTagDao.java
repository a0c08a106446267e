/*
 * Writes and reads EmoTag rows, which link emo ids to tag ids, through a lazily created DbUtils
 * singleton. saveEmoTag saves or updates a list with locking switched off. insertEmoTags batches
 * plain inserts with a compiled statement in one transaction. getTagIdsByEmoId selects the tagId
 * column for one emo.
 */
package com.ixlanor.emook.data.store;

import android.database.sqlite.SQLiteStatement;

import com.ixlanor.emook.app.MainApplication;
import com.ixlanor.emook.data.vo.EmoTag;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class EmoTagDao {
  private static EmoTagDao instance;

  private DbUtils db;

  private EmoTagDao() {
    db = DbUtils.create(MainApplication.getInstance());
    db.configAllowTransaction(true);
    db.configDebug(true);
  }

  public static EmoTagDao getInstance() {
    if (null == instance) {
      instance = new EmoTagDao();
    }
    return instance;
  }

  public void saveEmoTag(List<EmoTag> emoTags) {
    try {
      db.getDatabase().setLockingEnabled(false);
      db.saveOrUpdateAll(emoTags);
    } catch (DbException e) {
      e.printStackTrace();
    } finally {
      // Locking is switched back on even when saveOrUpdateAll throws.
      db.getDatabase().setLockingEnabled(true);
    }
  }

  /**
   * Same batch pattern as the Emo insert. An empty list does nothing, and each failed row is
   * logged and skipped before a single commit.
   */
  public void insertEmoTags(List<EmoTag> emoTags) {
    if (emoTags.isEmpty()) return;
    // This is a plain insert, not insert or replace, so a row that breaks a table constraint
    // throws from executeInsert and is skipped.
    String insert = "insert into EmoTag (id, emoid, tagid) values (?, ?, ?);";
    db.getDatabase().beginTransaction();
    try {
      db.getDatabase().setLockingEnabled(false);
      db.createTableIfNotExist(emoTags.get(0).getClass());
    } catch (DbException e) {
      e.printStackTrace();
    }
    SQLiteStatement statement = db.getDatabase().compileStatement(insert);
    for (EmoTag emotag : emoTags) {
      // The id is bound as text and the two linked ids as integers.
      statement.bindString(1, emotag.getId());
      statement.bindLong(2, emotag.getEmoId());
      statement.bindLong(3, emotag.getTagId());

      try {
        statement.executeInsert();
      } catch (Exception e) {
        e.printStackTrace();
      }
      statement.clearBindings();
    }
    statement.close();
    db.getDatabase().setLockingEnabled(true);
    db.getDatabase().setTransactionSuccessful();
    db.getDatabase().endTransaction();
  }

  public List<DbModel> getTagIdsByEmoId(int emoId) {
    List<DbModel> emoTags = null;
    try {
      // Returns null if the query fails.
      emoTags = db.findDbModelAll(Selector.from(EmoTag.class).select("tagId").where("emoId", "==",emoId));
    } catch (DbException e) {
      e.printStackTrace();
    }
    return emoTags;
    }
}
