/*
 * Stand-in for the Pushwoosh push service SDK (not served by any registry). It keeps the tags
 * that the app sends in memory, as the push server would keep them for this device, and answers
 * them on getTags. Only the members the app calls are here; callbacks arrive on the main thread.
 */
package com.pushwoosh;

import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.tags.TagsBundle;

import java.util.HashMap;
import java.util.Map;

public class Pushwoosh {

	private static final Pushwoosh INSTANCE = new Pushwoosh();

	private final Map<String, Integer> tags = new HashMap<String, Integer>();

	public static Pushwoosh getInstance() {
		return INSTANCE;
	}

	public void getTags(final Callback<TagsBundle> callback) {
		final TagsBundle.Builder builder = new TagsBundle.Builder();
		synchronized (tags) {
			for (Map.Entry<String, Integer> tag : tags.entrySet()) {
				builder.putInt(tag.getKey(), tag.getValue());
			}
		}
		answer(callback, builder.build());
	}

	public void sendTags(TagsBundle bundle, Callback<Void> callback) {
		synchronized (tags) {
			for (Map.Entry<String, Object> tag : bundle.getMap().entrySet()) {
				tags.put(tag.getKey(), (Integer) tag.getValue());
			}
		}
		answer(callback, null);
	}

	/** Forgets every tag, as a fresh install would. */
	public void clearTags() {
		synchronized (tags) {
			tags.clear();
		}
	}

	private static <T> void answer(final Callback<T> callback, final T data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.process(new Result<T>(data));
			}
		});
	}
}
