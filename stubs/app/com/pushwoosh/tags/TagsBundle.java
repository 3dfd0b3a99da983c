/*
 * Stand-in for the Pushwoosh SDK's tag set: an immutable map of tag names to values.
 */
package com.pushwoosh.tags;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TagsBundle {

	private final Map<String, Object> map;

	private TagsBundle(Map<String, Object> map) {
		this.map = Collections.unmodifiableMap(new HashMap<String, Object>(map));
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public static class Builder {

		private final Map<String, Object> map = new HashMap<String, Object>();

		public Builder putInt(String key, int value) {
			map.put(key, value);
			return this;
		}

		public TagsBundle build() {
			return new TagsBundle(map);
		}
	}
}
