/*
 * Stores and looks up PhotoProject records in one SQLite table, with one row per token. Every
 * public method goes through open(), which creates the folder, file and table on demand, so no
 * setup call is needed before first use. save writes the columns that queryOne reads back into a
 * PhotoProject, so the two must list the same columns with the same encodings. getaddTime is built
 * on queryOne, and getPhotosPath is built on getAllPhotosPath.
 */
package com.zaltaria.opencam.sandbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltaria.opencam.common.FileTool;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The SQLite index of the photo projects, in FileTool.TEMP_DATA_PICDB, keyed by token and found
 * by the effect photo's path. Each call opens the database file and closes it again.
 */
public class SandBoxSql {

	/**
	 * This is package-private. Its folder is FileTool.TEMP_DATA_PICDB, which open() creates before
	 * opening the file.
	 */
	static final String DB_PATH = FileTool.TEMP_DATA_PICDB + File.separator + "sandbox.db";

	private static final String TABLE = "project";

	private SandBoxSql() {
	}

	public static SandBoxSql getNew(Context context) {
		return new SandBoxSql();
	}

	/**
	 * Opens the index, creating its folder, file and table when they are missing.
	 */
	private static SQLiteDatabase open() {
		// openOrCreateDatabase creates the file but not missing parent folders, so the folder is
		// made first. mkdirs only returns false when the folder already exists.
		new File(FileTool.TEMP_DATA_PICDB).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
		// IF NOT EXISTS makes this harmless on every open. A change to the column list here does
		// not alter a table that an earlier run already created.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
				+ "token INTEGER PRIMARY KEY, photo_path TEXT, org_path TEXT,"
				+ " effect_param TEXT, param_name TEXT, mode INTEGER, state TEXT,"
				+ " exif TEXT, rotate INTEGER, burst INTEGER)");
		return db;
	}

	/**
	 * Writes the project's record, replacing the one with the same token.
	 */
	public void save(PhotoProject p) {
		ContentValues v = new ContentValues();
		// The token is the primary key, so with CONFLICT_REPLACE a second save of the same project
		// overwrites its row instead of adding one.
		v.put("token", p.mTokenMillis);
		v.put("photo_path", p.mEffectPhotoSavePath);
		v.put("org_path", p.mOrgPhotoSavePath);
		v.put("effect_param", p.mEffectParam);
		v.put("param_name", p.mParamName);
		v.put("mode", p.mCameraModeIndex);
		// The state is stored by its enum name, and queryOne turns it back with valueOf. Renaming
		// a ProjectState constant would make old rows throw when they are read.
		v.put("state", p.mState == null ? null : p.mState.name());
		v.put("exif", p.mExif);
		v.put("rotate", p.mRotateDegree);
		// The flag is stored as 1 or 0, and queryOne treats only 1 as true.
		v.put("burst", p.mIsBrustMode ? 1 : 0);
		SQLiteDatabase db = open();
		try {
			db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.close();
		}
	}

	/**
	 * The project whose effect photo is at photoPath, or null when there is no record.
	 */
	public PhotoProject getPhotoProjectForPath(String photoPath) {
		return queryOne("photo_path = ?", new String[] {
			photoPath
		}, null);
	}

	/**
	 * The newest project (the highest token), or null when there is none.
	 */
	public PhotoProject getMaxPhotoProject() {
		return queryOne(null, null, "token DESC");
	}

	/**
	 * A free token for a copy of the project with the given token: the next millisecond that no
	 * record uses, so the copy sorts right after its source.
	 */
	public long getaddTime(long token) {
		// Example: with rows 1000 and 1001 present, token 1000 first tries 1001, which is taken,
		// then returns 1002. Each probe opens and closes the database, and nothing reserves the
		// token until a save uses it.
		long next = token + 1;
		while (queryOne("token = ?", new String[] {
			String.valueOf(next)
		}, null) != null) {
			next++;
		}
		return next;
	}

	public boolean delete(long token) {
		// Returns true when at least one row was removed; a token with no row gives false.
		return delete("token = ?", String.valueOf(token)) > 0;
	}

	public int deleteForPath(String photoPath) {
		// Returns the number of rows removed, which is 0 when no project has this path.
		return delete("photo_path = ?", photoPath);
	}

	private int delete(String where, String arg) {
		SQLiteDatabase db = open();
		try {
			return db.delete(TABLE, where, new String[] {
				arg
			});
		} finally {
			db.close();
		}
	}

	/**
	 * The folders that hold the projects' effect photos.
	 */
	public Set<String> getPhotosPath() {
		Set<String> dirs = new HashSet<String>();
		for (String path : getAllPhotosPath()) {
			// getParent returns null for a path with no folder part, so the set may hold null.
			// Duplicate folders collapse into one entry.
			dirs.add(new File(path).getParent());
		}
		return dirs;
	}

	/**
	 * The effect photo paths of all projects.
	 */
	public Set<String> getAllPhotosPath() {
		Set<String> paths = new HashSet<String>();
		SQLiteDatabase db = open();
		Cursor c = db.query(TABLE, new String[] {
			"photo_path"
		}, "photo_path IS NOT NULL", null, null, null, null);
		try {
			while (c.moveToNext()) {
				paths.add(c.getString(0));
			}
		} finally {
			c.close();
			db.close();
		}
		return paths;
	}

	private PhotoProject queryOne(String where, String[] args, String orderBy) {
		SQLiteDatabase db = open();
		// With a limit of 1 and no order for the path lookup, only the first matching row SQLite
		// returns is used if two rows share a path.
		Cursor c = db.query(TABLE, null, where, args, null, null, orderBy, "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// Columns are looked up by name, so their order in the CREATE statement does not
			// matter here.
			PhotoProject p = new PhotoProject(c.getLong(c.getColumnIndex("token")),
					c.getInt(c.getColumnIndex("mode")));
			p.mEffectPhotoSavePath = c.getString(c.getColumnIndex("photo_path"));
			p.mOrgPhotoSavePath = c.getString(c.getColumnIndex("org_path"));
			p.mEffectParam = c.getString(c.getColumnIndex("effect_param"));
			p.mParamName = c.getString(c.getColumnIndex("param_name"));
			String state = c.getString(c.getColumnIndex("state"));
			p.mState = state == null ? null : PhotoProject.ProjectState.valueOf(state);
			p.mExif = c.getString(c.getColumnIndex("exif"));
			p.mRotateDegree = c.getInt(c.getColumnIndex("rotate"));
			p.mIsBrustMode = c.getInt(c.getColumnIndex("burst")) == 1;
			return p;
		} finally {
			c.close();
			db.close();
		}
	}
}
