/*
 * Lazily parses a JSON array into nested maps: WeekItem objects keyed by name, each WeekItem's
 * JcItem objects keyed by trimmed name, and each JcItem's map of trimmed keys to string values
 * taken from the first object of its inner array. Nothing is parsed in the constructors. Each
 * level parses its own JSON on the first getter call and caches the result. Parse errors are
 * printed and swallowed, so getters can return null, partial maps or an empty name.
 */
package com.talvivia.nanhang.bean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTable {
	public ReadTable(String info) {
		this.info = info;
	}

	/**
	 * Stays null if the text is not a JSON array, because the map is only created after the array
	 * parses, so each later getItems call parses again and returns null.
	 */
	private Map<String, WeekItem> items = null;
	private String info;

	private void parse() {
		try {
			JSONArray ja = new JSONArray(info);
			items = new HashMap<String, WeekItem>();
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				WeekItem weekitem = new WeekItem(ja.getJSONObject(i));
				// getName triggers the WeekItem's own parse here. Entries with the same name
				// overwrite earlier ones, and an entry whose name cannot be read is stored under
				// the empty string.
				items.put(weekitem.getName(), weekitem);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map<String, WeekItem> getItems() {
		if (items == null)
			parse();

		return items;
	}

	public static class WeekItem {
		private String name = null;
		private Map<String, JcItem> jcs;
		private JSONObject info;

		public WeekItem(JSONObject info) {
			this.info = info;
		}

		private void parse() throws JSONException {
			this.name = info.getString("星期");
			// The map is created before the inner array is read, so a missing array leaves an
			// empty map rather than null.
			jcs = new HashMap<String, JcItem>();
			JSONArray ja = info.getJSONArray("节次");
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JcItem jc = new JcItem(ja.getJSONObject(i));
				jcs.put(jc.getName().trim(), jc);
			}

		}

		public String getName() {
			if (name == null)
				try {
					parse();
				} catch (Exception e) {
					e.printStackTrace();
				}
			return name == null ? "" : name;
		}

		public Map<String, JcItem> getJcs() {
			if (jcs == null)
				try {
					parse();
				} catch (Exception e) {
					e.printStackTrace();
				}
			return jcs;
		}
	}

	public static class JcItem {

		private String name = null;
		private Map<String, String> datas;
		private JSONObject info;

		public JcItem(JSONObject info) {
			this.info = info;
		}

		private void parse() throws JSONException {
			this.name = info.getString("节次名");
			datas = new HashMap<String, String>();
			JSONArray ja = info.getJSONArray("课程");
			// Only the first object is read; any further objects in the array are ignored.
			if (ja.length()>0) {
				JSONObject jo = ja.getJSONObject(0);
				Iterator<String> keys = jo.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					datas.put(key.trim(), jo.getString(key));
				}
			}
		}

		public Map<String, String> getJc() {
			if (datas == null)
				try {
					parse();
				} catch (Exception e) {
					e.printStackTrace();
				}
			return datas;
		}

		public String getName() {
			if (name == null)
				try {
					parse();
				} catch (Exception e) {
					e.printStackTrace();
				}

			return name == null ? "" : name;
		}

	}

}
