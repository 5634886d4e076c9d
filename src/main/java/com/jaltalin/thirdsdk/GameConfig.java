/*
 * Reads the game's XML configuration into one shared instance. loadConfigXML walks the whole
 * document, copies the ExtData attribute of each scSdkConfig element into scSdkConfig, and closes
 * the stream when done.
 */
package com.jaltalin.thirdsdk;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 游戏配置(assets/config.xml)
 */
public class GameConfig {

	public static class SdkConfig {
		public String ExtData = "";
	}

	private static GameConfig s_instance = null;
	public SdkConfig scSdkConfig = new SdkConfig();

	public static GameConfig sharedInstance() {
		if (s_instance == null) {
			s_instance = new GameConfig();
		}
		return s_instance;
	}

	public void loadConfigXML(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "scSdkConfig".equals(parser.getName())) {
				// With several scSdkConfig elements the last one wins; a missing attribute gives
				// null, which replaces the "" default.
				scSdkConfig.ExtData = parser.getAttributeValue(null, "ExtData");
			}
		}
		is.close();
	}
}
