package com.david.extreme_trip.extra;

import java.util.ArrayList;

/**
 * Lists kept as comma-separated text, like the joined user ids of an event.
 */
public class Config {

	//"1, 2,,3" GIVES [1, 2, 3]; NULL OR EMPTY TEXT GIVES AN EMPTY LIST
	public static ArrayList<String> convertStringToList(String text) {
		ArrayList<String> list = new ArrayList<String>();
		if (text == null) return list;
		for (String s : text.split(",")) {
			s = s.trim();
			if (s.length() > 0) list.add(s);
		}
		return list;
	}

	public static String convertListToString(ArrayList<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0) sb.append(',');
			sb.append(s);
		}
		return sb.toString();
	}
}
