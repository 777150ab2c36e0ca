/*
 * Wraps a raw JSON string and turns it on demand into three views. Each getter calls parse() while
 * its own field is null. parse() rebuilds all three views at once from the "recent", "lastmonth"
 * and "today" arrays. Only the raw string survives Java serialization, because the views are
 * transient and are rebuilt after deserialization on the next getter call. Parse errors are
 * printed and leave the affected views null.
 */
package com.talvivia.nanhang.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoqinData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The raw JSON must be an object holding three arrays under "recent", "lastmonth" and "today".
	 */
	public String data;	
	private transient Recent recent ;
	private transient Lastmonth lastMonth;
	private transient TodayItem todayItem;
	
	public KaoqinData( String data) {
		super();
		this.data = data;
		
	}
	/**
	 * Fields are assigned in order, so a missing "lastmonth" key leaves recent set but lastMonth
	 * and todayItem null. Each later call then re-parses and replaces recent with a new instance.
	 */
	private void parse(){
		try {
			JSONObject jo = new JSONObject(data);
			recent = new Recent(jo.getJSONArray("recent"));
			lastMonth = new Lastmonth(jo.getJSONArray("lastmonth"));
			todayItem = new TodayItem(jo.getJSONArray("today"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public Recent getRecent() {
		// While the view stays null because parsing failed, every call re-parses the string and
		// again returns null.
		if(recent==null){
			parse();
		}
		return recent;
	}
	public Lastmonth getLastMonth() {
		if(lastMonth==null){
			parse();
		}
		return lastMonth;
	}
	public TodayItem getTodayItem() {
		if(todayItem==null){
			parse();
		}
		return todayItem;
	}
	/**
	 * Turns each element of the "recent" array into a RecentItem, but only on the first getRecent
	 * call.
	 */
	public static class Recent implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private JSONArray jsonArray;
		private List<RecentItem> recent;
		
		
		public Recent(JSONArray jsonArray) {
			super();
			this.jsonArray = jsonArray;
		}

		private void parse() throws JSONException{
			int len = jsonArray.length();
			// The list is created before the loop. If an element is not a JSON object, the
			// exception stops the loop midway, and the partly filled list is returned and kept for
			// good, since later calls see it as non-null.
			recent = new ArrayList<KaoqinData.RecentItem>();
			for(int i = 0;i<len;i++){
				recent.add(new RecentItem(jsonArray.getJSONObject(i)));
			}
		} 
		
		public List<RecentItem> getRecent() {
			if(recent==null){
				try {
					parse();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return recent;
		}

	}
	/**
	 * Parses its JSON object right away in the constructor, which prints any failure instead of
	 * throwing.
	 */
	public static class RecentItem{
		private JSONObject json;
		private Map<String, String> items;
		private String date;
		public RecentItem(JSONObject json) {
			this.json = json;
			try {
				parse();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Reads "date" and then flattens the keys of every object in the "items" array into one
		 * map. Keys are trimmed, so [{"a":"1"},{" a":"2"}] yields {a=2}, with the later duplicate
		 * winning.
		 */
		private void parse() throws JSONException{

			// A missing "date" throws before the map is created, so items stays null and every
			// getItem call re-parses and throws again.
			date = json.getString("date");
			JSONArray jsonArray = json.getJSONArray("items");
			int len = jsonArray.length();
			items = new HashMap<String, String>();
			for(int i = 0;i<len;i++){
				// Each array element is guarded on its own, so one bad element loses only its
				// remaining keys and the loop moves on.
				try {
					JSONObject jo = jsonArray.getJSONObject(i);
					Iterator<String>  keys = jo.keys();
					while(keys.hasNext()){
						String key = keys.next();
						items.put(key.trim(), jo.getString(key));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
		public String getDate() {
			return date;
		}
		
		/**
		 * Unlike the other getters, this one passes a parse failure on to the caller as a
		 * JSONException.
		 */
		public Map<String, String> getItem() throws JSONException {
			if(items==null){
				parse();
			}
			return items;
		}
		@Override
		public String toString() {
			// Reads the fields directly and never triggers parsing, so a failed parse shows up
			// here as null values.
			return "RecentItem [items=" + items + ", date=" + date + "]";
		}
		
		

	}
	/**
	 * Flattens every object of the "lastmonth" array into one trimmed-key map on the first
	 * getparams call. Duplicate keys across objects keep the last value.
	 */
	public static class Lastmonth implements Serializable{

		private static final long serialVersionUID = 1L;
		
		private JSONArray jsonArray;
		private Map<String, String> data ;
		
		
		public Lastmonth(JSONArray jsonArray) {
			super();
			this.jsonArray = jsonArray;
		}

		private void parse(){
			int len = jsonArray.length();
			data = new HashMap<String, String>();
			for(int i = 0;i<len;i++){
				try {
					JSONObject jo = jsonArray.getJSONObject(i);
					Iterator<String>  keys = jo.keys();
					while(keys.hasNext()){
						String key = keys.next();
						data.put(key.trim(), jo.getString(key));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
		public Map<String, String> getparams(){
			if(data==null){
				parse();
			}
			return data;
		}

	}
	/**
	 * Collects the "today" array as a list of strings on the first getstrs call.
	 */
	public static class TodayItem{

		private JSONArray jsonArray;
		private List<String>strs ;
		
		
		public TodayItem(JSONArray jsonArray) {
			super();
			this.jsonArray = jsonArray;
		}

		private void parse(){
			int len = jsonArray.length();
			strs = new ArrayList<String>();
			for(int i = 0;i<len;i++){
				try {
					// The cast drops non-string elements. For ["08:00", 5, "17:00"], the 5 throws,
					// is caught and skipped, and the list becomes ["08:00", "17:00"], shorter than
					// the array.
					strs.add((String) jsonArray.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} 
		public List<String> getstrs(){
			if(strs==null){
				parse();
			}
			return strs;
		}

		
	}
	
}
