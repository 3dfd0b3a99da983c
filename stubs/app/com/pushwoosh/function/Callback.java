/*
 * Stand-in for the Pushwoosh SDK's callback type: receives the result of a call on the main thread.
 */
package com.pushwoosh.function;

public interface Callback<T> {
	void process(Result<T> result);
}
