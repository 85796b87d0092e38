package com.alibaba.up.common.reflex;

/**
 * One flat property: a path such as "user.tags.[0]" and its value, written as "path=value".
 */
public class PropObject {

	private String path;

	private Object value;

	public PropObject(String path, Object value) {
		this.path = path;
		this.value = value;
	}

	/**
	 * Reads a line "path=value": the path is the text before the first "=", the value the rest,
	 * as text.
	 * 
	 * @param property
	 * @throws IllegalArgumentException for a line without "=" or without a path
	 */
	public PropObject(String property) {
		int index = property.indexOf('=');
		if (index <= 0) {
			throw new IllegalArgumentException("property=" + property);
		}
		this.path = property.substring(0, index);
		this.value = property.substring(index + 1);
	}

	public String getPath() {
		return path;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The line that PropObject(String) reads back.
	 */
	@Override
	public String toString() {
		return path + "=" + value;
	}
}
