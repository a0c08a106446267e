/*
 * Reads and writes Emo rows through one xUtils DbUtils instance built on the application context
 * and held by a lazily created singleton. Writes go through saveAll, updateAll or insertEmos, a
 * compiled-statement batch. Reads filter on type, groupName and is_deleted with selectors, or join
 * the EmoTag and Tag tables in raw SQL; tag names are fetched through TagDao. Every method prints
 * DbException and carries on, so callers get null or an empty list, depending on the method,
 * instead of an exception.
 */
package com.ixlanor.emook.data.store;

import android.database.sqlite.SQLiteStatement;

import com.ixlanor.emook.app.MainApplication;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.data.vo.EmotionType;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmoDao {

  private static EmoDao instance;

  private DbUtils db;

  private EmoDao() {
    db = DbUtils.create(MainApplication.getInstance());
    db.configAllowTransaction(true);
    db.configDebug(false);
  }

  public static EmoDao getInstance() {
    if (null == instance) {
      instance = new EmoDao();
    }
    return instance;
  }

  public void saveEmos(List<Emo> emos) {
    try {
      // 全部存
      db.saveAll(emos);
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Bulk insert with one compiled statement inside a single transaction. An empty list does
   * nothing, since its first element gives the table class. A row with a stored id replaces it,
   * so a later deletion flag reaches it.
   */
  public void insertEmos(List<Emo> emos) {
    if (emos.isEmpty()) return;
    String insert = "insert or replace into emo (id, content, groupName, type, is_deleted) values (?, ?, ?, ?, ?);";
    db.getDatabase().beginTransaction();
    try {
      // Locking stays off for the whole batch and is switched back on just before the commit.
      db.getDatabase().setLockingEnabled(false);
      // The table is created from the first element's runtime class before the statement is
      // compiled, since compiling against a missing table would fail.
      db.createTableIfNotExist(emos.get(0).getClass());
    } catch (DbException e) {
      e.printStackTrace();
    }
    SQLiteStatement statement = db.getDatabase().compileStatement(insert);
    for (Emo emo : emos) {
      statement.bindLong(1, emo.getId());
      // Null content or group name is stored as "", which getAllHotEmos and getGroupNames then
      // leave out through their groupName != "" filter.
      statement.bindString(2, nullToEmpty(emo.getContent()));
      statement.bindString(3, nullToEmpty(emo.getGroupName()));
      statement.bindLong(4, emo.getType());
      statement.bindLong(5, emo.getDeleted());

      // A failing row is printed and skipped, and the rest of the batch still commits.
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

  private String nullToEmpty(String string) {
    return (null == string) ? "" : string;
  }

  /**
   * 返回 表情
   */
  public List<Emo> getEmos(String groupName, int type) {
    // Returns null if the query fails; rows flagged as deleted are left out.
    List<Emo> emos = null;
    try {
      emos = db.findAll(
          Selector.from(Emo.class).where("type", "==", type).and("groupName", "==", groupName)
              .and("is_deleted", "==", 0));
    } catch (DbException e) {
      e.printStackTrace();
    }
    return emos;
  }

  public List<Emo> getEmos() {
    List<Emo> emos = null;
    try {
      // Includes deleted rows and rows with an empty group name, sorted by groupName.
      emos = db.findAll(Selector.from(Emo.class).orderBy("groupName"));
    } catch (DbException e) {
      e.printStackTrace();
    }
    return emos;
  }

  public void updateEmos(List<Emo> emos) {
    try {
      // Only the groupName column of each Emo is written.
      db.updateAll(emos, "groupName");
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  /**
   * 返回该组未删除的表情
   */
  public List<Emo> getHotEmosByGroupName(String groupName) {
    List<Emo> emos = null;
    try {
      // Every row here shares one group name, so the orderBy does not decide their order among
      // themselves.
      emos = db.findAll(
          Selector.from(Emo.class).where("groupName", "==", groupName)
              .and("is_deleted", "==", 0).orderBy("groupName"));
    } catch (DbException e) {
      e.printStackTrace();
    }
    return emos;
  }

  /**
   * 返回存有groupName的全部<b>表情</b>
   */
  public List<Emo> getAllHotEmos() {
    List<Emo> emos = null;
    try {
      // A SQL NULL groupName also fails the != "" test, so those rows are dropped as well.
      emos = db.findAll(Selector.from(Emo.class).where("groupName", "!=", "").and("is_deleted", "==", 0).orderBy("groupName"));
    } catch (DbException e) {
      e.printStackTrace();
    }
    return emos;
  }

  /**
   * 返回已安装的全部组名
   */
  public List<String> getGroupNames() {
    List<DbModel> dbModels = new ArrayList<DbModel>();
    try {
      // groupBy yields each name once, e.g. rows in groups b, a, a give [a, b].
      dbModels = db.findDbModelAll(
          Selector.from(Emo.class).select("groupName").where("groupName", "!=", "").groupBy(
              "groupName").orderBy("groupName"));
    } catch (DbException e) {
      e.printStackTrace();
    }
    List<String> groupNames = new ArrayList<String>();
    // The list starts empty, so a failed query returns an empty list rather than null.
    for (DbModel dbModel : dbModels) {
      groupNames.add(dbModel.getString("groupName"));
    }
    return groupNames;
  }

  public List<String> getTagsByEmoID(int id) {
    // Each DbModel from TagDao is read by its "name" column.
    List<DbModel> tagNames = TagDao.getInstance().getTagNamesByEmoId(id);
    List<String> tags = new ArrayList<String>();
    for (DbModel tagName : tagNames) {
      String name = tagName.getString("name");
      tags.add(name);
    }
    return tags;
  }

  public List<Emo> getEmosByTagName(String tagName) {
    List<DbModel> emoModels = new ArrayList<DbModel>();
    SqlInfo sqlInfo = new SqlInfo();
    // Emo joins EmoTag on the emo id, then Tag on the tag id, keeping undeleted rows of type 2
    // whose tag name matches the bound argument.
    sqlInfo.setSql(
        "select Emo.* from Emo inner join EmoTag on(Emo.id = EmoTag.emoId) inner " +
            "join Tag on(EmoTag.tagId = Tag.id) where Tag.name = ? and Emo.is_deleted == 0 and Emo.type == 2");
    sqlInfo.addBindArg(String.valueOf(tagName));
    try {
      emoModels = db.findDbModelAll(sqlInfo);
    } catch (DbException e) {
      e.printStackTrace();
    }
    List<Emo> emos = new ArrayList<Emo>();
    for (DbModel emoModel : emoModels) {
      // Only id, content and type are copied; groupName and the deletion flag are not set.
      Emo em = new Emo();
      em.setId(emoModel.getInt("id"));
      em.setContent(emoModel.getString("content"));
      em.setType(emoModel.getInt("type"));
      emos.add(em);
    }

    return emos;
  }

  public Emo getFirstByTagName(String tagName) {
    Emo em = null;
    SqlInfo sqlInfo = new SqlInfo();
    // Unlike getEmosByTagName, there is no type filter here, and the deletion flag is copied as
    // well.
    sqlInfo.setSql(
        "select Emo.* from Emo inner join EmoTag on(Emo.id = EmoTag.emoId) inner " +
            "join Tag on(EmoTag.tagId = Tag.id) where Tag.name = ? and Emo.is_deleted == 0");
    sqlInfo.addBindArg(String.valueOf(tagName));
    try {
      DbModel emoModel = db.findDbModelFirst(sqlInfo);
      // No matching row returns null.
      if (emoModel == null) return null;
      em = new Emo();
      em.setId(emoModel.getInt("id"));
      em.setContent(emoModel.getString("content"));
      em.setType(emoModel.getInt("type"));
      em.setIsDeleted(emoModel.getInt("is_deleted"));
    } catch (DbException e) {
      e.printStackTrace();
    }

    return em;
  }

  public List<Emo> getEmosByTagIDs(List<Integer> tagIds) {
    List<DbModel> emoModels = new ArrayList<DbModel>();
    SqlInfo sqlInfo = new SqlInfo();
    // Arrays.toString gives "[3, 7]", which becomes "(3, 7)" for the IN clause; an empty list
    // gives "()", which matches no rows in SQLite.
    String tagIdsCollections = Arrays.toString(tagIds.toArray()).replace("[", "(").replace("]", ")");
    sqlInfo.setSql(
        "select Emo.* from Emo inner join EmoTag on(Emo.id = EmoTag.emoId) where (EmoTag.tagId in " + tagIdsCollections + ")and Emo.is_deleted == 0");
    try {
      emoModels = db.findDbModelAll(sqlInfo);
    } catch (DbException e) {
      e.printStackTrace();
    }
    List<Emo> emos = new ArrayList<Emo>();
    for (DbModel emoModel : emoModels) {
      Emo em = new Emo();
      em.setId(emoModel.getInt("id"));
      em.setContent(emoModel.getString("content"));
      em.setType(emoModel.getInt("type"));
      emos.add(em);
    }
    return emos;
  }

  public List<Emo> getEmosByTagID(int tagId) {
    List<DbModel> emoModels = new ArrayList<DbModel>();
    SqlInfo sqlInfo = new SqlInfo();
    sqlInfo.setSql(
        "select Emo.* from Emo inner join EmoTag on(Emo.id = EmoTag.emoId) where (EmoTag.tagId == " +
            tagId + ") and Emo.is_deleted == 0 and Emo.type == 2");
    try {
      emoModels = db.findDbModelAll(sqlInfo);
    } catch (DbException e) {
      e.printStackTrace();
    }
    List<Emo> emos = new ArrayList<Emo>();
    for (DbModel emoModel : emoModels) {
      Emo em = new Emo();
      em.setId(emoModel.getInt("id"));
      em.setContent(emoModel.getString("content"));
      em.setType(emoModel.getInt("type"));
      emos.add(em);
    }

    return emos;
  }

  public Emo getFirstEmoByTagID(int tagId) {
    Emo em = null;
    SqlInfo sqlInfo = new SqlInfo();
    // Only content is selected, so the returned Emo carries id 0 and GIF's ordinal as its type
    // rather than stored values.
    sqlInfo.setSql(
        "select Emo.content from Emo inner join EmoTag on(Emo.id = EmoTag.emoId) where (EmoTag" +
            ".tagId == " + tagId + ") and Emo.is_deleted == 0 and Emo.type == 2");
    try {
      DbModel emoModel = db.findDbModelFirst(sqlInfo);
      if (emoModel == null) return null;
      em = new Emo();
      em.setId(0);
      em.setContent(emoModel.getString("content"));
      em.setType(EmotionType.GIF.ordinal());
    } catch (DbException e) {
      e.printStackTrace();
    }
    return em;
  }

  public Emo getEmoByID(int emoId) {
    Emo em = null;
    try {
      em = db.findById(Emo.class, String.valueOf(emoId));
    } catch (DbException e) {
      e.printStackTrace();
    }
    return em;
  }

  public List<Emo> getDBEmos() {
    List<Emo> emos = null;
    try {
      // Every row, deleted or not, with no ordering.
      emos = db.findAll(Selector.from(Emo.class));
    } catch (DbException e) {
      e.printStackTrace();
    }
    return emos;
  }
}
