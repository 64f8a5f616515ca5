/*
 * Singleton wrapper around a HashMap; the single instance is created when the class loads and
 * returned by getSession.
 */
package com.zalrino.wordproficient.util;

import java.util.HashMap;
import java.util.Map;

/** One process-wide map of values shared between screens. */
public class Session {
	private static final Session session = new Session();
	private final Map<String, Object> map = new HashMap<String, Object>();

	public static Session getSession() {
		return session;
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * A missing key gives null, and so does a key stored with a null value.
	 */
	public Object get(String key) {
		return map.get(key);
	}

	public void remove(String key) {
		map.remove(key);
	}
}
