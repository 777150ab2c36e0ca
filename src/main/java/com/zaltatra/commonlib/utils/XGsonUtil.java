/*
 * Turns JSON text into a JsonObject, one typed object or a typed list. List parsing first reads
 * the text into a tree, then converts each array element on its own with one Gson, keeping their
 * order. A new Gson is built on each call.
 */
package com.zaltatra.commonlib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers. With expose true only fields marked @Expose are read.
 */
public class XGsonUtil {

	private static Gson gson(boolean expose) {
		return expose ? new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create() : new Gson();
	}

	public static JsonObject getJsonObject(String json) {
		// Throws when the text is not a JSON object, such as an array or a bare value.
		return new JsonParser().parse(json).getAsJsonObject();
	}

	public static <T> List<T> getListFromJson(boolean expose, String json, Class<T> cls) {
		// Text that holds neither an array nor JSON null makes getAsJsonArray throw.
		JsonElement e = new JsonParser().parse(json);
		// an empty (not yet cached) value reads as an empty list
		return getListFromJson(expose, e.isJsonNull() ? new JsonArray() : e.getAsJsonArray(), cls);
	}

	public static <T> List<T> getListFromJson(boolean expose, JsonArray array, Class<T> cls) {
		Gson gson = gson(expose);
		List<T> list = new ArrayList<T>();
		for (JsonElement element : array) {
			// A JSON null element becomes a null entry in the list.
			list.add(gson.fromJson(element, cls));
		}
		return list;
	}

	public static <T> T getObjectFromJson(boolean expose, String json, Class<T> cls) {
		return gson(expose).fromJson(json, cls);
	}
}
