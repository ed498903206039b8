/*
 * Outcome of a forum call: success, data when successful, forum message.
 */
package com.wellaren.manager.result;

public class TaskResult<T> {
	public boolean success;
	public T data;
	public String message;
}
