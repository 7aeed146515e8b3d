/*
 * Keeps a local SQLite copy of the scene-template list and downloads template files over HTTP. The
 * constructor reads the server base URL from the assets and sets up the database.
 * updateSceneTemplate reads the stored keys and times, asks the server for changes since the
 * newest stored time, and passes the answer to merge, which applies it in one transaction; then
 * every registered listener is told the result. Covers and template files come through save, which
 * streams one HTTP answer into a file, and downloadTempate marks a template local once all its
 * files have arrived. mConnection and mCancelled are shared between the downloading thread and
 * cancalDownload.
 */
package com.zaltaria.opencam.scenetemplate;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.scenetemplate.dao.SceneTemplate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import us.renbenix.common.log.GLogger;

/**
 * The scene templates: their list, kept in SQLite and synced from the scene-template server whose
 * address is the setting scene.url in assets/scene.properties, and their covers and files, fetched
 * from it into SceneTemplateUtil.LOCAL_TEMPLATE_PATH.
 * The server answers list?type=&since= with a JSON array of {key, isNew, closed, detailLogo, time},
 * cover?key= with the cover and file?key=&name= with one file of the template.
 */
public class SceneTemplateModel {

	private static final String TAG = "SceneTemplateModel";

	public static final int SYNC_FAILURE = 11;
	public static final int SYNC_UNCHANGED = 12;
	public static final int SYNC_CHANGED = 13;

	/** A full sync: the server lists every template and the ones it no longer has are dropped. */
	public static final int TYPE_FULL = 3;

	/**
	 * These are the values stored in location_type; SceneTemplate documents the same two numbers.
	 */
	private static final int LOCAL = 3;
	private static final int REMOTE = 4;

	private static final String TABLE = "scene_template";

	public interface OnSceneTemplateLoadListener {
		void syncFinished(int code);
	}

	private final SQLiteOpenHelper mHelper;
	private String mBaseUrl;
	/**
	 * Listeners are keyed by an int, so a caller can replace its own listener by registering again
	 * under the same key.
	 */
	private final SparseArray<OnSceneTemplateLoadListener> mListeners = new SparseArray<OnSceneTemplateLoadListener>();
	/**
	 * These are volatile because cancalDownload reads and writes them from a thread other than the
	 * one downloading.
	 */
	private volatile HttpURLConnection mConnection;
	private volatile boolean mCancelled;

	public SceneTemplateModel(Activity activity) {
		try {
			InputStream in = activity.getAssets().open("scene.properties");
			Properties p = new Properties();
			p.load(in);
			in.close();
			mBaseUrl = p.getProperty("scene.url");
		} catch (IOException e) {
			// If scene.properties is missing or unreadable, the error is only logged and mBaseUrl
			// stays null. Requests then fail with a malformed URL, so a sync reports 11 and
			// downloads return null or -1.
			GLogger.e(TAG, e);
		}
		// The database is at version 1 with an empty onUpgrade, so raising the version would leave
		// the existing table unchanged.
		mHelper = new SQLiteOpenHelper(activity.getApplicationContext(), "scene_template.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// key is UNIQUE, so merge, downloadCover and deleteSceneTemplate can address a row
				// by key. location_type holds 3 or 4.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " key TEXT UNIQUE, is_new TEXT, location_type INTEGER, scene_jpg_file TEXT,"
						+ " scene_jpg_file_length INTEGER, closed TEXT, detail_logo TEXT, time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * The listener under the key (one per key) hears the end of every sync.
	 */
	public void registerSceneSyncListener(int key, OnSceneTemplateLoadListener listener) {
		// SparseArray.put replaces any earlier listener under the same key, and nothing here
		// removes listeners.
		mListeners.put(key, listener);
	}

	/**
	 * Syncs the list with the server and ends with syncFinished: 13 when a template was added,
	 * changed or dropped, 12 when nothing changed, 11 when the server could not be read (the stored
	 * list is kept). Type 3 gets the whole list, any other type the templates since the last sync.
	 */
	public void updateSceneTemplate(int type, boolean flag) {
		int code;
		try {
			// Everything, including the HTTP request, runs on the caller's thread, so on Android
			// this must not be called from the UI thread.
			SQLiteDatabase db = mHelper.getWritableDatabase();
			Map<String, Long> stored = new HashMap<String, Long>();
			Cursor c = db.query(TABLE, new String[] { "key", "time" }, null, null, null, null, null);
			// since becomes the newest stored time, or 0 for an empty table, so the first sync
			// asks for everything.
			long since = 0;
			while (c.moveToNext()) {
				stored.put(c.getString(0), c.getLong(1));
				since = Math.max(since, c.getLong(1));
			}
			c.close();
			// Any failure here, whether network, HTTP status or JSON, goes to the catch and yields
			// 11 without touching the table.
			JSONArray list = new JSONArray(new String(read("list?type=" + type + "&since=" + since), "UTF-8"));
			code = merge(db, type, list, stored);
		} catch (Exception e) {
			GLogger.e(TAG, e);
			code = SYNC_FAILURE;
		}
		// Listeners are called on the sync's thread, in ascending key order.
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.valueAt(i).syncFinished(code);
		}
	}

	private int merge(SQLiteDatabase db, int type, JSONArray list, Map<String, Long> stored) throws Exception {
		boolean changed = false;
		Set<String> listed = new HashSet<String>();
		db.beginTransaction();
		try {
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				String key = o.getString("key");
				long time = o.getLong("time");
				listed.add(key);
				Long old = stored.get(key);
				// A template whose time equals the stored one is skipped, so an unchanged list
				// gives 12. Example: stored {a:5, b:7} with a full list of a:5 and c:9 skips a,
				// inserts c, deletes b with its files, and returns 13.
				if (old != null && old.longValue() == time) {
					continue;
				}
				// A new or changed template must be fetched again, cover included.
				ContentValues v = new ContentValues();
				v.put("key", key);
				v.put("is_new", o.getString("isNew"));
				v.put("closed", o.getString("closed"));
				// isNull is true for both a missing key and JSON null, and either is stored as SQL
				// NULL.
				v.put("detail_logo", o.isNull("detailLogo") ? null : o.getString("detailLogo"));
				v.put("time", time);
				// Setting the location to 4 and clearing the cover path makes a changed template
				// look undownloaded until downloadCover and downloadTempate run again.
				v.put("location_type", REMOTE);
				v.putNull("scene_jpg_file");
				if (old == null) {
					db.insert(TABLE, null, v);
				} else {
					db.update(TABLE, v, "key = ?", new String[] { key });
				}
				changed = true;
			}
			// Only a full list shows what the server dropped. An incremental list carries just the
			// changes, so nothing is deleted then.
			if (type == TYPE_FULL) {
				for (String key : stored.keySet()) {
					if (!listed.contains(key)) {
						db.delete(TABLE, "key = ?", new String[] { key });
						// Removing a stored key also removes its cover file and its template
						// folder.
						deleteFiles(key);
						changed = true;
					}
				}
			}
			// Any exception before this line rolls back every insert, update and delete of this
			// sync.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return changed ? SYNC_CHANGED : SYNC_UNCHANGED;
	}

	/**
	 * The stored templates, newest first.
	 */
	public List<SceneTemplate> getTemplateList() {
		return query(null, null);
	}

	private List<SceneTemplate> query(String where, String[] args) {
		List<SceneTemplate> result = new ArrayList<SceneTemplate>();
		Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[] { "_id", "key", "is_new",
				"location_type", "scene_jpg_file", "scene_jpg_file_length", "closed", "detail_logo" },
				where, args, null, null, "time DESC, _id");
		while (c.moveToNext()) {
			result.add(new SceneTemplate(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3),
					c.getString(4), c.isNull(5) ? null : c.getLong(5), c.getString(6), c.getString(7)));
		}
		c.close();
		return result;
	}

	/**
	 * Fetches every file of the template into its folder. Returns the template, now local, or null
	 * when a file could not be had or the download was cancelled.
	 */
	public SceneTemplate downloadTempate(SceneTemplate item) {
		// A cancel made before this call is cleared, so only a cancel that arrives during the loop
		// stops this download.
		mCancelled = false;
		String key = item.getKey();
		try {
			// The detail logo is split on commas, just as isCompleteSceneTemplate does. Files
			// fetched before a failure stay in the folder, while the failing file is removed by
			// save.
			for (String name : item.getDetailLogo().split(",")) {
				save("file?key=" + URLEncoder.encode(key, "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8"),
						new File(new File(SceneTemplateUtil.LOCAL_TEMPLATE_PATH, key), name), true);
			}
		} catch (IOException e) {
			GLogger.e(TAG, e);
			return null;
		}
		ContentValues v = new ContentValues();
		// The row is marked local only after every file has arrived.
		v.put("location_type", LOCAL);
		mHelper.getWritableDatabase().update(TABLE, v, "key = ?", new String[] { key });
		// The item the list shows is local from now on too.
		item.setLocationType(LOCAL);
		List<SceneTemplate> list = query("key = ?", new String[] { key });
		// The re-read row also carries the stored cover fields. The list is empty if the row was
		// deleted in the meantime.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Fetches the cover to LOCAL_TEMPLATE_PATH/&lt;key&gt;.jpg. Returns its size, or -1 on failure.
	 */
	public long downloadCover(SceneTemplate item) {
		File cover = new File(SceneTemplateUtil.LOCAL_TEMPLATE_PATH, item.getKey() + ".jpg");
		try {
			// This download is not cancellable, so cancalDownload neither stops nor affects a
			// cover download.
			save("cover?key=" + URLEncoder.encode(item.getKey(), "UTF-8"), cover, false);
		} catch (IOException e) {
			GLogger.e(TAG, e);
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("scene_jpg_file", cover.getPath());
		// The stored size marks the cover as fetched. File.length() returns 0 for a missing file.
		v.put("scene_jpg_file_length", cover.length());
		mHelper.getWritableDatabase().update(TABLE, v, "key = ?", new String[] { item.getKey() });
		return cover.length();
	}

	public boolean isJpgFilelost(SceneTemplate item) {
		return !new File(item.getSceneJpgFile()).isFile();
	}

	public void deleteSceneTemplate(SceneTemplate item) {
		mHelper.getWritableDatabase().delete(TABLE, "key = ?", new String[] { item.getKey() });
		deleteFiles(item.getKey());
	}

	/**
	 * Stops the download under way; downloadTempate then returns null.
	 */
	public void cancalDownload() {
		// The flag is set before disconnecting, so save treats the file as cancelled and deletes
		// it, whether the copy breaks or finishes.
		mCancelled = true;
		// The field is read once into a local because save may clear it at the same moment.
		HttpURLConnection c = mConnection;
		if (c != null) {
			c.disconnect();
		}
	}

	private void deleteFiles(String key) {
		new File(SceneTemplateUtil.LOCAL_TEMPLATE_PATH, key + ".jpg").delete();
		FileTool.deleteDir(SceneTemplateUtil.LOCAL_TEMPLATE_PATH + File.separator + key);
	}

	private HttpURLConnection open(String path) throws IOException {
		// The timeouts are 10 s to connect and 20 s between reads. getResponseCode performs the
		// request, so a non-200 answer throws before any body is read.
		HttpURLConnection c = (HttpURLConnection) new URL(mBaseUrl + "/" + path).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(20000);
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			c.disconnect();
			throw new IOException(path + ": HTTP " + c.getResponseCode());
		}
		return c;
	}

	private byte[] read(String path) throws IOException {
		HttpURLConnection c = open(path);
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Writes the answer to the file. A download of template files (cancellable) can be stopped by
	 * cancalDownload, and then throws.
	 */
	private void save(String path, File file, boolean cancellable) throws IOException {
		// This check comes before connecting, so a cancel between two files stops the next one
		// without sending a request.
		if (cancellable && mCancelled) {
			throw new IOException("cancelled");
		}
		HttpURLConnection c = open(path);
		if (cancellable) {
			// The connection is published so that cancalDownload can disconnect it in the middle
			// of the copy.
			mConnection = c;
		}
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		boolean done = false;
		try {
			copy(c.getInputStream(), out);
			// A copy that completes after a cancel still counts as cancelled.
			done = !(cancellable && mCancelled);
		} finally {
			out.close();
			if (cancellable) {
				mConnection = null;
			}
			c.disconnect();
			if (!done) {
				// This also runs when copy threw, so a partial file never remains at the target
				// path.
				file.delete();
			}
		}
		if (!done) {
			throw new IOException("cancelled");
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// The loop ends on a read of 0 or -1. The input stream is closed after a normal end.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
