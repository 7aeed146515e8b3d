package com.zaltaria.opencam.setting.pref;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.zaltaria.opencam.R;

/**
 * Reads the camera settings: the preference group of R.xml.camera_preferences, and values out of
 * ComboPreferences.
 */
public class CameraSettings {

	/**
	 * Builds the group from R.xml.camera_preferences: the root PreferenceGroup and, in order, the
	 * ListPreference, IconListPreference and SwitchPreference elements inside it.
	 */
	public static PreferenceGroup getPreferenceGroup(Context context) {
		XmlResourceParser parser = context.getResources().getXml(R.xml.camera_preferences);
		try {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			PreferenceGroup group = null;
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("PreferenceGroup".equals(name)) {
					group = new PreferenceGroup(context, attrs);
				} else if ("ListPreference".equals(name)) {
					group.addChild(new ListPreference(context, attrs));
				} else if ("IconListPreference".equals(name)) {
					group.addChild(new IconListPreference(context, attrs));
				} else if ("SwitchPreference".equals(name)) {
					group.addChild(new SwitchPreference(context, attrs));
				}
			}
			return group;
		} catch (XmlPullParserException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			parser.close();
		}
	}

	/** The exposure compensation step stored under pref_camera_exposure_key. */
	public static int readExposure(ComboPreferences preferences) {
		return Integer.parseInt(preferences.getExposure());
	}
}
