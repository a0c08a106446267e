/*
 * Reads and writes Tag rows, and the EmoTag link table, through one shared xUtils DbUtils handle
 * opened on the application context. Writes support per-object save-or-update, a transactional
 * bulk insert through a compiled statement, and an update of the group column only. Reads select
 * tags by group, by id or by emotion, list distinct group names, and search by prefix. Every query
 * prints a DbException and returns null instead of throwing, so callers must check for null.
 */
package com.ixlanor.emook.data.store;

import android.database.sqlite.SQLiteStatement;

import com.ixlanor.emook.app.MainApplication;
import com.ixlanor.emook.data.vo.Tag;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TagDao {
	public static final String COLUMN_TAG_NAME = "name";
	public static final String COLUMN_TAG_PINYIN = "pinyin";
	public static final String COLUMN_GROUP_NAME = "groupName";
	/**
	 * Opened once in the constructor, with transactions allowed and debug logging on.
	 */
	private DbUtils db = null;
	private static TagDao instance = null;

	private TagDao() {
		db = DbUtils.create(MainApplication.getInstance());
		db.configAllowTransaction(true);
		db.configDebug(true);
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static TagDao getInstance() {
		if (instance == null) {
			instance = new TagDao();
		}
		return instance;
	}

	public void saveTags(List<Tag> tags) {
		try {
			// Locking is off only during the bulk save. The finally block turns it back on even
			// when the save fails.
			db.getDatabase().setLockingEnabled(false);
			db.saveOrUpdateAll(tags);
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			db.getDatabase().setLockingEnabled(true);
		}
	}

	public void saveTag(Tag tag) {
		try {
			db.saveOrUpdate(tag);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts all rows in one transaction. Empty tags do nothing, since the table is created
	 * from the first element's class.
	 */
	public void insertTags(List<Tag> tags) {
		if (tags.isEmpty()) return;
		final String insert = "insert into tag (id, name, groupName, pinyin) values (?, ?, ?, ?);";
		db.getDatabase().beginTransaction();

		try {
			db.getDatabase().setLockingEnabled(false);
			db.createTableIfNotExist(tags.get(0).getClass());
		} catch (DbException e) {
			e.printStackTrace();
		}

		// One compiled statement serves every row, and clearBindings resets it between rows. A
		// failed row is printed and skipped, so the transaction still commits the rows that
		// succeeded.
		SQLiteStatement stmt = db.getDatabase().compileStatement(insert);
		for (Tag e : tags) {
			stmt.bindLong(1, e.getId());
			// Null fields are stored as empty strings, because SQLiteStatement.bindString rejects
			// null.
			stmt.bindString(2, nullToEmpty(e.getName()));
			stmt.bindString(3, nullToEmpty(e.getGroupName()));
			stmt.bindString(4, nullToEmpty(e.getPinyin()));
			try {
				stmt.executeInsert();
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			stmt.clearBindings();
		}
		stmt.close();

		db.getDatabase().setLockingEnabled(true);
		db.getDatabase().setTransactionSuccessful();
		db.getDatabase().endTransaction();
	}

	private String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public void updateTags(List<Tag> tags) {
		try {
			// Only the groupName column is written for each tag.
			db.updateAll(tags, COLUMN_GROUP_NAME);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<Tag> getHotTagsByGroupName(String groupName) {
		List<Tag> list = null;
		try {
			list = db.findAll(Selector.from(Tag.class).where(COLUMN_GROUP_NAME, "==", groupName).orderBy(COLUMN_GROUP_NAME));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<Tag> getHotTags() {
		List<Tag> list = null;
		try {
			list = db.findAll(Selector.from(Tag.class).where(COLUMN_GROUP_NAME, "!=", null).orderBy(COLUMN_GROUP_NAME));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<DbModel> getGroupNames() {
		List<DbModel> list = null;
		try {
			// Each DbModel holds a single groupName value. Empty names are excluded, and the
			// results are sorted.
			list = db.findDbModelAll(Selector.from(Tag.class).select("DISTINCT " + COLUMN_GROUP_NAME).where(COLUMN_GROUP_NAME, "!=", "").orderBy(COLUMN_GROUP_NAME));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<DbModel> getTagNamesById(int[] ids) {
		List<DbModel> list = null;
		try {
			list = db.findDbModelAll(Selector.from(Tag.class).select(COLUMN_TAG_NAME).where("id", "in", ids));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<DbModel> getTagNamesByEmoId(int emoId) {
		List<DbModel> list = null;
		SqlInfo sql = new SqlInfo();
		// The int id is joined straight into the SQL text. DISTINCT removes a name linked twice to
		// the same emotion, and the "name" column is what EmotionLoader reads.
		sql.setSql("select distinct Tag.name from EmoTag,Tag where EmoTag.tagId = Tag.id and EmoTag.emoId=" + emoId);
		try {
			list = db.findDbModelAll(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<Tag> searchTags(String key) {
		List<Tag> list = null;
		String blurry = key.toLowerCase();
		try {
			// This is a prefix match on either column. A key of "Ha" matches names starting with
			// "ha" (lower-cased) or pinyin starting with "Ha" (as given).
			list = db.findAll(Selector.from(Tag.class).where(COLUMN_TAG_NAME, "like", blurry + "%").or(COLUMN_TAG_PINYIN, "like", key + "%"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
}
