/*
 * Keeps one shared set of emotions in memory, built either from database rows (through EmoDao and
 * TagDao) or from a tab-separated asset file, and also copies the bundled "gif" asset tree to
 * external storage once. The database path also sorts emotions into groups by group name, while
 * GIF groups come from GifsParser on request. Every loader stores the given Context, and the
 * preference and copy methods use that field. So loadAllEmotions, loadEmos or loadEmotions must
 * run before checkAndCopyRes.
 */
package com.ixlanor.emook.data.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.ixlanor.emook.data.parser.GifsParser;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.data.vo.Emotion;
import com.ixlanor.emook.data.vo.EmotionGroup;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.utils.IOUtils;
import com.lidroid.xutils.db.table.DbModel;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public enum EmotionLoader {
	INSTANCE;

	/**
	 * Set by each loader (by loadEmos and loadEmotions only when emList is empty), and read by the
	 * preference and asset-copy methods.
	 */
	private Context context;

	/**
	 * Shared by all three loaders. loadEmos and loadEmotions skip work when it already holds
	 * emotions, and only loadAllEmotions clears it, so the first loader to fill it decides its
	 * contents.
	 */
	private List<Emotion> emList = new ArrayList<Emotion>();

	private List<EmotionGroup> emotionGroups = new ArrayList<EmotionGroup>();
	/**
	 * Holds the same EmotionGroup objects as emotionGroups, keyed by group name. Only
	 * loadAllEmotions rebuilds it.
	 */
	private HashMap<String, EmotionGroup> groupMap = new HashMap<String, EmotionGroup>();

	public static EmotionLoader getInstance() {
		return EmotionLoader.INSTANCE;
	}

	public List<Emotion> getEmotions() {
		return this.emList;
	}

	public void loadAllEmotions(Context context) {
		this.context = context;

		// Clearing all three first makes a second call replace the data instead of appending
		// duplicates.
		this.emotionGroups.clear();
		this.groupMap.clear();
		this.emList.clear();

		List<Emo> emoList = EmoDao.getInstance().getEmos();
		if (emoList != null && emoList.size() != 0) {
			HashMap<String, ArrayList<Emotion>> emotionMap = new HashMap<String, ArrayList<Emotion>>();
			for (Emo emo : emoList) {
				String groupName = emo.getGroupName();

				Emotion emotion = new Emotion();
				emotion.setId(String.valueOf(emo.getId()));
				emotion.setContent(emo.getContent());

				List<DbModel> models = TagDao.getInstance().getTagNamesByEmoId(
						emo.getId());
				// A null result means the tag query failed, and the tags stay unset. A query with
				// no matching rows gives an empty list.
				if (models != null) {
					List<String> tags = new ArrayList<String>();
					for (DbModel model : models) {
						String tagName = model.getString("name");
						tags.add(tagName);
					}
					emotion.setTags(tags);
				}

				// The stored type is an ordinal into EmotionType, so a value outside 0 to
				// values().length - 1 throws ArrayIndexOutOfBoundsException.
				emotion.setType(EmotionType.values()[emo.getType()]);

				this.emList.add(emotion);

				// An emotion with a null group name stays in emList but joins no group.
				if (groupName != null) {
					if (emotionMap.containsKey(groupName)) {
						emotionMap.get(groupName).add(emotion);
					} else {
						ArrayList<Emotion> arr = new ArrayList<Emotion>();
						arr.add(emotion);
						emotionMap.put(groupName, arr);
					}
				}
			}

			// Group order follows HashMap iteration, not database order. Each group takes its type
			// from its first emotion.
			for (String groupName : emotionMap.keySet()) {
				ArrayList<Emotion> groupEmotions = emotionMap.get(groupName);
				if (groupEmotions.size() == 0) {
					continue;
				}
				EmotionGroup group = new EmotionGroup(groupEmotions.get(0).getType(),
						groupName, groupEmotions);
				this.emotionGroups.add(group);
				this.groupMap.put(groupName, group);
			}
		}
	}

	/**
	 * Does the same row-to-Emotion conversion as loadAllEmotions but builds no groups, and runs
	 * only while emList is empty.
	 */
	public void loadEmos(Context context) {
		if (this.emList == null || this.emList.size() == 0) {
			this.context = context;

			List<Emo> emoList = EmoDao.getInstance().getEmos();

			if (emoList != null && emoList.size() != 0) {
				HashMap<String, ArrayList<Emotion>> emotionMap = new HashMap<String, ArrayList<Emotion>>();
				for (Emo emo : emoList) {
					String groupName = emo.getGroupName();

					Emotion emotion = new Emotion();
					emotion.setId(String.valueOf(emo.getId()));
					emotion.setContent(emo.getContent());

					List<DbModel> models = TagDao.getInstance()
							.getTagNamesByEmoId(emo.getId());
					if (models != null) {
						List<String> tags = new ArrayList<String>();
						for (DbModel model : models) {
							String tagName = model.getString("name");
							tags.add(tagName);
						}
						emotion.setTags(tags);
					}

					emotion.setType(EmotionType.values()[emo.getType()]);

					this.emList.add(emotion);
				}
			}
		}
	}

	public HashMap<String, ArrayList<Emotion>> getGifEmotions() {
		GifsParser parser = GifsParser.getInstance();
		HashMap<String, ArrayList<Emotion>> map = parser.getEmoMap();

		return map;
	}

	private static final String NEED_COPY_RES = "need_copy_res";
	private static final String PREFERENCE_NEED_COPY_RES = "preference_need_copy_res";

	/**
	 * The flag defaults to true, so the first call copies. It is then cleared even if some files
	 * failed, because copyDir logs errors instead of throwing.
	 */
	public void checkAndCopyRes() {
		if (this.isNeedToCopyRes()) {
			this.copyDir("gif");
			this.setNeedToCopyRes(false);
		}
	}

	public boolean isNeedToCopyRes() {
		SharedPreferences preferences = context
				.getSharedPreferences(PREFERENCE_NEED_COPY_RES,
						Context.MODE_PRIVATE);
		return preferences.getBoolean(NEED_COPY_RES, true);
	}

	public void setNeedToCopyRes(boolean isNeedCopyRes) {
		SharedPreferences preferences = context
				.getSharedPreferences(PREFERENCE_NEED_COPY_RES,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(NEED_COPY_RES, isNeedCopyRes);
		editor.commit();
	}

	/**
	 * Recurses through the asset tree, mirroring it under the external storage root. For example,
	 * asset "gif/cat/1.gif" goes to <external>/gif/cat/1.gif, after "gif/cat" is created there.
	 */
	public void copyDir(String fileDirectory) {
		try {
			String[] files = context.getAssets().list(fileDirectory);
			final int count = files.length;
			for (int i = 0; i < count; ++i) {
				if (this.isFile(files[i])) {
					this.copyFile(fileDirectory + "/" + files[i]);
				} else {
					this.createDirectory(fileDirectory + "/" + files[i]);
					this.copyDir(fileDirectory + "/" + files[i]);
				}
			}
		} catch (IOException ex) {
			Log.e(context.getClass().getName(),
					"Can't get directory:" + fileDirectory + " in the devices!");
		}
	}

	/**
	 * Decides by name alone: any entry containing a dot is copied as a file, and anything else is
	 * treated as a directory.
	 */
	private boolean isFile(String filePath) {
		return filePath.contains(".");
	}

	/**
	 * The target path mirrors the asset path, so its parent directory must already exist. copyDir
	 * creates subdirectories before it recurses into them.
	 */
	private void copyFile(String filePath) {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = context.getAssets().open(filePath);
			outputStream = new FileOutputStream(Environment
					.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ filePath);
			copy(inputStream, outputStream);
		} catch (IOException ex) {
			Log.e(context.getClass().getName(), "Can't copy " + filePath
					+ " to the devices!");
			closeStream(inputStream);
		}
	}

	/**
	 * IOExceptions are dropped silently. The finally block closes both streams whatever happens,
	 * and with a null input only the output is flushed and closed.
	 */
	private static void copy(final InputStream is, final OutputStream os) {
		try {
			if (is != null) {
				// Sized by available(). Reads repeat until the stream ends, and each writes only
				// the bytes it returned.
				byte[] buf = new byte[is.available()];
				int status;
				while ((status = is.read(buf)) > 0) {
					os.write(buf, 0, status);
				}
				os.close();
				is.close();
			}
			os.flush();
			os.close();
		} catch (IOException e) {
			return;
		} finally {
			closeStream(is);
			closeStream(os);
		}

	}

	/**
	 * Ignores null and only logs failures to close, so it can be called on streams that were never
	 * opened.
	 */
	private static void closeStream(final Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (IOException ex) {
				Log.e(EmotionLoader.class.getName(), "errorMsg = " + ex.toString());
			}
		}
	}

	/**
	 * mkdirs also creates any missing parent directories. A failure is only logged, and the later
	 * copy into that path then fails with its own log.
	 */
	private void createDirectory(String directoryPath) {
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + directoryPath);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e(EmotionLoader.class.getName(), "can't create dir");
			}
		}
	}

	public List<EmotionGroup> getAllEmotionGroup() {
		return this.emotionGroups;
	}

	/**
	 * Builds a new list on each call, in group order. Emotions without a group are absent, unlike
	 * in getEmotions.
	 */
	public List<Emotion> getAllEmotions() {
		List<Emotion> all = new ArrayList<Emotion>();
		for (EmotionGroup group : this.emotionGroups) {
			all.addAll(group.getEmotions());
		}

		return all;
	}

	/**
	 * Returns null for an unknown name, or before loadAllEmotions has built the map.
	 */
	public EmotionGroup getEmotionListByGroup(String groupName) {
		return this.groupMap.get(groupName);
	}

	/**
	 * Reads the icon emotions from the asset code-en-tags.txt. Returns at once when emList already holds
	 * any emotion.
	 */
	public void loadEmotions(Context context) {
		if (this.emList.size() != 0) {
			return;
		}
		this.context = context;

		String line;
		InputStream io = null;
		BufferedReader br = null;
		try {
			io = context.getAssets().open("code-en-tags.txt");
			br = new BufferedReader(new InputStreamReader(io, "utf-8"));
			while ((line = br.readLine()) != null) {
				// Each line must hold a code and a description separated by a tab, then optional
				// tags. For example, "abc\tsmile\thappy\tjoy" gives id and content "abc",
				// description "smile" and tags [happy, joy].
				String[] dataArr = line.split("\t");
				String code = dataArr[0];
				String desc = dataArr[1];
				List<String> tags = new ArrayList<String>();

				if (dataArr.length >= 3) {
					for (int i = 2; i < dataArr.length; i++) {
						tags.add(dataArr[i]);
					}
				}

				Emotion emotion = new Emotion();
				emotion.setType(EmotionType.ICON);
				emotion.setId(code);
				emotion.setContent(code);
				emotion.setDescription(desc);
				emotion.setTags(tags);
				this.emList.add(emotion);
			}
		} catch (IOException e) {
			Log.e(EmotionLoader.class.getName(), e.toString());
		} finally {
			// Closes the reader first, then the raw asset stream beneath it.
			IOUtils.closeReader(br);
			IOUtils.closeInputStream(io);
		}
	}

	/**
	 * Builds fresh GIF-typed groups from the parser's map on each call. They are neither cached
	 * nor added to emotionGroups, and their order follows HashMap iteration.
	 */
	public List<EmotionGroup> getTopEmotionGroup() {
		List<EmotionGroup> groups = new ArrayList<EmotionGroup>();

		HashMap<String, ArrayList<Emotion>> map = GifsParser.getInstance()
				.getEmoMap();

		for (String groupName : map.keySet()) {
			EmotionGroup group = new EmotionGroup(EmotionType.GIF, groupName,
					map.get(groupName));
			groups.add(group);
		}

		return groups;
	}
}
