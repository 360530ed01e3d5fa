// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/** Reads an XML Apple plist from the assets: dict, array, string, integer, real, true, false. */
public class PlistParser {

	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parse(String assetPath) {
		try (InputStream in = CCDirector.theApp.getAssets().open(assetPath)) {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, null);
			while (p.next() != XmlPullParser.START_TAG || p.getName().equals("plist")) {
				if (p.getEventType() == XmlPullParser.END_DOCUMENT) return new HashMap<>();
			}
			return (HashMap<String, Object>) value(p);
		} catch (Exception e) {
			throw new IllegalArgumentException("bad plist: " + assetPath, e);
		}
	}

	/** The value whose start tag p is on; leaves p on its end tag. */
	private static Object value(XmlPullParser p) throws Exception {
		switch (p.getName()) {
		case "dict": {
			HashMap<String, Object> m = new HashMap<>();
			String key = null;
			while (p.nextTag() == XmlPullParser.START_TAG) {
				if (p.getName().equals("key")) key = p.nextText();
				else m.put(key, value(p));
			}
			return m;
		}
		case "array": {
			ArrayList<Object> l = new ArrayList<>();
			while (p.nextTag() == XmlPullParser.START_TAG) l.add(value(p));
			return l;
		}
		case "true": case "false": {
			boolean b = p.getName().equals("true");
			p.nextTag();
			return b;
		}
		case "integer": return Integer.valueOf(p.nextText().trim());
		case "real": return Float.valueOf(p.nextText().trim());
		default: return p.nextText();
		}
	}
}
