/*
 * Keeps argument type names and values in two parallel lists that put always grows together, so
 * index i of each list describes the same argument; values may be null.
 */
package com.gs.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用后台方法的参数：按放入的顺序保存类型名（"String"、"Integer"）和值，同一类型名可以重复。
 */
public class WebServicesMap {

	private final List<String> types = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public void put(String typeName, Object value) {
		types.add(typeName);
		values.add(value);
	}

	public int size() {
		return types.size();
	}

	public String getType(int index) {
		return types.get(index);
	}

	public Object getValue(int index) {
		return values.get(index);
	}
}
