/*
 * Builds a raw SQLite schema of Group, Emotion, EmoTag and Tag tables on the writable database
 * from IxlanorSQLiteOpenHelper, and inserts Emotion rows into it. The singleton's constructor runs
 * the CREATE TABLE IF NOT EXISTS statements once per process, so runs against an existing schema
 * change nothing. addEmos wraps one insertOrThrow per emotion in a single transaction and commits
 * only if none of them throws.
 */
package com.ixlanor.emook.data.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixlanor.emook.data.vo.Emotion;

import java.util.List;

@Deprecated public class EmotionDao {

  private static EmotionDao instance;

  private SQLiteDatabase db;

  private EmotionDao() {
    db = IxlanorSQLiteOpenHelper.getInstance().getWritableDatabase();
    createTable();
  }

  public static EmotionDao getInstance() {
    if (instance == null) {
      instance = new EmotionDao();
    }

    return instance;
  }

  /**
   * Tables are created in this order. The first failure stops the rest and is logged.
   */
  private void createTable() {
    try {
      createGroupTable();
      createEmotionTable();
      createEmotionTagTable();
      createTagTable();
    } catch (Exception e) {
      Log.e(getClass().getName(), "createTable failed", e);
    }
  }

  private void createGroupTable() {
    // Group is an SQL keyword, so the table name is quoted wherever it appears.
    StringBuilder groupSqlStr = new StringBuilder("CREATE TABLE IF NOT EXISTS \"Group\"(");
    // ON CONFLICT IGNORE makes an insert that repeats an existing id be dropped instead of
    // failing.
    groupSqlStr.append("id INTEGER PRIMARY KEY ON CONFLICT IGNORE AUTOINCREMENT, ");
    groupSqlStr.append("groupName TEXT, ");
    groupSqlStr.append("emoType INTEGER)");

    db.execSQL(groupSqlStr.toString());
    // The index holds Group ids in descending order.
    db.execSQL("CREATE INDEX IF NOT EXISTS index_id ON \"Group\"(id DESC)");
  }

  private void createEmotionTable() {
    StringBuilder emoSqlStr = new StringBuilder("CREATE TABLE IF NOT EXISTS Emotion(");
    // With ON CONFLICT IGNORE, addEmo's insertOrThrow skips a repeated id without throwing, so a
    // duplicate does not roll back the batch.
    emoSqlStr.append("id INTEGER PRIMARY KEY ON CONFLICT IGNORE , ");
    emoSqlStr.append("groupId INTEGER NOT NULL, ");
    emoSqlStr.append("content TEXT,");
    emoSqlStr.append(
        "FOREIGN KEY(groupId) REFERENCES \"Group\"(id) ON DELETE CASCADE ON UPDATE CASCADE)");
    db.execSQL(emoSqlStr.toString());
  }

  private void createEmotionTagTable() {
    StringBuilder emoTagSqlStr = new StringBuilder("CREATE TABLE IF NOT EXISTS EmoTag(");
    emoTagSqlStr.append("emoId INTEGER NOT NULL, ");
    emoTagSqlStr.append("tagId INTEGER NOT NULL, ");
    // The composite key lets each emo–tag pair appear only once.
    emoTagSqlStr.append("PRIMARY KEY(emoId, tagId),");
    emoTagSqlStr.append(
        "FOREIGN KEY(emoId) REFERENCES Emotion(id) ON DELETE CASCADE ON UPDATE CASCADE,");
    emoTagSqlStr.append(
        "FOREIGN KEY(tagId) REFERENCES Tag(id) ON DELETE CASCADE ON UPDATE CASCADE)");

    db.execSQL(emoTagSqlStr.toString());
  }

  private void createTagTable() {
    StringBuilder tagSqlStr = new StringBuilder("CREATE TABLE IF NOT EXISTS Tag(");
    tagSqlStr.append("id INTEGER PRIMARY KEY ON CONFLICT IGNORE, ");
    tagSqlStr.append("sync INTEGER DEFAULT 0, ");
    // Tag names are unique, so a second tag with the same name is rejected.
    tagSqlStr.append("name TEXT NOT NULL UNIQUE)");
    db.execSQL(tagSqlStr.toString());
  }

  public void addEmos(List<Emotion> emos) {

    // Null or empty input returns before any transaction is opened.
    if (emos == null || emos.isEmpty()) return;
    // Transaction
    db.beginTransaction();
    try {
      for (Emotion emo : emos) {
        addEmo(emo);
      }
      db.setTransactionSuccessful();
    } finally {
      // endTransaction without setTransactionSuccessful rolls back every insert in the batch.
      db.endTransaction();
    }
  }

  private void addEmo(Emotion emo) {
    ContentValues values = new ContentValues();
    values.put("id", emo.getId());
    values.put("content", emo.getContent());
    // Only id and content are written. A failed insert throws, so addEmos rolls the batch back.
    long result = db.insertOrThrow("Emotion", null, values);
    // The logged result is the row id that insertOrThrow returns.
    Log.i(getClass().getName(), "addEmo result:" + result);
  }
}
