/*
 * Reads the notice entries for one page. Every call re-reads the asset, decodes it as UTF-8,
 * parses it and picks the array named by the page key, so the four public methods differ only in
 * that key.
 */
package com.zaltaria.opencam.ad;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.FileUtils;

/**
 * Reads the notice pages' entries from assets/notice.json, one array of {"title","discri"} per
 * page ("one" to "four"). A missing or unreadable file gives an empty list.
 */
public class ParseJson {
	private static final String FILE = "notice.json";

	public static List<Info> parseOne(Context context) {
		return parse(context, "one");
	}

	public static List<Info> parseTwo(Context context) {
		return parse(context, "two");
	}

	public static List<Info> parseThree(Context context) {
		return parse(context, "three");
	}

	public static List<Info> parseFour(Context context) {
		return parse(context, "four");
	}

	private static List<Info> parse(Context context, String page) {
		List<Info> list = new ArrayList<Info>();
		try {
			String json = new String(FileUtils.getAssetsFileData(context, FILE), "UTF-8");
			// optJSONArray gives null for an absent key, and the loop condition turns that into an
			// empty list. For example, a file with only "one" gives an empty list for parseTwo.
			JSONArray array = new JSONObject(json).optJSONArray(page);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// optString yields an empty string for a missing title or discri, so items with
				// missing fields still appear.
				list.add(new Info(item.optString("title"), item.optString("discri")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a non-object item partway through, discards the entries
			// already read, so callers get either every entry or none.
			list.clear();
		}
		return list;
	}
}
