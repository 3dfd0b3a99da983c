/*
 * Stand-in for the Pushwoosh SDK's call result. The in-memory stand-in never fails, so a result
 * is always a success carrying its data.
 */
package com.pushwoosh.function;

public class Result<T> {

	private final T data;

	public Result(T data) {
		this.data = data;
	}

	public boolean isSuccess() {
		return true;
	}

	public T getData() {
		return data;
	}
}
