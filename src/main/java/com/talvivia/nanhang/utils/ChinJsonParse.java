/*
 * Converts JSON text into a map of top-level keys to values, or an array of objects into a list of
 * such maps. Any parse failure is printed and makes the method return null instead of throwing.
 */
package com.talvivia.nanhang.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChinJsonParse {

	public static Map<String, Object> parse(String json){
		Map<String, Object> map = null;
		try {
			JSONObject obj = new JSONObject(json);
			map = parse(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}
	
	/**
	 * Only the top level is unpacked: nested objects and arrays stay in the map as JSONObject and
	 * JSONArray values.
	 */
	public static Map<String, Object> parse(JSONObject json){
		try {
			Iterator<String> iterator = json.keys();
			Map<String, Object> map = new HashMap<String, Object>();
			
			while (iterator.hasNext()) {
				String key = iterator.next();
				map.put(key.toString(), json.get(key));
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}

	public static List<Map<String, Object>> parseArray(String json){
		try {
			// A single element that is not an object makes the whole call return null rather than
			// a partial list.
			JSONArray array = new JSONArray(json);
			int size = array.length();
			List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			for (int i = 0; i < size; i++) {
				list.add(parse(array.getJSONObject(i)));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
}
