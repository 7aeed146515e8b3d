package com.zaltaria.opencam.ad;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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
			InputStream in = context.getAssets().open(FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			JSONArray array = new JSONObject(out.toString("UTF-8")).optJSONArray(page);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(new Info(item.optString("title"), item.optString("discri")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			list.clear();
		}
		return list;
	}
}
